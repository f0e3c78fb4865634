/*
 * Maps one row of DELIVEROO_WORK_SHIFT_INFO. It holds the start and end of a shift as plain
 * strings and a many-to-one link, through TIMETABLE_ID, to the timetable row the shift belongs to.
 * The database assigns the id on insert. No setters exist for the shift fields, so they are fixed
 * by the constructor.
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
 * One work shift ("HH:mm" bounds) of a Deliveroo timetable day.
 */
@Entity
@Table(name = "DELIVEROO_WORK_SHIFT_INFO")
public class DeliverooWorkShiftInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Stored as text, so neither the time format nor start-before-end is checked here.
     */
    @Column(name = "START_SHIFT")
    private String start_shift;
    @Column(name = "END_SHIFT")
    private String end_shift;
    /**
     * Owning side of the link: saving this row writes the timetable's id into TIMETABLE_ID.
     */
    @ManyToOne
    @JoinColumn(name = "TIMETABLE_ID")
    private DeliverooTimeTableInfo timetable;

    public DeliverooWorkShiftInfo() {
    }

    public DeliverooWorkShiftInfo(String start_shift, String end_shift, DeliverooTimeTableInfo timetable) {
        this.start_shift = start_shift;
        this.end_shift = end_shift;
        this.timetable = timetable;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStart_shift() {
        return start_shift;
    }

    public String getEnd_shift() {
        return end_shift;
    }

    public DeliverooTimeTableInfo getTimetable() {
        return timetable;
    }
}
