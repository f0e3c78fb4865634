/*
 * Maps one LINE_NORM row to a Line: getSerializerRead returns a reader whose readValues builds a
 * new Line and fills each private field from its column position.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * A ticket line, fiscal record (a row of LINE_NORM).
 */
public class Line {

    private int id;
    private String ticketId;
    private String lineId;
    private int documentId;
    private int productId;
    private double quantity;
    private double price;
    private double discount;
    private int state;

    /** Columns: ID, TICKET_ID, LINE_ID, DOCUMENT_ID, PRODUCT_ID, QUANTITY, PRICE, DISCOUNT, STATE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Line l = new Line();
                // Columns are read by 1-based position, so the query's select list must follow the
                // order above; a reordered list can fill the wrong fields.
                l.id = dr.getInt(1);
                l.ticketId = dr.getString(2);
                l.lineId = dr.getString(3);
                l.documentId = dr.getInt(4);
                l.productId = dr.getInt(5);
                l.quantity = dr.getDouble(6);
                l.price = dr.getDouble(7);
                l.discount = dr.getDouble(8);
                l.state = dr.getInt(9);
                return l;
            }
        };
    }
}
