package fr.brivevio.procaisse.tpeCmi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.procaisse.db.connection.Session;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Card payments through the terminal stand-in (stubs/CmiTerminalStandIn.java) watching a temporary home. */
class TPECmiTest {

    @TempDir
    static Path home;
    static String oldHome;
    static String oldMode;
    static Process terminal;
    static Session session;
    static int tickets;
    final TPECmi tpe = TPECmi.getInstance();

    @BeforeAll
    static void startTerminal() throws Exception {
        oldHome = System.setProperty("user.home", home.toString());
        oldMode = AppLocal.modeCaisse;
        AppLocal.modeCaisse = "Caisse";
        session = new Session();
        AppLocal.dlSales = new DataLogicSales(session);
        terminal = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/CmiTerminalStandIn.java", home.toString())
                .redirectErrorStream(true).redirectOutput(home.resolve("terminal.log").toFile()).start();
    }

    @AfterAll
    static void stopTerminal() throws Exception {
        terminal.destroy();
        terminal.waitFor();
        System.setProperty("user.home", oldHome);
        AppLocal.modeCaisse = oldMode;
    }

    /** Inserts a ticket (each one the latest) and reads it back through the data layer. */
    static TicketInfo ticket(double total, String sessionId, Object ecrStan, Object eftStan, Object digits) throws Exception {
        String id = "E-T" + ++tickets;
        Timestamp date = Timestamp.valueOf(LocalDateTime.of(2099, 1, 1, 0, 0).plusMinutes(tickets));
        try (PreparedStatement ps = session.getConnection().prepareStatement("INSERT INTO TICKET (ID, DATE, TOTAL, "
                + "TOTAL_ORDER, SESSION_ID, TAG_ERC_STAN, EFT_STAN, LAST_DIGIT, ECR_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            Object[] values = {id, date, total, total, sessionId, ecrStan, eftStan, digits, AppLocal.CURRENT_ECR_DATE_TIME};
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
        return AppLocal.dlSales.loadAllTicket(date, date).stream().filter(t -> t.getId().equals(id)).findFirst().get();
    }

    /** The request TPECmi wrote last. */
    static Map<String, String> lastRequest() throws Exception {
        Map<String, String> request = new HashMap<>();
        for (String line : Files.readAllLines(home.resolve("Cmi_transactions" + File.separator + "transactions_Cmi.txt"))) {
            request.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
        }
        return request;
    }

    @Test
    void payThenAskStatusThenVoid() throws Exception {
        String sessionId = DCGenerator.SetSessionId();
        Object[] paid = tpe.dopaymentTPECmi(ticket(12.50, null, null, null, null));
        assertEquals(true, paid[0]);
        assertEquals("Transaction acceptée", paid[1]);
        String receipt = (String) paid[2];
        assertTrue(receipt.startsWith("CMI") && receipt.endsWith("COPIE CLIENT") && receipt.contains("Montant : 12.50 MAD")
                && !receipt.contains("COMMERCANT"), receipt);
        assertEquals(sessionId, paid[3]);
        assertEquals(AppLocal.CURRENT_ECR_STAN, paid[4]);
        assertTrue(receipt.contains("STAN EFT : " + paid[5] + "\n") && receipt.contains("Carte : " + paid[6] + "\n"), receipt);

        // The status of an approved payment is followed by a duplicate request for its ECR STAN.
        Object[] status = tpe.doCmiTransactStatus("TransactStatus", true, (String) paid[4], null, AppLocal.CURRENT_ECR_DATE_TIME);
        assertEquals(true, status[0]);
        assertArrayEquals(new Object[] {paid[4], paid[5], ((String) paid[6]).substring(12)}, Arrays.copyOfRange(status, 4, 7));
        Map<String, String> duplicate = lastRequest();
        assertEquals("TransactReceiptDuplicate", duplicate.get("operation_type"));
        assertEquals(paid[4], TransactionStatusChecker.parseTags(duplicate.get("DC1")).get("000F"));

        Object[] voided = tpe.doCancelCurrentPayment(ticket(12.50, sessionId, paid[4], paid[5], paid[6]));
        assertEquals(true, voided[0]);
        assertTrue(((String) voided[2]).contains("ANNULATION"), (String) voided[2]);
    }

    @Test
    void terminalRefusalsAreReported() throws Exception {
        Object[] unknown = tpe.doCancelCurrentPayment(ticket(12.50, "0007", "999999", "999999", "************0000"));
        assertArrayEquals(new Object[] {false, "Transaction refusée : transaction d'origine introuvable", null, null, null, null, null}, unknown);
        Object[] zero = tpe.dopaymentTPECmi(ticket(0, null, null, null, null));
        assertArrayEquals(new Object[] {false, "Transaction refusée : montant invalide", null, null, null, null, null}, zero);
    }

    @Test
    void signOnNotifiesSuccess() throws Exception {
        tpe.SignOn();
        assertTrue(notified("Transaction acceptée", NotifyType.SUCCESS_NOTIFICATION));
    }

    /** Whether a notification with this text and type is showing. */
    static boolean notified(String text, NotifyType type) throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof NotifyWindow && w.isShowing())
                .map(w -> (JLabel) ((NotifyWindow) w).getContentPane().getComponent(0))
                .anyMatch(l -> l.getText().equals(text) && l.getBackground().equals(type.getColor()));
    }

    @Test
    void refusedSignOnIsTriedOnceMoreThenNotified() throws Exception {
        Path refused = Files.createDirectories(home.resolve("Cmi_transactions")).resolve("sign_on_refused");
        Files.createFile(refused);
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(30), tpe::SignOn);
        } finally {
            Files.delete(refused);
        }
        assertTrue(notified("Transaction refusée", NotifyType.ERROR_NOTIFICATION));
    }

    @Test
    void paymentDc1BlocksCoverTheirTags() throws Exception {
        DCGenerator.generateUniqueECRSTAN();
        Thread.sleep(1000);
        String before = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
        String dc1 = DCGenerator.generatePaymentDC1(12.345);
        Map<String, String> tags = TransactionStatusChecker.parseTags(dc1);
        assertEquals("001235", tags.get("000C"));
        assertEquals(AppLocal.CURRENT_ECR_STAN, tags.get("000F"));
        assertTrue(tags.get("0010").compareTo(before) >= 0, tags.get("0010") + " is before " + before);
        assertEquals(dc1, block("A005", tags.get("A005")));
        assertEquals(tags.get("A005"), block("A006", tags.get("A006")) + block("A007", tags.get("A007")));
        assertEquals(tags.get("A007"), block("A008", tags.get("A008")));
    }

    static String block(String tag, String content) {
        return tag + String.format("%04d", content.length()) + content;
    }

    @Test
    void sessionIdFollowsTheLastTerminalOrder() throws Exception {
        session.getConnection().createStatement().executeUpdate("DELETE FROM TICKET WHERE SESSION_ID IS NOT NULL");
        assertEquals("0001", DCGenerator.SetSessionId());
        ticket(10, "0041", null, null, null);
        assertEquals("0042", DCGenerator.SetSessionId());
        ticket(10, "9999", null, null, null);
        assertEquals("0001", DCGenerator.SetSessionId());
    }

    @Test
    void ecrStansNeverRepeat() {
        Set<String> stans = new HashSet<>();
        for (int i = 0; i < 5000; i++) {
            assertTrue(stans.add(DCGenerator.generateUniqueECRSTAN()));
        }
    }

    @Test
    void extractSecondTicketTakesTheCustomerCopy() {
        String merchant = "Ticket :\n----\nA\nCOPIE COMMERCANT\n";
        assertEquals("", tpe.extractSecondTicket(merchant + "Payment - DC2 : x - DC3 : y\n"));
        assertEquals("B\nCOPIE CLIENT", tpe.extractSecondTicket(merchant + "Ticket :\n----\nB\nCOPIE CLIENT\nafter\n"));
        assertEquals("B", tpe.extractSecondTicket(merchant + "Ticket :\n----\nB\nTicket :\n----\nC\n"));
    }
}
