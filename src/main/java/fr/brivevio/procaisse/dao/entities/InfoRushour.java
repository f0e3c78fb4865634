/*
 * Maps a row of INFO_RUSHOUR holding one store id as text, set only through the constructor. The
 * ID is generated by the database identity column when the row is inserted, so it is null on an
 * unsaved object. The no-argument constructor lets the persistence provider build instances when
 * loading.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The store's Rushour store id.
 */
@Entity
@Table(name = "INFO_RUSHOUR")
public class InfoRushour implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "STORE_ID")
    private String store_id;

    public InfoRushour() {
    }

    public InfoRushour(String store_id) {
        this.store_id = store_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }
}
