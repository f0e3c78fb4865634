package com.telvozo.pos.ticket;

/**
 * One VAT rate's amounts over a period (the taxes of a report).
 */
public class TaxeLine {

    private final String name;
    private final double ht;
    private final double tax;

    /**
     * Fields are final, so a tax line keeps the figures it was built with.
     */
    public TaxeLine(String name, double ht, double tax) {
        this.name = name;
        this.ht = ht;
        this.tax = tax;
    }

    /** The rate's label, e.g. "10%". */
    public String getName() {
        return name;
    }

    /** The net amount. */
    public double getHt() {
        return ht;
    }

    /** The VAT amount. */
    public double getTax() {
        return tax;
    }
}
