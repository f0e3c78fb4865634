/*
 * Checks that a ticket stored with plain SQL, read back by
 * DataLogicItems.fetchPostgreTicketNotSynchronized, is turned by OrderSharedBuilder.create into a
 * Tickets order and saved with its Payments by TicketLinesDao. The TICKETS, TICKETLINES,
 * OPTIONSTICKET, ITEMSTICKET and PAYMENTS rows are then read back with JDBC. Each test picks a
 * till mode by setting static AppLocal fields before building, and resetTill clears them
 * afterwards. Tickets C6-t and C6-u are inserted once for the whole class and built again by
 * several tests, so every build adds another TICKETS row for the same source ticket.
 */
package com.telvozo.pos.ticket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.procaisse.db.connection.Session;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;

import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.dao.impl.TicketLinesDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A ticket read through the data layer becomes a shared (kitchen) order, stored by the kitchen DAOs. */
class OrderSharedBuilderTest {

    /**
     * The fixture inserts, the JDBC reads and the DataLogicItems reads all go through this one
     * Session.
     */
    static final Session session = new Session();
    static final DataLogicItems items = new DataLogicItems(session);

    @BeforeAll
    static void storeTickets() throws Exception {
        // A total of 12.346 is stored so the order can be shown rounded to two decimals: 12.346
        // becomes the 12.35 asserted in the first test.
        sql("INSERT INTO TICKET (ID, DATE, TOTAL, NUMERO_ORDER, TYPE, NAME_CUSTOMER, BIPPER, TYPE_DISCOUNT) "
                + "VALUES ('C6-t', CURRENT_TIMESTAMP, 12.346, 'A12', 'sur place', 'Zoe', 4, 'montant')");
        // C6-l1 is a line of product 7 with quantity 2 and the web reference web-7. The
        // supplement, ingredient and menu-product rows below all hang on this line.
        sql("INSERT INTO TICKETLINE (ID, TICKET_ID, PRODUCT_ID, REF_WEB, MULTIPLY, PRICE) VALUES ('C6-l1', 'C6-t', 7, 'web-7', 2, 6)");
        // This supplement becomes the first OPTIONSTICKET row: not an ingredient, option "30", two
        // options, one free. Its REF_PRODUCT rp is only used as the item reference on a slave
        // till.
        sql("INSERT INTO TICKETLINE_SUPPLEMENT (LINE_ID, ID_CARTE, ID_PRODUCT, SUPPLEMENT, NUMBER_OPTION, NUMBER_FREE, REF_PRODUCT) "
                + "VALUES ('C6-l1', 1, 7, 30, 2, 1, 'rp')");
        // The ingredient row has no REF_PRODUCT, so on a slave till its option gets a null
        // REF_ITEM.
        sql("INSERT INTO TICKETLINE_INGREDIENT (LINE_ID, ID_CARTE, ID_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT) VALUES ('C6-l1', 1, 7, 40, 'Onion')");
        // Menu product 8 in carte 1 carries the web carte reference wc, which a slave till uses in
        // place of "1".
        sql("INSERT INTO TICKETLINE_PRODUCT (LINE_ID, ID_CARTE, ID_PRODUCT, NUMBER_PRODUCT, REF_WEB_CARTE) VALUES ('C6-l1', 1, 8, 1, 'wc')");
        sql("INSERT INTO TICKET (ID, DATE, TOTAL, BIPPER, TYPE_DISCOUNT) VALUES ('C6-u', CURRENT_TIMESTAMP, 20, 0, 'montant')");
        // The points are the line quantity times its points: 2 × 5 + 1 × 3 = 13, which the loyalty
        // test reads as VALUE_OUT_BASE.
        sql("INSERT INTO TICKETLINE (ID, TICKET_ID, MULTIPLY, POINTS_LOYALTY) VALUES ('C6-u1', 'C6-u', 2, 5), ('C6-u2', 'C6-u', 1, 3)");
    }

    @AfterEach
    void resetTill() {
        // AppLocal fields are static, so a mode or loyalty customer set by one test would still
        // apply in the next test without this reset.
        AppLocal.modeCaisse = null;
        AppLocal.modelCaisse = null;
        AppLocal.dlItems = null;
        AppLocal.CUSTOMER_LOYALTY = false;
        AppLocal.currentCustomerLoyalty = null;
    }

    /**
     * Runs a statement that has no parameters; only used for the fixture inserts.
     */
    static void sql(String sql) throws Exception {
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /**
     * Binds its single argument at position 1 and returns each row as an array of all selected
     * columns, in select order. Callers take get(0), so an empty result fails the test.
     */
    static List<Object[]> rows(String sql, Object param) throws Exception {
        try (PreparedStatement ps = session.getConnection().prepareStatement(sql)) {
            ps.setObject(1, param);
            List<Object[]> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // JDBC columns are numbered from 1, so array slot i holds column i + 1.
                    Object[] row = new Object[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** Builds the order of a stored ticket, saves it (and its payments) and returns its TICKETS id. */
    static Object build(String ticketId, String typePayment, boolean oldTicket, PaymentInfo... payments) throws Exception {
        // Reads the stored ticket back through the data layer and builds the order for till
        // "Caisse" from it, using the given payment type and old-ticket flag.
        Tickets order = OrderSharedBuilder.create(items.fetchPostgreTicketNotSynchronized(ticketId, true), "Caisse", typePayment, oldTicket);
        TicketLinesDao dao = new TicketLinesDao();
        // The order and all its payments are saved in one transaction from the DAO's current
        // session. They are committed together before any JDBC read.
        Transaction tx = dao.getCurrentSession().beginTransaction();
        dao.save(order);
        for (PaymentInfo p : payments) {
            Payments payment = OrderSharedBuilder.create(p);
            // Links each payment to the order, so its PAYMENTS row can be found by the order's id.
            payment.setIdTicket(order);
            dao.save(payment);
        }
        tx.commit();
        // Earlier builds of the same ticket leave their rows behind, so the highest ID is taken as
        // the row saved by this call.
        return rows("SELECT MAX(ID) FROM TICKETS WHERE ORDER_ID_BASE = ?", ticketId).get(0)[0];
    }

    /**
     * The column list is put straight into the SQL text; callers pass only literal lists.
     */
    static Object[] order(Object id, String columns) throws Exception {
        return rows("SELECT " + columns + " FROM TICKETS WHERE ID = ?", id).get(0);
    }

    /**
     * Each C6 ticket built here has one source line, so an order holding any other number of lines
     * fails at once.
     */
    static Object line(Object orderId) throws Exception {
        List<Object[]> lines = rows("SELECT ID FROM TICKETLINES WHERE ID_TICKET = ?", orderId);
        assertEquals(1, lines.size());
        return lines.get(0)[0];
    }

    @Test
    void aStoredTicketBecomesASavedSharedOrderWithItsLineOptionsItemsAndPayment() throws Exception {
        // Mode "Caisse" with the payment type "Espece" is the case where the order is neither
        // saved nor paid.
        AppLocal.modeCaisse = "Caisse";
        AppLocal.dlItems = items;
        Object id = build("C6-t", "Espece", false, new PaymentInfo("CB", 10.456));

        // TOTAL 12.346 is rounded to 12.35. The source ticket id appears in both ID_TICKET_SOURCE
        // and ORDER_ID_BASE, and KEENIO_BASE holds "-".
        assertArrayEquals(new Object[] {12.35, "A12", 4, "C6-t", "C6-t", "-", false, false, "Zoe"},
                order(id, "TOTAL, NUMERO_ORDER, BIPPER, ID_TICKET_SOURCE, ORDER_ID_BASE, KEENIO_BASE, SAVED, PAID, CUSTOMER_NAME"));
        Object line = line(id);
        // Outside slave mode the product reference is the product id as text ("7"), not web-7.
        // MULTIPLY 2 becomes quantity 2.0.
        assertArrayEquals(new Object[] {"7", 2.0, "C6-l1"}, rows("SELECT REF_PRODUCT, QUANTITY, ID_LINE_SOURCE FROM TICKETLINES WHERE ID = ?", line).get(0));
        // Ordering by ID puts the supplement option before the ingredient option.
        List<Object[]> options = rows("SELECT INGREDIENT, REF_OPTION, NUMBER_OPTION, NUMBER_FREE, REF_ITEM FROM OPTIONSTICKET WHERE ID_LINE = ? ORDER BY ID", line);
        assertEquals(2, options.size());
        assertArrayEquals(new Object[] {false, "30", 2, 1, "7"}, options.get(0));
        assertArrayEquals(new Object[] {true, "40", 1, 1, "7"}, options.get(1));
        assertArrayEquals(new Object[] {"1", "8", 1}, rows("SELECT REF_CARTE, REF_ITEM, NUMBER_PRODUCT FROM ITEMSTICKET WHERE ID_LINE = ?", line).get(0));
        // The payment of 10.456 is stored rounded to 10.46, along with its name CB.
        assertArrayEquals(new Object[] {10.46, "CB"}, rows("SELECT TOTAL, PAYMENT FROM PAYMENTS WHERE ID_TICKET = ?", id).get(0));
    }

    @Test
    void aSlaveTillUsesTheWebReferencesAndFallsBackToTheIds() throws Exception {
        // This sets modelCaisse, a different field from modeCaisse. No payment type is passed.
        AppLocal.modelCaisse = "Esclave";
        Object line = line(build("C6-t", null, false));

        assertEquals("web-7", rows("SELECT REF_PRODUCT FROM TICKETLINES WHERE ID = ?", line).get(0)[0]);
        List<Object[]> options = rows("SELECT REF_OPTION, REF_ITEM FROM OPTIONSTICKET WHERE ID_LINE = ? ORDER BY ID", line);
        // The supplement's REF_PRODUCT rp becomes its REF_ITEM, while the ingredient has none and
        // gets null.
        assertArrayEquals(new Object[] {"30", "rp"}, options.get(0));
        assertArrayEquals(new Object[] {"40", null}, options.get(1));
        // The carte reference becomes wc. Product 8 has no web reference, so its id "8" is kept.
        assertArrayEquals(new Object[] {"wc", "8"}, rows("SELECT REF_CARTE, REF_ITEM FROM ITEMSTICKET WHERE ID_LINE = ?", line).get(0));
    }

    @Test
    void onlyACardPaymentOnAKioskMarksAnUnpaidTicketSavedAndPaid() throws Exception {
        AppLocal.modeCaisse = "Borne";
        // On a kiosk, CB marks the order both saved and paid, while "Espece" leaves both false.
        assertArrayEquals(new Object[] {true, true}, order(build("C6-t", "CB", false), "SAVED, PAID"));
        assertArrayEquals(new Object[] {false, false}, order(build("C6-t", "Espece", false), "SAVED, PAID"));
    }

    @Test
    void withLoyaltyThePointsAreSummedOverTheLinesTimesTheirQuantity() throws Exception {
        AppLocal.CUSTOMER_LOYALTY = true;
        AppLocal.CUSTOMER_LOYALTY_ID = "L-1";
        // CUSTOMER_LOYALTY_ID ends up in LICENCE_ID_MACHINE, and the loyalty customer's phone in
        // CUSTOMER_PHONE.
        AppLocal.currentCustomerLoyalty = new Costumer_Fidelite(1, "f-1", 1L, "0600", "Lea", 0, false);

        // VALUSE_IN_BASE is C6-u's total of 20, and VALUE_OUT_BASE is the 13 points summed over
        // its lines. CUSTOMER_NAME stays empty even though the loyalty customer has a name.
        assertArrayEquals(new Object[] {13.0, 20.0, "L-1", "", "0600"},
                order(build("C6-u", "CB", true), "VALUE_OUT_BASE, VALUSE_IN_BASE, LICENCE_ID_MACHINE, CUSTOMER_NAME, CUSTOMER_PHONE"));
    }
}
