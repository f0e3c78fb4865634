package fr.brivevio.procaisse.dao.entities;

/**
 * One line of a loss entry, as the financial report reads it.
 */
public class PertInfo {

    /**
     * Amount of this line; the report adds lines across all entries.
     */
    private final double total;

    public PertInfo(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }
}
