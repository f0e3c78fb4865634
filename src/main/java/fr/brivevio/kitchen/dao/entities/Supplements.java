/*
 * Maps a row of SUPPLEMENTS with two foreign keys: ID_LINE to a LINESORDER row and ID_ITEM to an
 * ITEMS row. The class exposes getters only, so both links are read as JPA loaded them, and the id
 * is generated by the database on insert.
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
 * Supplement of a kitchen line, or of one item of that line.
 */
@Entity
@Table(name = "SUPPLEMENTS")
@XmlRootElement
public class Supplements implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne
    private LinesOrder idLine;
    /**
     * Null when the supplement belongs to the whole line rather than to one of its items; each
     * link is loaded on its own.
     */
    @JoinColumn(name = "ID_ITEM", referencedColumnName = "ID")
    @ManyToOne
    private Items idItem;

    public Supplements() {
    }

    public Integer getId() {
        return id;
    }

    public LinesOrder getIdLine() {
        return idLine;
    }

    public Items getIdItem() {
        return idItem;
    }
}
