/*
 * Maps the DELIVEROO_INFO table: a row with a location id and a brand id, both plain text, set
 * only by the constructor.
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
 * The store's Deliveroo location and brand ids.
 */
@Entity
@Table(name = "DELIVEROO_INFO")
public class DeliverooInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "LOCATION_ID")
    private String location_id;
    @Column(name = "BRAND_ID")
    private String brand_id;

    public DeliverooInfo() {
    }

    /**
     * The ids have no setters, so other values need a new object; the row id is null until the
     * insert.
     */
    public DeliverooInfo(String location_id, String brand_id) {
        this.location_id = location_id;
        this.brand_id = brand_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getBrand_id() {
        return brand_id;
    }
}
