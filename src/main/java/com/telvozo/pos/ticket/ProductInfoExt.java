package com.telvozo.pos.ticket;

import com.telvozo.pos.util.LogToFile;

/**
 * A product of the catalogue as chosen within a menu; each copy of a menu clones its products.
 */
public class ProductInfoExt implements Cloneable {

    private int id;
    private String name;

    public ProductInfoExt(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A shallow copy, or null (logged) when cloning fails. */
    @Override
    public Object clone() {
        try {
            // The class is Cloneable, so Object.clone does not throw here. The copy shares name, a
            // String, which cannot change.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }
}
