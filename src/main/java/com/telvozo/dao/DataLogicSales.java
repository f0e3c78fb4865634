/*
 * Reads tickets with their tax lines and customer, their lines with supplements, ingredients and
 * products, and their payments. It also writes the fiscal rows for tax totals, encaissement, lines
 * and payments, plus the certification record, all through Sql on one Session. Loading is split:
 * tickets come back without lines or payments, and callers attach those from loadLines,
 * getTicketLineExterne and findPaymetsByIdTicket. DataLogicItems and DataLogicOrder call the
 * static tickets helper with their own conditions, so TICKET_COLUMNS must keep the column order
 * that TicketInfo's reader expects.
 */
package com.telvozo.dao;

import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.procaisse.dao.impl.CustomerInfoDao;

import java.util.Date;
import java.util.List;

/**
 * Tickets with their lines and payments, and the fiscal (norm) rows written for them.
 */
public class DataLogicSales {

    /** The columns of TicketInfo.getSerializerRead(). */
    static final String TICKET_COLUMNS = "ID, DATE, LAST_UPDATE, TOTAL, TOTAL_ORDER, STATUS, TICKET_TYPE, TYPE_DISCOUNT, "
            + "DISCOUNT, USER_ID, USER_NAME, CUSTOMER_ID, NAME_CUSTOMER, ID_SHARED_ORDER, NUMERO_ORDER, TYPE, "
            + "NUM_ORDER_BORNE, BIPPER, NUM_ORDER_KITCHEN, ID_ORDER_KITCHEN, NUM_TABLE, COUVERTS, "
            + "ID_SOURCE_SHARED_ORDER, ADDRESS_IP_BORNE, PAID, SHARED_ORDER, LABEL_DISCOUNT, EASEL_NUMBER, "
            + "SESSION_ID, TAG_ERC_STAN, EFT_STAN, LAST_DIGIT, ECR_DATE_TIME";

    /**
     * The EXTERNE = ? condition lets one query serve both own and external lines; TicketLineInfo's
     * reader relies on this column order.
     */
    private static final String LINE_SELECT = "SELECT ID, PRODUCT_ID, ID_SOURCE, REF_WEB, MULTIPLY, PRICE, VALUE_DISCOUNT, "
            + "SIZE_PRODUCT, NAME_SIZE_PRODUCT, NOTE, LABEL_DISCOUNT, PLACE_SERVED, TIME_SERVED, PROMO_BASKET, "
            + "ID_LINE_KITCHEN, POINTS_LOYALTY, TYPE_DISCOUNT, ALIAS_SIZE, PROMO_PRODUCT, NEXT FROM TICKETLINE "
            + "WHERE TICKET_ID = ? AND EXTERNE = ? ORDER BY ID";

    private final Session session;

    /**
     * Stores the Session only; no connection is opened until the first query runs.
     */
    public DataLogicSales(Session session) {
        this.session = session;
    }

    /** The Session of every statement here: its begin/commit/rollback cover them. */
    public Session getCurrentSession() {
        return session;
    }

    /**
     * Tickets of TICKET matching the condition, each with its tax lines and its customer (lines
     * and payments are loaded apart).
     */
    static List<TicketInfo> tickets(Session session, String condition, Object... params) throws BasicException {
        // The condition is appended as written after FROM TICKET, so it may be a WHERE clause or
        // just ORDER BY and LIMIT; its ? marks are bound from params in order.
        List<TicketInfo> tickets = Sql.list(session, "SELECT " + TICKET_COLUMNS + " FROM TICKET " + condition,
                TicketInfo.getSerializerRead(), params);
        for (TicketInfo t : tickets) {
            // Each ticket costs one TAXLINE query, plus one CustomerInfoDao lookup when it has a
            // customer id; three tickets that all have customers take 1 + 3 × 2 = 7 queries.
            t.setTaxes(Sql.list(session, "SELECT RATE, BASE, AMOUNT, SUM_TTC FROM TAXLINE WHERE TICKET_ID = ? ORDER BY ID",
                    TaxLineInfo.getSerializerRead(), t.getId()));
            if (t.getCustomerId() != null) {
                t.setCustomer(new CustomerInfoDao().find(t.getCustomerId()));
            }
        }
        return tickets;
    }

    /** The latest ticket paid through the card terminal (having a session id), or null. */
    public TicketInfo getLastCmiOrder() throws BasicException {
        // Sorted by date alone, so when several tickets share the newest date, the database
        // decides which one is returned.
        List<TicketInfo> t = tickets(session, "WHERE SESSION_ID IS NOT NULL ORDER BY DATE DESC LIMIT 1");
        return t.isEmpty() ? null : t.get(0);
    }

    /** Tickets dated from start to end, both included, oldest first. */
    public List<TicketInfo> loadAllTicket(Date start, Date end) throws BasicException {
        // Both bounds are inclusive, and tickets with the same DATE are ordered by ID, so repeated
        // calls return the same order.
        return tickets(session, "WHERE DATE >= ? AND DATE <= ? ORDER BY DATE, ID", start, end);
    }

    /** The ticket's own lines, each with its supplements, ingredients and products. */
    public List<TicketLineInfo> loadLines(String ticketId) throws BasicException {
        return lines(ticketId, false);
    }

    /** The lines added to the ticket from outside (another till, a platform), read like loadLines. */
    public List<TicketLineInfo> getTicketLineExterne(String ticketId) throws BasicException {
        return lines(ticketId, true);
    }

    private List<TicketLineInfo> lines(String ticketId, boolean externe) throws BasicException {
        List<TicketLineInfo> lines = Sql.list(session, LINE_SELECT, TicketLineInfo.getSerializerRead(), ticketId, externe);
        // Each line costs three more queries, for supplements, ingredients and products, each
        // sorted by ID; a ticket with 2 lines therefore takes 1 + 2 × 3 = 7 queries.
        for (TicketLineInfo line : lines) {
            line.setListSupplements(Sql.<OptionItemOrder>list(session, "SELECT ID, ID_CARTE, NAME_CARTE, ID_PRODUCT, "
                    + "NAME_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT, INDEX_CARTE, NUMBER_OPTION, NUMBER_FREE, REF_WEB, "
                    + "REF_PRODUCT, REF_CARTE, ID_SUPPLEMENT_KITCHEN, ID_SHARED_SUPPLEMENT FROM TICKETLINE_SUPPLEMENT "
                    + "WHERE LINE_ID = ? ORDER BY ID", OptionItemOrder.getSerializerRead(), line.getID()));
            line.setListIngredients(Sql.<ItemOrderInfo>list(session, "SELECT ID, ID_CARTE, NAME_CARTE, ID_PRODUCT, "
                    + "NAME_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT, INDEX_CARTE, PATH, ID_INGREDIENT_KITCHEN, "
                    + "ALIAS_NAME_INGREDIENT, COOKABLE FROM TICKETLINE_INGREDIENT WHERE LINE_ID = ? ORDER BY ID",
                    ItemOrderInfo.getSerializerRead(), line.getID()));
            line.setListProducts(Sql.<ProductTicket>list(session, "SELECT ID, ID_CARTE, ID_PRODUCT, NUMBER_PRODUCT, "
                    + "INDEX_CARTE, REF_WEB_CARTE, REF_WEB_ITEM, ID_ITEM_KITCHEN, ID_SHARED_ITEM FROM TICKETLINE_PRODUCT "
                    + "WHERE LINE_ID = ? ORDER BY ID", ProductTicket.getSerializerRead(), line.getID()));
        }
        return lines;
    }

    public List<PaymentInfo> findPaymetsByIdTicket(String ticketId) throws BasicException {
        // Payments come back in ID order, carrying only id, name and total.
        return Sql.list(session, "SELECT ID, NAME, TOTAL FROM TICKET_PAYMENT_LINE WHERE TICKET_ID = ? ORDER BY ID",
                PaymentInfo.getSerializerRead(), ticketId);
    }

    /** Inserts the fiscal row of one VAT rate of the ticket. */
    public void addTotalTax(TaxLineInfo taxe, TicketInfo ticket, int index, Integer documentId, Date date, int state) throws BasicException {
        // index goes to LINE_INDEX and state to STATE, and the row takes the date passed in by the
        // caller, not a date from the ticket.
        Sql.execute(session, "INSERT INTO TOTAL_TAX (TICKET_ID, DOCUMENT_ID, LINE_INDEX, RATE, BASE, AMOUNT, SUM_TTC, DATE, STATE) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", ticket.getId(), documentId, index, taxe.getRate(), taxe.getBase(),
                taxe.getAmount(), taxe.getSumTTC(), date, state);
    }

    /** Inserts the fiscal row of the amount cashed for the ticket. */
    public void addTotalEncaissement(TicketInfo ticket, Integer documentId) throws BasicException {
        // Unlike the tax row, this row takes its date from the ticket's last update and its amount
        // from the ticket total.
        Sql.execute(session, "INSERT INTO TOTAL_ENCAISSEMENT (TICKET_ID, DOCUMENT_ID, TOTAL, DATE) VALUES (?, ?, ?, ?)",
                ticket.getId(), documentId, ticket.getTotal(), ticket.getLastUpdate());
    }

    /** Inserts the fiscal row of one line of the ticket. */
    public void addLine(TicketLineInfo line, TicketInfo ticket, Integer documentId, int state) throws BasicException {
        // No line total is computed: MULTIPLY and PRICE are copied as they are, so a line of 2 at
        // 2.0 is stored as 2 and 2.0, not 4.0.
        Sql.execute(session, "INSERT INTO LINE_NORM (TICKET_ID, LINE_ID, DOCUMENT_ID, PRODUCT_ID, QUANTITY, PRICE, DISCOUNT, STATE) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", ticket.getId(), line.getID(), documentId, line.getProductID(),
                line.getMultiply(), line.getPrice(), line.getValueDiscount(), state);
    }

    /** Inserts the fiscal row of one payment of the ticket. */
    public void addTICKET_PAYMENT(TicketInfo ticket, PaymentInfo payment, Integer documentId, int state) throws BasicException {
        // The payment's own id is stored as PAYMENT_ID, which getPaymentNormByTicket matches
        // together with TICKET_ID.
        Sql.execute(session, "INSERT INTO TICKET_PAYMENT_NORM (TICKET_ID, PAYMENT_ID, DOCUMENT_ID, NAME, TOTAL, STATE) "
                + "VALUES (?, ?, ?, ?, ?, ?)", ticket.getId(), payment.getId(), documentId, payment.getName(),
                payment.getTotal(), state);
    }

    /** The certification record (MarqueNFC.fetchOrStore), or null. */
    public MarqueNFC loadMarqueNFC() throws BasicException {
        // Reads only the row with the lowest ID, so rows added after the first one are never
        // returned here.
        return Sql.find(session, "SELECT ID, SIRET, CERTIFICATE, VERSION FROM MARQUE_NFC ORDER BY ID LIMIT 1",
                MarqueNFC.getSerializerRead());
    }

    /**
     * Inserts without checking for an existing row; after a second insert, loadMarqueNFC still
     * returns the first row.
     */
    public void addMarqueNFC(MarqueNFC marque) throws BasicException {
        Sql.execute(session, "INSERT INTO MARQUE_NFC (SIRET, CERTIFICATE, VERSION) VALUES (?, ?, ?)",
                marque.getSiret(), marque.getCertificate(), marque.getVersion());
    }
}
