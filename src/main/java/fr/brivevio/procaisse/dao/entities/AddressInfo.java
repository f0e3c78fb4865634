/*
 * Maps the ADDRESSES table with JPA annotations on the fields; the constructor with arguments
 * fills every text field and the customer link, while the id and the sync flag come from the
 * database.
 */
package fr.brivevio.procaisse.dao.entities;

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

/**
 * A delivery address, optionally of one customer.
 */
@Entity
@Table(name = "ADDRESSES")
public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves the id null on a new object until Hibernate inserts the row and
     * reads back the value the database assigned.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "ADDRESS")
    private String address;
    @Column(name = "CITY")
    private String city;
    @Column(name = "ZIPCODE")
    private String zipcode;
    @Column(name = "BATIMENT")
    private String batiment;
    @Column(name = "ENTRYCODE")
    private String entrycode;
    @Column(name = "ETAGE")
    private String etage;
    @Column(name = "APPARTEMENT")
    private String appartement;
    @Column(name = "INTERPHONE")
    private String interphone;
    /**
     * Optional link through CUSTOMER_ID; a ManyToOne is fetched eagerly by default, so loading an
     * address also loads its customer, and a null customer stores a null key.
     */
    @ManyToOne
    @JoinColumn(name = "CUSTOMER_ID")
    private CustomerInfo customer;
    /**
     * No setter or constructor writes it, so a new address stays false; only a value already in
     * the row makes it true when loaded.
     */
    @Column(name = "IS_SYNCHRO")
    private boolean isSynchro;

    public AddressInfo() {
    }

    public AddressInfo(String address, String city, String zipcode, String batiment, String entrycode, String etage, String appartement, String interphone, CustomerInfo customer) {
        this.address = address;
        this.city = city;
        this.zipcode = zipcode;
        this.batiment = batiment;
        this.entrycode = entrycode;
        this.etage = etage;
        this.appartement = appartement;
        this.interphone = interphone;
        this.customer = customer;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getBatiment() {
        return batiment;
    }

    public String getEntrycode() {
        return entrycode;
    }

    public String getEtage() {
        return etage;
    }

    public String getAppartement() {
        return appartement;
    }

    public String getInterphone() {
        return interphone;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public boolean isSynchro() {
        return isSynchro;
    }
}
