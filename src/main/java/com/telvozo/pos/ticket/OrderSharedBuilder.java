/*
 * Converts a local TicketInfo and its lines into the Tickets → Ticketlines →
 * Optionsticket/Itemsticket entity tree used for shared orders, and converts a PaymentInfo into a
 * Payments entity. create(TicketInfo, ...) reads global settings from AppLocal (the "Esclave"
 * model flag, the mode, loyalty state and host name) as well as the ticket, so its result depends
 * on AppLocal state at call time. It copies the header fields first, then builds each line with
 * its options and items. getKeenio supplies one header value through AppLocal.dlItems. All methods
 * are static and keep no state of their own.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSharedBuilder {

    /**
     * Builds a fresh entity graph on each call. ticket.getLines() is iterated without a null
     * check, so it must be non-null. old_ticket changes how the source id is chosen and skips the
     * customer copy, and type_payment can force the order to be marked paid.
     */
    public static Tickets create(TicketInfo ticket, String source, String type_payment,boolean old_ticket) {
        // When the till model is "Esclave", references are taken from the web reference fields,
        // with the fallbacks below, instead of from the numeric local ids.
        boolean slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");

        String id_user = ticket.getUser() != null ? ticket.getUser().getId() : null;
        String name_user = ticket.getUser() != null ? ticket.getUser().getName() : null;

        // Both 0 and -1 count as "no shared id" and become -1; for example 0 gives -1 and 17 stays
        // 17.
        int id_order = ticket.getId_shared_order()!=0 && ticket.getId_shared_order() != -1? ticket.getId_shared_order() : -1;

        String host_name = AppLocal.source_order;
        Tickets order = new Tickets(id_order,
                ticket.getNumero_order(),
                NumericUtils.round(ticket.getTotal()),
                ticket.getType(),
                host_name,
                source,
                ticket.getNum_order_borne(),
                new Date(),
                null,
                id_user,
                ticket.getBipper(),
                ticket.getDiscount(),
                ticket.getTypeDiscount(),
                ticket.getNum_order_kitchen(),ticket.getId_order_kitchen(),type_payment,name_user,0,0);


        order.setNum_table(ticket.getNumTable());
        order.setCouvert(ticket.getCouverts());

        // For a ticket sent before, the original shared source id is kept when it is non-null and
        // non-empty, so the order stays linked to it. Otherwise, and always for new tickets, the
        // local ticket id is used.
        if (old_ticket){
            order.setId_ticket_source(ticket.getIdSourceSharedOrder() != null && !ticket.getIdSourceSharedOrder().isEmpty() ? ticket.getIdSourceSharedOrder() : ticket.getId());
        }
        else
            order.setId_ticket_source(ticket.getId());
        order.setAddress_ip_borne(ticket.getAddress_ip_borne());
        // A "CB" payment in "Borne" mode marks the order saved and paid even if the ticket itself
        // is unpaid. Every other case, including a null type_payment or a null mode, copies
        // ticket.isPaid() into both flags.
        if (type_payment != null && type_payment.equals("CB") && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")){
            order.setSaved(true);
            order.setPaid(true);
        }
        else {
            order.setSaved(ticket.isPaid());
            order.setPaid(ticket.isPaid());
        }
        order.setExterior_order(ticket.isShared_order());
        order.setLabel_discount(ticket.getLabel_discount());
        order.setEasel_number(ticket.getEasel_number());
        order.setOrder_id_base(ticket.getId());
        order.setKeenio_base(getKeenio());

        // Loyalty data is filled before the customer block below. For a new ticket with a customer
        // object, that customer's name and phone therefore overwrite the loyalty values.
        if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null) {
            order.setLicence_id_machine(AppLocal.CUSTOMER_LOYALTY_ID);
            order.setCustomer_name("");
            order.setCustomer_phone(AppLocal.currentCustomerLoyalty.getPhone());
            // Points are summed per line as points × quantity; for example, lines of 10 points × 2
            // and 5 points × 1 give 25.
            double total_point = 0;
            for (TicketLineInfo line : ticket.getLines()) {
                total_point += ((line.getPoints_loyalty()) * (line.getMultiply()));
            }
            order.setValue_out_base(total_point);
            // A zero or negative total leaves value_in_base unset.
            if (ticket.getTotal() > 0)
                order.setValuse_in_base(ticket.getTotal());
        }


        // Customer data is copied only for new tickets. A customer with a null or empty name gets
        // "" instead of null. The free-text name is used only when there is no customer object.
        if (!old_ticket){
            if (ticket.getCustomer() != null) {
                if (ticket.getCustomer().getName() != null && !ticket.getCustomer().getName().isEmpty())
                    order.setCustomer_name(ticket.getCustomer().getName());
                else
                    order.setCustomer_name("");
                order.setCustomer_phone(ticket.getCustomer().getPhone());
            }
            if (ticket.getCustomer() == null && ticket.getName_customer() != null && !ticket.getName_customer().isEmpty())
                order.setCustomer_name(ticket.getName_customer());
        }



        List<Ticketlines> lines = new ArrayList<Ticketlines>();
        for (TicketLineInfo line : ticket.getLines()) {
            // In slave mode the web reference is used when present, else the product id as text;
            // outside slave mode the product id is always used.
            String ref_product = slave ? line.getRef_web() == null ? String.valueOf(line.getProductID()) : line.getRef_web() : String.valueOf(line.getProductID());
            System.out.println("+++++++ ref_product : " + ref_product);
            Ticketlines ticketLine = new Ticketlines(line.getId_source(),
                    ref_product,
                    line.getMultiply(),
                    line.getPrice(),
                    line.getValueDiscount(),
                    line.getSizeProduct(),
                    line.getName_sizeProduct(),
                    line.getNote(),
                    line.getLabelDiscount(),
                    line.getPlace_served(),line.getTime_served(),line.isPromo_basket(),line.getId_line_kitchen());

            ticketLine.setPoints_loyalty(line.getPoints_loyalty());
            // Keeps the local line id so the shared line can be traced back to it.
            ticketLine.setId_line_source(line.getID());
            ticketLine.setType_discount(line.getType_discount());
            ticketLine.setAlias_size(line.getAlias_size());
            ticketLine.setPromo_product(line.isPromo_product());


            // Supplements and ingredients share one Optionsticket list and are told apart by the
            // boolean second argument: false for supplements, true for ingredients.
            List<Optionsticket> options = new ArrayList<>();
            if (line.getListSupplements() != null) {
                for (OptionItemOrder option : line.getListSupplements()) {
                    String ref_option = slave ? option.getRef_web() == null ? String.valueOf(option.getSupplement()) : option.getRef_web() : String.valueOf(option.getSupplement());
                    // Unlike ref_option, the slave-mode product and carte refs have no fallback to
                    // the numeric id, so a null reference is passed through as null.
                    String ref_item = slave ? option.getRef_product() : String.valueOf(option.getIdProduct());
                    String ref_carte = slave ? option.getRef_carte() : String.valueOf(option.getIdCarte());
                    options.add(new Optionsticket(option.getId_shared_supplement(),
                            false,
                            ref_option,
                            option.getNumberOption(),
                            option.getNumber_free(),
                            option.getIdCarte(),
                            option.getIdProduct(),
                            option.getNameCarte(),
                            option.getNameProduct(),
                            option.getIndex_carte(),
                            ref_item,ref_carte,
                            option.getId_supplement_kitchen())
                    );
                }
            }
            if (line.getListIngredients() != null) {
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    String ref_ingredient = slave ? ingredient.getRef_web() == null ? String.valueOf(ingredient.getSupplement()) : ingredient.getRef_web() : String.valueOf(ingredient.getSupplement());
                    String ref_item = slave ? ingredient.getRef_product() : String.valueOf(ingredient.getIdProduct());
                    String ref_carte = slave ? ingredient.getRef_carte() : String.valueOf(ingredient.getIdCarte());
                    // Ingredients are always recorded with a count of 1 and a free count of 1,
                    // whatever the line holds.
                    options.add(new Optionsticket(ingredient.getId_shared_ingredient(),
                            true,
                            ref_ingredient,
                            1,
                            1,
                            ingredient.getIdCarte(),
                            ingredient.getIdProduct(),
                            ingredient.getNameCarte(),
                            ingredient.getNameProduct(),
                            ingredient.getIndex_carte(),
                            ref_item,ref_carte,
                            ingredient.getId_ingredient_kitchen())
                    );
                }
            }
            ticketLine.setOptionsticketCollection(options);

            // A null supplement, ingredient or product list yields an empty collection on the
            // entity line, never null.
            List<Itemsticket> items = new ArrayList<>();
            if (line.getListProducts() != null) {
                for (ProductTicket product : line.getListProducts()) {
                    // Both refs here fall back to the numeric id when the web ref is null, as the
                    // product ref does.
                    String ref_carte = slave ? product.getRef_web_carte() == null ? String.valueOf(product.getIdCarte()) : product.getRef_web_carte() : String.valueOf(product.getIdCarte());
                    String ref_item = slave ? product.getRef_web_item() == null ? String.valueOf(product.getIdProduct()) : product.getRef_web_item() : String.valueOf(product.getIdProduct());
                    items.add(new Itemsticket(product.getId_shared_item(),
                            ref_carte,
                            ref_item,
                            product.getNumberProduct(),
                            product.getIndex_carte(),product.getId_item_kitchen()));
                }
            }
            ticketLine.setItemsticketCollection(items);

            lines.add(ticketLine);
        }
        order.setTicketlinesCollection(lines);

        return order;
    }

    public static Payments create(PaymentInfo paymentInfo) {
        // Only the rounded total and the payment name are carried over.
        return new Payments(NumericUtils.round(paymentInfo.getTotal()), paymentInfo.getName());
    }

    /**
     * Returns null when AppLocal.dlItems is null or the lookup throws BasicException, which is
     * logged. Returns "-" when the lookup returns null. So null means there is no data layer or
     * the lookup failed, while "-" means the lookup found no value.
     */
    public static String getKeenio() {
        String keenio = null;
        if (AppLocal.dlItems != null) {
            try {
                keenio = AppLocal.dlItems.getUserKeenIo();
                if (keenio == null)
                    keenio = "-";
            } catch (BasicException ex) {
                LogToFile.log("severe",null,ex);
            }
        }
        return keenio;
    }

}
