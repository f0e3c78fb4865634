/*
 * Maps a row of PAYMENTS: an amount and a payment type name attached to one Tickets row through
 * ID_TICKET. The two-argument constructor leaves the ticket null, so setIdTicket must be called
 * before saving or ID_TICKET is stored as NULL. Tickets holds no collection of payments, so
 * persisting a ticket does not cascade to its payments; each one is persisted on its own.
 */
package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Payment of a shared ticket: the amount and the payment type's name.
 */
@Entity
@Table(name = "PAYMENTS")
@XmlRootElement
public class Payments implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID")
    @ManyToOne
    private Tickets idTicket;
    /**
     * Binary floating point: summing several payments can differ from a decimal total by a tiny
     * fraction, as 0.1 + 0.2 gives 0.30000000000000004.
     */
    @Column(name = "TOTAL")
    private double total;
    @Column(name = "PAYMENT")
    private String payment;

    public Payments() {
    }

    public Payments(double total, String payment) {
        this.total = total;
        this.payment = payment;
    }

    public void setIdTicket(Tickets idTicket) {
        this.idTicket = idTicket;
    }

    public Integer getId() {
        return id;
    }

    public Tickets getIdTicket() {
        return idTicket;
    }

    public double getTotal() {
        return total;
    }

    public String getPayment() {
        return payment;
    }
}
