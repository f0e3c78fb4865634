/*
 * Describes a carte as placed in an order: id, name, size label, the position numbers orderCarte,
 * number_carte and index_carte, a web reference, a global id, and the ProductInfoExt items chosen
 * for it. getSerializerRead loads it from a database row, leaving items null and index_carte 0.
 * clone yields a copy whose items list and products are cloned one by one, so editing the copy's
 * products leaves the original's unchanged. getKeyComposed joins id and index_carte, so two
 * instances of the same carte with different index_carte values get different keys.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarteOrderInfo implements IKeyed, Cloneable {
    private int id;
    private String name;
    private int orderCarte;
    private int number_carte;
    /**
     * Set only through setIndex_carte; no constructor or database read fills it.
     */
    private int index_carte;
    private String sizeCarte;
    private String ref_web;

    /**
     * Null until setItems is called; no constructor or the serializer creates the list.
     */
    private List<ProductInfoExt> items;

    private String id_global;

    public CarteOrderInfo() {

    }

    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte, String ref_web) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
        this.ref_web = ref_web;
    }

    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
    }

    public CarteOrderInfo(int id, String name, int orderCarte, int number_carte) {
        this.id = id;
        this.name = name;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
    }

    public CarteOrderInfo(int id, String name, int number_carte) {
        this.id = id;
        this.name = name;
        this.number_carte = number_carte;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderCarte() {
        return orderCarte;
    }

    public void setOrderCarte(int orderCarte) {
        this.orderCarte = orderCarte;
    }

    @Override
    public Object getKey() {
        return this.id;
    }

    public int getNumber_carte() {
        return number_carte;
    }

    public void setNumber_carte(int number_carte) {
        this.number_carte = number_carte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getSizeCarte() {
        return sizeCarte;
    }

    public void setSizeCarte(String sizeCarte) {
        this.sizeCarte = sizeCarte;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public List<ProductInfoExt> getItems() {
        return items;
    }

    public void setItems(List<ProductInfoExt> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Reads columns 1 to 7 by position, so the query must keep this order.
     */
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CarteOrderInfo carteOrderInfo = new CarteOrderInfo();
                carteOrderInfo.id = dr.getInt(1);
                carteOrderInfo.name = dr.getString(2);
                carteOrderInfo.sizeCarte = dr.getString(3);
                carteOrderInfo.orderCarte = dr.getInt(4);
                carteOrderInfo.number_carte = dr.getInt(5);
                carteOrderInfo.ref_web = dr.getString(6);
                carteOrderInfo.id_global = dr.getString(7);

                // Normalises the case of non-empty names, for example "PLAT DU JOUR" to "Plat du
                // jour"; a null or empty name is left unchanged.
                carteOrderInfo.name = carteOrderInfo.name != null && !carteOrderInfo.name.isEmpty()
                        ? StringUtils.capitalize(carteOrderInfo.name.toLowerCase()) : carteOrderInfo.name;
                return carteOrderInfo;
            }
        };
    }

    @Override
    public Object clone(){
        // Stays null only if super.clone throws, in which case the caller receives null.
        CarteOrderInfo o = null;
        try{
            // On récupère l'instance à renvoyer par l'appel de la
            // méthode super.clone()
            o = (CarteOrderInfo)super.clone();
            // super.clone copies the field values, so without this step the copy would share the
            // same items list object with the original.
            if (items != null) {
                // On fait de même sur l'attribut items
                o.items = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    // Each product is cloned in list order; a null element would throw
                    // NullPointerException here.
                    o.items.add((ProductInfoExt) (items.get(i)).clone());
                }
            } else {
                // The copy's items stays null, matching a source that has no items set.
                o.items = null;
            }
        }catch(CloneNotSupportedException cnse) {
            // Ne devrait jamais arriver car nous implémentons
            // l'interface Cloneable
            cnse.printStackTrace();
        }
        // on renvoie le clone
        return o;
    }

    public String getKeyComposed() {
        // Joins the decimal texts with no separator, for example id 12 and index_carte 3 give
        // "123".
        StringBuilder key_plat = new StringBuilder();
        key_plat.append(String.valueOf(this.id))
                .append(String.valueOf(this.index_carte));

        return key_plat.toString();
    }

    public String getId_global() {
        return id_global;
    }

    public void setId_global(String id_global) {
        this.id_global = id_global;
    }
}
