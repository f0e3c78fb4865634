/*
 * Keeps kiosk ("borne") records through a single BorneInfoDao, mostly passing each call straight
 * through to it. Changing the payment flag is the exception: the flag is first posted over HTTP to
 * the kiosk's own IP address on port 9095, and only then stored. The class is a lazily created
 * singleton, so every caller of getInstance shares the same DAO.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.BorneInfo;
import fr.brivevio.procaisse.dao.impl.BorneInfoDao;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BorneService {

    /**
     * Content type of the request body built in changePaymentBorne.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static BorneService m_instance;

    private BorneService() {
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static BorneService getInstance() {
        if (m_instance == null ) {
            return m_instance= new BorneService();
        } else {
            return m_instance;
        }
    }

    private  BorneInfoDao mBorneInfoDao= new BorneInfoDao();
    public void  addBorne(BorneInfo mBorneInfo){
         mBorneInfoDao.save(mBorneInfo);
    }
    public void setAddress(BorneInfo mBorneInfo){
        mBorneInfoDao.setAddress(mBorneInfo);
    }

    public void setName(BorneInfo mBorneInfo) {
        mBorneInfoDao.setName(mBorneInfo);
    }

    /**
     * The device is told first. If the HTTP call throws IOException, the DAO update is never
     * reached and the stored flag stays as it was.
     */
    public void setPaymentEnabled(BorneInfo mBorneInfo) throws IOException {
        changePaymentBorne(mBorneInfo);
        mBorneInfoDao.setPaymentEnabled(mBorneInfo);
    }

    public List<BorneInfo> getBornes(){
       return mBorneInfoDao.getAllBorne();
    }

    public void  deleteBorne(BorneInfo mBorneInfo){
        mBorneInfoDao.remove(mBorneInfo);
    }

    public void changeBorneStatus(BorneInfo mBorneInfo) {
        mBorneInfoDao.changeBorneStatus(mBorneInfo);
    }

    public  List<BorneInfo>  getBornesByName(String name){
        return mBorneInfoDao.getBornesByName(name);
    }


    /**
     * Renames each kiosk found by the name lookup for "Equipement" using its second
     * space-separated word, for example "Equipement 3 A" becomes "Borne 3", and saves it through
     * setName. A name with no space is left unchanged.
     */
    public void checkNamesBornes() {
        List<BorneInfo> bornes = this.getBornesByName("Equipement");
        for ( BorneInfo borne : bornes){
            String name =borne.getName_borne();
            String[] names_array = name.split(" ");
            if(names_array != null && names_array.length > 1) {
                borne.setName_borne ("Borne " + names_array[1]);
                setName( borne);
            }
        }
    }

    private void changePaymentBorne(BorneInfo borne) throws IOException {
        if (borne != null && borne.getAddress_ip() != null) {
            JSONObject jsonPaymentBorne = new JSONObject();
            jsonPaymentBorne.put("payment_enabled", borne.isPayment_enabled());
            String url = "http://" + borne.getAddress_ip() + ":9095/items/changePaymentBorne";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonPaymentBorne.toString());
            Request request = new Request.Builder().url(url).post(body).build();
            // execute() is synchronous, so the calling thread waits until the device answers or
            // the call fails.
            Response response = client.newCall(request).execute();
            String reponse = response.body().string();
            JSONObject jsonResponse = new JSONObject(reponse);
            System.out.println("+++++++ jsonResponse : " + jsonResponse);
        }
    }

    public void setDisableEquipment(BorneInfo mBorneInfo) {
        mBorneInfoDao.setDisableEquipment(mBorneInfo);
    }

    public List<BorneInfo> getEnabledBornes(){
        return mBorneInfoDao.getEnabledBornes();
    }
}
