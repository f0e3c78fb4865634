/*
 * Links one item to a carte with a price, identifying the item either by numeric id or by a
 * reference string. Instances come from the constructors, from a database row through
 * getSerializerRead, or from a three-column CSV line matching getCartesItemsAsString and
 * getEntetOfCSV. getKey returns the carte id, so every entry of the same carte shares one key.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class CarteItemInfo implements IKeyed {
    private int id_carte;
    private int id_item;
    private String ref_item;
    private double price;

    private String id_global_item;

    public CarteItemInfo() {

    }
    public CarteItemInfo(int id_carte, int id_item, double price) {
        this.id_carte = id_carte;
        this.id_item = id_item;
        this.price = price;
    }
    public CarteItemInfo(int id_carte, String ref_item, double price) {
        this.id_carte = id_carte;
        this.ref_item = ref_item;
        this.price = price;
    }
    /**
     * Expects carte id, item id and price in that order. For example, "3,45,9.5" gives id_carte 3,
     * id_item 45 and price 9.5. A null token becomes an empty field, and parsing it throws
     * NumberFormatException, as with "3,null,9.5".
     */
    public CarteItemInfo(String carteItemLine) {
        String[] columns = carteItemLine
                .replace(",null,", ",,")
                .replace("null,", ",")
                .replace(",null", ",")
                .split(",");
        this.id_carte = Integer.valueOf(columns[0]);
        this.id_item = Integer.valueOf(columns[1]);
        this.price = Double.valueOf(columns[2]);
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setId_carte(int id_carte) {
        this.id_carte = id_carte;
    }

    public int getId_item() {
        return id_item;
    }

    public void setId_item(int id_item) {
        this.id_item = id_item;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRef_item() {
        return ref_item;
    }

    public void setRef_item(String ref_item) {
        this.ref_item = ref_item;
    }

    @Override
    public Object getKey() {
        // Keyed by carte, not by item, so the key does not single out one entry.
        return this.id_carte;
    }

    @Override
    public String toString() {
        return id_carte + " " + id_item;
    }
    public String getEntetOfCSV() {
        return "id_carte, id_item, price";
    }

    public String getCartesItemsAsString() {
        // The price uses Double's text form, for example 9.5 becomes "9.5", which the CSV-line
        // constructor parses back; ref_item and id_global_item are not written.
        return this.id_carte + "," + this.id_item + "," + this.price;
    }
    /**
     * Reads four columns by position; ref_item is never loaded here and stays null.
     */
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CarteItemInfo carteItemInfo = new CarteItemInfo();
                carteItemInfo.id_carte = dr.getInt(1);
                carteItemInfo.id_item = dr.getInt(2);
                carteItemInfo.price = dr.getDouble(3);
                carteItemInfo.id_global_item = dr.getString(4);

                return carteItemInfo;
            }
        };
    }

    public String getId_global_item() {
        return id_global_item;
    }

    public void setId_global_item(String id_global_item) {
        this.id_global_item = id_global_item;
    }
}
