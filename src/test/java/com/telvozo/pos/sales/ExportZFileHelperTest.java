/*
 * Runs ExportZFileHelper.export end to end: a background thread answers the Swing file chooser
 * that export opens, then the tests read the written report back in ISO-8859-15. The first test
 * also checks the trailing signature line against the public key stored under a temporary home.
 * The second test checks three things: cancelling writes nothing, a zero meal-voucher count drops
 * that line, and exporting again replaces the file. answerChooser must be called before export,
 * because export waits on the dialog.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.SignatureGenerator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportZFileHelperTest {

    /**
     * Shared by both tests and set as user.home, so the signing keys are created in and read from
     * this folder.
     */
    @TempDir
    static Path home;
    private static String savedHome;

    /**
     * A fresh empty folder for each test, which the cancel check relies on when it counts zero
     * files.
     */
    @TempDir
    Path folder;

    @BeforeAll
    static void keysInTemporaryHome() {
        // Saved so restoreHome can put the real value back after all tests.
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    /**
     * Fixed report data. The expected text shows how it is rendered: 1234.567 as 1234.57, tax
     * 50.004 as 50.0, the tax total 50.004 + 30.0 as 80.0, a positive Avoir as Encaissé and a
     * negative Avoir as Décaissé.
     */
    private static ExportZFileHelper helper(int nbCb, int nbTr) {
        return new ExportZFileHelper(1234.567, 42, nbCb, nbTr,
                List.of(new PaymentLine("Espèces", 500.0, 3), new PaymentLine("Avoir", 20.0, 1),
                        new PaymentLine("Avoir", -15.5, 1)),
                List.of(new TaxeLine("10%", 500.0, 50.004), new TaxeLine("20%", 150.0, 30.0)),
                List.of(new RankTypeOrder("Sur place", 700.0), new RankTypeOrder("A emporter", 534.567)),
                "Du 01/03/2024 au 31/03/2024", "z_mars.txt");
    }

    @Test
    void exportWritesTheSignedReportInTheChosenFolder() throws Exception {
        answerChooser(folder.toFile());
        // Fails after 30 seconds instead of hanging if the dialog is never answered.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> helper(7, 4).export());

        List<String> lines = Files.readAllLines(folder.resolve("z_mars.txt"), Charset.forName("ISO-8859-15"));
        // All lines but the last, which holds the signature.
        assertEquals(Arrays.asList("Du 01/03/2024 au 31/03/2024", "Chiffre d'affaire : 1234.57", "42 commandes",
                "TVA à reverser: 80.0", "TVA 10% : 50.0", "TVA 20% : 30.0",
                "Espèces : 500.0", "Avoir Encaissé : 20.0", "Avoir Décaissé : -15.5",
                "4 Tickets Resto", "7 CB", "Sur place : 700.0", "A emporter : 534.57"),
                lines.subList(0, lines.size() - 1));

        // signer replaces spaces by '_' in List.toString() of the lines, then signs its UTF-8 bytes
        String signed = new String(lines.subList(0, lines.size() - 1).toString().replace(' ', '_')
                .getBytes(StandardCharsets.UTF_8));
        // The public key is read from the key folder under the temporary home, as X.509-encoded EC
        // bytes.
        Path keys = home.resolve(SignatureGenerator.KEY_FOLDER);
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Files.readAllBytes(keys.resolve(SignatureGenerator.PUBLIC_KEY_FILE))));
        Signature verifier = Signature.getInstance(SignatureGenerator.ALGORITHM);
        verifier.initVerify(key);
        verifier.update(signed.getBytes(StandardCharsets.UTF_8));
        // The signature line is URL-safe Base64 and is decoded before verification.
        assertTrue(verifier.verify(Base64.getUrlDecoder().decode(lines.get(lines.size() - 1))));
    }

    @Test
    void cancelWritesNothingZeroTicketRestoCountIsLeftOutAndExportingAgainReplacesTheFile() throws Exception {
        ExportZFileHelper helper = helper(2, 0);
        answerChooser(null);
        assertTimeoutPreemptively(Duration.ofSeconds(30), helper::export);
        assertEquals(0, folder.toFile().list().length);

        answerChooser(folder.toFile());
        assertTimeoutPreemptively(Duration.ofSeconds(30), helper::export);
        List<String> lines = Files.readAllLines(folder.resolve("z_mars.txt"), Charset.forName("ISO-8859-15"));
        // 12 report lines plus the signature: with 0 meal vouchers that line is gone, so "2 CB"
        // moves up to index 9.
        assertEquals(13, lines.size());
        assertEquals("2 CB", lines.get(9));
        assertFalse(lines.stream().anyMatch(l -> l.contains("Tickets Resto")));

        answerChooser(folder.toFile());
        assertTimeoutPreemptively(Duration.ofSeconds(30), helper::export);
        // Still 13 lines, so the second export overwrote the file rather than appending to it.
        assertEquals(13, Files.readAllLines(folder.resolve("z_mars.txt"), Charset.forName("ISO-8859-15")).size());
    }

    /** Waits for the open file chooser dialog, then picks folder and approves, or cancels if folder is null. */
    private static void answerChooser(File folder) {
        // Polls every 100 ms up to 300 times, about 30 seconds, matching the export timeout.
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    // Only a showing JDialog is searched, so a window left hidden by an earlier
                    // export is skipped.
                    JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find(w) : null;
                    if (chooser != null) {
                        // Selecting and approving run on the Swing event thread, where the
                        // chooser's components must be touched.
                        SwingUtilities.invokeLater(() -> {
                            if (folder == null) {
                                chooser.cancelSelection();
                            } else {
                                chooser.setSelectedFile(folder);
                                chooser.approveSelection();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so one still polling after a failure cannot keep the JVM alive.
        answer.setDaemon(true);
        answer.start();
    }

    /**
     * Depth-first search of the component tree; returns the first JFileChooser it meets, or null.
     */
    private static JFileChooser find(Component c) {
        if (c instanceof JFileChooser) {
            return (JFileChooser) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JFileChooser found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
