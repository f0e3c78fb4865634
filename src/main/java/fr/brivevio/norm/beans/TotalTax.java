/*
 * Maps one TOTAL_TAX row to a TotalTax through the reader from getSerializerRead, which builds a
 * new object per row and fills its fields by column position, from 1 to 10.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * The VAT of one rate on a ticket, fiscal record (a row of TOTAL_TAX).
 */
public class TotalTax {

    private int id;
    private String ticketId;
    private int documentId;
    private int lineIndex;
    private double rate;
    private double base;
    private double amount;
    private double sumTTC;
    private Date date;
    private int state;

    /** Columns: ID, TICKET_ID, DOCUMENT_ID, LINE_INDEX, RATE, BASE, AMOUNT, SUM_TTC, DATE, STATE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TotalTax t = new TotalTax();
                t.id = dr.getInt(1);
                t.ticketId = dr.getString(2);
                t.documentId = dr.getInt(3);
                t.lineIndex = dr.getInt(4);
                t.rate = dr.getDouble(5);
                t.base = dr.getDouble(6);
                t.amount = dr.getDouble(7);
                t.sumTTC = dr.getDouble(8);
                // DATE is fetched as a string and parsed by Sql.toDate rather than read as a
                // timestamp, so the stored text must be in the form that method accepts.
                t.date = Sql.toDate(dr.getString(9));
                t.state = dr.getInt(10);
                return t;
            }
        };
    }
}
