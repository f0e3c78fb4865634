/*
 * Maps a row of TICKETLINES: one product line of a Tickets row with price, quantity, discount,
 * size, serving and loyalty data, plus its options and items as two child collections. The
 * constructor fills the values known when the line is built; loyalty points, source line id,
 * discount type, size alias and promo_product come through separate setters. The two collection
 * setters and Tickets.setTicketlinesCollection make the links in both directions, so a ticket
 * built from the top down is saved by one persist that cascades to every line, option and item.
 * unit_paid has a getter only.
 */
package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Line of a shared ticket, with its options (supplements and ingredients) and its items.
 * unit_paid counts the units already paid, from 0 up to quantity.
 */
@Entity
@Table(name = "TICKETLINES")
@XmlRootElement
public class Ticketlines implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Owning side of the ticket link: ID_TICKET is written from this field, so a line that never
     * passes through Tickets.setTicketlinesCollection or setIdTicket is saved without a ticket.
     */
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID")
    @ManyToOne
    private Tickets idTicket;
    @Column(name = "ID_SOURCE")
    private int id_source;
    @Column(name = "REF_PRODUCT")
    private String ref_product;
    /**
     * double rather than int, so a fractional quantity such as 1.5 is kept as it is.
     */
    @Column(name = "QUANTITY")
    private double quantity;
    @Column(name = "PRICE")
    private double price;
    @Column(name = "VALUE_DISCOUNT")
    private double valueDiscount;
    @Column(name = "SIZE_PRODUCT")
    private int sizeProduct;
    @Column(name = "NAME_SIZE_PRODUCT")
    private String name_sizeProduct;
    @Column(name = "NOTE")
    private String note;
    @Column(name = "LABEL_DISCOUNT")
    private String labelDiscount;
    @Column(name = "PLACE_SERVED")
    private String place_served;
    @Column(name = "TIME_SERVED")
    private String time_served;
    @Column(name = "PROMO_BASKET")
    private boolean promo_basket;
    /**
     * Primitive int, so an unset value is stored as 0 rather than NULL.
     */
    @Column(name = "ID_LINE_KITCHEN")
    private int id_line_kitchen;
    /**
     * No method of this class changes unit_paid, so a line built here holds 0.0 until a stored
     * value is loaded. Within 0 to quantity, 1.0 paid on a quantity of 3.0 leaves 2.0 units
     * unpaid.
     */
    @Column(name = "UNIT_PAID")
    private double unit_paid;
    @Column(name = "POINTS_LOYALTY")
    private double points_loyalty;
    @Column(name = "ID_LINE_SOURCE")
    private String id_line_source;
    @Column(name = "TYPE_DISCOUNT")
    private String type_discount;
    @Column(name = "ALIAS_SIZE")
    private String alias_size;
    @Column(name = "PROMO_PRODUCT")
    private boolean promo_product;
    /**
     * Cascade ALL makes persist, merge and remove of the line reach its options, while mappedBy
     * means OPTIONSTICKET.ID_LINE is written from each option's idLine, not from this collection.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Optionsticket> optionsticketCollection;
    /**
     * Same cascade and ownership as the options, so removing a line also removes its ITEMSTICKET
     * rows.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Itemsticket> itemsticketCollection;

    public Ticketlines() {
    }

    /**
     * Thirteen values in field order. points_loyalty, id_line_source, type_discount, alias_size
     * and promo_product keep Java defaults (0.0, null, false) until their setters run, unit_paid
     * stays 0.0 and both collections stay null.
     */
    public Ticketlines(int id_source, String ref_product, double quantity, double price,
            double valueDiscount, int sizeProduct, String name_sizeProduct, String note,
            String labelDiscount, String place_served, String time_served, boolean promo_basket,
            int id_line_kitchen) {
        this.id_source = id_source;
        this.ref_product = ref_product;
        this.quantity = quantity;
        this.price = price;
        this.valueDiscount = valueDiscount;
        this.sizeProduct = sizeProduct;
        this.name_sizeProduct = name_sizeProduct;
        this.note = note;
        this.labelDiscount = labelDiscount;
        this.place_served = place_served;
        this.time_served = time_served;
        this.promo_basket = promo_basket;
        this.id_line_kitchen = id_line_kitchen;
    }

    public void setIdTicket(Tickets idTicket) {
        this.idTicket = idTicket;
    }

    public void setPoints_loyalty(double points_loyalty) {
        this.points_loyalty = points_loyalty;
    }

    public void setId_line_source(String id_line_source) {
        this.id_line_source = id_line_source;
    }

    public void setType_discount(String type_discount) {
        this.type_discount = type_discount;
    }

    public void setAlias_size(String alias_size) {
        this.alias_size = alias_size;
    }

    public void setPromo_product(boolean promo_product) {
        this.promo_product = promo_product;
    }

    /**
     * Also points every option back to this line.
     */
    public void setOptionsticketCollection(Collection<Optionsticket> optionsticketCollection) {
        this.optionsticketCollection = optionsticketCollection;
        // The collection must not be null, since iterating it throws NullPointerException; an
        // empty one just leaves the line without options. The same collection object is kept, so
        // an option added to it later skips this loop and needs setIdLine itself.
        for (Optionsticket option : optionsticketCollection) {
            option.setIdLine(this);
        }
    }

    /**
     * Also points every item back to this line.
     */
    public void setItemsticketCollection(Collection<Itemsticket> itemsticketCollection) {
        this.itemsticketCollection = itemsticketCollection;
        // Same rules as the options: a null collection throws, an empty one links nothing, and
        // later additions need setIdLine on their own.
        for (Itemsticket item : itemsticketCollection) {
            item.setIdLine(this);
        }
    }

    public Integer getId() {
        return id;
    }

    public Tickets getIdTicket() {
        return idTicket;
    }

    public int getId_source() {
        return id_source;
    }

    public String getRef_product() {
        return ref_product;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public double getValueDiscount() {
        return valueDiscount;
    }

    public int getSizeProduct() {
        return sizeProduct;
    }

    public String getName_sizeProduct() {
        return name_sizeProduct;
    }

    public String getNote() {
        return note;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public String getPlace_served() {
        return place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public boolean isPromo_basket() {
        return promo_basket;
    }

    public int getId_line_kitchen() {
        return id_line_kitchen;
    }

    public double getUnit_paid() {
        return unit_paid;
    }

    public double getPoints_loyalty() {
        return points_loyalty;
    }

    public String getId_line_source() {
        return id_line_source;
    }

    public String getType_discount() {
        return type_discount;
    }

    public String getAlias_size() {
        return alias_size;
    }

    public boolean isPromo_product() {
        return promo_product;
    }

    /**
     * Null on a line built by either constructor until setOptionsticketCollection runs; check
     * before iterating.
     */
    public Collection<Optionsticket> getOptionsticketCollection() {
        return optionsticketCollection;
    }

    /**
     * Null on a freshly built line until setItemsticketCollection runs.
     */
    public Collection<Itemsticket> getItemsticketCollection() {
        return itemsticketCollection;
    }
}
