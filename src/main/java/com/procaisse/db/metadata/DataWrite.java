package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * Sets the parameters of a statement, 1-based.
 */
public interface DataWrite {

    /**
     * A null value writes a SQL NULL.
     */
    void setInt(int column, Integer value) throws BasicException;

    void setString(int column, String value) throws BasicException;
}
