package com.telvozo.dao;

import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;

import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.TotalTax;

import java.util.Date;
import java.util.List;

/**
 * The fiscal (norm) look-ups of a ticket: its document, tax totals, encaissement and grand total.
 * Each look-up returns null when there is no row.
 */
public class DataLogicOrder {

    /**
     * The column order must match GrandTotalTicket.getSerializerRead().
     */
    private static final String GRAND_TOTAL_COLUMNS = "ID, TICKET_ID, DATE, TICKET_TYPE, TOTAL, TOTAL_SALE, TOTAL_REFUND, "
            + "CUMUL_PERPETUAL, CUMUL_PERPETUAL_REEL, TTC_5_5, TTC_10, TTC_20, TTC_0, TTC_7_7, TTC_2_5, TTC_2_1, TTC_8_5, "
            + "TTC_6, TTC_12, TTC_21, TTC_8_1, TTC_2_6";
    /**
     * Starts with AND, so it must follow a WHERE clause. The status is bound as the parameter
     * after those of the WHERE clause.
     */
    private static final String NOT_CANCELLED = "AND TICKET_ID NOT IN (SELECT ID FROM TICKET WHERE STATUS = ?) ";

    private final Session session;

    public DataLogicOrder(Session session) {
        this.session = session;
    }

    /** The oldest ticket. */
    public TicketInfo getFirstTicket() throws BasicException {
        // ID breaks ties between tickets with the same DATE.
        List<TicketInfo> t = DataLogicSales.tickets(session, "ORDER BY DATE, ID LIMIT 1");
        return t.isEmpty() ? null : t.get(0);
    }

    /** The date of the oldest tax total, i.e. since when the fiscal tables are filled. */
    public Date getFirstDateLineTotalTax() throws BasicException {
        Object d = Sql.value(session, "SELECT MIN(DATE) FROM TOTAL_TAX");
        // Rewrapped as a plain java.util.Date. Only the millisecond time is kept.
        return d == null ? null : new Date(((Date) d).getTime());
    }

    public Integer getDocumentIdByTicketId(String ticketId) throws BasicException {
        Object id = Sql.value(session, "SELECT ID FROM DOCUMENT WHERE TICKET_ID = ? ORDER BY ID LIMIT 1", ticketId);
        // Going through Number accepts whatever integer type the driver returns. When there are
        // several documents, the one with the lowest ID is returned.
        return id == null ? null : ((Number) id).intValue();
    }

    public TotalTax hasTotalTaxByRateId(TicketInfo ticket, double rate) throws BasicException {
        // RATE is matched by exact equality, so rate must be the same double that was stored.
        return Sql.find(session, "SELECT ID, TICKET_ID, DOCUMENT_ID, LINE_INDEX, RATE, BASE, AMOUNT, SUM_TTC, DATE, STATE "
                + "FROM TOTAL_TAX WHERE TICKET_ID = ? AND RATE = ?", TotalTax.getSerializerRead(), ticket.getId(), rate);
    }

    public TotaleEncaissement hasTotalEncaissemntById(TicketInfo ticket) throws BasicException {
        return Sql.find(session, "SELECT ID, TICKET_ID, DOCUMENT_ID, TOTAL, DATE FROM TOTAL_ENCAISSEMENT WHERE TICKET_ID = ?",
                TotaleEncaissement.getSerializerRead(), ticket.getId());
    }

    public GrandTotalTicket getGrandTotalTicketById(TicketInfo ticket) throws BasicException {
        return Sql.find(session, "SELECT " + GRAND_TOTAL_COLUMNS + " FROM GRAND_TOTAL_TICKET WHERE TICKET_ID = ?",
                GrandTotalTicket.getSerializerRead(), ticket.getId());
    }

    /**
     * The perpetual cumul of the latest grand total dated strictly before date, or null; the grand
     * totals of cancelled tickets, which the backfill leaves untouched, are skipped.
     */
    public Double getCumulPerpetualGrandTotalBefore(Date date) throws BasicException {
        // The date is bound first, then "cancel" for NOT_CANCELLED. ID DESC breaks ties between
        // grand totals with the same DATE.
        return (Double) Sql.value(session, "SELECT CUMUL_PERPETUAL FROM GRAND_TOTAL_TICKET WHERE DATE < ? "
                + NOT_CANCELLED + "ORDER BY DATE DESC, ID DESC LIMIT 1", date, "cancel");
    }

    /** The "réel" perpetual cumul, looked up as getCumulPerpetualGrandTotalBefore does. */
    public Double getCumulPerpetualGrandTotalReelBefore(Date date) throws BasicException {
        return (Double) Sql.value(session, "SELECT CUMUL_PERPETUAL_REEL FROM GRAND_TOTAL_TICKET WHERE DATE < ? "
                + NOT_CANCELLED + "ORDER BY DATE DESC, ID DESC LIMIT 1", date, "cancel");
    }

    /** Writes the totals, cumuls and TTC amounts of the grand total back to its row. */
    public void updateGrandTotal(GrandTotalTicket g) throws BasicException {
        // The parameters are the 6 fixed columns, one per TTC amount, then the id. With 14 TTC
        // amounts that makes 7 + 14 = 21.
        double[] ttc = g.getTtc();
        StringBuilder sql = new StringBuilder("UPDATE GRAND_TOTAL_TICKET SET TICKET_TYPE = ?, TOTAL = ?, TOTAL_SALE = ?, "
                + "TOTAL_REFUND = ?, CUMUL_PERPETUAL = ?, CUMUL_PERPETUAL_REEL = ?");
        Object[] params = new Object[7 + ttc.length];
        params[0] = g.getTicketType();
        params[1] = g.getTotal();
        params[2] = g.getTotalSale();
        params[3] = g.getTotalRefund();
        params[4] = g.getCumulPerpetual();
        params[5] = g.getCumulPerpetualReel();
        for (int i = 0; i < ttc.length; i++) {
            // RATES[i] is the column suffix for ttc[i], so the two arrays must line up. For
            // example, 5_5 gives TTC_5_5.
            sql.append(", TTC_").append(GrandTotalTicket.RATES[i]).append(" = ?");
            params[6 + i] = ttc[i];
        }
        // The id goes last, matching the WHERE ID = ? placeholder appended below.
        params[params.length - 1] = g.getId();
        Sql.execute(session, sql.append(" WHERE ID = ?").toString(), params);
    }
}
