/*
 * Holds one TRANSACTION_FIDELITE row as built by Transaction_FideliteWriter.findBySiret, which
 * passes the columns to the constructor in SELECT order. The class has no setters, so its values
 * stay as they were read.
 */
package com.telvozo.keen.pojo;

import java.util.Date;

/**
 * A loyalty transaction (points earned or spent by a phone number, row of TRANSACTION_FIDELITE),
 * migrated to the cloud once sent.
 */
public class Transaction_Fidelite {
    private int id;
    private String franchise_uuid;
    private long siret;
    private String phone;
    /**
     * The money amount of the transaction, kept apart from the points it earned or spent.
     */
    private double amount;
    private double points;
    /**
     * Filled from getTimestamp, so at run time this is a java.sql.Timestamp, a subclass of Date,
     * or null for a null column.
     */
    private Date date_transaction;
    /**
     * Always false for rows from findBySiret, whose query keeps only MIGRATED = FALSE.
     */
    private boolean migrated;

    public Transaction_Fidelite(int id, String franchise_uuid, long siret, String phone, double amount, double points,
            Date date_transaction, boolean migrated) {
        this.id = id;
        this.franchise_uuid = franchise_uuid;
        this.siret = siret;
        this.phone = phone;
        this.amount = amount;
        this.points = points;
        this.date_transaction = date_transaction;
        this.migrated = migrated;
    }

    public int getId() {
        return id;
    }

    public String getFranchise_uuid() {
        return franchise_uuid;
    }

    public long getSiret() {
        return siret;
    }

    public String getPhone() {
        return phone;
    }

    public double getAmount() {
        return amount;
    }

    public double getPoints() {
        return points;
    }

    public Date getDate_transaction() {
        return date_transaction;
    }

    public boolean isMigrated() {
        return migrated;
    }
}
