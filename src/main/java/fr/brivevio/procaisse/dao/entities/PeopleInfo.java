/*
 * Maps a PEOPLE row with a caller-chosen text id and a name; no setters exist, so both are fixed
 * at construction.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user of the till; the id is the user's own text id, not generated.
 */
@Entity
@Table(name = "PEOPLE")
public class PeopleInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ID")
    private String id;
    @Column(name = "NAME")
    private String name;

    public PeopleInfo() {
    }

    /**
     * Leaves name null; the id alone is what a reference from another row, such as
     * TRANSACTION_MONEY.USER_ID, stores.
     */
    public PeopleInfo(String id) {
        this.id = id;
    }

    public PeopleInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
