/*
 * Maps a row of SCREEN: a kitchen screen with a name and a number. Name and number have setters,
 * so renaming or renumbering is done by changing a managed instance, and the id comes from the
 * database on insert. No method of this class sets the deleted flag.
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
 * Kitchen screen; deleting one only sets the deleted flag.
 */
@Entity
@Table(name = "SCREEN")
@XmlRootElement
public class Screen implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    /**
     * Integer rather than int, so a screen may have no number and the column may hold NULL;
     * compare numbers with equals, not ==.
     */
    @Column(name = "NUMBER")
    private Integer number;
    /**
     * Primitive boolean, so a newly built Screen starts with deleted false.
     */
    @Column(name = "DELETED")
    private boolean deleted;

    public Screen() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
