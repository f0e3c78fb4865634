/*
 * Maps the BASKET_DELETED_ITEM table; the constructor records what kind of item was deleted and
 * when, and the database assigns the id.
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
 * An item deleted from a basket; is_synch is set once it has been uploaded.
 */
@Entity
@Table(name = "BASKET_DELETED_ITEM")
public class BasketDeletedItem implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * No setter writes it, so a new record is saved with false and only the stored row can make it
     * true.
     */
    @Column(name = "IS_SYNCH")
    private boolean is_synch;
    @Column(name = "TYPE")
    private String type;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE_DELETED")
    private Date dateDeleted;

    public BasketDeletedItem() {
    }

    /**
     * The id stays null until the insert, as it is generated by IDENTITY.
     */
    public BasketDeletedItem(String type, Date dateDeleted) {
        this.type = type;
        this.dateDeleted = dateDeleted;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_synch() {
        return is_synch;
    }

    public Date getDateDeleted() {
        return dateDeleted;
    }
}
