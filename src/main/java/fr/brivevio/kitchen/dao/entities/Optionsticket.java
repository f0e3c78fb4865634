/*
 * Maps a row of OPTIONSTICKET: one option on a shared ticket line, stored with the menu and
 * product ids and names and the item and menu references beside the option's own reference. The
 * thirteen-argument constructor sets every column except id and idLine.
 * Ticketlines.setOptionsticketCollection supplies idLine through setIdLine, and since that
 * collection is mapped by idLine, this field is what fills ID_LINE on insert. Apart from setIdLine
 * the class has only getters, so the values cannot be changed through it after construction.
 */
package fr.brivevio.kitchen.dao.entities;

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
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Option of a shared ticket line: a supplement, or an ingredient when ingredient is true.
 */
@Entity
@Table(name = "OPTIONSTICKET")
@XmlRootElement
public class Optionsticket implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Owning side of the line link: ID_LINE is written from this field alone, so an option left
     * with a null idLine is saved without a line even when it sits in the line's collection.
     */
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne
    private Ticketlines idLine;
    @Column(name = "ID_SHARED_SUPPLEMENT")
    private int id_shared_supplement;
    /**
     * Primitive boolean, so an option built without the flag is stored as false, that is, as a
     * supplement.
     */
    @Column(name = "INGREDIENT")
    private boolean ingredient;
    @Column(name = "REF_OPTION")
    private String ref_option;
    @Column(name = "NUMBER_OPTION")
    private int numberOption;
    @Column(name = "NUMBER_FREE")
    private int number_free;
    @Column(name = "ID_CARTE")
    private int idCarte;
    @Column(name = "ID_PRODUCT")
    private int idProduct;
    @Column(name = "NAME_CARTE")
    private String nameCarte;
    @Column(name = "NAME_PRODUCT")
    private String nameProduct;
    @Column(name = "INDEX_CARTE")
    private int index_carte;
    @Column(name = "REF_ITEM")
    private String ref_item;
    @Column(name = "REF_CARTE")
    private String ref_carte;
    @Column(name = "ID_SUPPLEMENT_KITCHEN")
    private int id_supplement_kitchen;

    public Optionsticket() {
    }

    /**
     * Arguments follow the field order. Several neighbours share a type (ref_item and ref_carte
     * are adjacent Strings, as are nameCarte and nameProduct; numberOption, number_free, idCarte
     * and idProduct are four ints in a row), so swapped arguments still compile and land in the
     * wrong columns.
     */
    public Optionsticket(int id_shared_supplement, boolean ingredient, String ref_option,
            int numberOption, int number_free, int idCarte, int idProduct, String nameCarte,
            String nameProduct, int index_carte, String ref_item, String ref_carte,
            int id_supplement_kitchen) {
        this.id_shared_supplement = id_shared_supplement;
        this.ingredient = ingredient;
        this.ref_option = ref_option;
        this.numberOption = numberOption;
        this.number_free = number_free;
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.nameCarte = nameCarte;
        this.nameProduct = nameProduct;
        this.index_carte = index_carte;
        this.ref_item = ref_item;
        this.ref_carte = ref_carte;
        this.id_supplement_kitchen = id_supplement_kitchen;
    }

    /**
     * Called by Ticketlines.setOptionsticketCollection for each option; an option added to that
     * collection afterwards needs this call itself before saving.
     */
    public void setIdLine(Ticketlines idLine) {
        this.idLine = idLine;
    }

    public Integer getId() {
        return id;
    }

    public Ticketlines getIdLine() {
        return idLine;
    }

    public int getId_shared_supplement() {
        return id_shared_supplement;
    }

    public boolean isIngredient() {
        return ingredient;
    }

    public String getRef_option() {
        return ref_option;
    }

    public int getNumberOption() {
        return numberOption;
    }

    public int getNumber_free() {
        return number_free;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getRef_item() {
        return ref_item;
    }

    public String getRef_carte() {
        return ref_carte;
    }

    public int getId_supplement_kitchen() {
        return id_supplement_kitchen;
    }
}
