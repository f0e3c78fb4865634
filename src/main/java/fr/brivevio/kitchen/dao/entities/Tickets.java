/*
 * Maps a row of TICKETS: a shared order with its totals, numbering, origin, user, discount,
 * payment, table, customer and state columns, and the lines under it. The nineteen-argument
 * constructor sets the core columns; the rest, such as table, covers, customer details and the
 * saved and paid flags, each come through a setter. setTicketlinesCollection links every line back
 * to the ticket, and the cascade on that collection means persisting the ticket inserts the lines
 * and, through the cascades in Ticketlines, their options and items. Payments rows are outside
 * this cascade. getId is the only getter.
 */
package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Shared order (ticket) with its lines. Saving it saves its lines, their options and their items.
 */
@Entity
@Table(name = "TICKETS")
@XmlRootElement
public class Tickets implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Id of the shared order this ticket copies, -1 for a new one.
     */
    @Column(name = "ID_ORDER")
    private int id_order;
    @Column(name = "NUMERO_ORDER")
    private String numero_order;
    @Column(name = "TOTAL")
    private double total;
    @Column(name = "TYPE")
    private String type;
    @Column(name = "HOST_NAME")
    private String host_name;
    @Column(name = "SOURCE_ORDER")
    private String sourceOrder;
    @Column(name = "NUM_ORDER_BORNE")
    private int num_order_borne;
    /**
     * created and updated are TIMESTAMP columns, so the time of day is kept. Both are set only by
     * the constructor; no setter refreshes updated.
     */
    @Column(name = "CREATED")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created;
    @Column(name = "UPDATED")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updated;
    @Column(name = "ID_USER")
    private String id_user;
    @Column(name = "BIPPER")
    private int bipper;
    @Column(name = "DISCOUNT")
    private double discount;
    @Column(name = "TYPE_DISCOUNT")
    private String typeDiscount;
    @Column(name = "NUM_ORDER_KITCHEN")
    private int num_order_kitchen;
    @Column(name = "ID_ORDER_KITCHEN")
    private int id_order_kitchen;
    @Column(name = "TYPE_PAYMENT")
    private String type_payment;
    @Column(name = "NAME_USER")
    private String name_user;
    /**
     * An int here, unlike the boolean canceled of Orders, so its value is not limited to two
     * states.
     */
    @Column(name = "CANCELED")
    private int canceled;
    @Column(name = "STATUS")
    private int status;
    @Column(name = "NUM_TABLE")
    private int num_table;
    @Column(name = "COUVERT")
    private int couvert;
    @Column(name = "ID_TICKET_SOURCE")
    private String id_ticket_source;
    @Column(name = "ADDRESS_IP_BORNE")
    private String address_ip_borne;
    /**
     * Primitive booleans default to false, so a new ticket is unsaved and unpaid until
     * setSaved(true) or setPaid(true) runs.
     */
    @Column(name = "SAVED")
    private boolean saved;
    @Column(name = "PAID")
    private boolean paid;
    @Column(name = "EXTERIOR_ORDER")
    private boolean exterior_order;
    @Column(name = "LABEL_DISCOUNT")
    private String label_discount;
    @Column(name = "EASEL_NUMBER")
    private String easel_number;
    @Column(name = "ORDER_ID_BASE")
    private String order_id_base;
    @Column(name = "KEENIO_BASE")
    private String keenio_base;
    @Column(name = "LICENCE_ID_MACHINE")
    private String licence_id_machine;
    @Column(name = "CUSTOMER_NAME")
    private String customer_name;
    @Column(name = "CUSTOMER_PHONE")
    private String customer_phone;
    @Column(name = "VALUE_OUT_BASE")
    private double value_out_base;
    @Column(name = "VALUSE_IN_BASE")
    private double valuse_in_base;
    /**
     * Cascade ALL lets persist and remove of the ticket reach its lines. ID_TICKET is written from
     * each line's idTicket, so a line added to this collection after setTicketlinesCollection
     * needs setIdTicket itself.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idTicket")
    private Collection<Ticketlines> ticketlinesCollection;

    public Tickets() {
    }

    /**
     * Nineteen arguments in field order. Several neighbours share a type (num_order_kitchen and
     * id_order_kitchen are adjacent ints, as are canceled and status; type_payment and name_user
     * are adjacent Strings), so swapped arguments compile and land in the wrong columns.
     */
    public Tickets(int id_order, String numero_order, double total, String type, String host_name,
            String sourceOrder, int num_order_borne, Date created, Date updated, String id_user,
            int bipper, double discount, String typeDiscount, int num_order_kitchen,
            int id_order_kitchen, String type_payment, String name_user, int canceled, int status) {
        this.id_order = id_order;
        this.numero_order = numero_order;
        this.total = total;
        this.type = type;
        this.host_name = host_name;
        this.sourceOrder = sourceOrder;
        this.num_order_borne = num_order_borne;
        this.created = created;
        this.updated = updated;
        this.id_user = id_user;
        this.bipper = bipper;
        this.discount = discount;
        this.typeDiscount = typeDiscount;
        this.num_order_kitchen = num_order_kitchen;
        this.id_order_kitchen = id_order_kitchen;
        this.type_payment = type_payment;
        this.name_user = name_user;
        this.canceled = canceled;
        this.status = status;
    }

    public void setNum_table(int num_table) {
        this.num_table = num_table;
    }

    public void setCouvert(int couvert) {
        this.couvert = couvert;
    }

    public void setId_ticket_source(String id_ticket_source) {
        this.id_ticket_source = id_ticket_source;
    }

    public void setAddress_ip_borne(String address_ip_borne) {
        this.address_ip_borne = address_ip_borne;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setExterior_order(boolean exterior_order) {
        this.exterior_order = exterior_order;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public void setEasel_number(String easel_number) {
        this.easel_number = easel_number;
    }

    public void setOrder_id_base(String order_id_base) {
        this.order_id_base = order_id_base;
    }

    public void setKeenio_base(String keenio_base) {
        this.keenio_base = keenio_base;
    }

    public void setLicence_id_machine(String licence_id_machine) {
        this.licence_id_machine = licence_id_machine;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public void setValue_out_base(double value_out_base) {
        this.value_out_base = value_out_base;
    }

    public void setValuse_in_base(double valuse_in_base) {
        this.valuse_in_base = valuse_in_base;
    }

    /**
     * Also points every line back to this ticket, so that saving the ticket stores them linked.
     */
    public void setTicketlinesCollection(Collection<Ticketlines> ticketlinesCollection) {
        this.ticketlinesCollection = ticketlinesCollection;
        // The collection must not be null, or the loop throws; an empty one leaves a ticket with
        // no lines. This loop links only lines to the ticket: their options and items are linked
        // by the Ticketlines collection setters, which may run before or after this one as long as
        // all run before the ticket is persisted.
        for (Ticketlines line : ticketlinesCollection) {
            line.setIdTicket(this);
        }
    }

    /**
     * Null until the ticket is persisted and the database assigns the identity value on insert;
     * read it after persist and flush.
     */
    public Integer getId() {
        return id;
    }
}
