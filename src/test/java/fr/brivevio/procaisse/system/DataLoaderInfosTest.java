/*
 * Tests DataLoaderInfos, which reads stored tickets and backfills the norm tables: DOCUMENT,
 * TOTAL_TAX, TOTAL_ENCAISSEMENT, LINE_NORM, TICKET_PAYMENT_NORM and the GRAND_TOTAL_TICKET
 * columns. Before any test, an AppView holding three DataLogic beans, all built on one Session, is
 * stored in BasicStorage under "APP_ROOT_INSTANCE", and the loader is created after that. The
 * helpers write and read rows with JDBC on that same Session's connection, so the loader sees
 * them. Each test inserts tickets dated on its own day, runs the loader, then checks row counts
 * and grand-total columns, including cumuls taken from the latest grand-total row before the
 * ticket.
 */
package fr.brivevio.procaisse.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppUserView;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The fiscal (norm) backfill through DataLoaderInfos on tickets stored with the data layer. */
class DataLoaderInfosTest {

    /**
     * One static Session is shared by the three beans and by the SQL helpers.
     */
    static final Session session = new Session();
    static DataLoaderInfos loader;

    @BeforeAll
    static void registerApplication() throws Exception {
        // The beans are keyed by class-name strings, and getBean returns null for any other name.
        Map<String, Object> beans = Map.of("com.telvozo.dao.DataLogicSales", new DataLogicSales(session),
                "com.telvozo.dao.DataLogicItems", new DataLogicItems(session),
                "com.telvozo.dao.DataLogicOrder", new DataLogicOrder(session));
        BasicStorage.setObject("APP_ROOT_INSTANCE", new AppView() {
            public Object getBean(String name) {
                return beans.get(name);
            }

            public AppUserView getAppUserView() {
                return null;
            }
        });
        loader = new DataLoaderInfos();
    }

    /**
     * Parameters are bound by position, starting at 1 in JDBC.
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
     * Only the first column of the first row is read. The result of rs.next() is not checked, so a
     * query returning no row fails in getDouble, while a SQL NULL reads as 0.
     */
    static double num(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getDouble(1);
            }
        }
    }

    /**
     * The table name is concatenated into the SQL, so it must be one of the fixed names used in
     * these tests.
     */
    static int count(String table, String ticket) throws Exception {
        return (int) num("SELECT COUNT(*) FROM " + table + " WHERE TICKET_ID = ?", ticket);
    }

    static Timestamp ts(String date) {
        // Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss" form and throws
        // IllegalArgumentException otherwise.
        return Timestamp.valueOf(date);
    }

    /** A ticket with its grand total row (all zero) at the same date. */
    static void ticket(String id, String date, double total, String status, int type) throws Exception {
        // TOTAL and TOTAL_ORDER both receive the given total, and the discount is zero.
        sql("INSERT INTO TICKET (ID, DATE, LAST_UPDATE, TOTAL, TOTAL_ORDER, STATUS, TICKET_TYPE, TYPE_DISCOUNT, DISCOUNT) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, 'montant', 0)", id, ts(date), ts(date), total, total, status, type);
        sql("INSERT INTO GRAND_TOTAL_TICKET (TICKET_ID, DATE) VALUES (?, ?)", id, ts(date));
    }

    static void line(String id, String ticket, boolean externe, boolean next) throws Exception {
        // Only the external and next flags vary; product and price are the same on every line.
        sql("INSERT INTO TICKETLINE (ID, TICKET_ID, EXTERNE, NEXT, PRODUCT_ID, PRICE) VALUES (?, ?, ?, ?, 3, 5)", id, ticket, externe, next);
    }

    static void payment(String ticket, String name, double total) throws Exception {
        sql("INSERT INTO TICKET_PAYMENT_LINE (TICKET_ID, NAME, TOTAL) VALUES (?, ?, ?)", ticket, name, total);
    }

    static void tax(String ticket, double rate, double sumTTC) throws Exception {
        // The TTC amount is split at the rate: 11 at 0.10 gives a base of 10 and a tax amount of
        // 1.
        sql("INSERT INTO TAXLINE (TICKET_ID, RATE, BASE, AMOUNT, SUM_TTC) VALUES (?, ?, ?, ?, ?)",
                ticket, rate, sumTTC / (1 + rate), sumTTC - sumTTC / (1 + rate), sumTTC);
    }

    /** The ticket as the application reads it: its day's tickets, with lines and payments. */
    static TicketInfo read(String id, String day) {
        // The ticket is read through the loader's own day query and picked by id; orElseThrow
        // fails the test if that day's query misses it.
        return loader.getTicketBetweenTwoDates(ts(day + " 00:00:00"), ts(day + " 23:59:59")).stream()
                .filter(t -> t.getId().equals(id)).findFirst().orElseThrow();
    }

    static double grandTotal(String column, String ticket) throws Exception {
        return num("SELECT " + column + " FROM GRAND_TOTAL_TICKET WHERE TICKET_ID = ?", ticket);
    }

    @Test
    void startDatesAreTheOldestTicketAndTaxTotal() throws Exception {
        ticket("C20-first", "1990-01-01 08:00:00", 5, "paid", 0);
        sql("INSERT INTO TOTAL_TAX (TICKET_ID, DATE) VALUES ('C20-first', ?)", ts("1990-01-02 09:00:00"));

        // The expected values are the oldest ticket date and the TOTAL_TAX date, so these dates
        // must be the earliest in the database.
        assertEquals(ts("1990-01-01 08:00:00").getTime(), loader.getDateStartTicket().getTime());
        assertEquals(ts("1990-01-02 09:00:00").getTime(), loader.getDateStartUsageTablesNorme().getTime());
    }

    @Test
    void ticketsBetweenTwoDatesGetTheirOwnLinesThenExternalOnesAndTheirPayments() throws Exception {
        ticket("C20-a", "2031-05-01 10:00:00", 15, "paid", 0);
        ticket("C20-b", "2031-05-01 11:00:00", 5, "paid", 0);
        ticket("C20-late", "2031-05-02 10:00:00", 5, "paid", 0);
        line("C20-a1", "C20-a", false, false);
        line("C20-a2", "C20-a", true, false);
        line("C20-a3", "C20-a", false, false);
        line("C20-b1", "C20-b", false, false);
        payment("C20-a", "CB", 10);
        payment("C20-a", "Espece", 5);
        tax("C20-a", 0.10, 15);

        List<TicketInfo> tickets = loader.getTicketBetweenTwoDates(ts("2031-05-01 00:00:00"), ts("2031-05-01 23:59:59"));

        // The ticket on the next day is outside the range, and the two in range come in date
        // order.
        assertEquals(List.of("C20-a", "C20-b"), tickets.stream().map(TicketInfo::getId).collect(Collectors.toList()));
        TicketInfo a = tickets.get(0), b = tickets.get(1);
        // Lines not marked external come first, then the external ones, so "C20-a2" ends up last.
        assertEquals(List.of("C20-a1", "C20-a3", "C20-a2"), a.getLines().stream().map(TicketLineInfo::getID).collect(Collectors.toList()));
        assertEquals(List.of("C20-b1"), b.getLines().stream().map(TicketLineInfo::getID).collect(Collectors.toList()));
        assertEquals(List.of("CB", "Espece"), a.getPayments().stream().map(PaymentInfo::getName).collect(Collectors.toList()));
        // A ticket with no payment rows gets an empty list, not null.
        assertEquals(0, b.getPayments().size());
        assertEquals(0.10, a.getTaxes().get(0).getRate());
    }

    @Test
    void missedDataIsAddedOnceAndTheGrandTotalFollowsTheCumulsBeforeTheTicket() throws Exception {
        // This earlier grand-total row, with cumuls 100 and 130, is the one the new ticket's
        // cumuls build on.
        sql("INSERT INTO GRAND_TOTAL_TICKET (TICKET_ID, DATE, CUMUL_PERPETUAL, CUMUL_PERPETUAL_REEL) VALUES ('C20-prev', ?, 100, 130)",
                ts("2032-01-01 09:00:00"));
        ticket("C20-x", "2032-01-01 10:00:00", 30, "paid", 0);
        tax("C20-x", 0.10, 11);
        // The two tax lines add up to the ticket total: 11 + 19 = 30.
        tax("C20-x", 0.20, 19);
        line("C20-x1", "C20-x", false, false);
        // This line has next set, and the test expects only the other line in LINE_NORM.
        line("C20-x2", "C20-x", false, true);
        payment("C20-x", "CB", 20);
        payment("C20-x", "Espece", 10);

        // The backfill runs twice on the same ticket, and every count must stay the same, so a
        // second run adds no rows.
        for (int run = 0; run < 2; run++) {
            loader.addTicketMissedData(read("C20-x", "2032-01-01"));

            assertEquals(1, count("DOCUMENT", "C20-x"));
            assertEquals(2, count("TOTAL_TAX", "C20-x"));
            assertEquals(3, num("SELECT SUM(LINE_INDEX) FROM TOTAL_TAX WHERE TICKET_ID = 'C20-x'"));
            assertEquals(1, count("TOTAL_ENCAISSEMENT", "C20-x"));
            assertEquals(1, count("LINE_NORM", "C20-x"));
            assertEquals(1, num("SELECT COUNT(*) FROM LINE_NORM WHERE LINE_ID = 'C20-x1'"));
            assertEquals(2, count("TICKET_PAYMENT_NORM", "C20-x"));
            assertEquals(30, grandTotal("TOTAL_SALE", "C20-x"));
            // Both cumuls grow by the sale: 100 + 30 = 130 and 130 + 30 = 160.
            assertEquals(130, grandTotal("CUMUL_PERPETUAL", "C20-x"));
            assertEquals(160, grandTotal("CUMUL_PERPETUAL_REEL", "C20-x"));
            assertEquals(11, grandTotal("TTC_10", "C20-x"));
            assertEquals(19, grandTotal("TTC_20", "C20-x"));
        }
    }

    @Test
    void aRefundCountsAsRefundAndACancelledTicketKeepsItsGrandTotalAndBreaksNoCumul() throws Exception {
        sql("INSERT INTO GRAND_TOTAL_TICKET (TICKET_ID, DATE, CUMUL_PERPETUAL, CUMUL_PERPETUAL_REEL) VALUES ('C20-rprev', ?, 50, 60)",
                ts("2033-02-01 09:00:00"));
        // The refund has a negative total and the RECEIPT_REFUND type.
        ticket("C20-r", "2033-02-01 10:00:00", -8, "paid", TicketInfo.RECEIPT_REFUND);
        ticket("C20-c", "2033-02-01 11:00:00", 12, "cancel", 0);
        payment("C20-c", "CB", 12);
        ticket("C20-s", "2033-02-01 12:00:00", 20, "paid", 0);

        loader.addTicketMissedData(read("C20-r", "2033-02-01"));
        loader.addTicketMissedData(read("C20-c", "2033-02-01"));
        loader.addTicketMissedData(read("C20-s", "2033-02-01"));

        // The refund's -8 goes to TOTAL_REFUND, not TOTAL_SALE. The perpetual cumul drops to 50 -
        // 8 = 42, while the real cumul grows by the amount, 60 + 8 = 68.
        assertEquals(-8, grandTotal("TOTAL_REFUND", "C20-r"));
        assertEquals(0, grandTotal("TOTAL_SALE", "C20-r"));
        assertEquals(42, grandTotal("CUMUL_PERPETUAL", "C20-r"));
        assertEquals(68, grandTotal("CUMUL_PERPETUAL_REEL", "C20-r"));
        // The cancelled ticket still has its payment copied, but its grand-total row keeps zeros
        // in both TOTAL and the cumul.
        assertEquals(1, count("TICKET_PAYMENT_NORM", "C20-c"));
        assertEquals(0, grandTotal("TOTAL", "C20-c"));
        assertEquals(0, grandTotal("CUMUL_PERPETUAL", "C20-c"));
        // The next sale builds on the refund's row, not on the cancelled ticket's zeros: 42 + 20 =
        // 62 and 68 + 20 = 88.
        assertEquals(62, grandTotal("CUMUL_PERPETUAL", "C20-s"));
        assertEquals(88, grandTotal("CUMUL_PERPETUAL_REEL", "C20-s"));
    }

    @Test
    void aFailingInsertRollsBackEveryRowOfTheTicket() throws Exception {
        ticket("C20-f", "2034-01-01 10:00:00", 9, "paid", 0);
        tax("C20-f", 0.10, 9);
        line("C20-f1", "C20-f", false, false);
        payment("C20-f", "CB", 4);
        // This payment has no name, and the test expects the backfill of this ticket to leave no
        // row behind.
        payment("C20-f", null, 5);

        loader.addTicketMissedData(read("C20-f", "2034-01-01"));

        // Every norm table must be empty for the ticket, so rows written before the failing insert
        // are undone as well.
        for (String table : new String[] {"DOCUMENT", "TOTAL_TAX", "TOTAL_ENCAISSEMENT", "LINE_NORM", "TICKET_PAYMENT_NORM"}) {
            assertEquals(0, count(table, "C20-f"), table);
        }
        // The grand-total row inserted by the helper keeps its zero cumul.
        assertEquals(0, grandTotal("CUMUL_PERPETUAL", "C20-f"));
    }
}
