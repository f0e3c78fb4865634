/*
 * Maps a row of ITEMSTICKET: one item chosen on a shared ticket line, with its menu references,
 * count and kitchen counterpart. The six-argument constructor fills every value column but leaves
 * idLine null. Ticketlines.setItemsticketCollection sets it through setIdLine, and that back link
 * is what JPA writes to ID_LINE, because the Ticketlines collection is mapped by this field. The
 * id stays null until the database inserts the row.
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
 * Item (product of a menu) of a shared ticket line.
 */
@Entity
@Table(name = "ITEMSTICKET")
@XmlRootElement
public class Itemsticket implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * This side owns the ID_LINE foreign key and the collection in Ticketlines only mirrors it, so
     * an item whose idLine is still null is stored without a line even when it sits in that
     * collection.
     */
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne
    private Ticketlines idLine;
    @Column(name = "ID_SHARED_ITEM")
    private int id_shared_item;
    @Column(name = "REF_CARTE")
    private String ref_carte;
    @Column(name = "REF_ITEM")
    private String ref_item;
    @Column(name = "NUMBER_PRODUCT")
    private int numberProduct;
    @Column(name = "INDEX_CARTE")
    private int index_carte;
    /**
     * Primitive int, so an unset value is stored as 0 rather than NULL.
     */
    @Column(name = "ID_ITEM_KITCHEN")
    private int id_item_kitchen;

    public Itemsticket() {
    }

    public Itemsticket(int id_shared_item, String ref_carte, String ref_item, int numberProduct,
            int index_carte, int id_item_kitchen) {
        this.id_shared_item = id_shared_item;
        this.ref_carte = ref_carte;
        this.ref_item = ref_item;
        this.numberProduct = numberProduct;
        this.index_carte = index_carte;
        this.id_item_kitchen = id_item_kitchen;
    }

    /**
     * Ticketlines.setItemsticketCollection calls this for each item; an item added to that
     * collection later needs this call itself before saving, or ID_LINE stays empty.
     */
    public void setIdLine(Ticketlines idLine) {
        this.idLine = idLine;
    }

    public Integer getId() {
        return id;
    }

    public Ticketlines getIdLine() {
        return idLine;
    }

    public int getId_shared_item() {
        return id_shared_item;
    }

    public String getRef_carte() {
        return ref_carte;
    }

    public String getRef_item() {
        return ref_item;
    }

    public int getNumberProduct() {
        return numberProduct;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public int getId_item_kitchen() {
        return id_item_kitchen;
    }
}
