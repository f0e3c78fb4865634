package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.ticket.TicketInfo;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * The grand total of one ticket (a row of GRAND_TOTAL_TICKET): its total as a sale or a refund,
 * its TTC per VAT rate and the perpetual cumuls of all tickets up to it.
 */
public class GrandTotalTicket {

    /** The VAT rates of the TTC amounts, in the order of getTtc() and of the TTC_... columns. */
    public static final String[] RATES = {"5_5", "10", "20", "0", "7_7", "2_5", "2_1", "8_5", "6", "12", "21", "8_1", "2_6"};

    private int id;
    private String ticketId;
    private Date date;
    private int ticketType;
    private double total;
    private double totalSale;
    private double totalRefund;
    private double cumulPerpetual;
    private double cumulPerpetualReel;
    /**
     * Sized from RATES, so every slot starts at 0 until a row is read or setValueByTicketType
     * runs.
     */
    private double[] ttc = new double[RATES.length];

    /**
     * Columns: ID, TICKET_ID, DATE, TICKET_TYPE, TOTAL, TOTAL_SALE, TOTAL_REFUND, CUMUL_PERPETUAL,
     * CUMUL_PERPETUAL_REEL, then TTC_5_5, TTC_10, TTC_20, TTC_0, TTC_7_7, TTC_2_5, TTC_2_1, TTC_8_5,
     * TTC_6, TTC_12, TTC_21, TTC_8_1, TTC_2_6.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                GrandTotalTicket g = new GrandTotalTicket();
                g.id = dr.getInt(1);
                g.ticketId = dr.getString(2);
                g.date = Sql.toDate(dr.getString(3));
                g.ticketType = dr.getInt(4);
                g.total = dr.getDouble(5);
                g.totalSale = dr.getDouble(6);
                g.totalRefund = dr.getDouble(7);
                g.cumulPerpetual = dr.getDouble(8);
                g.cumulPerpetualReel = dr.getDouble(9);
                // TTC columns start at 10, so RATES[i] is column 10 + i. For example, TTC_0 is
                // RATES[3], column 13, and the last one, TTC_2_6, is column 22.
                for (int i = 0; i < RATES.length; i++) {
                    g.ttc[i] = dr.getDouble(10 + i);
                }
                return g;
            }
        };
    }

    /**
     * Sets the ticket's total, its TTC per rate and its perpetual cumuls: the cumul before it plus
     * the total, and the "réel" cumul before it plus the total's absolute value (a null cumul counts
     * as 0). A refund ticket's total counts as a refund, any other as a sale.
     */
    public void setValueByTicketType(int ticketType, Double cumulBefore, Double cumulReelBefore, double total,
            double ttc5_5, double ttc10, double ttc20, double ttc0, double ttc7_7, double ttc2_5, double ttc2_1,
            double ttc8_5, double ttc6, double ttc12, double ttc21, double ttc8_1, double ttc2_6) {
        this.ticketType = ticketType;
        this.total = total;
        // Exactly one of totalSale and totalRefund takes the total and the other is 0. The total
        // keeps the sign it was given.
        this.totalSale = ticketType == TicketInfo.RECEIPT_REFUND ? 0 : total;
        this.totalRefund = ticketType == TicketInfo.RECEIPT_REFUND ? total : 0;
        // A null cumul before means there is no earlier ticket, and the chain starts from 0.
        this.cumulPerpetual = (cumulBefore == null ? 0 : cumulBefore) + total;
        // Refunds still raise the "réel" cumul. For example, with both cumuls before at 100 and a
        // total of -30, the result is 70 and 130.
        this.cumulPerpetualReel = (cumulReelBefore == null ? 0 : cumulReelBefore) + Math.abs(total);
        // The argument order must match RATES. Adding a rate means changing RATES, this parameter
        // list and this literal together.
        this.ttc = new double[] {ttc5_5, ttc10, ttc20, ttc0, ttc7_7, ttc2_5, ttc2_1, ttc8_5, ttc6, ttc12, ttc21, ttc8_1, ttc2_6};
    }

    public int getId() {
        return id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public Date getDate() {
        return date;
    }

    public int getTicketType() {
        return ticketType;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalSale() {
        return totalSale;
    }

    public double getTotalRefund() {
        return totalRefund;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public double getCumulPerpetualReel() {
        return cumulPerpetualReel;
    }

    /** The TTC amounts by rate, in the order of RATES. */
    public double[] getTtc() {
        // Returns the array itself, so writing to it changes this ticket.
        return ttc;
    }
}
