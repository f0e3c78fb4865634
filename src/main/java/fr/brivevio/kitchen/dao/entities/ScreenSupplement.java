/*
 * Maps a row that ties one Supplements row to a screen, of which only the generated id and the
 * ID_SUPPLEMENT link are mapped. It has only a no-argument constructor and no accessors, so JPA
 * fills both fields through field access.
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
 * Screen link of a supplement (table SCREEN_SUPPLEMENT, emptied by ScreenDao with native SQL).
 */
@Entity
@Table(name = "SCREEN_SUPPLEMENT")
@XmlRootElement
public class ScreenSupplement implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * ID_SUPPLEMENT holds the ID of a SUPPLEMENTS row; a NULL column loads as a null idSupplement,
     * and Supplements keeps no collection of these links.
     */
    @JoinColumn(name = "ID_SUPPLEMENT", referencedColumnName = "ID")
    @ManyToOne
    private Supplements idSupplement;

    public ScreenSupplement() {
    }
}
