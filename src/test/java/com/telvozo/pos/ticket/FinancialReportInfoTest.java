/*
 * Fills a FinancialReportInfo with payments, cash movements, losses, taxes and cancelled tickets,
 * then checks each computed total against hand-summed values. The cancelled tickets are real
 * TICKET rows, inserted and read back through TicketInfo's serializer, so the test needs the
 * database behind Session.
 */
package com.telvozo.pos.ticket;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.JDBCDataRead;
import fr.brivevio.procaisse.dao.entities.MoneyMouvement;
import fr.brivevio.procaisse.dao.entities.PertEntity;
import fr.brivevio.procaisse.dao.entities.PertInfo;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Financial report totals over the lists the report is given. */
class FinancialReportInfoTest {

    /** Cancelled tickets as the data layer reads them: rows of TICKET through TicketInfo's serializer. */
    private static List<TicketInfo> tickets(String prefix, double... totalsOrder) throws Exception {
        Session session = new Session();
        List<TicketInfo> tickets = new ArrayList<>();
        try (Connection c = session.getConnection()) {
            // Rows left by an earlier run with the same prefix are removed first, so repeated runs
            // do not pile up.
            c.createStatement().execute("DELETE FROM TICKET WHERE ID LIKE '" + prefix + "%'");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO TICKET (ID, TOTAL, TOTAL_ORDER) VALUES (?, ?, ?)")) {
                for (int i = 0; i < totalsOrder.length; i++) {
                    ps.setString(1, prefix + i);
                    // TOTAL is kept one below TOTAL_ORDER, so the totals show which column the
                    // report sums.
                    ps.setDouble(2, totalsOrder[i] - 1);
                    ps.setDouble(3, totalsOrder[i]);
                    ps.executeUpdate();
                }
            }
            try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM TICKET WHERE ID LIKE '" + prefix + "%'")) {
                while (rs.next()) {
                    tickets.add((TicketInfo) TicketInfo.getSerializerRead().readValues(new JDBCDataRead(rs)));
                }
            }
        }
        return tickets;
    }

    @Test
    void totalsOfTheReport() throws Exception {
        FinancialReportInfo report = new FinancialReportInfo();
        report.setPayments(List.of(new PaymentLine("CB", 120.0, 4), new PaymentLine("Espece", 50.0, 3),
                new PaymentLine("cb", 9.0, 1)));
        report.setMouvementsMoney(List.of(new MoneyMouvement("entrer", 20), new MoneyMouvement("sortie", 5),
                new MoneyMouvement("entrer", 10), new MoneyMouvement("sortie", 2.5), new MoneyMouvement("fond", 100)));
        report.setPertesInfos(List.of(new PertEntity(List.of(new PertInfo(2.5), new PertInfo(1.5))),
                new PertEntity(List.of(new PertInfo(3)))));
        report.setTaxes(List.of(new TaxeLine("10%", 100, 10), new TaxeLine("5.5%", 50, 2.75)));
        report.setNotesCanceled(tickets("G-NOTE-", 12.5, 7.5));
        report.setOrdersCanceled(tickets("G-ORDER-", 99));

        // Only the Espece line counts as cash: 50.0.
        assertEquals(50.0, report.getTotalCash());
        // Names match ignoring case, yet "cb" gives the 4 of the "CB" line, not 4 + 1 with the
        // other "cb" line; an unknown name gives 0.
        assertEquals(4, report.getNbPayment("cb"));
        assertEquals(3, report.getNbPayment("ESPECE"));
        assertEquals(0, report.getNbPayment("Ticket resto"));
        // In sums the two entrer movements (20 + 10) and out sums the two sortie ones (5 + 2.5);
        // the fond movement counts in neither.
        assertEquals(30.0, report.getTotalIn());
        assertEquals(7.5, report.getTotalOut());
        // Losses add across every line of every entry: 2.5 + 1.5 + 3.
        assertEquals(7.0, report.getTotalLoss());
        // Base and tax add over the tax lines: 100 + 50 and 10 + 2.75.
        assertEquals(150.0, report.getHTAmount());
        assertEquals(12.75, report.getTaxAmount());
        // 12.5 + 7.5 from TOTAL_ORDER; summing TOTAL would give 11.5 + 6.5 = 18.
        assertEquals(20.0, report.getTotalNotesCanceled());
    }
}
