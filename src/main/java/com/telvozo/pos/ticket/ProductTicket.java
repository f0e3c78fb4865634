/*
 * Maps a TICKETLINE_PRODUCT row onto a ProductTicket through the returned serializer, reading all
 * nine columns by position. The class declares no constructor or setters, so only the serializer
 * fills its fields. Any SQL used with it must select the columns in the documented order, because
 * each value goes to the field fixed by its position.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * A product chosen within a menu on a ticket line (a row of TICKETLINE_PRODUCT).
 */
public class ProductTicket {

    /**
     * Filled from column 1 but has no getter.
     */
    private int id;
    private int idCarte;
    private int idProduct;
    private int numberProduct;
    /**
     * The position index of the menu (carte) this product was chosen in, taken from INDEX_CARTE.
     */
    private int index_carte;
    private String ref_web_carte;
    private String ref_web_item;
    private int id_item_kitchen;
    private int id_shared_item;

    /**
     * Columns: ID, ID_CARTE, ID_PRODUCT, NUMBER_PRODUCT, INDEX_CARTE, REF_WEB_CARTE, REF_WEB_ITEM,
     * ID_ITEM_KITCHEN, ID_SHARED_ITEM.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Uses the implicit no-argument constructor, so every field starts at 0 or null
                // until it is assigned below.
                ProductTicket p = new ProductTicket();
                p.id = dr.getInt(1);
                p.idCarte = dr.getInt(2);
                p.idProduct = dr.getInt(3);
                p.numberProduct = dr.getInt(4);
                p.index_carte = dr.getInt(5);
                // Both web references are strings, so null columns stay null.
                p.ref_web_carte = dr.getString(6);
                p.ref_web_item = dr.getString(7);
                // Kitchen and shared item ids are ints, so a SQL NULL in these columns is read by
                // DataRead.getInt instead of being stored as null.
                p.id_item_kitchen = dr.getInt(8);
                p.id_shared_item = dr.getInt(9);
                return p;
            }
        };
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getNumberProduct() {
        return numberProduct;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getRef_web_carte() {
        return ref_web_carte;
    }

    public String getRef_web_item() {
        return ref_web_item;
    }

    public int getId_item_kitchen() {
        return id_item_kitchen;
    }

    public int getId_shared_item() {
        return id_shared_item;
    }
}
