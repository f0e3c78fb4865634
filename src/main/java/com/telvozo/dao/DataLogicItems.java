package com.telvozo.dao;

import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;

import java.util.Date;
import java.util.List;

/**
 * The sync state of tickets, closings, basket logs, customers and addresses (cloud sync), and the
 * fiscal document, line and payment rows of a ticket.
 */
public class DataLogicItems {

    /**
     * The column order must match GrandTotalPeriode.getSerializerRead(). The trailing space lets a
     * condition be appended directly.
     */
    private static final String PERIODE_SELECT = "SELECT ID, TYPE, DATE, TOTAL_TTC, TOTAL_HT, TOTAL_TVA, TVA_0, TVA_5_5, "
            + "TVA_10, TVA_20, NB_ORDERS, NUMBER_ORDERS_PLATFORM, UBER_TVA_10, UBER_TVA_5_5, CUMUL_PERPETUAL, "
            + "CUMUL_PERPETUAL_REEL, IS_SYNCHRO, TO_UPDATE, NB_PLATFORM_TO_UPDATE, TVA_UBER_TO_UPDATE FROM GRAND_TOTAL_PERIODE ";

    /**
     * Reads the first column as text, for queries that return only ids.
     */
    private static final SerializerRead STRING_READ = dr -> dr.getString(1);

    private final Session session;

    public DataLogicItems(Session session) {
        this.session = session;
    }

    // ---- closings ("j" day, "m" month) ----

    public void updateIsSynchronisedCloture(String id) throws BasicException {
        Sql.execute(session, "UPDATE GRAND_TOTAL_PERIODE SET IS_SYNCHRO = TRUE WHERE ID = ?", id);
    }

    /** The closings of that type not yet synchronised, oldest first. */
    public List<GrandTotalPeriode> loadGrandTotalPeriod(String type) throws BasicException {
        // A row whose IS_SYNCHRO is NULL matches neither TRUE nor FALSE, so it is never returned
        // here.
        return periods("WHERE TYPE = ? AND IS_SYNCHRO = FALSE ORDER BY DATE", type);
    }

    /** The closings of that type flagged for an update of their totals. */
    public List<GrandTotalPeriode> loadGrandTotalPeriodToUpdate(String type) throws BasicException {
        return periods("WHERE TYPE = ? AND TO_UPDATE = TRUE ORDER BY DATE", type);
    }

    /** The closings of that type flagged for an update of their platform order count. */
    public List<GrandTotalPeriode> loadGrandTotalToUpdateNbPlatform(String type) throws BasicException {
        return periods("WHERE TYPE = ? AND NB_PLATFORM_TO_UPDATE = TRUE ORDER BY DATE", type);
    }

    /** The day closings flagged for an update of their Uber VAT. */
    public List<GrandTotalPeriode> loadGrandTotalTvaUberToUpdate() throws BasicException {
        return periods("WHERE TYPE = 'j' AND TVA_UBER_TO_UPDATE = TRUE ORDER BY DATE");
    }

    /** The day closings dated from start to end, both included, oldest first. */
    public List<GrandTotalPeriode> loadGrandTotalPeriodBetween(Date start, Date end) throws BasicException {
        return periods("WHERE TYPE = 'j' AND DATE >= ? AND DATE <= ? ORDER BY DATE", start, end);
    }

    /**
     * params are bound in order to the placeholders of condition.
     */
    private List<GrandTotalPeriode> periods(String condition, Object... params) throws BasicException {
        return Sql.list(session, PERIODE_SELECT + condition, GrandTotalPeriode.getSerializerRead(), params);
    }

    public void setZUpdated(String id) throws BasicException {
        // Clearing TO_UPDATE takes the closing out of loadGrandTotalPeriodToUpdate.
        Sql.execute(session, "UPDATE GRAND_TOTAL_PERIODE SET TO_UPDATE = FALSE WHERE ID = ?", id);
    }

    public void setNbPlatformUpdated(String id) throws BasicException {
        Sql.execute(session, "UPDATE GRAND_TOTAL_PERIODE SET NB_PLATFORM_TO_UPDATE = FALSE WHERE ID = ?", id);
    }

    public void setTvaUberUpdated(String id) throws BasicException {
        Sql.execute(session, "UPDATE GRAND_TOTAL_PERIODE SET TVA_UBER_TO_UPDATE = FALSE WHERE ID = ?", id);
    }

    // ---- basket logs ----

    public List<LogPanier> loadLogPanierNotSynchronized() throws BasicException {
        // Ordered by ID, so a batch of logs is pushed in id order.
        return Sql.list(session, "SELECT ID, DATE, TICKET_ID, USER_NAME, PRODUCT_NAME, QUANTITY, PRICE, ACTION "
                + "FROM LOG_PANIER WHERE IS_SYNCHRO = FALSE ORDER BY ID", LogPanier.getSerializerRead());
    }

    public void updateSynchroLogPanier(int id) throws BasicException {
        Sql.execute(session, "UPDATE LOG_PANIER SET IS_SYNCHRO = TRUE WHERE ID = ?", id);
    }

    // ---- orders (tickets) ----

    /**
     * Sets the sync progress of a ticket ("preSending", "Pending", "Started", "Finished"). A
     * failure is logged, not thrown.
     */
    public void updateOrderProgress(String id, String state) {
        try {
            // The state is bound before the id, matching the order of the placeholders.
            Sql.execute(session, "UPDATE TICKET SET PROGRESS = ? WHERE ID = ?", state, id);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** updateOrderProgress for each id. */
    public void updateOrderProgress(List<String> ids, String state) {
        // Each id gets its own statement. A failing id is logged by updateOrderProgress and does
        // not stop the ones after it.
        for (String id : ids) {
            updateOrderProgress(id, state);
        }
    }

    public void updateOrderSynchro(String id, boolean synchro) throws BasicException {
        Sql.execute(session, "UPDATE TICKET SET IS_SYNCHRO = ? WHERE ID = ?", synchro, id);
    }

    /** Records that the ticket's cancellation was pushed. */
    public void updateCancledPostgre(String id) throws BasicException {
        Sql.execute(session, "UPDATE TICKET SET CANCLED_POSTGRE = TRUE WHERE ID = ?", id);
    }

    /** At most rows ids of unsynchronised tickets, oldest first. */
    public List<String> loadPostgreOrderIdsNotSynchronized(int rows) throws BasicException {
        // ID breaks ties between tickets with the same DATE, so the LIMIT cuts the list at the
        // same place on every call.
        return Sql.list(session, "SELECT ID FROM TICKET WHERE IS_SYNCHRO = FALSE ORDER BY DATE, ID LIMIT ?", STRING_READ, rows);
    }

    /**
     * The unsynchronised ticket of that id with its payments, and with its lines (its own, then
     * the external ones) when withLines; null when there is none.
     */
    public TicketInfo fetchPostgreTicketNotSynchronized(String id, boolean withLines) throws BasicException {
        // A ticket that is already synchronised gives null, just like a missing one.
        List<TicketInfo> t = DataLogicSales.tickets(session, "WHERE ID = ? AND IS_SYNCHRO = FALSE", id);
        if (t.isEmpty()) {
            return null;
        }
        fill(t.get(0), withLines);
        return t.get(0);
    }

    /** The cancelled tickets whose cancellation is not yet pushed, with their lines and payments. */
    public List<TicketInfo> CancledloadOrder() throws BasicException {
        // Each ticket is filled one by one, so this costs several queries per ticket and per line.
        List<TicketInfo> tickets = DataLogicSales.tickets(session, "WHERE STATUS = 'cancel' AND CANCLED_POSTGRE = FALSE ORDER BY DATE, ID");
        for (TicketInfo t : tickets) {
            fill(t, true);
        }
        return tickets;
    }

    private void fill(TicketInfo ticket, boolean withLines) throws BasicException {
        // A new DataLogicSales on the same session, so its reads go through the same connection
        // and transaction.
        DataLogicSales sales = new DataLogicSales(session);
        if (withLines) {
            List<TicketLineInfo> lines = sales.loadLines(ticket.getId());
            // The ticket's own lines come first, then the external ones. The list from loadLines
            // must be modifiable for addAll to work.
            lines.addAll(sales.getTicketLineExterne(ticket.getId()));
            ticket.setLines(lines);
        }
        // Payments are loaded whether or not withLines is set.
        ticket.setPayments(sales.findPaymetsByIdTicket(ticket.getId()));
    }

    // ---- customers and addresses (entity tables) ----

    public void updateIsSynchronisedClient(Integer id) throws BasicException {
        Sql.execute(session, "UPDATE CUSTOMERS SET IS_SYNCHRO = TRUE WHERE ID = ?", id);
    }

    public void updateIsSynchronisedAddress(Integer id) throws BasicException {
        Sql.execute(session, "UPDATE ADDRESSES SET IS_SYNCHRO = TRUE WHERE ID = ?", id);
    }

    /** The keen.io user of the till, or null. */
    public String getUserKeenIo() throws BasicException {
        // Takes the row with the lowest ID when there are several.
        return (String) Sql.value(session, "SELECT NAME FROM KEENIO_USER ORDER BY ID LIMIT 1");
    }

    // ---- fiscal rows ----

    /** Inserts the fiscal document of the ticket and returns its id. */
    public Integer addDocument(TicketInfo ticket) throws BasicException {
        // The user id is written as null when the ticket has no user.
        return Sql.insert(session, "INSERT INTO DOCUMENT (TICKET_ID, TICKET_TYPE, DATE, TOTAL, USER_ID) VALUES (?, ?, ?, ?, ?)",
                ticket.getId(), ticket.getTicketType(), ticket.getDate(), ticket.getTotal(),
                ticket.getUser() == null ? null : ticket.getUser().getId());
    }

    public Line getLineByTicketIdAndLineInfo(TicketInfo ticket, TicketLineInfo line) throws BasicException {
        // Matched on both ticket id and line id.
        return Sql.find(session, "SELECT ID, TICKET_ID, LINE_ID, DOCUMENT_ID, PRODUCT_ID, QUANTITY, PRICE, DISCOUNT, STATE "
                + "FROM LINE_NORM WHERE TICKET_ID = ? AND LINE_ID = ?", Line.getSerializerRead(), ticket.getId(), line.getID());
    }

    public TicketPayementNorm getPaymentNormByTicket(TicketInfo ticket, PaymentInfo payment) throws BasicException {
        // Matched on both ticket id and payment id.
        return Sql.find(session, "SELECT ID, TICKET_ID, PAYMENT_ID, DOCUMENT_ID, NAME, TOTAL, STATE FROM TICKET_PAYMENT_NORM "
                + "WHERE TICKET_ID = ? AND PAYMENT_ID = ?", TicketPayementNorm.getSerializerRead(), ticket.getId(), payment.getId());
    }
}
