/*
 * Maps one TICKET_PAYMENT_NORM row to a TicketPayementNorm through the reader from
 * getSerializerRead, which builds a new object per row and fills its fields by column position.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * A payment of a ticket, fiscal record (a row of TICKET_PAYMENT_NORM).
 */
public class TicketPayementNorm {

    private int id;
    private String ticketId;
    private int paymentId;
    private int documentId;
    private String name;
    private double total;
    private int state;

    /** Columns: ID, TICKET_ID, PAYMENT_ID, DOCUMENT_ID, NAME, TOTAL, STATE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TicketPayementNorm p = new TicketPayementNorm();
                p.id = dr.getInt(1);
                p.ticketId = dr.getString(2);
                p.paymentId = dr.getInt(3);
                p.documentId = dr.getInt(4);
                // NAME is read as text and TOTAL as a double; both depend on the select list
                // keeping the order of the columns above.
                p.name = dr.getString(5);
                p.total = dr.getDouble(6);
                p.state = dr.getInt(7);
                return p;
            }
        };
    }
}
