/*
 * Describes one size variant of a product: its label, a base price plus several further price
 * fields, the owning product id, and enablement, tariff and sync fields. Instances come from the
 * database through getSerializerRead or from the two value constructors. clone gives a copy that
 * can be changed through setters without touching the source, because every field is a primitive
 * or a String.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class ProductSizeInfo implements Cloneable {
    /**
     * -1 marks an instance built with the no-argument constructor. The value constructors leave ID
     * at 0 until setID or the serializer sets it.
     */
    private int ID;
    private String name;
    private String label_size;
    /**
     * Base price; each other price_* field is a separate value that stays 0.0 until a constructor,
     * setter or the serializer fills it.
     */
    private double price;
    private double price_sp;
    private double price_emp;
    private double price_lv;
    private double price_bar;
    private double price_terasse;
    private double price_happy_hour;
    private double price_uber;
    private double price_delivero;
    private int idProduct;
    private double price_platform;
    private String description;
    private boolean size_enabled;
    private String ref_synchro;
    private double price_drive;
    private int tariff;
    private String id_global;


    public ProductSizeInfo() {
        this.ID = -1;
    }

    /**
     * Sets only the base, sp and emp prices; every other price stays 0.0 and size_enabled stays
     * false.
     */
    public ProductSizeInfo(String name, String label_size, double price, double price_sp, double price_emp, int idProduct,String description) {
        this.name = name;
        this.label_size = label_size;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.idProduct = idProduct;
        this.description = description;
    }

    /**
     * Does not set the ID, the two prices read from columns 12 and 13, ref_synchro or id_global,
     * so these keep their defaults.
     */
    public ProductSizeInfo(String name, String label_size, double price, double price_sp, double price_emp, double price_lv, double price_bar, double price_terasse,
                           double price_happy_hour,double price_platform, int idProduct,String description,double price_drive,boolean size_enabled,int tariff) {
        this.name = name;
        this.label_size = label_size;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
        this.price_platform = price_platform;
        this.idProduct = idProduct;
        this.description = description;
        this.price_drive = price_drive;
        this.size_enabled = size_enabled;
        this.tariff = tariff;

    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_sp() {
        return price_sp;
    }

    public void setPrice_sp(double price_sp) {
        this.price_sp = price_sp;
    }

    public double getPrice_emp() {
        return price_emp;
    }

    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    public double getPrice_lv() {
        return price_lv;
    }

    public void setPrice_lv(double price_lv) {
        this.price_lv = price_lv;
    }

    public double getPrice_bar() {
        return price_bar;
    }

    public void setPrice_bar(double price_bar) {
        this.price_bar = price_bar;
    }

    public double getPrice_terasse() {
        return price_terasse;
    }

    public void setPrice_terasse(double price_terasse) {
        this.price_terasse = price_terasse;
    }

    public double getPrice_happy_hour() {
        return price_happy_hour;
    }

    public void setPrice_happy_hour(double price_happy_hour) {
        this.price_happy_hour = price_happy_hour;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getLabel_size() {
        return label_size;
    }

    public void setLabel_size(String label_size) {
        this.label_size = label_size;
    }

    public boolean isSize_enabled() {
        return size_enabled;
    }

    public void setSize_enabled(boolean size_enabled) {
        this.size_enabled = size_enabled;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Starts from the no-argument constructor and then writes fields directly, so the
                // -1 ID is replaced by column 1.
                ProductSizeInfo productSize = new ProductSizeInfo();
                productSize.ID = dr.getInt(1);
                productSize.name = dr.getString(2);
                productSize.label_size = dr.getString(3);
                productSize.price = dr.getDouble(4);
                productSize.price_sp = dr.getDouble(5);
                productSize.price_emp = dr.getDouble(6);
                productSize.price_lv = dr.getDouble(7);
                productSize.price_bar = dr.getDouble(8);
                productSize.price_terasse = dr.getDouble(9);
                productSize.price_happy_hour = dr.getDouble(10);
                // The column order differs from the constructor parameter order. idProduct is
                // column 11, two extra prices come at 12 and 13, then price_platform,
                // size_enabled, price_drive, tariff and id_global follow. description and
                // ref_synchro are not read and stay null.
                productSize.idProduct = dr.getInt(11);
                productSize.price_uber = dr.getDouble(12);
                productSize.price_delivero = dr.getDouble(13);
                productSize.price_platform = dr.getDouble(14);
                productSize.size_enabled = dr.getBoolean(15);
                productSize.price_drive = dr.getDouble(16);
                productSize.tariff = dr.getInt(17);
                productSize.setId_global(dr.getString(18));
                return productSize;
            }
        };
    }

    @Override
    public String toString() {
        // Includes every field except id_global.
        return "ProductSizeInfo{" +
                "ID=" + ID +
                ", name=" + name +
                ", label_size=" + label_size +
                ", price=" + price +
                ", price_sp=" + price_sp +
                ", price_emp=" + price_emp +
                ", price_lv=" + price_lv +
                ", price_bar=" + price_bar +
                ", price_terasse=" + price_terasse +
                ", price_happy_hour=" + price_happy_hour +
                ", price_uber=" + price_uber +
                ", price_delivero=" + price_delivero +
                ", idProduct=" + idProduct +
                ", price_platform=" + price_platform +
                ", description=" + description  +
                ", size_enabled=" + size_enabled +
                ", ref_synchro=" + ref_synchro +
                ", price_drive=" + price_drive +
                ", tariff=" + tariff +
                '}';
    }

    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone() succeeds and returns a field-by-field
        // copy. The catch branch, which would print the trace and return null, is not reached.
        ProductSizeInfo o = null;
        try {
            o = (ProductSizeInfo) super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
        }
        return o;
    }

    public double getPrice_uber() {
        return price_uber;
    }

    public void setPrice_uber(double price_uber) {
        this.price_uber = price_uber;
    }

    public double getPrice_delivero() {
        return price_delivero;
    }

    public void setPrice_delivero(double price_delivero) {
        this.price_delivero = price_delivero;
    }

    public double getPrice_platform() {
        return price_platform;
    }

    public void setPrice_platform(double price_platform) {
        this.price_platform = price_platform;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

    public double getPrice_drive() {
        return price_drive;
    }

    public void setPrice_drive(double price_drive) {
        this.price_drive = price_drive;
    }

    public int getTariff() {
        return tariff;
    }

    public void setTariff(int tariff) {
        this.tariff = tariff;
    }

    public String getId_global() {
        return id_global;
    }

    public void setId_global(String id_global) {
        this.id_global = id_global;
    }
}
