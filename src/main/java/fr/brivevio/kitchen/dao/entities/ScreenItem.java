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
 * Old screen link of an item; ScreenDao only empties its table (screen_item) with native SQL.
 */
@Entity
@Table(name = "screen_item")
@XmlRootElement
public class ScreenItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Only the id is mapped, so this entity loads and writes nothing else of a screen_item row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    public ScreenItem() {
    }
}
