/*
 * Checks PostgreService pushing tickets, closings and back-office data to a sync HTTP API that
 * runs as a separate java process on a free local port. System properties point the API base URL
 * and the network probe at that process. After each push the test asks the process what it
 * received, with GET /received/<kind>, and reads the synchronisation flags from the database with
 * JDBC. The database and the process are shared by all the tests. Counts are therefore compared
 * with a value taken just before a push, and each test uses its own D-prefixed ids.
 */
package com.telvozo.postgresql.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.procaisse.db.connection.Session;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Cloud sync against the sync API stand-in (stubs/SyncApiStandIn.java), started here. */
class PostgreServiceTest {

    /**
     * Kept so stopStandIn can destroy the process after the last test.
     */
    private static Process standIn;
    private static String base;
    private static String port;
    private static Session session;

    @BeforeAll
    static void startStandIn() throws Exception {
        // The port is taken from a socket opened on port 0 and closed again, so the new process
        // can bind it.
        port = String.valueOf(freePort());
        // Starts the java launcher of the running JDK on a single source file, with the port as
        // its argument. Output is discarded, while errors go to the test's own error stream.
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/SyncApiStandIn.java", port).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        base = "http://127.0.0.1:" + port;
        // Tries to connect every 100 ms until the process listens. After more than 300 failed
        // tries, about 30 seconds, the last error is rethrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
                break;
            } catch (Exception notYet) {
                if (i > 300) throw notYet;
                Thread.sleep(100);
            }
        }
        // Set before any PostgreService is created. The test later changes network.probe.port
        // alone to make the network look unreachable.
        System.setProperty("URL_ADDING_DATA_POSTGRE_API", base);
        System.setProperty("network.probe.host", "127.0.0.1");
        System.setProperty("network.probe.port", port);
        session = new Session();
        AppLocal.dlSales = new DataLogicSales(session);
        AppLocal.dlItems = new DataLogicItems(session);
        // The row is added only when none is stored, so repeated runs on the same database don't
        // add another one.
        if (AppLocal.dlSales.loadMarqueNFC() == null) {   // the till's SIRET, read by PostgreService
            AppLocal.dlSales.addMarqueNFC(new MarqueNFC("81234567800011", "cert", "1.0"));
        }
    }

    @AfterAll
    static void stopStandIn() {
        standIn.destroy();
    }

    @Test
    void pushesOrdersAndCancellations() throws Exception {
        // D-T1 has one line of 2 × 11.0 and a CB payment of 22.0. D-T2 has no lines. D-T3 is a
        // cancelled ticket already marked synchronised.
        ticket("D-T1", "2001-01-01 10:00:00", "paid", false);
        sql("INSERT INTO TICKETLINE (ID, TICKET_ID, PRODUCT_ID, MULTIPLY, PRICE) VALUES ('D-L1', 'D-T1', 7, 2, 11.0)");
        sql("INSERT INTO TICKET_PAYMENT_LINE (TICKET_ID, NAME, TOTAL) VALUES ('D-T1', 'CB', 22.0)");
        ticket("D-T2", "2001-01-01 11:00:00", "paid", false);
        ticket("D-T3", "2001-01-01 12:00:00", "cancel", true);
        PostgreService service = new PostgreService();
        // The same current ticket is passed to all three doSynchronizeOrderData calls below.
        var current = AppLocal.dlItems.fetchPostgreTicketNotSynchronized("D-T1", true);
        // Baseline of recorded order calls, since other tests on the shared process may already
        // have posted orders.
        int orderCalls = received("order").getJSONArray("calls").length();

        // probe unreachable: nothing is sent, nothing is touched
        System.setProperty("network.probe.port", String.valueOf(freePort()));
        // The probe now points at a freed port where nothing listens. The finally block restores
        // it even if the call throws, so the next steps reach the process.
        try {
            service.doSynchronizeOrderData(100, current);
        } finally {
            System.setProperty("network.probe.port", port);
        }
        // No call was recorded, D-T2's PROGRESS is still null and D-T3 is not marked as cancelled
        // remotely.
        assertEquals(orderCalls, received("order").getJSONArray("calls").length());
        assertNull(value("SELECT PROGRESS FROM TICKET WHERE ID = 'D-T2'"));
        assertEquals(false, value("SELECT CANCLED_POSTGRE FROM TICKET WHERE ID = 'D-T3'"));

        // the API answers an error: back to Started, not synchronised; cancellations pushed anyway
        post("/fail/order");
        // After POST /fail/order, the process answers this order push with an error.
        service.doSynchronizeOrderData(100, current);
        for (String id : new String[]{"D-T1", "D-T2"}) {
            assertEquals("Started", value("SELECT PROGRESS FROM TICKET WHERE ID = ?", id));
            assertEquals(false, value("SELECT IS_SYNCHRO FROM TICKET WHERE ID = ?", id));
        }
        // The cancellation of D-T3 is sent, both its order status and its payment status, even
        // though the order push failed.
        assertEquals(true, value("SELECT CANCLED_POSTGRE FROM TICKET WHERE ID = 'D-T3'"));
        assertEquals("cancel", received("orderStatus").getJSONObject("byId").getJSONObject("D-T3").getString("status"));
        assertTrue(received("paymentStatus").getJSONObject("byId").has("D-T3"));

        // success: current ticket and backlog in one checkOrder call, then Finished and synchronised
        service.doSynchronizeOrderData(100, current);
        // Across the three attempts there is one more recorded call than before, holding both D-T1
        // and the D-T2 backlog.
        JSONObject orders = received("order");
        assertEquals(orderCalls + 1, orders.getJSONArray("calls").length());
        JSONObject sent = orders.getJSONObject("byId").getJSONObject("D-T1");
        // MULTIPLY 2 of line D-L1 is sent as "multiply", and the CB payment line as the first
        // payment.
        assertEquals(2, sent.getJSONArray("lines").getJSONObject(0).getDouble("multiply"));
        assertEquals("CB", sent.getJSONArray("payments").getJSONObject(0).getString("name"));
        assertTrue(orders.getJSONObject("byId").has("D-T2"));
        for (String id : new String[]{"D-T1", "D-T2"}) {
            assertEquals("Finished", value("SELECT PROGRESS FROM TICKET WHERE ID = ?", id));
            assertEquals(true, value("SELECT IS_SYNCHRO FROM TICKET WHERE ID = ?", id));
        }

        // one order on its own
        ticket("D-T4", "2001-01-02 10:00:00", "paid", false);
        // uploadOrder pushes a single ticket and leaves it Finished and synchronised, like the
        // batch path.
        service.uploadOrder(AppLocal.dlItems.fetchPostgreTicketNotSynchronized("D-T4", true));
        assertTrue(received("order").getJSONObject("byId").has("D-T4"));
        assertEquals("Finished", value("SELECT PROGRESS FROM TICKET WHERE ID = 'D-T4'"));
        assertEquals(true, value("SELECT IS_SYNCHRO FROM TICKET WHERE ID = 'D-T4'"));
    }

    @Test
    void pushesClosings() throws Exception {
        // D-J1 is a day closing and D-M1 a month closing, both unsynchronised. The three 1990 day
        // closings are already synchronised.
        periode("D-J1", "j", "2002-01-01 23:00:00", false, false);
        periode("D-M1", "m", "2002-01-31 23:00:00", false, false);
        periode("D-Z1", "j", "1990-01-01 23:00:00", true, false);
        periode("D-Z2", "j", "1990-01-02 23:00:00", true, false);
        periode("D-Z3", "j", "1990-01-05 23:00:00", true, false);
        PostgreService service = new PostgreService();

        // The unsynchronised day and month closings are sent and then marked IS_SYNCHRO. totalTTC
        // is the 12.5 written by periode.
        service.SendDataToPostgree();
        assertEquals(12.5, received("zjour").getJSONObject("byId").getJSONObject("D-J1").getDouble("totalTTC"));
        assertTrue(received("zmois").getJSONObject("byId").has("D-M1"));
        assertEquals(true, value("SELECT IS_SYNCHRO FROM GRAND_TOTAL_PERIODE WHERE ID = 'D-J1'"));
        assertEquals(true, value("SELECT IS_SYNCHRO FROM GRAND_TOTAL_PERIODE WHERE ID = 'D-M1'"));

        // Already synchronised closings are sent again by date range: D-Z1 and D-Z2 fall between
        // January 1 and January 2 at 23:59:59, while D-Z3 on January 5 does not.
        service.sendZjours(Timestamp.valueOf("1990-01-01 00:00:00"), Timestamp.valueOf("1990-01-02 23:59:59"));
        JSONObject sent = received("zjoursDates").getJSONObject("byId");
        assertTrue(sent.has("D-Z1") && sent.has("D-Z2"));
        assertFalse(sent.has("D-Z3"));
    }

    @Test
    void pushesBackOfficeDataInBulk() throws Exception {
        // The SIRET stored in MarqueNFC, which is the one the service reads when it is created
        // below.
        long siret = Long.parseLong(AppLocal.dlSales.loadMarqueNFC().getSiret());
        PostgreService service = new PostgreService();   // reads the SIRET; opens the entity tables
        // The same fidelity rows are written under this till's SIRET and under the next number.
        // Only the first set is expected to end up MIGRATED.
        for (long s : new long[]{siret, siret + 1}) {
            sql("INSERT INTO CUSTOMER_FIDELITE (FRANCHISE_UUID, SIRET, PHONE, NAME, POINTS) VALUES ('D-F', ?, '0600', 'Lea', 12)", s);
            sql("INSERT INTO TRANSACTION_FIDELITE (FRANCHISE_UUID, SIRET, PHONE, AMOUNT, POINTS, DATE_TRANSACTION) "
                    + "VALUES ('D-F', ?, '0600', 20.0, 2, TIMESTAMP '2024-01-01 12:00:00')", s);
        }
        // D-U1 is already synchronised but has all three to-update flags set. After the push none
        // may remain set, and its UBER_TVA_10 of 7.5 must be sent.
        periode("D-U1", "j", "2003-01-01 23:00:00", true, true);
        sql("INSERT INTO LOG_PANIER (DATE, TICKET_ID, PRODUCT_NAME, QUANTITY, ACTION) VALUES (TIMESTAMP '2024-01-01 12:00:00', 'D-T9', 'Burger', 1, 'remove')");
        // Marks every existing customer as synchronised, so only the 1203 customers inserted next
        // are pushed.
        sql("UPDATE CUSTOMERS SET IS_SYNCHRO = TRUE");
        try (PreparedStatement ps = session.getConnection().prepareStatement("INSERT INTO CUSTOMERS "
                + "(NAME, PHONE, VISIBLE, REMOVED, IS_SYNCHRO, TURNOVER, NB_ORDERS) VALUES (?, '0700', TRUE, FALSE, FALSE, 0, 0)")) {
            for (int i = 0; i < 1203; i++) {
                ps.setString(1, "D-C" + i);
                ps.addBatch();
            }
            ps.executeBatch();
        }
        // One unsynchronised address is attached to the lowest id among the new customers.
        sql("INSERT INTO ADDRESSES (ADDRESS, CITY, CUSTOMER_ID, IS_SYNCHRO) "
                + "SELECT '1 rue D', 'Lyon', MIN(ID), FALSE FROM CUSTOMERS WHERE NAME LIKE 'D-C%'");
        int customerCalls = received("customer").getJSONArray("calls").length();
        // The module flags are static, so they are switched on for this call only and switched off
        // again in finally.
        AppLocal.CLICK_COLLECT_V5 = true;
        AppLocal.MODULE_UBER_EATS = true;
        try {
            service.bulkDataInsert();
        } finally {
            AppLocal.CLICK_COLLECT_V5 = false;
            AppLocal.MODULE_UBER_EATS = false;
        }

        for (String table : new String[]{"CUSTOMER_FIDELITE", "TRANSACTION_FIDELITE"}) {
            assertEquals(true, value("SELECT MIGRATED FROM " + table + " WHERE FRANCHISE_UUID = 'D-F' AND SIRET = ?", siret));
            assertEquals(false, value("SELECT MIGRATED FROM " + table + " WHERE FRANCHISE_UUID = 'D-F' AND SIRET = ?", siret + 1));
        }
        assertEquals(0L, value("SELECT COUNT(*) FROM GRAND_TOTAL_PERIODE WHERE ID = 'D-U1' "
                + "AND (TO_UPDATE OR NB_PLATFORM_TO_UPDATE OR TVA_UBER_TO_UPDATE)"));
        assertEquals(7.5, received("tvaUber").getJSONObject("byId").getJSONObject("D-U1").getDouble("uberTva10"));
        assertEquals(true, value("SELECT IS_SYNCHRO FROM LOG_PANIER WHERE TICKET_ID = 'D-T9'"));
        JSONArray calls = received("customer").getJSONArray("calls");
        // Only the calls made after the baseline are compared: three customer calls of 500, 500
        // and 203.
        assertEquals("[500,500,203]", calls.toList().subList(customerCalls, calls.length()).toString().replace(" ", ""));
        assertEquals(0L, value("SELECT COUNT(*) FROM CUSTOMERS WHERE NAME LIKE 'D-C%' AND NOT IS_SYNCHRO"));
        assertEquals(0L, value("SELECT COUNT(*) FROM ADDRESSES WHERE ADDRESS = '1 rue D' AND NOT IS_SYNCHRO"));
        JSONObject modules = received("module").getJSONObject("byId");
        // The byId entries of module are keyed "0", "1" and so on, so the key length − 1 is the
        // last module record sent.
        assertTrue(modules.getJSONObject(String.valueOf(modules.length() - 1)).getBoolean("MODULE_UBER_EATS"));
    }

    @Test
    void bulkPushGoesOnWithoutSiret() throws Exception {
        DataLogicSales dlSales = AppLocal.dlSales;
        // With no DataLogicSales the constructor can read no SIRET. It is restored right after
        // construction so the rest of the test has its data layer again.
        AppLocal.dlSales = null;   // no SIRET can be read
        PostgreService service = new PostgreService();
        AppLocal.dlSales = dlSales;
        sql("INSERT INTO LOG_PANIER (DATE, TICKET_ID, PRODUCT_NAME, QUANTITY, ACTION) VALUES (TIMESTAMP '2024-01-02 12:00:00', 'D-T10', 'Frites', 1, 'remove')");
        AppLocal.CLICK_COLLECT_V5 = true;
        try {
            service.bulkDataInsert();
        } finally {
            AppLocal.CLICK_COLLECT_V5 = false;
        }
        // The LOG_PANIER row is still marked synchronised, so the bulk push goes on without a
        // SIRET.
        assertEquals(true, value("SELECT IS_SYNCHRO FROM LOG_PANIER WHERE TICKET_ID = 'D-T10'"));
    }

    /**
     * Every ticket is paid with a total of 22.0. The given date is also used as LAST_UPDATE.
     */
    private static void ticket(String id, String date, String status, boolean synchro) throws Exception {
        sql("INSERT INTO TICKET (ID, DATE, LAST_UPDATE, TOTAL, TOTAL_ORDER, STATUS, USER_ID, USER_NAME, PAID, IS_SYNCHRO) "
                + "VALUES (?, ?, ?, 22.0, 22.0, ?, 'u1', 'Anna', TRUE, ?)", id, Timestamp.valueOf(date), Timestamp.valueOf(date), status, synchro);
    }

    /**
     * Every closing has TOTAL_TTC 12.5, 3 platform orders and UBER_TVA_10 7.5. toUpdate sets or
     * clears all three to-update flags together.
     */
    private static void periode(String id, String type, String date, boolean synchro, boolean toUpdate) throws Exception {
        sql("INSERT INTO GRAND_TOTAL_PERIODE (ID, TYPE, DATE, TOTAL_TTC, NUMBER_ORDERS_PLATFORM, UBER_TVA_10, IS_SYNCHRO, "
                + "TO_UPDATE, NB_PLATFORM_TO_UPDATE, TVA_UBER_TO_UPDATE) VALUES (?, ?, ?, 12.5, 3, 7.5, ?, ?, ?, ?)",
                id, type, Timestamp.valueOf(date), synchro, toUpdate, toUpdate, toUpdate);
    }

    /**
     * Binds the arguments in order from position 1. The caller closes the returned statement.
     */
    private static PreparedStatement prepare(String sql, Object... params) throws Exception {
        PreparedStatement ps = session.getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private static void sql(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
        }
    }

    /**
     * Reads the first column of the first row; callers expect exactly one row.
     */
    private static Object value(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getObject(1);
        }
    }

    /** What the stand-in kept of one kind: {"calls":[size...],"byId":{...}}. */
    private static JSONObject received(String kind) throws Exception {
        // The process answers with {"calls":[sizes…],"byId":{…}} for the given kind.
        return new JSONObject(call(HttpRequest.newBuilder(URI.create(base + "/received/" + kind)).GET()));
    }

    private static void post(String path) throws Exception {
        // Sends a POST with no body and ignores the response.
        call(HttpRequest.newBuilder(URI.create(base + path)).POST(HttpRequest.BodyPublishers.noBody()));
    }

    private static String call(HttpRequest.Builder request) throws Exception {
        // The body is returned whatever the HTTP status is.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed before returning, so the
        // port is free for the caller.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
