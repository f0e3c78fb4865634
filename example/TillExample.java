/*
 * Runs one ticket through the whole library against the configured database. It builds the three
 * data-logic objects on one shared Session and publishes them through AppLocal fields and an
 * AppView registered in BasicStorage. It then inserts a paid ticket with its lines, payment, tax
 * line and grand-total row as plain SQL. Next it reloads that ticket through DataLoaderInfos,
 * backfills its fiscal rows, saves a kitchen order with its payments in one Hibernate transaction
 * and syncs it. After each stage it prints values read back with the value and count helpers, so
 * each stage depends on the rows written by the one before.
 */
import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUserView;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.postgresql.db.PostgreService;

import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.dao.impl.TicketLinesDao;
import fr.brivevio.procaisse.system.DataLoaderInfos;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Map;

import org.hibernate.Transaction;

/**
 * Plays the till application's part once: wires the library, records a ticket, backfills its fiscal
 * rows, builds its kitchen order and syncs it to the cloud. The database and the sync address come
 * from the settings (see README).
 */
public class TillExample {

    /**
     * Shared by main and the three SQL helpers; main sets it first, and any helper called before
     * that gets a NullPointerException from session.getConnection().
     */
    static Session session;

    public static void main(String[] args) throws Exception {
        // The till opens the data layer and tells the library about it.
        session = new Session();
        // All three data-logic objects get this one Session, so they work on the same JDBC
        // connection.
        DataLogicSales dlSales = new DataLogicSales(session);
        DataLogicItems dlItems = new DataLogicItems(session);
        DataLogicOrder dlOrder = new DataLogicOrder(session);
        AppLocal.dlSales = dlSales;
        AppLocal.dlItems = dlItems;
        AppLocal.modeCaisse = "Caisse";
        AppLocal.modelCaisse = "Maitre";
        AppLocal.source_order = "caisse";
        // Keyed by class name, so getBean(DataLogicSales.class.getName()) returns dlSales and any
        // other name returns null.
        Map<String, Object> beans = Map.of(DataLogicSales.class.getName(), dlSales,
                DataLogicItems.class.getName(), dlItems, DataLogicOrder.class.getName(), dlOrder);
        // The library reads the AppView back from BasicStorage under this key; getAppUserView
        // returns null here, so no user view is available to callers.
        BasicStorage.setObject("APP_ROOT_INSTANCE", new AppView() {
            public Object getBean(String name) {
                return beans.get(name);
            }

            public AppUserView getAppUserView() {
                return null;
            }
        });

        // A ticket with two lines and a card payment, recorded as the till records it.
        String id = "EX-" + System.currentTimeMillis();
        // The ticket total of 16.5 matches the lines (1 × 12.5 + 2 × 2), the card payment, and the
        // tax line (base 15 plus 1.5 at 10%).
        sql("INSERT INTO TICKET (ID, DATE, LAST_UPDATE, TOTAL, TOTAL_ORDER, STATUS, TICKET_TYPE, TYPE_DISCOUNT, DISCOUNT, "
                + "NUMERO_ORDER, TYPE, PAID) VALUES (?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 16.5, 16.5, 'paid', 0, "
                + "'montant', 0, 'A1', 'sur place', TRUE)", id);
        // Line ids are the ticket id with "-1" and "-2" appended, so they stay unique from one run
        // to the next.
        sql("INSERT INTO TICKETLINE (ID, TICKET_ID, PRODUCT_ID, MULTIPLY, PRICE) VALUES (?, ?, 7, 1, 12.5)", id + "-1", id);
        sql("INSERT INTO TICKETLINE (ID, TICKET_ID, PRODUCT_ID, MULTIPLY, PRICE) VALUES (?, ?, 9, 2, 2)", id + "-2", id);
        sql("INSERT INTO TICKET_PAYMENT_LINE (TICKET_ID, NAME, TOTAL) VALUES (?, 'CB', 16.5)", id);
        sql("INSERT INTO TAXLINE (TICKET_ID, RATE, BASE, AMOUNT, SUM_TTC) VALUES (?, 0.10, 15, 1.5, 16.5)", id);
        sql("INSERT INTO GRAND_TOTAL_TICKET (TICKET_ID, DATE) VALUES (?, CURRENT_TIMESTAMP)", id);

        // Fiscal backfill.
        DataLoaderInfos loader = new DataLoaderInfos();
        Date now = new Date();
        TicketInfo ticket = null;
        // Searches the tickets dated in the last 60000 ms for this id; if none matches, ticket
        // stays null and the next statement throws a NullPointerException.
        for (TicketInfo t : loader.getTicketBetweenTwoDates(new Date(now.getTime() - 60000), now)) {
            if (t.getId().equals(id)) {
                ticket = t;
            }
        }
        System.out.println("ticket " + id + ": " + ticket.getLines().size() + " lines, " + ticket.getPayments().size() + " payment");
        // The counts printed next read back the TOTAL_TAX, LINE_NORM and TICKET_PAYMENT_NORM rows
        // and the perpetual cumul for this ticket; none of these were inserted above.
        loader.addTicketMissedData(ticket);
        System.out.println("fiscal rows: " + count("TOTAL_TAX", id) + " tax total, " + count("LINE_NORM", id) + " lines, "
                + count("TICKET_PAYMENT_NORM", id) + " payment; cumul "
                + value("SELECT CUMUL_PERPETUAL FROM GRAND_TOTAL_TICKET WHERE TICKET_ID = ?", id));

        // The kitchen (shared) order.
        Tickets order = OrderSharedBuilder.create(ticket, "caisse", "CB", false);
        TicketLinesDao dao = new TicketLinesDao();
        // The order and all its payments are saved in one transaction that commits only after the
        // loop; each payment is linked to the order before it is saved.
        Transaction tx = dao.getCurrentSession().beginTransaction();
        dao.save(order);
        for (PaymentInfo p : ticket.getPayments()) {
            Payments payment = OrderSharedBuilder.create(p);
            payment.setIdTicket(order);
            dao.save(payment);
        }
        tx.commit();
        // Counts the kitchen lines through the TICKETS row whose ORDER_ID_BASE is the till
        // ticket's id.
        System.out.println("kitchen order: " + value("SELECT COUNT(*) FROM TICKETLINES L JOIN TICKETS T ON L.ID_TICKET = T.ID "
                + "WHERE T.ORDER_ID_BASE = ?", id) + " lines");

        // Cloud sync.
        PostgreService.getInstance().doSynchronizeOrderData(100, ticket);
        // Reads the ticket's PROGRESS and IS_SYNCHRO columns as they stand after the sync call.
        System.out.println("sync: " + value("SELECT PROGRESS FROM TICKET WHERE ID = ?", id)
                + ", synchronised " + value("SELECT IS_SYNCHRO FROM TICKET WHERE ID = ?", id));
        // System.exit ends the JVM even if other non-daemon threads are still running.
        System.exit(0);
    }

    /**
     * Binds each parameter by position, 1-based, with setObject, and runs the statement as an
     * update; only the PreparedStatement is closed, not the shared connection.
     */
    static void sql(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * Returns the first column of the first row, or null when the query returns no row; any
     * further rows are ignored.
     */
    static Object value(String sql, Object param) throws Exception {
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /**
     * The table name is concatenated into the SQL and only the id is bound, so any table passed
     * here needs a TICKET_ID column.
     */
    static Object count(String table, String id) throws Exception {
        return value("SELECT COUNT(*) FROM " + table + " WHERE TICKET_ID = ?", id);
    }
}
