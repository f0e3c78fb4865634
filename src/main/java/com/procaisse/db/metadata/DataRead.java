package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * Reads the columns of the current row, 1-based; a SQL NULL gives null.
 */
public interface DataRead {

    /**
     * Boxed return types, so that a SQL NULL becomes null instead of 0 or false.
     */
    Integer getInt(int column) throws BasicException;

    String getString(int column) throws BasicException;

    Boolean getBoolean(int column) throws BasicException;

    Double getDouble(int column) throws BasicException;
}
