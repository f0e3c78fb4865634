/*
 * Maps the CAISSE_INFO table: the token constructor creates a till with no session yet, and the
 * setters record an opening (date, float, user) and a closing (date, float, user) on the same row,
 * each overwriting the previous one.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A till, found by its token, with its last opening and closing (date, float, user).
 */
@Entity
@Table(name = "CAISSE_INFO")
public class CaisseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "TOKEN")
    private String token;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE_OPEN")
    private Date dateOpen;
    @Column(name = "FOND_CAISSE")
    private double fondCaisse;
    /**
     * No setter writes ouverte, so code here never changes it; a new till is saved with false.
     */
    @Column(name = "OUVERTE")
    private boolean ouverte;
    /**
     * Both users link to PeopleInfo rows through USER_OPEN and USER_CLOSE and are loaded eagerly,
     * the JPA default for ManyToOne.
     */
    @ManyToOne
    @JoinColumn(name = "USER_OPEN")
    private PeopleInfo userOpen;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE_CLOSE")
    private Date dateClose;
    @Column(name = "FOND_CLOSE")
    private double fondClose;
    @ManyToOne
    @JoinColumn(name = "USER_CLOSE")
    private PeopleInfo userClose;

    public CaisseInfo() {
    }

    /**
     * Leaves fondCaisse and fondClose at 0, the dates and users null, and the id null until the
     * insert.
     */
    public CaisseInfo(String token) {
        this.token = token;
    }

    public Integer getId() {
        return id;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public double getFondCaisse() {
        return fondCaisse;
    }

    public void setFondCaisse(double fondCaisse) {
        this.fondCaisse = fondCaisse;
    }

    public boolean isOuverte() {
        return ouverte;
    }

    /**
     * Mapping is by field, as the annotations sit on the fields, so these underscore accessor
     * names have no effect on the columns.
     */
    public PeopleInfo getUser_open() {
        return userOpen;
    }

    public void setUser_open(PeopleInfo userOpen) {
        this.userOpen = userOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public double getFondClose() {
        return fondClose;
    }

    public void setFondClose(double fondClose) {
        this.fondClose = fondClose;
    }

    public PeopleInfo getUser_close() {
        return userClose;
    }

    public void setUser_close(PeopleInfo userClose) {
        this.userClose = userClose;
    }

    public String getToken() {
        return token;
    }
}
