/*
 * Holds the settings of one configured printer. It converts them from a database row
 * (getSerializerRead), and to and from a comma-separated line (getPrinterAsString and the String
 * constructor, with getEntetOfCSV as the header). Each constructor fills a different subset of
 * fields; anything not passed stays null, 0 or false. getWith substitutes 48 for an unset width.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class PrinterInfo {

    private int id;
    /**
     * Filled only by the CSV-line constructor, which does not set id.
     */
    private int importedId;
    private String name;
    private String type;
    private String namePrinter;
    private String ip;
    private int with;
    private int number;
    private String typePrinter;
    private String port;
    private String band_rate;
    private String model;
    private boolean summary_kitchen;
    private int width_tmp;
    private String ref_synchro;

    /**
     * Leaves summary_kitchen false and ref_synchro null.
     */
    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter, String port,String band_rate,String model) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.port = port;
        this.band_rate = band_rate;
        this.model = model;
    }

    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter,
                       String port,String band_rate,String model,boolean summary_kitchen,String ref_synchro) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.port = port;
        this.band_rate = band_rate;
        this.model = model;
        this.summary_kitchen = summary_kitchen;
        this.ref_synchro = ref_synchro;
    }

    /**
     * Takes no printer name or port, so namePrinter and port stay null.
     */
    public PrinterInfo(int id, String name, String type, String ip, int with, int number, String typePrinter,String model) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.model = model;
    }

    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.port = null;
    }

    public PrinterInfo(String printerLine) {
        // The replace chain turns "null" column values into empty ones before splitting. For
        // example, in "3,Bar,K,null,null,48,1,ESC" the first replace gives
        // "3,Bar,K,,null,48,1,ESC" and the second gives "3,Bar,K,,,48,1,ESC", so columns[3] and
        // columns[4] are "". split drops trailing empty strings, so an empty last column leaves
        // fewer than eight entries and columns[7] throws ArrayIndexOutOfBoundsException.
        String[] columns = printerLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",");
        // The first column goes to importedId, not id, so id stays 0. A non-numeric value in
        // column 0, 5 or 6 throws NumberFormatException.
        this.importedId = Integer.valueOf(columns[0]);
        this.name = columns[1];
        this.type = columns[2];
        this.namePrinter = columns[3];
        // Only a column still equal to "null" after the replaces becomes null; an empty column
        // stays "".
        this.ip = columns[4].equals("null") ? null : columns[4];
        this.with = Integer.valueOf(columns[5]);
        this.number = Integer.valueOf(columns[6]);
        this.typePrinter = columns[7];
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNamePrinter() {
        return namePrinter;
    }

    public void setNamePrinter(String namePrinter) {
        this.namePrinter = namePrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getWith() {
        // 0 means unset and is reported as 48. Any other stored value, negative ones included, is
        // returned as it is.
        return with == 0 ? 48 : with;
    }

    public void setWith(int with) {
        this.with = with;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTypePrinter() {
        return typePrinter;
    }

    public void setTypePrinter(String typePrinter) {
        this.typePrinter = typePrinter;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Writes eight columns in the order given by getEntetOfCSV. A null field is written as the
     * text "null", which the String constructor strips again. port, band_rate, model and the later
     * fields are not written.
     */
    public String getPrinterAsString() {
        return new StringBuilder("")
                .append(id)
                .append(",")
                .append(name)
                .append(",")
                .append(type)
                .append(",")
                .append(namePrinter)
                .append(",")
                .append(ip)
                .append(",")
                .append(with)
                .append(",")
                .append(number)
                .append(",")
                .append(typePrinter)
                .toString();
    }

    public String getEntetOfCSV() {
        return "id, name, type, namePrinter, ip, with, number, typePrinter";
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Expects at least 13 columns in this order, matching the 13-argument constructor;
                // width_tmp and importedId are not read.
                return new PrinterInfo(
                        dr.getInt(1),
                        dr.getString(2),
                        dr.getString(3),
                        dr.getString(4),
                        dr.getString(5),
                        dr.getInt(6),
                        dr.getInt(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getBoolean(12),
                        dr.getString(13)
                );
            }
        };
    }

    public String getBand_rate() {
        return band_rate;
    }

    public void setBand_rate(String band_rate) {
        this.band_rate = band_rate;
    }

    public int getImportedId() {
        return importedId;
    }

    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isSummary_kitchen() {
        return summary_kitchen;
    }

    public void setSummary_kitchen(boolean summary_kitchen) {
        this.summary_kitchen = summary_kitchen;
    }

    public int getWidth_tmp() {
        return width_tmp;
    }

    public void setWidth_tmp(int width_tmp) {
        this.width_tmp = width_tmp;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }
}
