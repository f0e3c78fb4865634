/*
 * Tests the catalogue classes' readers and writers against a live database reached through the
 * db.url system property. Most cases feed a one-row SELECT of literal values through each class's
 * SerializerRead, which matches columns only by position, and compare every getter with the values
 * sent. One case writes an ItemOrderInfo into a scratch table and reads it back. The last case
 * checks that cloning a CarteOrderInfo copies its item list.
 */
package com.telvozo.pos.ticket;

import com.procaisse.db.connection.Settings;
import com.procaisse.db.metadata.JDBCDataRead;
import com.procaisse.db.metadata.JDBCDataWrite;
import com.telvozo.data.loader.SerializerRead;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Catalogue rows read from the database through the JDBC DataRead. */
class CatalogueReadTest {

    /**
     * The user name comes from Settings and the password is empty.
     */
    private static Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty("db.url"), Settings.get("db.user"), "");
    }

    /**
     * Runs the query, requires at least one row and passes the first row to the serializer. The
     * connection and result set are closed on the way out, even when an assertion fails.
     */
    private static Object read(SerializerRead serializer, String select) throws Exception {
        try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(select)) {
            assertTrue(rs.next());
            return serializer.readValues(new JDBCDataRead(rs));
        }
    }

    @Test
    void serializersMapEachColumn() throws Exception {
        // Seven columns in the order the getters are listed; 'MENU DU JOUR' comes back as 'Menu du
        // jour', so the reader rewrites the name with a capital first letter and the rest in lower
        // case.
        CarteInfo carte = (CarteInfo) read(CarteInfo.getSerializerRead(),
                "SELECT 7, 'MENU DU JOUR', 'XL', TRUE, 'w7', FALSE, 'g7'");
        assertEquals(List.of(7, "Menu du jour", "XL", true, "w7", false, "g7"), List.of(carte.getId(), carte.getName(),
                carte.getSizeCarte(), carte.isRemoved(), carte.getRef_web(), carte.isRemoved_by_admin(), carte.getId_global()));

        CarteItemInfo item = (CarteItemInfo) read(CarteItemInfo.getSerializerRead(), "SELECT 7, 21, 4.5, 'gi21'");
        assertEquals(List.of(7, 21, 4.5, "gi21"),
                List.of(item.getId_carte(), item.getId_item(), item.getPrice(), item.getId_global_item()));

        // Same rewrite here: 'formule ENFANT' becomes 'Formule enfant'.
        CarteOrderInfo order = (CarteOrderInfo) read(CarteOrderInfo.getSerializerRead(),
                "SELECT 8, 'formule ENFANT', 'M', 3, 2, 'w8', 'g8'");
        assertEquals(List.of(8, "Formule enfant", "M", 3, 2, "w8", "g8"), List.of(order.getId(), order.getName(),
                order.getSizeCarte(), order.getOrderCarte(), order.getNumber_carte(), order.getRef_web(), order.getId_global()));

        // Group names are not rewritten: 'sauces' stays lower case.
        GroupSubSupplementInfo group = (GroupSubSupplementInfo) read(GroupSubSupplementInfo.getSerializerRead(),
                "SELECT 9, 'sauces', 'Vos sauces', FALSE, TRUE, 1, 3, 2, 5, 'g9'");
        assertEquals(List.of(9, "sauces", "Vos sauces", false, true, 1, 3, 2, 5, "g9"), List.of(group.getId(),
                group.getName_group(), group.getTitle_group(), group.isRemoved(), group.isHas_limit_options(),
                group.getMin_options(), group.getMax_options(), group.getOption_free(), group.getNumber_click(), group.getId_global()));

        ItemOrderInfo io = (ItemOrderInfo) read(ItemOrderInfo.getSerializerRead(),
                "SELECT 31, 7, 'Menu', 40, 'Burger', 50, 'Cornichon', 2, '/img/c.png', 60, 'Pickles', TRUE");
        assertEquals(List.of(31, 7, "Menu", 40, "Burger", 50, "Cornichon", 2, "/img/c.png", 60, "Pickles", true),
                List.of(io.getId(), io.getIdCarte(), io.getNameCarte(), io.getIdProduct(), io.getNameProduct(),
                        io.getSupplement(), io.getNameSupplement(), io.getIndex_carte(), io.getPath(),
                        io.getId_ingredient_kitchen(), io.getAlias_name_ingredient(), io.isCookable()));

        PrinterInfo printer = (PrinterInfo) read(PrinterInfo.getSerializerRead(),
                "SELECT 4, 'Cuisine', 'ticket', 'EPSON', '10.0.0.4', 42, 2, 'ip', '9100', '9600', 'TM-T20', TRUE, 'rs4'");
        assertEquals(List.of(4, "Cuisine", "ticket", "EPSON", "10.0.0.4", 42, 2, "ip", "9100", "9600", "TM-T20", true, "rs4"),
                List.of(printer.getId(), printer.getName(), printer.getType(), printer.getNamePrinter(), printer.getIp(),
                        printer.getWith(), printer.getNumber(), printer.getTypePrinter(), printer.getPort(),
                        printer.getBand_rate(), printer.getModel(), printer.isSummary_kitchen(), printer.getRef_synchro()));

        // Eighteen columns; product id 77 sits eleventh, between two prices, so a shift in column
        // order would put a price into it.
        ProductSizeInfo size = (ProductSizeInfo) read(ProductSizeInfo.getSerializerRead(), "SELECT 5, 'Grande', 'L', "
                + "1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5, 77, 8.5, 9.5, 10.5, TRUE, 11.5, 2, 'g5'");
        assertEquals(List.of(5, "Grande", "L", 1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5, 77, 8.5, 9.5, 10.5, true, 11.5, 2, "g5"),
                List.of(size.getID(), size.getName(), size.getLabel_size(), size.getPrice(), size.getPrice_sp(),
                        size.getPrice_emp(), size.getPrice_lv(), size.getPrice_bar(), size.getPrice_terasse(),
                        size.getPrice_happy_hour(), size.getIdProduct(), size.getPrice_uber(), size.getPrice_delivero(),
                        size.getPrice_platform(), size.isSize_enabled(), size.getPrice_drive(), size.getTariff(),
                        size.getId_global()));
    }

    @Test
    void itemOrderWritesAndReadsItsFiveFields() throws Exception {
        // Eight constructor values, of which only five are written: carte id 7, product id 40,
        // supplement 50, supplement name and product name.
        ItemOrderInfo written = new ItemOrderInfo(7, 40, 50, "Cornichon", "Burger", "Menu", "/img/c.png", true);
        ItemOrderInfo read = new ItemOrderInfo();
        try (Connection c = connect()) {
            // Creating the table only when it is absent, then emptying it, lets every rerun start
            // with no rows.
            c.createStatement().execute("CREATE TABLE IF NOT EXISTS T_ITEMORDER_TEST (ID_CARTE INT, ID_PRODUCT INT, "
                    + "SUPPLEMENT INT, NAME_SUPPLEMENT VARCHAR(50), NAME_PRODUCT VARCHAR(50))");
            c.createStatement().execute("DELETE FROM T_ITEMORDER_TEST");
            // Five placeholders, in the column order writeValues fills them.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO T_ITEMORDER_TEST VALUES (?, ?, ?, ?, ?)")) {
                written.writeValues(new JDBCDataWrite(ps));
                ps.executeUpdate();
            }
            try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM T_ITEMORDER_TEST")) {
                assertTrue(rs.next());
                read.readValues(new JDBCDataRead(rs));
            }
        }
        assertEquals(List.of(7, 40, 50, "Cornichon", "Burger"), List.of(read.getIdCarte(), read.getIdProduct(),
                read.getSupplement(), read.getNameSupplement(), read.getNameProduct()));
    }

    @Test
    void cloneCopiesTheItemsList() {
        CarteOrderInfo carte = new CarteOrderInfo(8, "Formule", 1);
        ProductInfoExt burger = new ProductInfoExt(40, "Burger");
        carte.setItems(new ArrayList<>(List.of(burger)));
        // The copy must hold a new list with a new burger object, so clearing it leaves the
        // original list untouched.
        CarteOrderInfo copy = (CarteOrderInfo) carte.clone();
        assertNotSame(carte.getItems(), copy.getItems());
        assertEquals(1, copy.getItems().size());
        assertNotSame(burger, copy.getItems().get(0));
        copy.getItems().clear();
        assertEquals(List.of(burger), carte.getItems());
        // A null item list stays null in the clone rather than becoming empty.
        carte.setItems(null);
        assertNull(((CarteOrderInfo) carte.clone()).getItems());
    }
}
