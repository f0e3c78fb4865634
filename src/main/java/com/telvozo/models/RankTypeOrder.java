package com.telvozo.models;

/**
 * The turnover of one kind of order (on site, take away, delivery...) over a period.
 */
public class RankTypeOrder {

    private final String name;
    /**
     * A double, so a turnover summed from prices may carry binary rounding.
     */
    private final double ca;

    public RankTypeOrder(String name, double ca) {
        this.name = name;
        this.ca = ca;
    }

    public String getName() {
        return name;
    }

    /** The turnover. */
    public double getCa() {
        return ca;
    }
}
