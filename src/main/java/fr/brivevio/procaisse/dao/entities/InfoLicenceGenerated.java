/*
 * Maps a row of INFO_LICENCE_GENERATED holding an activation id and a licence id, both as text and
 * both set only through the constructor. The ID is filled by the database identity column on
 * insert, so it is null before saving.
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
 * The activation and licence ids generated for this till.
 */
@Entity
@Table(name = "INFO_LICENCE_GENERATED")
public class InfoLicenceGenerated implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * No uniqueness or format is enforced here; the strings passed in are stored as given.
     */
    @Column(name = "ACTIVATION_ID")
    private String activation_id;
    @Column(name = "LICENCE_ID")
    private String licence_id;

    public InfoLicenceGenerated() {
    }

    public InfoLicenceGenerated(String activation_id, String licence_id) {
        this.activation_id = activation_id;
        this.licence_id = licence_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActivation_id() {
        return activation_id;
    }

    public String getLicence_id() {
        return licence_id;
    }
}
