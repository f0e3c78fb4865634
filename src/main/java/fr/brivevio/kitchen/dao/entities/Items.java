/*
 * Maps a row of ITEMS to an object that points at one kitchen line through the ID_LINE foreign
 * key. It has getters only, so the id and the line are read as JPA loaded them.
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
 * Item (product of a menu) of a kitchen line.
 */
@Entity
@Table(name = "ITEMS")
@XmlRootElement
public class Items implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * ID_LINE holds the ID of a LINESORDER row; a NULL column loads as a null idLine.
     */
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne
    private LinesOrder idLine;

    public Items() {
    }

    public Integer getId() {
        return id;
    }

    public LinesOrder getIdLine() {
        return idLine;
    }
}
