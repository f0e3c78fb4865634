/*
 * Maps the CUSTOMERS table: a customer's name, phones, type and SIRET, the visible and removed
 * flags, a sync flag and order figures. The constructor and setters change the identity fields and
 * flags; the order figures and the sync flag have no setter and are only read from the row.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A customer; removal only clears visible and sets removed, the row stays.
 */
@Entity
@Table(name = "CUSTOMERS")
public class CustomerInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    @Column(name = "PHONE")
    private String phone;
    @Column(name = "PHONE2")
    private String phone2;
    @Column(name = "TYPE")
    private String type;
    @Column(name = "SIRET")
    private String siret;
    /**
     * Visible and removed are independent columns with their own setters; nothing here keeps them
     * consistent, so each caller sets both.
     */
    @Column(name = "VISIBLE")
    private boolean visible;
    @Column(name = "REMOVED")
    private boolean removed;
    @Column(name = "IS_SYNCHRO")
    private boolean isSynchro;
    /**
     * Turnover, nb_orders and last_order have no setters: a new customer is saved with 0, 0 and
     * null, and only values already in the row show up when loaded.
     */
    @Column(name = "TURNOVER")
    private double turnover;
    @Column(name = "NB_ORDERS")
    private int nb_orders;
    /**
     * TIMESTAMP keeps the time of day of the last order as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_ORDER")
    private Date last_order;

    public CustomerInfo() {
    }

    /**
     * A new customer, visible and not removed.
     */
    public CustomerInfo(String name, String phone, String phone2) {
        this.name = name;
        this.phone = phone;
        this.phone2 = phone2;
        // Type, SIRET, turnover and the order count keep their defaults (null, null, 0, 0), and
        // the id stays null until the insert.
        this.visible = true;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public double getTurnover() {
        return turnover;
    }

    public int getNb_orders() {
        return nb_orders;
    }

    public Date getLast_order() {
        return last_order;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isSynchro() {
        return isSynchro;
    }
}
