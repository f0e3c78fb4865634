/*
 * Maps a LOG_PANIER row, by column position, onto a LogPanier instance through the returned
 * serializer. The class declares no constructor or setters, so only the serializer fills its
 * fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * One basket-log row (LOG_PANIER): an action on a product of a basket, sent by the cloud sync.
 */
public class LogPanier {

    private int id;
    private Date date;
    private String ticketId;
    private String userName;
    private String productName;
    private double quantity;
    private double price;
    private String action;

    /** Columns: ID, DATE, TICKET_ID, USER_NAME, PRODUCT_NAME, QUANTITY, PRICE, ACTION. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Uses the implicit no-argument constructor; every field is then assigned from the
                // row.
                LogPanier l = new LogPanier();
                l.id = dr.getInt(1);
                // DATE is read as text and converted by Sql.toDate, which uses Timestamp.valueOf:
                // a null column gives a null date, and text not in the yyyy-mm-dd hh:mm:ss[.f...]
                // form throws IllegalArgumentException.
                l.date = Sql.toDate(dr.getString(2));
                l.ticketId = dr.getString(3);
                l.userName = dr.getString(4);
                l.productName = dr.getString(5);
                // QUANTITY is read as a double, so fractional quantities are kept.
                l.quantity = dr.getDouble(6);
                l.price = dr.getDouble(7);
                l.action = dr.getString(8);
                return l;
            }
        };
    }

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProductName() {
        return productName;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    /** e.g. "add", "remove". */
    public String getAction() {
        return action;
    }
}
