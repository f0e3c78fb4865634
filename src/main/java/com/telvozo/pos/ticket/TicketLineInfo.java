/*
 * Holds one ticket line as read from the database. The serializer fills its twenty scalar fields
 * by column position. The supplements, ingredients and menu products are loaded separately and
 * attached through the setters. PostgreObject later nests all three lists under each line of the
 * order JSON.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a ticket (a row of TICKETLINE) with its supplements, ingredients and menu products.
 */
public class TicketLineInfo {

    private String id;
    private int productID;
    private int id_source;
    private String ref_web;
    private double multiply;
    private double price;
    private double valueDiscount;
    private int sizeProduct;
    private String name_sizeProduct;
    private String note;
    private String labelDiscount;
    private String place_served;
    private String time_served;
    private boolean promo_basket;
    private int id_line_kitchen;
    private double points_loyalty;
    private String type_discount;
    private String alias_size;
    private boolean promo_product;
    private boolean next;
    /**
     * These start empty, so a line whose sub-items were never loaded is sent with empty arrays
     * rather than failing on null.
     */
    private List<OptionItemOrder> listSupplements = new ArrayList<>();
    private List<ItemOrderInfo> listIngredients = new ArrayList<>();
    private List<ProductTicket> listProducts = new ArrayList<>();

    /**
     * Columns: ID, PRODUCT_ID, ID_SOURCE, REF_WEB, MULTIPLY, PRICE, VALUE_DISCOUNT,
     * SIZE_PRODUCT, NAME_SIZE_PRODUCT, NOTE, LABEL_DISCOUNT, PLACE_SERVED, TIME_SERVED, PROMO_BASKET,
     * ID_LINE_KITCHEN, POINTS_LOYALTY, TYPE_DISCOUNT, ALIAS_SIZE, PROMO_PRODUCT, NEXT. The three lists
     * are read apart.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // A new line is made for each row. Indices are 1-based and follow the column order
                // in the comment above, so adding a column means appending it at the end or
                // renumbering every later read.
                TicketLineInfo l = new TicketLineInfo();
                l.id = dr.getString(1);
                l.productID = dr.getInt(2);
                l.id_source = dr.getInt(3);
                l.ref_web = dr.getString(4);
                // MULTIPLY (the quantity) and PRICE (the unit price) are kept apart. No line total
                // is stored, so a caller multiplies them, for example 2 x 4.50 gives 9.00.
                l.multiply = dr.getDouble(5);
                l.price = dr.getDouble(6);
                l.valueDiscount = dr.getDouble(7);
                l.sizeProduct = dr.getInt(8);
                l.name_sizeProduct = dr.getString(9);
                l.note = dr.getString(10);
                l.labelDiscount = dr.getString(11);
                l.place_served = dr.getString(12);
                l.time_served = dr.getString(13);
                l.promo_basket = dr.getBoolean(14);
                l.id_line_kitchen = dr.getInt(15);
                // This is a per-unit figure, so a caller totals it by multiplying with multiply,
                // for example 3 x 1.5 gives 4.5 points.
                l.points_loyalty = dr.getDouble(16);
                l.type_discount = dr.getString(17);
                l.alias_size = dr.getString(18);
                l.promo_product = dr.getBoolean(19);
                l.next = dr.getBoolean(20);
                return l;
            }
        };
    }

    /**
     * The row's ID as text. The sync JSON writes it under "id".
     */
    public String getID() {
        return id;
    }

    /**
     * PRODUCT_ID as read. The line holds only the product's id, not the product itself.
     */
    public int getProductID() {
        return productID;
    }

    public int getId_source() {
        return id_source;
    }

    public String getRef_web() {
        return ref_web;
    }

    /** The quantity. */
    public double getMultiply() {
        return multiply;
    }

    /** The unit price. */
    public double getPrice() {
        return price;
    }

    public double getValueDiscount() {
        return valueDiscount;
    }

    public int getSizeProduct() {
        return sizeProduct;
    }

    public String getName_sizeProduct() {
        return name_sizeProduct;
    }

    public String getNote() {
        return note;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public String getPlace_served() {
        return place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public boolean isPromo_basket() {
        return promo_basket;
    }

    public int getId_line_kitchen() {
        return id_line_kitchen;
    }

    /** Loyalty points of one unit. */
    public double getPoints_loyalty() {
        return points_loyalty;
    }

    public String getType_discount() {
        return type_discount;
    }

    public String getAlias_size() {
        return alias_size;
    }

    public boolean isPromo_product() {
        return promo_product;
    }

    /** A line flagged next is kept out of the fiscal (norm) lines. */
    public boolean isNext() {
        return next;
    }

    public List<OptionItemOrder> getListSupplements() {
        return listSupplements;
    }

    /**
     * Stores the caller's list itself, not a copy, so reusing one list for two lines makes them
     * share their supplements.
     */
    public void setListSupplements(List<OptionItemOrder> listSupplements) {
        this.listSupplements = listSupplements;
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public void setListIngredients(List<ItemOrderInfo> listIngredients) {
        this.listIngredients = listIngredients;
    }

    public List<ProductTicket> getListProducts() {
        return listProducts;
    }

    public void setListProducts(List<ProductTicket> listProducts) {
        this.listProducts = listProducts;
    }
}
