/*
 * Maps the CITY_DELIVERY_INFO table: each row ties a city and its zip code to a delivery zone,
 * held as a plain number.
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
 * A city delivered to, in one delivery zone.
 */
@Entity
@Table(name = "CITY_DELIVERY_INFO")
public class CityDeliveryInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "CITY")
    private String city;
    @Column(name = "ZIP_CODE")
    private String zipCode;
    /**
     * A plain int, not an association, so the mapping does not check that the zone exists, and a
     * new object's zone is 0 unless the constructor sets it.
     */
    @Column(name = "ID_ZONE_DELIVERY")
    private int idZoneDelivery;

    public CityDeliveryInfo() {
    }

    /**
     * The id is left null for IDENTITY generation on insert.
     */
    public CityDeliveryInfo(String city, String zipCode, int idZoneDelivery) {
        this.city = city;
        this.zipCode = zipCode;
        this.idZoneDelivery = idZoneDelivery;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public int getIdZoneDelivery() {
        return idZoneDelivery;
    }
}
