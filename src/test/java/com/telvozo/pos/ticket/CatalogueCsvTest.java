/*
 * Round-trips CarteInfo, CarteItemInfo and PrinterInfo through their comma-separated string forms
 * and the constructors that parse them back. The tests check the header each class reports, how
 * the literal null is read back and which exceptions bad tokens raise.
 */
package com.telvozo.pos.ticket;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Catalogue CSV lines out and back in. */
class CatalogueCsvTest {

    @Test
    void linesGoOutAndComeBackUnderTheirHeader() {
        // The parsed copy keeps the id from the line as its imported id, while its own id stays 0.
        CarteInfo carte = new CarteInfo(new CarteInfo(5, "Menu midi").getCarteAsString());
        assertEquals("id, name", carte.getEntetOfCSV());
        assertEquals(5, carte.getImportedId());
        assertEquals(0, carte.getId());
        assertEquals("Menu midi", carte.getName());

        String itemLine = new CarteItemInfo(4, 7, 3.5).getCartesItemsAsString();
        assertEquals("4,7,3.5", itemLine);
        CarteItemInfo item = new CarteItemInfo(itemLine);
        assertEquals("id_carte, id_item, price", item.getEntetOfCSV());
        assertEquals(4, item.getId_carte());
        assertEquals(7, item.getId_item());
        assertEquals(3.5, item.getPrice());

        String printerLine = new PrinterInfo(9, "Cuisine", "ticket", "EPSON", "192.168.1.20", 42, 2, "ip").getPrinterAsString();
        assertEquals("9,Cuisine,ticket,EPSON,192.168.1.20,42,2,ip", printerLine);
        PrinterInfo printer = new PrinterInfo(printerLine);
        assertEquals("id, name, type, namePrinter, ip, with, number, typePrinter", printer.getEntetOfCSV());
        assertEquals(0, printer.getId());
        // Copying the imported id into the id makes the printer produce exactly the same line
        // again.
        printer.setId(printer.getImportedId());
        assertEquals(printerLine, printer.getPrinterAsString());
    }

    @Test
    void nullTokensComeBackEmpty() {
        String line = new PrinterInfo(3, "Bar", "ticket", null, null, 0, 1, "usb").getPrinterAsString();
        // Null fields are written as the word null.
        assertEquals("3,Bar,ticket,null,null,0,1,usb", line);
        PrinterInfo printer = new PrinterInfo(line);
        assertEquals("", printer.getNamePrinter());
        assertEquals("", printer.getIp());
        // The width of 0 written in the line reads back as 48.
        assertEquals(48, printer.getWith());
        assertEquals("usb", printer.getTypePrinter());
        assertEquals("", new PrinterInfo("3,Bar,ticket,EPSON,null,0,1,usb").getIp());
    }

    @Test
    void malformedLinesThrow() {
        // A null or non-numeric token where a number belongs gives NumberFormatException. Too few
        // fields give ArrayIndexOutOfBoundsException, and so does null in the last PrinterInfo
        // field.
        assertThrows(NumberFormatException.class, () -> new CarteInfo("null,Menu"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new CarteInfo("5"));
        assertThrows(NumberFormatException.class, () -> new CarteItemInfo("4,null,3.5"));
        assertThrows(NumberFormatException.class, () -> new CarteItemInfo("4,7,cher"));
        assertThrows(NumberFormatException.class, () -> new PrinterInfo("3,Bar,ticket,EPSON,ip,large,1,usb"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new PrinterInfo("3,Bar,ticket,EPSON,ip,48,1,null"));
    }
}
