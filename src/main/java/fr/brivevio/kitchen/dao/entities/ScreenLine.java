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
 * Old screen link of a kitchen line; ScreenDao only empties its table (SCREEN_LINE) with native SQL.
 */
@Entity
@Table(name = "SCREEN_LINE")
@XmlRootElement
public class ScreenLine implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Only the id is mapped, so this entity loads and writes nothing else of a SCREEN_LINE row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    public ScreenLine() {
    }
}
