/*
 * Holds one payment row. Its serializer maps columns ID, NAME and TOTAL by position, passing NAME
 * and TOTAL to the constructor and then setting id.
 */
package com.telvozo.pos.payment;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * A payment of a ticket (a row of TICKET_PAYMENT_LINE).
 */
public class PaymentInfo {

    private int id;
    private String name;
    private double total;

    public PaymentInfo(String name, double total) {
        this.name = name;
        this.total = total;
    }

    /** Columns: ID, NAME, TOTAL. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PaymentInfo p = new PaymentInfo(dr.getString(2), dr.getDouble(3));
                // The constructor has no id parameter, so the serializer sets the field
                // afterwards; a PaymentInfo built directly keeps id 0.
                p.id = dr.getInt(1);
                return p;
            }
        };
    }

    public int getId() {
        return id;
    }

    /** The payment type, e.g. "Espece", "CB". */
    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }
}
