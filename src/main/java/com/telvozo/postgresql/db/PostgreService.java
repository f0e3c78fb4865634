/*
 * Pushes locally stored sales data to a remote HTTP API whose base URL comes from Settings:
 * orders, order and payment cancellations, daily and monthly closing totals, basket logs,
 * customers, addresses, modules and loyalty records. Each upload builds its JSON through a new
 * PostgreObject and sends it with a new OkHttpClient. It flags the local rows through
 * AppLocal.dlItems, or through the loyalty writers, only when the server answers with the expected
 * 201 or 200 status, so rows from a failed call stay unflagged. The entry points
 * doSynchronizeOrderData, bulkDataInsert and SendDataToPostgree first probe the network with a raw
 * socket connect. Orders pass through the progress values preSending, Pending, then Finished, or
 * go back to Started.
 */
package com.telvozo.postgresql.db;

import com.procaisse.db.connection.Settings;
import com.telvozo.basic.BasicException;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.keen.writer.Costumer_FideliteWriter;
import com.telvozo.keen.writer.Transaction_FideliteWriter;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.impl.AddressInfoDao;
import fr.brivevio.procaisse.services.CustomerService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.simple.JSONObject;

public class PostgreService {

    /**
     * Read once when the instance is built. Every endpoint path is appended to it without a
     * separator check, e.g. base + "/zjour/NewZjourBulk", so the setting must not end with a
     * slash.
     */
    private final String URL_ADDING_DATA_POSTGRE_API = Settings.get("URL_ADDING_DATA_POSTGRE_API");
    /**
     * Only read by doSynchronizeOrderDataTimer and only written by setSynchronizing. Nothing in
     * this class sets it, so the caller must raise and lower it around a run.
     */
    private boolean is_synchronizing=false;

    /**
     * Lazily created shared instance. The constructor is public as well, so code that calls it
     * directly gets a separate instance with its own SIRET lookup and writers.
     */
    private static PostgreService m_instance = null;

    private CustomerService mCustomerService = CustomerService.getInstance();
    private AddressInfoDao addressInfoDao = new AddressInfoDao();

    /**
     * Created in bulkDataInsert and then reused. uploadTransactions calls it without creating it,
     * so that method depends on bulkDataInsert having run the creation step first.
     */
    private Transaction_FideliteWriter transaction;
    /**
     * Created on first need, either in bulkDataInsert or in uploadCustomer_Fedilite, and reused by
     * both afterwards.
     */
    private Costumer_FideliteWriter mCostumer_FideliteWriter;
    /**
     * Parsed with Long.parseLong in bulkDataInsert. A non-numeric value there throws
     * NumberFormatException, which that method's single try block catches, so it ends the whole
     * run.
     */
    private String SIRET_VAL = "";

    /**
     * The first call builds the instance, which runs the SIRET lookup. Every later call returns
     * that same object and its cached SIRET_VAL.
     */
    public static PostgreService getInstance() {
        if (m_instance == null) {
            m_instance = new PostgreService();
        }
        return m_instance;
    }

    /**
     * SIRET_VAL stays "" if dlSales is null, if the lookup returns null, or if it throws.
     * bulkDataInsert then skips the loyalty uploads, which are looked up by SIRET.
     */
    public PostgreService() {
        if (AppLocal.dlSales != null) {
            MarqueNFC marqueNF = null;

            try {
                marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
                if (marqueNF != null)
                    SIRET_VAL = marqueNF.getSiret();
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    //####################### Cloturejour ################################################
    public void uploadZjour(GrandTotalPeriode cloture) throws IOException, BasicException {

        JSONObject jsonZjour = null;

        PostgreObject mPostgreObject = new PostgreObject();

        // The same builder feeds uploadZmois. Only the endpoint differs between the daily and the
        // monthly upload.
        jsonZjour = mPostgreObject.getZDetailsJson(cloture);

        // A new client is built on every call, with one-minute write and read timeouts. The
        // connect timeout is left at the OkHttp default.
        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API +"/zjour/NewZjourBulk";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonZjour.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        // The body is read fully and its content discarded. Only the status code decides what
        // happens next.
        response.body().string();
        System.out.println("response.code() : uploadZjour " + response.code());
        // Only 201 marks the closing as synchronised. Any other code leaves the flag unset, so the
        // next SendDataToPostgree run loads and sends this closing again. IO exceptions propagate
        // to the caller.
        if (response.code() == 201) {
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture Journaliere remontée : " + cloture.getId());
        }
        response.close();
    }
    
    
    //######################## LogPanier ###############################################
    public void uploadLogPanier() throws IOException, BasicException {

        JSONArray jsonLogPanier = null;

        PostgreObject mPostgreObject = new PostgreObject();

        // The log rows to send are chosen by PostgreObject. Their "id" fields are used below to
        // flag the same rows once the server accepts them.
        jsonLogPanier = mPostgreObject.getLogPanierJson();


        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/NewBasketLinesLogsBulk";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonLogPanier.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        System.out.println("response.code() : uploadLogPanier " + response.code());
        // On 201, every entry of the array that was sent is flagged, not just those the server
        // reports. The whole batch counts as accepted at once.
        if (response.code() == 201) {

            if (jsonLogPanier != null && jsonLogPanier.length() > 0) {
                for (int i = 0; i < jsonLogPanier.length(); i++) {
                    // The element type is org.json's JSONObject, because the array is
                    // org.json.JSONArray. The single-object payloads elsewhere in this class use
                    // json-simple's JSONObject instead.
                    org.json.JSONObject jsonLog = jsonLogPanier.getJSONObject(i);

                    AppLocal.dlItems.updateSynchroLogPanier(jsonLog.getInt("id"));
                    System.out.println("LogPanier remontée : " + jsonLog.getInt("id"));
                }
            }

        }
        response.close();
    }

    /**
     * Mirrors uploadZjour: same JSON builder, but posted to the monthly endpoint. On 201 it flags
     * the closing through the same updateIsSynchronisedCloture call.
     */
    public void uploadZmois(GrandTotalPeriode cloture) throws IOException, BasicException {

        JSONObject jsonZmois = null;

        PostgreObject mPostgreObject = new PostgreObject();

        jsonZmois = mPostgreObject.getZDetailsJson(cloture);

        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API +"/zmois/NewZmoisBulk";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonZmois.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture monsuelle remontée : " + cloture.getId());
        }
        response.close();
    }

    /**
     * Sends all pending closings: the periods loaded with "j" go to uploadZjour, then those loaded
     * with "m" go to uploadZmois. One try block wraps both loops, so the first failure skips every
     * remaining closing until the next run. If the probe fails, nothing is sent.
     */
    public void SendDataToPostgree() {
        try {
            System.out.println("++++++++++++++  SendDataToPostgree()");
            if (isNetworkConnected()) {

                List<GrandTotalPeriode> cloturesDayData = AppLocal.dlItems.loadGrandTotalPeriod("j");
                if (cloturesDayData != null && cloturesDayData.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayData) {
                        uploadZjour(cloture);
                    }
                }

                List<GrandTotalPeriode> cloturesMonthData = AppLocal.dlItems.loadGrandTotalPeriod("m");
                if (cloturesMonthData != null && cloturesMonthData.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesMonthData) {
                        uploadZmois(cloture);
                    }
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Default batch of up to 100 unsynchronised orders, with no current ticket sent ahead of them.
     */
    public void doSynchronizeOrderData() {
        doSynchronizeOrderData(100,null);
    }


    /**
     * Uploads one order by itself. The order is set to Pending before its JSON is built. 201 sets
     * Finished and the synchro flag. Any other code, or any exception, sets it back to Started.
     * Exceptions are logged, not rethrown, so callers never see a failure.
     */
    public void uploadOrder(TicketInfo ticket) {
        try {

            JSONObject jsonOrder = null;
            // Runs before anything that can throw, so the catch block below always has a Pending
            // state to reset.
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Pending");
            PostgreObject mPostgreObject = new PostgreObject();
            jsonOrder = mPostgreObject.getOrderJson(ticket);

            final OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/NewGlobalOrderBulk";
            System.out.println("++++++++ jsonOrder.toString() : " + jsonOrder.toString());
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonOrder.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            System.out.println("++++++++++ response upload one order ***********: " + response);
            // Logged before the body is read. The line shows the response's status and URL, not
            // its content.
            response.body().string();

            if (response.code() == 201) {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Finished");
                AppLocal.dlItems.updateOrderSynchro(ticket.getId(), true);
                System.out.println("Commande remontée : " + ticket.getId());
            } else {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Started");
            }
            response.close();

        } catch (Exception ex) {
            // Also reached when the JSON builder or the request fails, so the order never stays in
            // Pending after this method.
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Started");
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Host and port are read from Settings on every call, with a 5000 ms timeout. The port must be
     * a numeric string; otherwise Integer.valueOf throws NumberFormatException out of this method,
     * since it sits outside the helper's try.
     */
    public boolean isNetworkConnected() {
        return isNetworkConnected(Settings.get("network.probe.host"), Integer.valueOf(Settings.get("network.probe.port")), 5000);
    }

    /**
     * Reachability test by opening a TCP connection. Success proves only that the host accepts
     * connections on that port, not that the API answers. Any failure (timeout, refused, unknown
     * host) is logged and returns false. Try-with-resources closes the socket either way.
     */
    public static boolean isNetworkConnected(String host, Integer port, Integer timeOutInMilliSec) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeOutInMilliSec);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        return false;
    }

    public void doSynchronizeOrderDataTimer(){
        // Skips the run while the external flag is up. With the flag down it syncs the default 100
        // rows.
        if(!is_synchronizing){
            doSynchronizeOrderData();
        }
    }

    public void setSynchronizing(boolean is_synchronizing){
        this.is_synchronizing = is_synchronizing;
    }

    /**
     * Posts the ticket's payment status change from changePaymentsStatus. On 201 it sets the same
     * local cancellation flag as updateStatusOrder. Exceptions propagate.
     */
    public void updateStatusPayments(TicketInfo ticket) throws IOException, BasicException {

        JSONObject jsonUpdatestatus = null;

        PostgreObject mPostgreObject = new PostgreObject();

        jsonUpdatestatus = mPostgreObject.changePaymentsStatus(ticket);

        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/UpdatePaymentStatus";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonUpdatestatus.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();

        if (response.code() == 201) {
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
        response.close();

    }

    /**
     * Posts the order status change from changeStatusOrder to UpdateOrderStatus. On 201 it sets
     * the cancellation flag for the ticket. Exceptions propagate to canceledOrder.
     */
    public void updateStatusOrder(TicketInfo ticket) throws IOException, BasicException {

        JSONObject jsonCancelstatus = null;

        PostgreObject mPostgreObject = new PostgreObject();

        jsonCancelstatus = mPostgreObject.changeStatusOrder(ticket);

        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/UpdateOrderStatus";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonCancelstatus.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();

        if (response.code() == 201) {
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
        response.close();
    }

    /**
     * Pushes one cancellation: order status first, then payment status. An exception in the first
     * call skips the second call and the final flag. If the probe fails, the ticket stays in the
     * cancelled list for the next run.
     */
    public void canceledOrder(TicketInfo ticket) {
        try {
            if (isNetworkConnected()) {
                updateStatusOrder(ticket);
                updateStatusPayments(ticket);

                // Runs whenever neither call threw, whatever status codes they returned. Each call
                // may also have set this flag already on its own 201.
                AppLocal.dlItems.updateCancledPostgre(ticket.getId());

            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }


    /**
     * Sends a whole batch in one POST to checkOrder. This call expects 200, not 201 as uploadOrder
     * does. The result is all or nothing: on 200 every ticket in sentTickets becomes Finished and
     * synchronised, otherwise every one returns to Started. E.g. three tickets and a 500 response
     * leave all three Started.
     */
    public void uploadBulkOrder(JSONArray jsonRoot,List<TicketInfo> sentTickets) {
        try {
            System.out.println("+++++++++++++ send orders postgre****************");
            for (TicketInfo sentTicket : sentTickets) {
                AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Pending");
            }


            // Timeouts here are two minutes, twice those of the single-record uploads, because the
            // payload carries many orders.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();

            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/checkOrder";
            System.out.println("+++++++ jsonRoot  : " + jsonRoot.toString());
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonRoot.toString());
            final Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            final Response response = client.newCall(request).execute();
            response.body().string();
            System.out.println("response *****************: " + response);
            if (response.code() == 200) {
                for (TicketInfo sentTicket : sentTickets) {
                    AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Finished");
                    AppLocal.dlItems.updateOrderSynchro(sentTicket.getId(), true);
                    System.out.println("Commande remontée : " + sentTicket.getId());
                }
            } else {
                for (TicketInfo sentTicket : sentTickets) {
                    AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Started");
                }
            }
            response.close();
        } catch (Exception ex) {
            // An exception during the request or the status updates resets every ticket in the
            // batch to Started, including any already set to Finished in the success loop.
            for (TicketInfo sentTicket : sentTickets) {
                AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Started");
            }
            LogToFile.log("severe", null, ex);
        }
    }


    /**
     * Builds one JSON array of orders. currentTicket goes first if given, followed by up to rows
     * unsynchronised orders read from the database. The array goes out in a single uploadBulkOrder
     * call. Pending cancellations are then pushed one by one. Nothing happens when dlItems is null
     * or the probe fails. Exceptions are logged.
     */
    public void doSynchronizeOrderData(int rows, TicketInfo currentTicket) {
        try {
            System.out.println("++++++++++++++++++++++++++ doSynchronizePostgreData()");
            PostgreObject mPostgreObject = new PostgreObject();
            List<TicketInfo> sentTickets = new ArrayList<>();
            JSONArray jsonRoot = new JSONArray();

            if (AppLocal.dlItems != null && isNetworkConnected()) {

                if (currentTicket != null) {
                    // The current ticket is marked separately because it is not drawn from the
                    // list of unsynchronised ids below.
                    AppLocal.dlItems.updateOrderProgress(currentTicket.getId(), "preSending");
                    jsonRoot.put(mPostgreObject.getOrderJson(currentTicket));
                    sentTickets.add(currentTicket);
                }

                // rows caps the number of ids returned, e.g. 100 from the no-argument overload.
                // The list is raw, and each element is cast to String below.
                List mListIds = AppLocal.dlItems.loadPostgreOrderIdsNotSynchronized(rows);
                if (mListIds != null && !mListIds.isEmpty()) {
                    // The whole id list is marked preSending in one call, before any ticket is
                    // fetched.
                    AppLocal.dlItems.updateOrderProgress(mListIds, "preSending");
                }

                for(Object mListId:mListIds){
                    String idTicket = (String) mListId;
                    TicketInfo mTicketInfo = AppLocal.dlItems.fetchPostgreTicketNotSynchronized(idTicket, true);

                    // A ticket that cannot be loaded is left out of both the JSON array and
                    // sentTickets. That keeps the two in step for the status updates in
                    // uploadBulkOrder.
                    if(mTicketInfo==null){
                        continue;
                    }

                    jsonRoot.put(mPostgreObject.getOrderJson(mTicketInfo));
                    sentTickets.add(mTicketInfo);

                }

                // No request is made when nothing was collected.
                if (!sentTickets.isEmpty()) {
                    uploadBulkOrder(jsonRoot,sentTickets);
                }

                // Runs after the order upload whatever its result, since uploadBulkOrder catches
                // its own exceptions.
                List<TicketInfo> cancledTicket = AppLocal.dlItems.CancledloadOrder();

                for (TicketInfo next : cancledTicket) {
                    canceledOrder(next);
                }
            } 
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);

        }
    }

    /**
     * Posts one batch of customers. Only a 200 response flags each customer in customersList as
     * synchronised. The JSON array and the list must describe the same customers, because the
     * flags follow the list, not the response.
     */
    public void uploadClients(JSONArray jsonClients, List<CustomerInfo> customersList) throws IOException, BasicException {

        System.out.println("+++++++++++++++++++jsonClients : " + jsonClients);
        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Customers/NewCustomersLoop";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonClients.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        System.out.println("+++++++++++++++response.code costumer: " + response.code());
        if (response.code() == 200) {
            for(CustomerInfo customer:customersList){
                AppLocal.dlItems.updateIsSynchronisedClient(customer.getId());
            }
        }
        response.close();

    }

    /**
     * Same pattern as uploadClients, for addresses: one POST per batch, and on 200 each address in
     * the list is flagged by its id.
     */
    public void uploadAddress(JSONArray jsonAdresses , List<AddressInfo> adresses) throws IOException, BasicException {

        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Address/NewAddressLoop";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonAdresses.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        System.out.println("+++++++++++++++response.code Adress: " + response.code());
        if (response.code() == 200) {
            for(AddressInfo address:adresses){
                AppLocal.dlItems.updateIsSynchronisedAddress(address.getId());
            }
        }
        response.close();
    }

    /**
     * The toString check is never false for a non-null array, because even an empty array prints
     * as "[]". The null check also comes after the method's first line has already dereferenced
     * Transactions.
     */
    public void uploadTransactions(JSONArray Transactions, List<Transaction_Fidelite> mList) throws IOException, BasicException {
        System.out.println("+++++++++++++++++++++++++++++++uploadTransactions()" + Transactions.toString());
        if (Transactions != null && !Transactions.toString().isEmpty()) {
            final OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/transaction_fidelite/NewTransactionsFideliteBulk";
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, Transactions.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            response.body().string();
            System.out.println("+++++++++++++++++++++++++++++++response.code() uploadTransactions " + response.code());
            // On 201, each loyalty transaction is marked migrated through the shared writer, keyed
            // by its franchise uuid, id and phone.
            if (response.code() == 201) {

                for (Transaction_Fidelite transaction_Fidelite:mList) {
                    transaction.updateMigratedTransaction(transaction_Fidelite.getFranchise_uuid(),transaction_Fidelite.getId(),transaction_Fidelite.getPhone());
                }
            }
            response.close();
        }
    }

    /**
     * Creates its writer on demand, so unlike uploadTransactions it also works when called outside
     * bulkDataInsert. Only a 201 marks each loyalty customer migrated.
     */
    public void uploadCustomer_Fedilite(JSONArray customersJson, List<Costumer_Fidelite> mList) throws IOException, BasicException {
        System.out.println("+++++++++++++++++++++++++++++++uploadCustomer_Fedilite()" + customersJson.toString());
        if (customersJson != null && !customersJson.toString().isEmpty()) {
            final OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Customer_fidelite/NewCustomersFideliteBulk";
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, customersJson.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            response.body().string();
            System.out.println("+++++++++++++++++++++++++++++++response.code uploadCustomer_Fedilite()" + response.code());
            if(mCostumer_FideliteWriter == null){
                mCostumer_FideliteWriter = new Costumer_FideliteWriter();
            }
            if (response.code() == 201) {

                for (Costumer_Fidelite costumer:mList) {
                    mCostumer_FideliteWriter.updateMigratedCustomer(costumer.getFranchise_uuid(), costumer.getId(), costumer.getPhone());
                }
            }
            response.close();
        }
    }

    /**
     * Sends a corrected daily closing with PUT rather than POST. On 200 it clears the local
     * to-update state through setZUpdated. The response body is never read before close.
     */
    public void updateZjour(GrandTotalPeriode cloture) throws IOException, BasicException {
        PostgreObject mPostgreObject = new PostgreObject();

        JSONObject jsonZjour = mPostgreObject.getZJson(cloture);

        System.out.println("+++++++jsonZjour : " + jsonZjour);

        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/updateZjourObject";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonZjour.toString());
        Request request = new Request.Builder().url(resourceUrl).put(requestBody).build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            AppLocal.dlItems.setZUpdated(cloture.getId());

            System.out.println("Cloture Journaliere modifié : " + cloture.getId());
        }
        response.close();
    }

    /**
     * PUTs the closing's platform-order count, built by getnbPlatformJson. On 200 the closing is
     * flagged through setNbPlatformUpdated.
     */
    public void updateNbPlatform(GrandTotalPeriode cloture) throws IOException, BasicException {
        PostgreObject mPostgreObject = new PostgreObject();
        JSONObject jsonZjour = mPostgreObject.getnbPlatformJson(cloture);

        System.out.println("+++++++jsonZjour : " + jsonZjour);

        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/updateZjourObjectNOP";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonZjour.toString());
        Request request = new Request.Builder().url(resourceUrl).put(requestBody).build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            AppLocal.dlItems.setNbPlatformUpdated(cloture.getId());
            System.out.println(" NUMBER_ORDERS_PLATFORM modifié | Cloture : " + cloture.getId());
        }
        response.close();
    }

    /**
     * Periodic bulk push, in fixed order: loyalty transactions and customers (Click & Collect V5
     * with a SIRET only), Z-jour corrections, platform counts, basket logs, customers, addresses,
     * modules, then Uber VAT. Everything shares one try block, so the first exception skips all the
     * later steps in this run.
     */
    public void bulkDataInsert() {
        JSONArray Transactions = new JSONArray();
        JSONArray customers_fidelite = new JSONArray();
        PostgreObject mPostgreObject = null;
        // The probe runs outside the try block, so an exception from it escapes this method.
        if (isNetworkConnected())
        {
            try {
                mPostgreObject = new PostgreObject();

                // Loyalty data is pushed only when the CLICK_COLLECT_V5 flag is on and the
                // constructor found a SIRET.
                if (AppLocal.CLICK_COLLECT_V5 && !SIRET_VAL.isEmpty()) {

                    if (transaction == null) {
                        transaction = new Transaction_FideliteWriter();
                    }
                    if (mCostumer_FideliteWriter == null) {
                        mCostumer_FideliteWriter = new Costumer_FideliteWriter();
                    }
                    //TRANSACTION FIDELITE

                    List<Transaction_Fidelite> mList = transaction.findBySiret(Long.parseLong(SIRET_VAL));
                    // An empty or null result skips the transaction upload but still lets the
                    // customer upload run.
                    if (mList != null && !mList.isEmpty()) {
                        Transactions = mPostgreObject.getOldTransactions(mList);
                        uploadTransactions(Transactions, mList);
                        System.out.println("++++++++++++++++++++++++++END Transaction_Fidelite Upload " + System.currentTimeMillis());
                    }

                    //CUSTOMER FIDELITE
                    System.out.println("++++++++++++++++++++++++++begin Costumer_Fidelite Upload " + System.currentTimeMillis());
                    // The SIRET is parsed a second time here, for the customer lookup.
                    List<Costumer_Fidelite> mList_customers_Fidelite = mCostumer_FideliteWriter.findBySiret(Long.parseLong(SIRET_VAL));
                    if (mList_customers_Fidelite != null && !mList_customers_Fidelite.isEmpty()) {
                        customers_fidelite = mPostgreObject.getOldCustomers_Fidelite(mList_customers_Fidelite);
                        uploadCustomer_Fedilite(customers_fidelite, mList_customers_Fidelite);
                    }

                }

//         ############# cloture journalier a mettre a jour #############
                List<GrandTotalPeriode> cloturesDayDataToUpdate = AppLocal.dlItems.loadGrandTotalPeriodToUpdate("j");

                // Closings already sent but changed locally since then go out again through
                // updateZjour.
                if (cloturesDayDataToUpdate != null && cloturesDayDataToUpdate.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayDataToUpdate) {
                        updateZjour(cloture);

                    }
                }

                // ********************************** nombre des platform par date ********************************************************

                List<GrandTotalPeriode> cloturesDayDataToUpdateNbPlatform = AppLocal.dlItems.loadGrandTotalToUpdateNbPlatform("j");
                if (cloturesDayDataToUpdateNbPlatform != null && cloturesDayDataToUpdateNbPlatform.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayDataToUpdateNbPlatform) {
                        updateNbPlatform(cloture);

                    }
                }

                // Unlike the two calls after it, this one catches nothing itself, so a failure
                // here ends the run before customers, addresses and modules.
                uploadLogPanier();
                System.out.println("+++++++++++++ start envoi des clients ************************* : " +new Date());
                // Catches its own exceptions, so a customer failure does not stop the address,
                // module or sendTvaUber steps.
                uploadClientsToPostgre(mPostgreObject);
                System.out.println("+++++++++++++ end envoi des clients ************************* : " +new Date());
                System.out.println("+++++++++++++ start envoi des Adress ************************* : " +new Date());
                uploadAdressToPostgre(mPostgreObject);
                System.out.println("+++++++++++++ END envoi des Adress ************************* : " +new Date());
                // The module state is sent on every run, and no local flag records the result.
                JSONObject jsonModule = mPostgreObject.getModuleJson();
                uploadModuleToPostgre(jsonModule);
                // Only with the MODULE_UBER_EATS flag on. sendTvaUber catches its own exceptions.
                if(AppLocal.MODULE_UBER_EATS){
                    sendTvaUber();
                }
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }

    /**
     * Splits unsynchronised customers into batches of 500 and uploads each one on its own. E.g.
     * 1200 customers give sublists [0,500), [500,1000) and [1000,1200). A batch is flagged as soon
     * as its upload succeeds, so an exception in a later batch leaves earlier ones flagged and
     * stops the rest.
     */
    public void uploadClientsToPostgre(PostgreObject mPostgreObject) {

//        ################# send customers #####################

        try {
            JSONArray jsonClients = new JSONArray();
            int batchSize = 500;
            List<CustomerInfo> customers = mCustomerService.fetchNotSynchronizedCostumors();
            for (int i = 0; i < customers.size(); i += batchSize) {
                List<CustomerInfo> batch = customers.subList(i, Math.min(i + batchSize, customers.size()));
                System.out.println("++++++++++ customers size : "+batch.size());
                jsonClients = mPostgreObject.getJsonClients(batch);
                uploadClients(jsonClients, batch);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Address counterpart of uploadClientsToPostgre, with the same 500-row batching. Addresses
     * come from the DAO rather than the customer service.
     */
    public void uploadAdressToPostgre(PostgreObject mPostgreObject) {

        //        ################# send addresses #####################

        try {
            JSONArray jsonAdresses = new JSONArray();
            int batchSize = 500;
            List<AddressInfo> adresses = addressInfoDao.fetchNotSynchronizedAdress();
            for (int i = 0; i < adresses.size(); i += batchSize) {
                List<AddressInfo> batch = adresses.subList(i, Math.min(i + batchSize, adresses.size()));
                System.out.println("++++++++++ address size : "+batch.size());
                jsonAdresses = mPostgreObject.getJsonAdress(batch);
                uploadAddress(jsonAdresses,batch);
            }

        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }


    /**
     * Only prints on 200. Nothing is flagged locally, so the same module payload goes out on every
     * bulkDataInsert run.
     */
    public void uploadModuleToPostgre(JSONObject jsonModules) throws IOException, BasicException{
        final OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Modules/NewModule";
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonModules.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        System.out.println("+++++++++++++++response.code Modules: " + response.code());
        if (response.code() == 200) {
            System.out.println("Upload Of Modules is dones ");
        }
        response.close();
    }
    /**
     * PUTs the array from getJsonTvaUber. On 200 it reads each element's "id" as a string and
     * flags that closing through setTvaUberUpdated. Any other code leaves all flags unset for the
     * next run. Exceptions are logged.
     */
    public void sendTvaUber() {
        try {
            PostgreObject mPostgreObject = new PostgreObject();
            // Assume the returned JSON array contains the data to be updated
            JSONArray jsonTvas = mPostgreObject.getJsonTvaUber();

            final OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/ZjourBulkUpdateUber";
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonTvas.toString());
            Request request = new Request.Builder().url(resourceUrl).put(requestBody).build();
            Response response = client.newCall(request).execute();
            System.out.println("++++++++++++++response.code()" + response.code());
            if (response.code() == 200) {
                // update database syncro flag
                for (int i = 0; i < jsonTvas.length(); i++) {
                    org.json.JSONObject jsonTva = jsonTvas.getJSONObject(i);
                    String idGrand =  jsonTva.getString("id");
                    AppLocal.dlItems.setTvaUberUpdated(idGrand);
                    System.out.println(" UBER_TVA_10 | UBER_TVA_5_5  modifié | Jour : " + idGrand);
                }
            }
            response.close();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Posts the closings between two dates. Both dates appear in the URL path as their
     * Date.toString text, joined by "&". The response is closed by try-with-resources. Only the
     * console reports the outcome, and no local flag changes.
     */
    public void sendZjours( Date startDate, Date endDate) {
        try {

            PostgreObject mPostgreObject = new PostgreObject();
            // Assume the returned JSON array contains the data to be updated
             JSONArray jsonZjours = mPostgreObject.getZjoursBetweenDates(startDate,endDate);

            final OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/createBulkPerDates/"+startDate +"&"+endDate;
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonZjours.toString());
            Request request = new Request.Builder()
                    .url(resourceUrl)
                    .post(requestBody)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                System.out.println("Response Code: " + response.code());
                if (response.code() == 200) {
                    System.out.println("Data successfully sent.");
                } else {
                    System.out.println("Failed to send data. Response Code: " + response.code());
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
}
