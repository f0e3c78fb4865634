/*
 * Builds one cashed-total record from a database row. The serializer reads columns one to five by
 * position, so the query's SELECT list must keep that order. The date arrives as text and is
 * turned into a Date by Sql.toDate.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * The amount cashed for a ticket, fiscal record (a row of TOTAL_ENCAISSEMENT).
 */
public class TotaleEncaissement {

    private int id;
    private String ticketId;
    private int documentId;
    private double total;
    private Date date;

    /** Columns: ID, TICKET_ID, DOCUMENT_ID, TOTAL, DATE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TotaleEncaissement e = new TotaleEncaissement();
                e.id = dr.getInt(1);
                e.ticketId = dr.getString(2);
                e.documentId = dr.getInt(3);
                e.total = dr.getDouble(4);
                e.date = Sql.toDate(dr.getString(5));
                return e;
            }
        };
    }
}
