package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;
import com.procaisse.db.metadata.DataWrite;

import java.io.Serializable;

/**
 * One supplement chosen for a product within a menu. The key is idCarte, so items from the same
 * menu share a key.
 */
public class ItemOrderInfo implements IKeyed, SerializableWrite, SerializableRead, Serializable, Cloneable {

    /**
     * Set only by setId or the static serializer; the constructors leave it 0.
     */
    private int id;
    private int idCarte;
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    private int index_carte;
    private String ref_web;
    private String alias_name_ingredient;
    private String path;
    private String ref_product;
    private String ref_carte;
    /**
     * Filled only by the static serializer (column 10); the constructors leave it 0.
     */
    private int id_ingredient_kitchen;
    private int id_shared_ingredient;
    private boolean cookable;

    /**
     *
     * @param idCarte int
     * @param idProduct int
     * @param supplement int
     * @param nameSupplement String
     * @param nameProduct String
     * @param nameCarte String
     * @param path String
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte, String path, boolean cookable) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.path = path;
        this.cookable = cookable;
    }

    /**
     *
     * @param idCarte int
     * @param idProduct int
     * @param supplement int
     * @param nameSupplement String
     * @param nameProduct String
     * @param nameCarte String
     * @param index_carte int
     * @param alias_name_ingredient String
     * @param path String
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement,
            String nameSupplement, String nameProduct, String nameCarte, int index_carte, String alias_name_ingredient, String path, boolean cookable) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.index_carte = index_carte;
        this.alias_name_ingredient = alias_name_ingredient;
        this.path = path;
        this.cookable = cookable;
    }

    /**
     *
     * @param idCarte int
     * @param idProduct int
     * @param supplement int
     * @param nameSupplement String
     * @param nameProduct String
     * @param nameCarte String
     * @param index_carte int
     * @param ref_web String
     * @param alias_name_ingredient String
     * @param path String
     * @param ref_product String
     * @param ref_carte String
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement,
            String nameSupplement, String nameProduct, String nameCarte, int index_carte,
            String ref_web, String alias_name_ingredient, String path, String ref_product, String ref_carte, boolean cookable) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.index_carte = index_carte;
        this.ref_web = ref_web;
        this.alias_name_ingredient = alias_name_ingredient;
        this.path = path;
        this.ref_product = ref_product;
        this.ref_carte = ref_carte;
        this.cookable = cookable;
    }

    /**
     * Used by the serializer, which assigns fields directly.
     */
    public ItemOrderInfo() {

    }

    /**
     *
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     *
     * @param id int
     */
    public void setId(int id) {
        this.id = id;
    }


    /**
     *
     * @return int
     */
    public int getIndex_carte() {
        return index_carte;
    }

    /**
     *
     * @param index_carte int
     */
    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    /**
     *
     * @return int
     */
    public int getIdCarte() {
        return idCarte;
    }

    /**
     *
     * @param idCarte int
     */
    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    /**
     *
     * @return int
     */
    public int getIdProduct() {
        return idProduct;
    }

    /**
     *
     * @param idProduct int
     */
    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    /**
     *
     * @return int
     */
    public int getSupplement() {
        return supplement;
    }

    /**
     *
     * @param supplement int
     */
    public void setSupplement(int supplement) {
        this.supplement = supplement;
    }

    /**
     *
     * @return String
     */
    public String getNameSupplement() {
        return nameSupplement;
    }

    /**
     *
     * @param nameSupplement String
     */
    public void setNameSupplement(String nameSupplement) {
        this.nameSupplement = nameSupplement;
    }

    /**
     *
     * @return String
     */
    public String getNameProduct() {
        return nameProduct;
    }

    /**
     *
     * @param nameProduct String
     */
    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    /**
     *
     * @return String
     */
    public String getNameCarte() {
        return nameCarte;
    }

    /**
     *
     * @param nameCarte String
     */
    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    /**
     *
     * @return String
     */
    public String getRef_web() {
        return ref_web;
    }

    /**
     *
     * @param ref_web String
     */
    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    /**
     *
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     *
     * @param path String
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     *
     * @return Object
     */
    @Override
    public Object getKey() {
        // Returns the menu id, not id, so it does not single out an item.
        return idCarte;
    }

    /**
     *
     * @param dp DataWrite
     * @throws BasicException Exception in a put of information
     */
    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        // Writes only the first five fields, in the order readValues reads them; names, index,
        // path and refs do not round-trip through this pair.
        dp.setInt(1, idCarte);
        dp.setInt(2, idProduct);
        dp.setInt(3, supplement);
        dp.setString(4, nameSupplement);
        dp.setString(5, nameProduct);
    }

    /**
     *
     * @param dr DataRead
     * @throws BasicException Exception in a get of information
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Must mirror writeValues column for column; other fields keep their previous values.
        idCarte = dr.getInt(1);
        idProduct = dr.getInt(2);
        supplement = dr.getInt(3);
        nameSupplement = dr.getString(4);
        nameProduct = dr.getString(5);
    }

    /**
     *
     * @return SerializerRead
     */
    public static SerializerRead getSerializerRead() {
        // The column layout differs from readValues: here 1 is id and the menu id moves to 2,
        // followed by 3 menu name, 4 product id, 5 product name, 6 supplement id, 7 supplement
        // name, 8 index, 9 path, 10 kitchen ingredient id, 11 alias, 12 cookable. ref_web,
        // ref_product, ref_carte and id_shared_ingredient are not read.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ItemOrderInfo orderItem = new ItemOrderInfo();

                orderItem.id = dr.getInt(1);
                orderItem.idCarte = dr.getInt(2);
                orderItem.nameCarte = dr.getString(3);
                orderItem.idProduct = dr.getInt(4);
                orderItem.nameProduct = dr.getString(5);
                orderItem.supplement = dr.getInt(6);
                orderItem.nameSupplement = dr.getString(7);
                orderItem.index_carte = dr.getInt(8);
                orderItem.path = dr.getString(9);
                orderItem.id_ingredient_kitchen = dr.getInt(10);
                orderItem.alias_name_ingredient = dr.getString(11);
                orderItem.cookable = dr.getBoolean(12);

                return orderItem;
            }
        };
    }

    /**
     *
     * @return Object
     */
    @Override
    public Object clone() {
        // Shallow copy: the String fields are shared, which is harmless since strings are
        // immutable. Returns null if cloning fails, after logging.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return o;
    }

    /**
     *
     * @return String
     */
    public String getAlias_name_ingredient() {
        return alias_name_ingredient;
    }

    /**
     *
     * @param alias_name_ingredient String
     */
    public void setAlias_name_ingredient(String alias_name_ingredient) {
        this.alias_name_ingredient = alias_name_ingredient;
    }

    /**
     *
     * @return String
     */
    public String getRef_product() {
        return ref_product;
    }

    /**
     *
     * @param ref_product String
     */
    public void setRef_product(String ref_product) {
        this.ref_product = ref_product;
    }

    /**
     *
     * @return String
     */
    public String getRef_carte() {
        return ref_carte;
    }

    /**
     *
     * @param ref_carte String
     */
    public void setRef_carte(String ref_carte) {
        this.ref_carte = ref_carte;
    }

    /**
     *
     * @return int
     */
    public int getId_ingredient_kitchen() {
        return id_ingredient_kitchen;
    }

    /**
     *
     * @param id_ingredient_kitchen int
     */
    public void setId_ingredient_kitchen(int id_ingredient_kitchen) {
        this.id_ingredient_kitchen = id_ingredient_kitchen;
    }

    /**
     *
     * @return int
     */
    public int getId_shared_ingredient() {
        return id_shared_ingredient;
    }

    /**
     *
     * @param id_shared_ingredient int
     */
    public void setId_shared_ingredient(int id_shared_ingredient) {
        this.id_shared_ingredient = id_shared_ingredient;
    }

    /**
     *
     * @param show_alias boolean
     * @return String
     */
    public String printName(boolean show_alias) {

        // The alias is used only when requested and not blank; for example, an alias of "  " falls
        // back to nameSupplement.
        return show_alias && alias_name_ingredient != null
                && !alias_name_ingredient.trim().isEmpty()
                ? alias_name_ingredient : nameSupplement;
    }

    /**
     *
     * @return boolean
     */
    public boolean isCookable() {
        return cookable;
    }

    /**
     *
     * @param cookable boolean
     */
    public void setCookable(boolean cookable) {
        this.cookable = cookable;
    }

}
