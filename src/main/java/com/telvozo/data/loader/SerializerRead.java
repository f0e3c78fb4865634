package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

/**
 * Builds one object from the current row.
 */
public interface SerializerRead {

    /**
     * Called once per row; Sql casts the result to the type it expects.
     */
    Object readValues(DataRead dr) throws BasicException;
}
