/*
 * Checks the kitchen DAOs (OrderDao, LineOrderDao, ScreenDao, TagKitchenDao and the per-table
 * remove DAOs) against rows inserted with KitchenDb. Results are read back through separate JDBC
 * connections, so only what the DAOs wrote to the database is seen. An ORDERS row's state is
 * flattened into one space-separated string with concat_ws, so a single assertEquals checks every
 * flag. Each test uses its own ticket ids and line numbers (T1…T3, 9101…9301), so rows left by
 * other tests don't match its queries.
 */
package fr.brivevio.kitchen.dao.impl;

import static fr.brivevio.kitchen.dao.impl.KitchenDb.count;
import static fr.brivevio.kitchen.dao.impl.KitchenDb.exec;
import static fr.brivevio.kitchen.dao.impl.KitchenDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.TagKitchenInfo;

import java.sql.Timestamp;
import java.util.List;

import javax.persistence.PersistenceException;

import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

/** Kitchen order state. */
class KitchenOrderDaoTest {

    /**
     * Every order starts with UPDATED_AT on this date, so "UPDATED_AT > OLD" shows whether a DAO
     * call changed it.
     */
    private static final Timestamp OLD = KitchenDb.at("2000-01-01");

    /**
     * Each test gets new DAO instances.
     */
    private final OrderDao orders = new OrderDao();
    private final LineOrderDao lineOrders = new LineOrderDao();
    private final ScreenDao screens = new ScreenDao();
    private final TagKitchenDao kitchenTags = new TagKitchenDao();

    /**
     * Inserts an order that is not cancelled, not paid and updatable, and returns its generated
     * id. idTicket may be null.
     */
    private static int order(String idTicket) {
        return exec("insert into ORDERS (ID_TICKET, CANCELED, PAID, UPDATABLE, UPDATED_AT) values (?, false, false, true, ?)",
                idTicket, OLD);
    }

    /** canceled, source of the cancel, paid, updatable, reason, and whether updatedAt moved. */
    private static Object state(int id) {
        // Missing values show as "-". For example, "TRUE caisse FALSE TRUE - TRUE" means cancelled
        // by the till, unpaid, updatable, no reason, and the date was moved.
        return value("select concat_ws(' ', CANCELED, coalesce(SOURCE_CANCEL, '-'), PAID, UPDATABLE,"
                + " coalesce(UPDATE_REASON, '-'), UPDATED_AT > ?) from ORDERS where ID = ?", OLD, id);
    }

    @Test
    void ordersOfATicketCanceledAndPaid() {
        // a and b belong to T1, c and d to T2, and e has no ticket yet.
        int a = order("T1"), b = order("T1"), c = order("T2"), d = order("T2"), e = order(null);
        // Cancelling by ticket reaches both a and b, while cancelOrderById reaches only c. d stays
        // untouched, with its date not moved.
        orders.cancelOrder("T1");
        orders.cancelOrderById(c);
        assertEquals("TRUE caisse FALSE TRUE - TRUE", state(a));
        assertEquals("TRUE caisse FALSE TRUE - TRUE", state(b));
        assertEquals("TRUE caisse FALSE TRUE - TRUE", state(c));
        assertEquals("FALSE - FALSE TRUE - FALSE", state(d));

        // Once e belongs to T2, paying T2 marks d and e as paid. b stays unpaid because paidOrder
        // reaches only a.
        orders.setIdTicketCaisse(e, "T2");
        orders.paidOrderByTicket("T2");
        orders.paidOrder(a);
        assertEquals("TRUE caisse TRUE TRUE - TRUE", state(a));
        assertEquals("TRUE caisse FALSE TRUE - TRUE", state(b));
        assertEquals("FALSE - TRUE TRUE - TRUE", state(d));
        assertEquals("FALSE - TRUE TRUE - TRUE", state(e));
    }

    @Test
    void updateDateWithReasonAndDisableUpdate() {
        int a = order("T3"), b = order("T3");
        // setOrderUpdateDate stores the reason and moves the date. disableUpdate clears UPDATABLE
        // and leaves the date alone.
        orders.setOrderUpdateDate(a, "reprise");
        orders.disableUpdate(b);
        assertEquals("FALSE - FALSE TRUE reprise TRUE", state(a));
        assertEquals("FALSE - FALSE FALSE - FALSE", state(b));
    }

    @Test
    void updateLineInATransactionWritesStatusAndQuantities() {
        int id = exec("insert into LINESORDER (STATUS, QUANTITY, OLD_QUANTITY, ID_TICKET_LINE) values (2, 3, 1, 9101)");
        exec("insert into LINESORDER (STATUS, QUANTITY, OLD_QUANTITY, ID_TICKET_LINE) values (0, 1, 0, 9102)");
        // The read and the update run inside one transaction from the DAO's current session,
        // committed before the JDBC check.
        Transaction tx = lineOrders.getCurrentSession().beginTransaction();
        List<LinesOrder> lines = lineOrders.getLines(9101);
        lineOrders.clear();
        LinesOrder line = lines.get(0);
        line.setStatus(3);
        // The old quantity takes the previous 3 before the quantity becomes 5, giving "3 5 3".
        line.setOld_quantity(line.getQuantity());
        line.setQuantity(5);
        lineOrders.updateLine(line);
        tx.commit();
        assertEquals(1, lines.size());
        assertEquals("3 5 3", value("select concat_ws(' ', STATUS, QUANTITY, OLD_QUANTITY) from LINESORDER where ID = ?", id));
        assertEquals("0 1 0", value("select concat_ws(' ', STATUS, QUANTITY, OLD_QUANTITY) from LINESORDER where ID_TICKET_LINE = 9102"));
    }

    /** A kitchen line with one row in each table hanging on it; returns the ids of line, item, supplement. */
    private static int[] kitchenLine(int ticketLine) {
        // Creates one row in each of the seven tables: line, item, supplement, item screen, line
        // screen, supplement screen and tag line.
        int line = exec("insert into LINESORDER (STATUS, QUANTITY, OLD_QUANTITY, ID_TICKET_LINE) values (0, 1, 0, ?)", ticketLine);
        int item = exec("insert into ITEMS (ID_LINE) values (?)", line);
        int supplement = exec("insert into SUPPLEMENTS (ID_LINE, ID_ITEM) values (?, ?)", line, item);
        exec("insert into SCREENITEMNEW (ID_ITEM) values (?)", item);
        exec("insert into SCREENLINENEW (ID_LINE) values (?)", line);
        exec("insert into SCREEN_SUPPLEMENT (ID_SUPPLEMENT) values (?)", supplement);
        exec("insert into TAGLINE (ID_LINE) values (?)", line);
        return new int[] {line, item, supplement};
    }

    /**
     * Returns seven counts in a fixed order: LINESORDER, ITEMS, SUPPLEMENTS, SCREENLINENEW and
     * TAGLINE by line id, then SCREENITEMNEW by item and SCREEN_SUPPLEMENT by supplement.
     * "1111111" means every row is present.
     */
    private static String rows(int[] ids) {
        StringBuilder rows = new StringBuilder();
        for (String table : new String[] {"LINESORDER where ID", "ITEMS where ID_LINE", "SUPPLEMENTS where ID_LINE",
                "SCREENLINENEW where ID_LINE", "TAGLINE where ID_LINE"}) {
            // Each entry ends in its column name, so appending " = ?" completes the where clause.
            rows.append(count("select count(*) from " + table + " = ?", ids[0]));
        }
        return rows.append(count("select count(*) from SCREENITEMNEW where ID_ITEM = ?", ids[1]))
                .append(count("select count(*) from SCREEN_SUPPLEMENT where ID_SUPPLEMENT = ?", ids[2])).toString();
    }

    @Test
    void removalChainOfOneLineKeepsTheOtherLines() {
        int[] gone = kitchenLine(9201), kept = kitchenLine(9202), emptied = kitchenLine(9203);
        int line = gone[0];
        // Rows that refer to others go first and the line goes last. The next test shows that
        // deleting a line or an item fails while rows still refer to it.
        new ScreenSupplementDao().removeScreensSupplement(line);
        new SupplementDao().removeSupplementsByLine(line);
        new ScreenItemDao().removeScreensItem(line);
        new ItemDao().removeItemsByLine(line);
        new ScreenLineDao().removeScreensLine(line);
        new TagLineDao().removeTagLine(line);
        lineOrders.removeLine(line);
        assertEquals("0000000", rows(gone));
        assertEquals("1111111", rows(kept));

        SupplementDao supplements = new SupplementDao();
        // Each supplement's screen row is removed before the supplement itself.
        for (Supplements supplement : supplements.getSupplements(emptied[0])) {
            new ScreenSupplementDao().removeScreensSupplementBySupp(supplement.getId());
            supplements.removeSupplement(supplement.getId());
        }
        ItemDao items = new ItemDao();
        for (Items item : items.getItems(emptied[0])) {
            // No supplement may still refer to the item when it is deleted.
            assertTrue(supplements.getSupplementsByItem(item.getId()).isEmpty());
            new ScreenItemDao().removeScreensItemByItem(item.getId());
            items.removeItem(item.getId());
        }
        // Items, supplements and their screens are gone, while the line, its line screen and its
        // tag remain.
        assertEquals("1001100", rows(emptied));
        assertEquals("1111111", rows(kept));
    }

    @Test
    void refusedDeletesRollBackSoLaterCallsRun() {
        int[] busy = kitchenLine(9204);
        ItemDao items = new ItemDao();
        // Deleting a line or an item that rows still refer to throws. The tag-line removal
        // afterwards still succeeds, so "1111011" has only the TAGLINE count at zero.
        assertThrows(PersistenceException.class, () -> lineOrders.removeLine(busy[0]));
        assertThrows(PersistenceException.class, () -> items.removeItem(busy[1]));
        assertThrows(PersistenceException.class, () -> items.removeItemsByLine(busy[0]));
        new TagLineDao().removeTagLine(busy[0]);
        assertEquals("1111011", rows(busy));
    }

    @Test
    void screensHideTheDeletedOneAndOldLinksAreEmptied() {
        int kept = exec("insert into SCREEN (NAME, NUMBER, DELETED) values ('kept', 1, false)");
        int dropped = exec("insert into SCREEN (NAME, NUMBER, DELETED) values ('dropped', 2, false)");
        // After deleteScreen, the dropped screen is no longer listed by getScreens.
        screens.deleteScreen(dropped);
        List<Screen> shown = screens.getScreens();
        assertTrue(shown.stream().noneMatch(s -> s.getId() == dropped));
        Screen screen = shown.stream().filter(s -> s.getId() == kept).findFirst().orElseThrow();
        screen.setName("renamed");
        screen.setNumber(7);
        // updateScreen writes both the new name and the new number.
        screens.updateScreen(screen);
        assertEquals("renamed 7", value("select concat_ws(' ', NAME, NUMBER) from SCREEN where ID = ?", kept));

        // Link rows are inserted with no screen, item or supplement ids. After the three deleteOld
        // calls, none of the three tables holds any row.
        exec("insert into screen_item default values");
        exec("insert into SCREEN_LINE default values");
        exec("insert into SCREEN_SUPPLEMENT (ID_SUPPLEMENT) values (null)");
        screens.deleteOldScreenItem();
        screens.deleteOldScreenLine();
        screens.deleteOldScreenSupplement();
        assertEquals(0, count("select (select count(*) from screen_item) + (select count(*) from SCREEN_LINE)"
                + " + (select count(*) from SCREEN_SUPPLEMENT)"));
    }

    @Test
    void tagFoundByNumberAndUpdated() {
        int id = exec("insert into TAGKITCHENINFO (NAME, NUMBER) values ('tag', 9301)");
        // findByNumber returns the tag with that number, or null when none has it, as with 9399.
        TagKitchenInfo tag = kitchenTags.findByNumber(9301);
        assertEquals(id, tag.getId());
        assertNull(kitchenTags.findByNumber(9399));
        tag.setName("other");
        tag.setNumber(9302);
        // updateTag writes both the name and the number to the same row.
        kitchenTags.updateTag(tag);
        assertEquals("other 9302", value("select concat_ws(' ', NAME, NUMBER) from TAGKITCHENINFO where ID = ?", id));
    }
}
