/*
 * Maps a TICKETLINE_SUPPLEMENT row onto an OptionItemOrder through the returned serializer,
 * reading each of the fifteen columns by position. The class declares no constructor or setters,
 * so only the serializer fills its fields, and after that the getters expose them unchanged. Any
 * SQL used with this serializer must select the columns in the documented order, because each
 * value goes to the field fixed by its position.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * A supplement chosen on a ticket line (a row of TICKETLINE_SUPPLEMENT).
 */
public class OptionItemOrder {

    /**
     * Filled from column 1 but has no getter.
     */
    private int id;
    private int idCarte;
    private String nameCarte;
    private int idProduct;
    private String nameProduct;
    private int supplement;
    private String nameSupplement;
    /**
     * The position index of the menu (carte) this supplement belongs to, taken from INDEX_CARTE.
     */
    private int index_carte;
    private int numberOption;
    /**
     * Read separately from numberOption; no arithmetic between the two counts is done in this
     * class.
     */
    private int number_free;
    private String ref_web;
    private String ref_product;
    private String ref_carte;
    private int id_supplement_kitchen;
    private int id_shared_supplement;

    /**
     * Columns: ID, ID_CARTE, NAME_CARTE, ID_PRODUCT, NAME_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT,
     * INDEX_CARTE, NUMBER_OPTION, NUMBER_FREE, REF_WEB, REF_PRODUCT, REF_CARTE, ID_SUPPLEMENT_KITCHEN,
     * ID_SHARED_SUPPLEMENT.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Uses the implicit no-argument constructor, so every field starts at 0 or null
                // until it is assigned below.
                OptionItemOrder o = new OptionItemOrder();
                o.id = dr.getInt(1);
                o.idCarte = dr.getInt(2);
                o.nameCarte = dr.getString(3);
                o.idProduct = dr.getInt(4);
                o.nameProduct = dr.getString(5);
                // SUPPLEMENT is read as an int, unlike NAME_SUPPLEMENT at column 7, which is text.
                o.supplement = dr.getInt(6);
                o.nameSupplement = dr.getString(7);
                o.index_carte = dr.getInt(8);
                o.numberOption = dr.getInt(9);
                o.number_free = dr.getInt(10);
                // The three REF_ columns are read as strings, so a null column gives null here.
                o.ref_web = dr.getString(11);
                o.ref_product = dr.getString(12);
                o.ref_carte = dr.getString(13);
                // Kitchen and shared-supplement ids are ints, so a SQL NULL in these columns is
                // read by DataRead.getInt instead of being stored as null.
                o.id_supplement_kitchen = dr.getInt(14);
                o.id_shared_supplement = dr.getInt(15);
                return o;
            }
        };
    }

    public int getIdCarte() {
        return idCarte;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    /** The supplement's product id. */
    public int getSupplement() {
        return supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    /** How many of this supplement. */
    public int getNumberOption() {
        return numberOption;
    }

    /** How many of them are free. */
    public int getNumber_free() {
        return number_free;
    }

    public String getRef_web() {
        return ref_web;
    }

    public String getRef_product() {
        return ref_product;
    }

    public String getRef_carte() {
        return ref_carte;
    }

    public int getId_supplement_kitchen() {
        return id_supplement_kitchen;
    }

    public int getId_shared_supplement() {
        return id_shared_supplement;
    }
}
