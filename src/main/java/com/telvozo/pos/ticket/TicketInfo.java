/*
 * Holds one till ticket as read from the database. getSerializerRead fills the scalar fields from
 * a row by column position. The lines, payments, tax lines and customer object start empty or null
 * and are attached afterwards through the setters. PostgreObject then reads everything back
 * through the getters to build the sync JSON, so a child list that was never set is sent as an
 * empty array.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.payment.PaymentInfo;
import com.procaisse.db.metadata.DataRead;

import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ticket (order) of the till, a row of TICKET with its lines, payments and tax lines.
 */
public class TicketInfo {

    /**
     * Values of ticketType. The reader copies TICKET_TYPE as it is, so any other number in that
     * column is kept without a check.
     */
    public static final int RECEIPT_NORMAL = 0;
    public static final int RECEIPT_REFUND = 1;

    private String id;
    private Date date;
    private Date lastUpdate;
    private double total;
    private double totalOrder;
    private String status;
    private int ticketType;
    private String typeDiscount;
    private double discount;
    private UserInfo user;
    /**
     * Read straight from CUSTOMER_ID. It is separate from the customer object below, which only
     * setCustomer fills.
     */
    private Integer customerId;
    /**
     * Null until setCustomer is called. The sync JSON takes its customer_id from this object, not
     * from customerId, so that key stays null while this field is unset.
     */
    private CustomerInfo customer;
    private String name_customer;
    private int id_shared_order;
    private String numero_order;
    private String type;
    private int num_order_borne;
    private Integer bipper;
    private int num_order_kitchen;
    private int id_order_kitchen;
    private int numTable;
    private int couverts;
    private String idSourceSharedOrder;
    private String address_ip_borne;
    private boolean paid;
    private boolean shared_order;
    private String label_discount;
    private String easel_number;
    private String session_id;
    private String tag_erc_stan;
    private String eft_stan;
    private String last_digit;
    private String ecrDateTime;
    /**
     * The three lists start empty, so code that walks a ticket whose children were never loaded
     * sees no lines, payments or taxes instead of failing on null.
     */
    private List<TicketLineInfo> lines = new ArrayList<>();
    private List<PaymentInfo> payments = new ArrayList<>();
    private List<TaxLineInfo> taxes = new ArrayList<>();

    /**
     * Columns: ID, DATE, LAST_UPDATE, TOTAL, TOTAL_ORDER, STATUS, TICKET_TYPE, TYPE_DISCOUNT,
     * DISCOUNT, USER_ID, USER_NAME, CUSTOMER_ID, NAME_CUSTOMER, ID_SHARED_ORDER, NUMERO_ORDER, TYPE,
     * NUM_ORDER_BORNE, BIPPER, NUM_ORDER_KITCHEN, ID_ORDER_KITCHEN, NUM_TABLE, COUVERTS,
     * ID_SOURCE_SHARED_ORDER, ADDRESS_IP_BORNE, PAID, SHARED_ORDER, LABEL_DISCOUNT, EASEL_NUMBER,
     * SESSION_ID, TAG_ERC_STAN, EFT_STAN, LAST_DIGIT, ECR_DATE_TIME. Lines, payments, taxes and the
     * customer are loaded apart.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // A fresh ticket is made for each row. Column indices are 1-based and must match
                // the order of the SELECT list in the comment above, so a new column has to be
                // appended at the end or every later index renumbered.
                TicketInfo t = new TicketInfo();
                t.id = dr.getString(1);
                // LAST_UPDATE, like DATE, arrives as text and is turned into a Date by Sql.toDate.
                t.date = Sql.toDate(dr.getString(2));
                t.lastUpdate = Sql.toDate(dr.getString(3));
                t.total = dr.getDouble(4);
                t.totalOrder = dr.getDouble(5);
                t.status = dr.getString(6);
                t.ticketType = dr.getInt(7);
                t.typeDiscount = dr.getString(8);
                t.discount = dr.getDouble(9);
                // A row with no USER_ID gives a null user, so callers must check for null before
                // reading the id or name. The name in column 11 is only read when column 10 is
                // present.
                t.user = dr.getString(10) == null ? null : new UserInfo(dr.getString(10), dr.getString(11));
                t.customerId = dr.getInt(12);
                t.name_customer = dr.getString(13);
                t.id_shared_order = dr.getInt(14);
                t.numero_order = dr.getString(15);
                t.type = dr.getString(16);
                t.num_order_borne = dr.getInt(17);
                t.bipper = dr.getInt(18);
                t.num_order_kitchen = dr.getInt(19);
                t.id_order_kitchen = dr.getInt(20);
                t.numTable = dr.getInt(21);
                t.couverts = dr.getInt(22);
                t.idSourceSharedOrder = dr.getString(23);
                t.address_ip_borne = dr.getString(24);
                t.paid = dr.getBoolean(25);
                t.shared_order = dr.getBoolean(26);
                t.label_discount = dr.getString(27);
                t.easel_number = dr.getString(28);
                t.session_id = dr.getString(29);
                t.tag_erc_stan = dr.getString(30);
                t.eft_stan = dr.getString(31);
                t.last_digit = dr.getString(32);
                t.ecrDateTime = dr.getString(33);
                return t;
            }
        };
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    /** The amount due, discount applied. */
    public double getTotal() {
        // Kept as read from TOTAL. Nothing here recomputes it from the lines or the discount.
        return total;
    }

    /** The amount of the order before its discount. */
    public double getTotalOrder() {
        return totalOrder;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    /**
     * The setters store the caller's list itself, so later changes the caller makes to that list
     * show up in the ticket.
     */
    public void setLines(List<TicketLineInfo> lines) {
        this.lines = lines;
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    public List<TaxLineInfo> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<TaxLineInfo> taxes) {
        this.taxes = taxes;
    }

    /** e.g. "cancel" for a cancelled ticket. */
    public String getStatus() {
        return status;
    }

    /** RECEIPT_NORMAL or RECEIPT_REFUND. */
    public int getTicketType() {
        return ticketType;
    }

    /** "pourcentage" (discount is a fraction) or a flat amount. */
    public String getTypeDiscount() {
        return typeDiscount;
    }

    public double getDiscount() {
        return discount;
    }

    public UserInfo getUser() {
        return user;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public String getName_customer() {
        return name_customer;
    }

    public int getId_shared_order() {
        return id_shared_order;
    }

    public String getNumero_order() {
        return numero_order;
    }

    /** The kind of order, e.g. "sur place", "emporter", "livraison". */
    public String getType() {
        return type;
    }

    public int getNum_order_borne() {
        return num_order_borne;
    }

    public Integer getBipper() {
        return bipper;
    }

    public int getNum_order_kitchen() {
        return num_order_kitchen;
    }

    public int getId_order_kitchen() {
        return id_order_kitchen;
    }

    public int getNumTable() {
        return numTable;
    }

    public int getCouverts() {
        return couverts;
    }

    public String getIdSourceSharedOrder() {
        return idSourceSharedOrder;
    }

    public String getAddress_ip_borne() {
        return address_ip_borne;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isShared_order() {
        return shared_order;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public String getEasel_number() {
        return easel_number;
    }

    /** The card terminal's session id of the payment, null when not paid by the terminal. */
    public String getSession_id() {
        return session_id;
    }

    public String getTag_erc_stan() {
        return tag_erc_stan;
    }

    public String getEft_stan() {
        return eft_stan;
    }

    public String getLast_digit() {
        return last_digit;
    }

    public String getEcrDateTime() {
        return ecrDateTime;
    }

    @Override
    public String toString() {
        // Shows the id alone, for example when a ticket is put in a list. It is null for a ticket
        // that was not built by the serializer, since nothing else sets id.
        return id;
    }
}
