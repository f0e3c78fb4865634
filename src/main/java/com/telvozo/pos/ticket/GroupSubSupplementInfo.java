/*
 * Describes a named group of supplements attached to an item, with an optional limit on how many
 * options may be chosen and how many are free. getSerializerRead builds instances from database
 * rows by column position. The setters and the id-only constructor let other code build or edit a
 * group in memory. toString yields the group name, so string conversion of a group shows that
 * name.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

public class GroupSubSupplementInfo {

    private int id;
    private String name_group;
    private String title_group;
    private boolean removed;
    private String ref_synchro;
    private boolean has_limit_options;
    private int min_options;
    private int max_options;
    private int option_free;
    /**
     * Not filled by the row reader and not read anywhere in this class; it is only stored and
     * returned through its accessors.
     */
    private int option_free_tmp;
    /**
     * Starts as an empty ArrayList, so getSupplements returns a usable list on a freshly built or
     * deserialized group until setSupplements replaces it.
     */
    private List<SupplementItemInfo> supplements = new ArrayList<>();
    private String id_global;
    private int number_click;

    public GroupSubSupplementInfo() {
    }

    /**
     * Leaves every other field at its default, which suits a group known only by its id.
     */
    public GroupSubSupplementInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle_group() {
        return title_group;
    }

    public void setTitle_group(String title_group) {
        this.title_group = title_group;
    }

    public String getName_group() {
        return name_group;
    }

    public void setName_group(String name_group) {
        this.name_group = name_group;
    }

    public List<SupplementItemInfo> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<SupplementItemInfo> supplements) {
        this.supplements = supplements;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

    public boolean isHas_limit_options() {
        return has_limit_options;
    }

    public void setHas_limit_options(boolean has_limit_options) {
        this.has_limit_options = has_limit_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    public int getOption_free() {
        return option_free;
    }

    public void setOption_free(int option_free) {
        this.option_free = option_free;
    }

    public int getOption_free_tmp() {
        return option_free_tmp;
    }

    public void setOption_free_tmp(int option_free_tmp) {
        this.option_free_tmp = option_free_tmp;
    }

    /**
     * Returns a reader that maps one row by position: 1 id, 2 name_group, 3 title_group, 4
     * removed, 5 has_limit_options, 6 min_options, 7 max_options, 8 option_free, 9 number_click,
     * 10 id_global. The query feeding it must select columns in that order. ref_synchro and
     * option_free_tmp keep their defaults, and supplements stays empty.
     */
    public static SerializerRead getSerializerRead() {
        return (DataRead dr) -> {
            GroupSubSupplementInfo groupSubSupplement = new GroupSubSupplementInfo();
            groupSubSupplement.id = dr.getInt(1);
            groupSubSupplement.name_group = dr.getString(2);
            groupSubSupplement.title_group = dr.getString(3);
            groupSubSupplement.removed = dr.getBoolean(4);
            groupSubSupplement.has_limit_options = dr.getBoolean(5);
            groupSubSupplement.min_options = dr.getInt(6);
            groupSubSupplement.max_options = dr.getInt(7);
            groupSubSupplement.option_free = dr.getInt(8);
            groupSubSupplement.number_click = dr.getInt(9);
            groupSubSupplement.id_global = dr.getString(10);
            return groupSubSupplement;
        };

    }

    /**
     * Returns only name_group, which is null when it was never read or set.
     */
    @Override
    public String toString() {
        return name_group;
    }

    public String getId_global() {
        return id_global;
    }

    public void setId_global(String id_global) {
        this.id_global = id_global;
    }

    public int getNumber_click() {
        return number_click;
    }

    public void setNumber_click(int number_click) {
        this.number_click = number_click;
    }
}
