/*
 * Maps a row of LINESORDER, the kitchen-side line that Items, Supplements, TagLine and
 * ScreenLineNew point to through their ID_LINE columns. Status, quantity and old_quantity have
 * setters, so a change is made by updating a managed instance, while the id comes from the
 * database. id_ticket_line is mapped but has no accessor in this class.
 */
package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Line of a kitchen order: its preparation status and its quantity before the last change.
 */
@Entity
@Table(name = "LINESORDER")
@XmlRootElement
public class LinesOrder implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "STATUS")
    private int status;
    @Column(name = "QUANTITY")
    private int quantity;
    @Column(name = "OLD_QUANTITY")
    private int old_quantity;
    @Column(name = "ID_TICKET_LINE")
    private int id_ticket_line;

    public LinesOrder() {
    }

    public Integer getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getOld_quantity() {
        return old_quantity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * To keep the quantity before a change, call this with getQuantity before setQuantity: a line
     * at 2 going to 3 takes setOld_quantity(2), then setQuantity(3); the reverse order stores 3
     * twice.
     */
    public void setOld_quantity(int old_quantity) {
        this.old_quantity = old_quantity;
    }
}
