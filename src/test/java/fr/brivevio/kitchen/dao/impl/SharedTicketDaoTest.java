/*
 * Tests the kitchen DAOs on shared tickets. The save helper builds a ticket whose lines each carry
 * two options and one item, stores it through TicketLinesDao, then adds one Payments row per
 * "type:amount" argument. The tree helper counts each table's rows with raw SQL and returns a
 * "lines/options/items/payments" string, so a single assertion checks a whole ticket. The tests
 * cover insertion, date-based deletion (items and options must go before lines), deletion of one
 * ticket's children, partial and full payment of line quantities, and summing payments over a date
 * range.
 */
package fr.brivevio.kitchen.dao.impl;

import static fr.brivevio.kitchen.dao.impl.KitchenDb.at;
import static fr.brivevio.kitchen.dao.impl.KitchenDb.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvozo.pos.ticket.PaymentLine;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.persistence.PersistenceException;

import org.junit.jupiter.api.Test;

/** Shared tickets and their payments. */
class SharedTicketDaoTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own DAO
     * objects.
     */
    private final TicketLinesDao lines = new TicketLinesDao();
    private final OptionTicketDao options = new OptionTicketDao();
    private final ItemTicketDao items = new ItemTicketDao();
    private final PaymentsDao payments = new PaymentsDao();

    /**
     * Only the ingredient flag varies, and save attaches one option of each kind per line, so a
     * ticket always has twice as many option rows as lines.
     */
    private static Optionsticket option(boolean ingredient) {
        return new Optionsticket(0, ingredient, "o", 1, 0, 1, 2, "Menu", "Frites", 0, "2", "1", 0);
    }

    /**
     * Saves a ticket with one line per quantity (each with a supplement, an ingredient and an item)
     * and one payment per "type:amount"; returns the ticket's id.
     */
    private int save(String source, Date created, boolean paid, int canceled, double[] quantities, String... paid_with) {
        // The caller supplies only the source, creation date and canceled value; every other field
        // is the same for every ticket.
        Tickets ticket = new Tickets(-1, "N11", 10, "sur place", "caisse-1", source, 0, created, null, "u1", 0, 0,
                null, 0, 0, "CB", "Léa", canceled, 0);
        ticket.setPaid(paid);
        List<Ticketlines> ticketLines = new ArrayList<>();
        for (double quantity : quantities) {
            // The quantity is the only per-line value, so linesByQuantity can key on it as long as
            // one ticket's quantities differ.
            Ticketlines line = new Ticketlines(0, "7", quantity, 5, 0, 0, null, null, null, null, null, false, 0);
            line.setOptionsticketCollection(new ArrayList<>(List.of(option(false), option(true))));
            line.setItemsticketCollection(new ArrayList<>(List.of(new Itemsticket(0, "1", "2", 1, 0, 0))));
            ticketLines.add(line);
        }
        ticket.setTicketlinesCollection(ticketLines);
        // The first test finds lines, options and items stored after this single call, and
        // payments are saved afterwards because each one points at the saved ticket.
        lines.save(ticket);
        for (String p : paid_with) {
            // Each argument is split at the colon: "CB:12.5" gives type "CB" and amount 12.5. An
            // argument without a colon throws ArrayIndexOutOfBoundsException.
            Payments payment = new Payments(Double.parseDouble(p.split(":")[1]), p.split(":")[0]);
            payment.setIdTicket(ticket);
            payments.save(payment);
        }
        lines.clear();
        // The id is read from the same object after saving, so save must set it on the passed
        // entity.
        return ticket.getId();
    }

    private int save(String source, Date created, double... quantities) {
        // The shorthand ticket is paid, not canceled and has one payment, which is why the trees
        // for these tickets end in "/1".
        return save(source, created, true, 0, quantities, "CB:1");
    }

    /** Counts of lines, options, items and payments of a ticket. */
    private static String tree(int ticket) {
        // Options and items reference a line rather than the ticket, so they are counted through a
        // join on TICKETLINES. For two lines this gives "2/4/2/2".
        String ofLines = " O join TICKETLINES L on O.ID_LINE = L.ID where L.ID_TICKET = ?";
        return count("select count(*) from TICKETLINES where ID_TICKET = ?", ticket) + "/"
                + count("select count(*) from OPTIONSTICKET" + ofLines, ticket) + "/"
                + count("select count(*) from ITEMSTICKET" + ofLines, ticket) + "/"
                + count("select count(*) from PAYMENTS where ID_TICKET = ?", ticket);
    }

    /** The ticket's lines as TicketLinesDao returns them, by quantity. */
    private Map<Double, Ticketlines> linesByQuantity(int ticket) {
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two lines with the
        // same quantity would fail the test here.
        return lines.getLines(ticket).stream().collect(Collectors.toMap(Ticketlines::getQuantity, line -> line));
    }

    @Test
    void sharedOrderSavedWithLinesOptionsItemsAndPayments() {
        int ticket = save("Tabletto", new Date(), true, 0, new double[] {2, 1}, "CB:12.5", "Espèces:3");
        Map<Double, Ticketlines> stored = linesByQuantity(ticket);
        assertEquals(Set.of(2.0, 1.0), stored.keySet());
        int line = stored.get(2.0).getId();
        // The flags are sorted so the row order returned does not matter, and false sorts before
        // true.
        assertEquals(List.of(false, true), options.getOldOptionByLine(line).stream().map(Optionsticket::isIngredient).sorted().collect(Collectors.toList()));
        assertEquals(List.of("2"), items.getItems(line).stream().map(Itemsticket::getRef_item).collect(Collectors.toList()));
        // "Espèces:3" is parsed to 3.0, so it prints as "3.0". A set is compared because payment
        // order is not asserted.
        assertEquals(Set.of("CB 12.5", "Espèces 3.0"),
                payments.getTicketPaymentS(ticket).stream().map(p -> p.getPayment() + " " + p.getTotal()).collect(Collectors.toSet()));
        // Two lines give four options and two items, and the two payments add the last 2.
        assertEquals("2/4/2/2", tree(ticket));
    }

    @Test
    void deleteOldRemovesOnlyTablettoTicketsCreatedBeforeTheDate() {
        Date date = at("2001-06-01");
        int old = save("Tabletto", at("2001-01-01"), 1);
        // This ticket is created exactly at the cutoff and must survive, so the deletion keeps
        // only tickets created strictly before it.
        int atDate = save("Tabletto", date, 1);
        // This ticket has the same old date but another source, so it must survive as well.
        int till = save("caisse", at("2001-01-01"), 1);
        assertThrows(PersistenceException.class, () -> lines.deleteOldLines(date)); // options and items still hang on the line
        // Items and options are removed first so that the line deletion no longer fails.
        items.deleteOldItems(date);
        options.deleteOldSupplement(date);
        lines.deleteOldLines(date);
        // No payment method is called here, so the old ticket keeps its single payment while its
        // lines, options and items are gone.
        assertEquals("0/0/0/1", tree(old));
        assertEquals("1/2/1/1", tree(atDate));
        assertEquals("1/2/1/1", tree(till));
    }

    @Test
    void deleteChildrenOfOneTicket() {
        // Two lines, so this ticket starts as "2/4/2/1" and must end fully empty.
        int gone = save("Tabletto", new Date(), 1, 2);
        int kept = save("Tabletto", new Date(), 1);
        // Children go before lines, the same order the date-based deletion needs.
        items.deleteItems(gone);
        options.deleteSupplements(gone);
        lines.deleteLines(gone);
        payments.deletePayments(gone);
        assertEquals("0/0/0/0", tree(gone));
        // The neighbouring ticket must be untouched by the per-ticket deletes.
        assertEquals("1/2/1/1", tree(kept));
    }

    @Test
    void paidTicketLineAddsAndPaidAllCopiesTheQuantity() {
        int ticket = save("Tabletto", new Date(), 3, 2);
        int three = linesByQuantity(ticket).get(3.0).getId();
        // The two calls add up: 1 + 0.5 gives an unit_paid of 1.5 on the line of quantity 3.
        lines.paidTicketLine(three, 1);
        lines.paidTicketLine(three, 0.5);
        Map<Double, Ticketlines> partly = linesByQuantity(ticket);
        assertEquals(1.5, partly.get(3.0).getUnit_paid());
        // Paying one line leaves the other line of the same ticket at zero.
        assertEquals(0.0, partly.get(2.0).getUnit_paid());
        // paidAllTicketLine sets every line's unit_paid to its quantity, replacing the earlier
        // partial 1.5 with 3.0.
        lines.paidAllTicketLine(ticket);
        Map<Double, Ticketlines> all = linesByQuantity(ticket);
        assertEquals(3.0, all.get(3.0).getUnit_paid());
        assertEquals(2.0, all.get(2.0).getUnit_paid());
    }

    @Test
    void loadPaymentSumsPaidNotCanceledTicketsCreatedBetweenTheDates() {
        double[] one = {1};
        // Both bounds are inclusive: this ticket is on the start date and the next one is on the
        // end date. The following three are excluded for being unpaid, canceled, or after the
        // range.
        save("caisse", at("2002-03-01"), true, 0, one, "CB:10", "Espèces:5");
        save("Tabletto", at("2002-03-31"), true, 0, one, "CB:7.5");
        save("caisse", at("2002-03-10"), false, 0, one, "CB:100");
        save("caisse", at("2002-03-10"), true, 1, one, "CB:100");
        save("caisse", at("2002-04-01"), true, 0, one, "CB:100");
        // The TreeMap orders the types, so "CB" comes before "Espèces" and the printed string is
        // stable. Totals: CB 10 + 7.5 = 17.5 over 2 payments, Espèces 5 over 1.
        Map<String, String> byType = new TreeMap<>();
        for (PaymentLine p : payments.loadPayment(at("2002-03-01"), at("2002-03-31"))) {
            byType.put(p.getM_PaymentType(), p.getM_PaymentValue() + " x" + p.getNombre());
        }
        assertEquals("{CB=17.5 x2, Espèces=5.0 x1}", byType.toString());
    }
}
