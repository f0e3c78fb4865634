package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * The VAT of one rate on a ticket (a row of TAXLINE).
 */
public class TaxLineInfo {

    private double rate;
    private double base;
    private double amount;
    private double sumTTC;

    /** Columns: RATE, BASE, AMOUNT, SUM_TTC. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // All four values are read as stored, not recomputed here. For example, base
                // 100.00 at rate 0.10 gives amount 10.00 and sumTTC 110.00.
                TaxLineInfo t = new TaxLineInfo();
                // Columns are read by position, so the query must select RATE, BASE, AMOUNT and
                // SUM_TTC in that order.
                t.rate = dr.getDouble(1);
                t.base = dr.getDouble(2);
                t.amount = dr.getDouble(3);
                t.sumTTC = dr.getDouble(4);
                return t;
            }
        };
    }

    /** e.g. 0.10 for 10%. */
    public double getRate() {
        return rate;
    }

    /** The net amount. */
    public double getBase() {
        return base;
    }

    /** The VAT amount. */
    public double getAmount() {
        return amount;
    }

    /** Net plus VAT. */
    public double getSumTTC() {
        return sumTTC;
    }
}
