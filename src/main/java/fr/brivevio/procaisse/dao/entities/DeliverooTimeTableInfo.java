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
 * One day of the Deliveroo opening timetable; day_off closes the whole day.
 */
@Entity
@Table(name = "DELIVEROO_TIME_TABLE_INFO")
public class DeliverooTimeTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Number of the day in the week; DAY is a reserved word of H2, hence the column name.
     */
    @Column(name = "DAY_NUMBER")
    private int day;
    /**
     * When true, the whole day is closed whatever else is stored for it.
     */
    @Column(name = "DAY_OFF")
    private boolean day_off;

    public DeliverooTimeTableInfo() {
    }

    /**
     * day is stored as given; this class does not check its range.
     */
    public DeliverooTimeTableInfo(int day, boolean day_off) {
        this.day = day;
        this.day_off = day_off;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns a primitive boolean under a get- name, not is-.
     */
    public boolean getDay_off() {
        return day_off;
    }

    public int getDay() {
        return day;
    }
}
