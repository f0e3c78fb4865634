/*
 * Builds the JSON bodies sent to the cloud sync API from tickets, day closings, customers,
 * addresses, loyalty records and basket logs. Every object is made by the private json helper from
 * alternating keys and values, and every date goes through date. The ticket body nests its lines
 * (each with supplements, ingredients and menu products), its payments and its tax lines. Object
 * builders return json-simple JSONObjects and list builders return org.json JSONArrays. The log,
 * Uber VAT and date-range builders load their own rows through AppLocal.dlItems and pass on its
 * BasicException.
 */
package com.telvozo.postgresql.db;

import com.telvozo.basic.BasicException;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * The JSON bodies PostgreService sends to the cloud sync API. Keys are the field names of the
 * classes; dates are written "yyyy-MM-dd HH:mm:ss".
 */
@SuppressWarnings("unchecked")
public class PostgreObject {

    /** The ticket with its lines, payments and tax lines, as loaded in it. */
    public JSONObject getOrderJson(TicketInfo t) {
        // The user fields are null when the ticket has no user. customer_id comes from the
        // attached customer object, so it is null unless setCustomer ran, and the raw customerId
        // is not sent.
        JSONObject order = json("id", t.getId(), "date", date(t.getDate()), "lastUpdate", date(t.getLastUpdate()),
                "total", t.getTotal(), "totalOrder", t.getTotalOrder(), "status", t.getStatus(),
                "ticketType", t.getTicketType(), "typeDiscount", t.getTypeDiscount(), "discount", t.getDiscount(),
                "user_id", t.getUser() == null ? null : t.getUser().getId(),
                "user_name", t.getUser() == null ? null : t.getUser().getName(),
                "customer_id", t.getCustomer() == null ? null : t.getCustomer().getId(),
                "name_customer", t.getName_customer(), "id_shared_order", t.getId_shared_order(),
                "numero_order", t.getNumero_order(), "type", t.getType(), "num_order_borne", t.getNum_order_borne(),
                "bipper", t.getBipper(), "num_order_kitchen", t.getNum_order_kitchen(),
                "id_order_kitchen", t.getId_order_kitchen(), "numTable", t.getNumTable(), "couverts", t.getCouverts(),
                "idSourceSharedOrder", t.getIdSourceSharedOrder(), "address_ip_borne", t.getAddress_ip_borne(),
                "paid", t.isPaid(), "shared_order", t.isShared_order(), "label_discount", t.getLabel_discount(),
                "easel_number", t.getEasel_number(), "session_id", t.getSession_id(),
                "tag_erc_stan", t.getTag_erc_stan(), "eft_stan", t.getEft_stan(), "last_digit", t.getLast_digit(),
                "ecrDateTime", t.getEcrDateTime());
        // Nested arrays use json-simple's JSONArray, which is an ArrayList, so items go in with
        // add and the array can be put into a json-simple JSONObject. The top-level list builders
        // below use org.json's put instead.
        org.json.simple.JSONArray lines = new org.json.simple.JSONArray();
        // Lines keep the order of the list given to setLines.
        for (TicketLineInfo l : t.getLines()) {
            JSONObject line = json("id", l.getID(), "productID", l.getProductID(), "id_source", l.getId_source(),
                    "ref_web", l.getRef_web(), "multiply", l.getMultiply(), "price", l.getPrice(),
                    "valueDiscount", l.getValueDiscount(), "sizeProduct", l.getSizeProduct(),
                    "name_sizeProduct", l.getName_sizeProduct(), "note", l.getNote(),
                    "labelDiscount", l.getLabelDiscount(), "place_served", l.getPlace_served(),
                    "time_served", l.getTime_served(), "promo_basket", l.isPromo_basket(),
                    "id_line_kitchen", l.getId_line_kitchen(), "points_loyalty", l.getPoints_loyalty(),
                    "type_discount", l.getType_discount(), "alias_size", l.getAlias_size(),
                    "promo_product", l.isPromo_product(), "next", l.isNext());
            // Each of the three sub-arrays is always put on the line, even when the line has no
            // such items and the array is empty.
            org.json.simple.JSONArray supplements = new org.json.simple.JSONArray();
            for (OptionItemOrder o : l.getListSupplements()) {
                supplements.add(json("idCarte", o.getIdCarte(), "nameCarte", o.getNameCarte(), "idProduct", o.getIdProduct(),
                        "nameProduct", o.getNameProduct(), "supplement", o.getSupplement(),
                        "nameSupplement", o.getNameSupplement(), "index_carte", o.getIndex_carte(),
                        "numberOption", o.getNumberOption(), "number_free", o.getNumber_free(), "ref_web", o.getRef_web(),
                        "ref_product", o.getRef_product(), "ref_carte", o.getRef_carte(),
                        "id_supplement_kitchen", o.getId_supplement_kitchen(),
                        "id_shared_supplement", o.getId_shared_supplement()));
            }
            org.json.simple.JSONArray ingredients = new org.json.simple.JSONArray();
            for (ItemOrderInfo i : l.getListIngredients()) {
                ingredients.add(json("idCarte", i.getIdCarte(), "nameCarte", i.getNameCarte(), "idProduct", i.getIdProduct(),
                        "nameProduct", i.getNameProduct(), "supplement", i.getSupplement(),
                        "nameSupplement", i.getNameSupplement(), "index_carte", i.getIndex_carte(), "path", i.getPath(),
                        "id_ingredient_kitchen", i.getId_ingredient_kitchen(),
                        "alias_name_ingredient", i.getAlias_name_ingredient(), "cookable", i.isCookable()));
            }
            org.json.simple.JSONArray products = new org.json.simple.JSONArray();
            for (ProductTicket p : l.getListProducts()) {
                products.add(json("idCarte", p.getIdCarte(), "idProduct", p.getIdProduct(),
                        "numberProduct", p.getNumberProduct(), "index_carte", p.getIndex_carte(),
                        "ref_web_carte", p.getRef_web_carte(), "ref_web_item", p.getRef_web_item(),
                        "id_item_kitchen", p.getId_item_kitchen(), "id_shared_item", p.getId_shared_item()));
            }
            line.put("supplements", supplements);
            line.put("ingredients", ingredients);
            line.put("products", products);
            lines.add(line);
        }
        org.json.simple.JSONArray taxes = new org.json.simple.JSONArray();
        for (TaxLineInfo x : t.getTaxes()) {
            // One entry per tax line as loaded. Nothing here recomputes the base or the amount.
            taxes.add(json("rate", x.getRate(), "base", x.getBase(), "amount", x.getAmount(), "sumTTC", x.getSumTTC()));
        }
        order.put("lines", lines);
        // The payments array comes from the same helper as in changePaymentsStatus, so both bodies
        // list payments the same way.
        order.put("payments", payments(t));
        order.put("taxes", taxes);
        return order;
    }

    /** The payment status of a cancelled ticket: its status with its payments. */
    public JSONObject changePaymentsStatus(TicketInfo t) {
        // Sends only id, status, paid and payments. Lines and totals are left out.
        JSONObject body = json("id", t.getId(), "status", t.getStatus(), "paid", t.isPaid());
        body.put("payments", payments(t));
        return body;
    }

    /** The order status of a cancelled ticket. */
    public JSONObject changeStatusOrder(TicketInfo t) {
        return json("id", t.getId(), "status", t.getStatus(), "lastUpdate", date(t.getLastUpdate()));
    }

    /** A closing in full. */
    public JSONObject getZDetailsJson(GrandTotalPeriode z) {
        // Starts from the totals body and adds the closing type, the platform order count, the
        // Uber VAT and the perpetual cumulative totals, so the two bodies share their first keys.
        JSONObject body = getZJson(z);
        body.put("type", z.getType());
        body.put("nbOrdersPlatform", z.getNbOrdersPlatform());
        body.put("uberTva10", z.getUberTva10());
        body.put("uberTva5_5", z.getUberTva5_5());
        body.put("cumulPerpetual", z.getCumulPerpetual());
        body.put("cumulPerpetualReel", z.getCumulPerpetualReel());
        return body;
    }

    /** The totals of a closing, sent again when they were corrected. */
    public JSONObject getZJson(GrandTotalPeriode z) {
        return json("id", z.getId(), "date", date(z.getDate()), "totalTTC", z.getTotalTTC(), "totalHT", z.getTotalHT(),
                "totalTVA", z.getTotalTVA(), "tva0", z.getTva0(), "tva5_5", z.getTva5_5(), "tva10", z.getTva10(),
                "tva20", z.getTva20(), "nbOrders", z.getNbOrders());
    }

    /**
     * Sends only the platform order count of a closing, with its id and date.
     */
    public JSONObject getnbPlatformJson(GrandTotalPeriode z) {
        return json("id", z.getId(), "date", date(z.getDate()), "nbOrdersPlatform", z.getNbOrdersPlatform());
    }

    /** The modules switched on in this till. */
    public JSONObject getModuleJson() {
        // The values are read from the AppLocal fields at call time, so a change to them shows in
        // the next body built.
        return json("CUSTOMER_LOYALTY", AppLocal.CUSTOMER_LOYALTY, "CLICK_COLLECT_V5", AppLocal.CLICK_COLLECT_V5,
                "MODULE_UBER_EATS", AppLocal.MODULE_UBER_EATS);
    }

    /** The basket logs not yet synchronised, each with its int "id". */
    public JSONArray getLogPanierJson() throws BasicException {
        JSONArray array = new JSONArray();
        // Queries the database on each call. A BasicException from the load stops the build, and
        // no partial array is returned.
        for (LogPanier l : AppLocal.dlItems.loadLogPanierNotSynchronized()) {
            array.put(json("id", l.getId(), "date", date(l.getDate()), "ticketId", l.getTicketId(),
                    "userName", l.getUserName(), "productName", l.getProductName(), "quantity", l.getQuantity(),
                    "price", l.getPrice(), "action", l.getAction()));
        }
        return array;
    }

    /** The Uber VAT of the day closings flagged for it, each with its string "id". */
    public JSONArray getJsonTvaUber() throws BasicException {
        JSONArray array = new JSONArray();
        // Which closings are included is decided by the load query, not here.
        for (GrandTotalPeriode z : AppLocal.dlItems.loadGrandTotalTvaUberToUpdate()) {
            array.put(json("id", z.getId(), "date", date(z.getDate()), "uberTva10", z.getUberTva10(),
                    "uberTva5_5", z.getUberTva5_5()));
        }
        return array;
    }

    /** The day closings from start to end, in full. */
    public JSONArray getZjoursBetweenDates(Date start, Date end) throws BasicException {
        JSONArray array = new JSONArray();
        // Each closing goes through getZDetailsJson, so the range gives the full body for every
        // closing. An empty range gives an empty array.
        for (GrandTotalPeriode z : AppLocal.dlItems.loadGrandTotalPeriodBetween(start, end)) {
            array.put(getZDetailsJson(z));
        }
        return array;
    }

    public JSONArray getJsonClients(List<CustomerInfo> customers) {
        JSONArray array = new JSONArray();
        for (CustomerInfo c : customers) {
            // Turnover, order count and last order date are sent as held on each customer.
            // last_order is null when the customer has no last order date.
            array.put(json("id", c.getId(), "name", c.getName(), "phone", c.getPhone(), "turnover", c.getTurnover(),
                    "nb_orders", c.getNb_orders(), "last_order", date(c.getLast_order())));
        }
        return array;
    }

    public JSONArray getJsonAdress(List<AddressInfo> addresses) {
        JSONArray array = new JSONArray();
        for (AddressInfo a : addresses) {
            // customer_id is null for an address with no customer attached.
            array.put(json("id", a.getId(), "address", a.getAddress(), "city", a.getCity(), "zipcode", a.getZipcode(),
                    "batiment", a.getBatiment(), "entrycode", a.getEntrycode(), "etage", a.getEtage(),
                    "appartement", a.getAppartement(), "interphone", a.getInterphone(),
                    "customer_id", a.getCustomer() == null ? null : a.getCustomer().getId()));
        }
        return array;
    }

    public JSONArray getOldTransactions(List<Transaction_Fidelite> transactions) {
        JSONArray array = new JSONArray();
        for (Transaction_Fidelite t : transactions) {
            // Old loyalty transactions are sent with their franchise and SIRET identifiers and
            // their transaction date.
            array.put(json("id", t.getId(), "franchise_uuid", t.getFranchise_uuid(), "siret", t.getSiret(),
                    "phone", t.getPhone(), "amount", t.getAmount(), "points", t.getPoints(),
                    "date_transaction", date(t.getDate_transaction())));
        }
        return array;
    }

    public JSONArray getOldCustomers_Fidelite(List<Costumer_Fidelite> customers) {
        JSONArray array = new JSONArray();
        for (Costumer_Fidelite c : customers) {
            // Old loyalty customers carry no date, so nothing here goes through date.
            array.put(json("id", c.getId(), "franchise_uuid", c.getFranchise_uuid(), "siret", c.getSiret(),
                    "phone", c.getPhone(), "name", c.getName(), "points", c.getPoints()));
        }
        return array;
    }

    private static org.json.simple.JSONArray payments(TicketInfo t) {
        org.json.simple.JSONArray payments = new org.json.simple.JSONArray();
        for (PaymentInfo p : t.getPayments()) {
            // Each payment gives only its id, name and total.
            payments.add(json("id", p.getId(), "name", p.getName(), "total", p.getTotal()));
        }
        return payments;
    }

    /**
     * Keys and values alternate, so the argument count must be even: an odd count throws
     * ArrayIndexOutOfBoundsException when the last key is read. A key given twice keeps its later
     * value, since this JSONObject is a HashMap, and null values are stored as nulls.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String date(Date d) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. A null
        // date gives a null value rather than text, for example for a ticket with no lastUpdate.
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
