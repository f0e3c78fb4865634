/*
 * Maps a TRANSACTION_MONEY row: the terminal it came from, a label, an amount, a timestamp, a
 * description and the user who made it, linked by USER_ID to a PEOPLE row. All fields are set once
 * through the full constructor and only read afterwards. The database fills the ID on insert.
 * TransactionMoneyDao saves these rows and reads them back per terminal, ordered by timestampgdh.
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
 * One event of a cash machine (terminal), stamped with its time and the user; the user's row
 * must exist in PEOPLE.
 */
@Entity
@Table(name = "TRANSACTION_MONEY")
public class TransactionMoney implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "TERMINAL")
    private String terminal;
    @Column(name = "LIBELLE")
    private String libelle;
    /**
     * A primitive double, so a default-constructed object holds 0.0 here, never null.
     */
    @Column(name = "AMOUNT")
    private double amount;
    /**
     * TIMESTAMP keeps both date and time, which the DAO's ordering and its inclusive range query
     * depend on.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TIMESTAMPGDH")
    private Date timestampgdh;
    @Column(name = "DESCRIPTION")
    private String description;
    /**
     * No cascade is declared, so the referenced PeopleInfo is not saved along with this row.
     */
    @ManyToOne
    @JoinColumn(name = "USER_ID")
    private PeopleInfo user;

    public TransactionMoney() {
    }

    public TransactionMoney(String terminal, String libelle, double amount, Date timestampgdh, String description, PeopleInfo user) {
        this.terminal = terminal;
        this.libelle = libelle;
        this.amount = amount;
        this.timestampgdh = timestampgdh;
        this.description = description;
        this.user = user;
    }

    public Integer getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public double getAmount() {
        return amount;
    }

    public Date getTimestampgdh() {
        return timestampgdh;
    }

    public String getDescription() {
        return description;
    }

    public PeopleInfo getUser() {
        return user;
    }

    public String getTerminal() {
        return terminal;
    }
}
