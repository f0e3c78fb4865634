/*
 * JPA entity for one row of the BORNES table, carrying a name, an IP address string and three
 * boolean flags, and marked as an XML root element so JAXB can bind it.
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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "BORNES")
@XmlRootElement
public class BorneInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled in by the database identity column, so it stays null on a new instance until the row
     * is inserted; the BorneInfoDao update methods find rows by this value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Not null and between 1 and 255 characters under Bean Validation; the same limits apply to
     * address_ip below.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "NAME_BORNE")
    private String name_borne;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "ADDRESS_IP")
    private String address_ip;
    /**
     * Primitive booleans start as false on a new instance, so a new row is not blocked and has
     * payment disabled unless a setter is called.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "BLOCKED_BORNE")
    private boolean blocked;
    @Basic(optional = false)
    @NotNull
    @Column(name = "PAYMENT_ENABLED")
    private boolean payment_enabled;
    @Column(name = "EQUIPMENT_DISABLED")
    private boolean equipment_disabled;

    public BorneInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName_borne() {
        return name_borne;
    }

    public void setName_borne(String name_borne) {
        this.name_borne = name_borne;
    }

    public String getAddress_ip() {
        return address_ip;
    }

    public void setAddress_ip(String address_ip) {
        this.address_ip = address_ip;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isPayment_enabled() {
        return payment_enabled;
    }

    public void setPayment_enabled(boolean payment_enabled) {
        this.payment_enabled = payment_enabled;
    }

    @Override
    public String toString() {
        return "BorneInfo{" + "id=" + id + ", name_borne=" + name_borne + ", address_ip=" + address_ip + ", blocked=" + blocked + ", payment_enabled=" + payment_enabled + '}';
    }

    public boolean isEquipment_disabled() {
        return equipment_disabled;
    }

    public void setEquipment_disabled(boolean equipment_disabled) {
        this.equipment_disabled = equipment_disabled;
    }
}
