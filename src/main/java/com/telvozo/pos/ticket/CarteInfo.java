/*
 * Holds one carte: id, name, size label, two removal flags, web reference, global id, and a list
 * of CarteItemInfo entries. Instances come from the constructors, from a database row through
 * getSerializerRead, or from an import-file CSV line that fills only importedId and name.
 * getCarteAsString and getEntetOfCSV produce the matching two-column id,name text. getKey exposes
 * id for keyed lookups.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarteInfo implements IKeyed {
    private int id;
    private int importedId;//utilisé juste pour les données importées à partir d'un fichier
    private String name;
    private String sizeCarte;
    private boolean removed;
    /**
     * Starts empty in the no-arg and field constructors, and through them in the serializer. The
     * CSV-line constructor leaves it null until setCarteItems is called.
     */
    private List<CarteItemInfo> carteItems;
    private String ref_web;
    private boolean removed_by_admin;

    private String id_global;

    public CarteInfo() {
        this.carteItems = new ArrayList<>();
    }

    public CarteInfo(int id, String name, String sizeCarte, boolean removed, String ref_web, boolean removed_by_admin) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.removed = removed;
        this.ref_web = ref_web;
        this.removed_by_admin = removed_by_admin;
        this.carteItems = new ArrayList<>();
    }

    public CarteInfo(int id, String name) {
        this.id = id;
        this.name = name;
        this.carteItems = new ArrayList<>();
    }

    /**
     * Null tokens are turned into empty fields before splitting, and only the first two columns
     * are used. For example, "12,Menu midi" gives importedId 12 and name "Menu midi", while
     * "12,null,5" becomes "12,,5" and gives an empty name.
     */
    public CarteInfo(String cartLine) {
        String[] column = cartLine.replace(",null,", ",,")
                .replace("null,", ",")
                .replace(",null", ",")
                .split(",");
        // Fills importedId, not id; a non-numeric first column throws NumberFormatException.
        this.importedId = Integer.valueOf(column[0]);
        this.name = column[1];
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

    public String getSizeCarte() {
        return sizeCarte;
    }

    public void setSizeCarte(String sizeCarte) {
        this.sizeCarte = sizeCarte;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public Object getKey() {
        // The numeric id boxed as Integer; a carte built from a CSV line keeps id 0 until setId is
        // called.
        return this.id;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Writes id, whereas the CSV-line constructor reads that column into importedId, so a
     * re-imported line keeps the old id only as importedId.
     */
    public String getCarteAsString() {
        return this.id + "," + this.name;
    }

    public String getEntetOfCSV() {
        return "id, name";
    }

    /**
     * Reads columns 1 to 7 by position, so the query must select them in exactly this order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CarteInfo carteInfo = new CarteInfo();
                carteInfo.id = dr.getInt(1);
                carteInfo.name = dr.getString(2);
                carteInfo.sizeCarte = dr.getString(3);
                carteInfo.removed = dr.getBoolean(4);
                carteInfo.ref_web = dr.getString(5);
                carteInfo.removed_by_admin = dr.getBoolean(6);
                carteInfo.id_global = dr.getString(7);

                // Normalises the case of non-empty names, for example "MENU ENFANT" to "Menu
                // enfant"; a null or empty name is left unchanged.
                carteInfo.name = carteInfo.name != null && !carteInfo.name.isEmpty()
                        ? StringUtils.capitalize(carteInfo.name.toLowerCase()) : carteInfo.name;
                return carteInfo;
            }
        };
    }

    public int getImportedId() {
        return importedId;
    }

    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    public List<CarteItemInfo> getCarteItems() {
        return carteItems;
    }

    public void setCarteItems(List<CarteItemInfo> carteItems) {
        this.carteItems = carteItems;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }

    public String getId_global() {
        return id_global;
    }

    public void setId_global(String id_global) {
        this.id_global = id_global;
    }
}
