/*
 * Maps a row of ORDERS: a kitchen order keyed by a generated id and tied to its till ticket only
 * by the idTicket string, with flags for cancellation, payment and whether it may still be
 * updated, plus the reason and time of the last update. The class has no accessors; because the
 * mapping annotations sit on the fields, JPA reads and writes them directly.
 */
package fr.brivevio.kitchen.dao.entities;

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
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Kitchen order; idTicket is the reference of the till ticket, not a key.
 */
@Entity
@Table(name = "ORDERS")
@XmlRootElement
public class Orders implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * A plain String column with no join, so JPA loads no Tickets object from it and no foreign
     * key constraint is implied by this mapping.
     */
    @Column(name = "ID_TICKET")
    private String idTicket;
    @Column(name = "CANCELED")
    private boolean canceled;
    @Column(name = "SOURCE_CANCEL")
    private String sourceCancel;
    @Column(name = "PAID")
    private boolean paid;
    @Column(name = "UPDATABLE")
    private boolean updatable;
    @Column(name = "UPDATE_REASON")
    private String update_reason;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Column(name = "UPDATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    public Orders() {
    }
}
