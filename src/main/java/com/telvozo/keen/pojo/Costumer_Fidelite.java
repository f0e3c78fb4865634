/*
 * Holds one CUSTOMER_FIDELITE row as built by Costumer_FideliteWriter.findBySiret, which passes
 * the columns to the constructor in SELECT order. The class has no setters, so its values stay as
 * they were read.
 */
package com.telvozo.keen.pojo;

/**
 * A loyalty customer of one franchise (row of CUSTOMER_FIDELITE), migrated to the cloud once sent.
 */
public class Costumer_Fidelite {
    private int id;
    private String franchise_uuid;
    private long siret;
    private String phone;
    private String name;
    /**
     * Kept as a double and read with getDouble, so fractional point balances survive.
     */
    private double points;
    /**
     * Mirrors the MIGRATED column; rows from findBySiret always have false here because its query
     * filters on MIGRATED = FALSE.
     */
    private boolean migrated;

    public Costumer_Fidelite(int id, String franchise_uuid, long siret, String phone, String name, double points, boolean migrated) {
        this.id = id;
        this.franchise_uuid = franchise_uuid;
        this.siret = siret;
        this.phone = phone;
        this.name = name;
        this.points = points;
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

    public String getName() {
        return name;
    }

    public double getPoints() {
        return points;
    }

    public boolean isMigrated() {
        return migrated;
    }
}
