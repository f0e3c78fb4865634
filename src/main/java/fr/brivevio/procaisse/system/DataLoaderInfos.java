/*
 * Loads sales tickets and back-fills the normalised records kept for each of them. The constructor
 * takes the application view from BasicStorage and resolves three data-logic beans through it, so
 * construction throws when no view was stored. The date and list getters read through these beans
 * and, on a BasicException, log it and return null or what was loaded so far. addTicketMissedData
 * checks that a ticket has a document, tax totals, an encaissement total, lines and payments,
 * inserting only what is absent, then refreshes its grand total, all inside one session
 * transaction.
 */
package fr.brivevio.procaisse.system;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.procaisse.db.connection.Session;

import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLoaderInfos {
    
    /**
     * Set once by init and shared by every method; the sales bean also supplies the session whose
     * transaction addTicketMissedData uses.
     */
    private DataLogicSales mDataLogicSales;
    private DataLogicItems mDataLogicItems;
    private DataLogicOrder mDataLogicOrder;
    private AppView mAppView;
    
    /**
     * Recomputed on every addTicketMissedData call, so it holds the discount of the last ticket
     * processed by this instance.
     */
    private Double restReduction;
    
    public DataLoaderInfos() throws Exception {
        
        // The view must already be stored under this key before construction; a missing entry
        // leaves it null and init throws.
        mAppView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");        
        init();
    }
    
    private void init() throws Exception{
        
        if(mAppView == null){
            throw new Exception("Erreur lors d'intitalisation de l'application");
        }else{
            mDataLogicSales = (DataLogicSales) mAppView.getBean("com.telvozo.dao.DataLogicSales");        
            mDataLogicItems = (DataLogicItems) mAppView.getBean("com.telvozo.dao.DataLogicItems");  
            mDataLogicOrder = (DataLogicOrder) mAppView.getBean("com.telvozo.dao.DataLogicOrder");
        }
    }
    
    public Date getDateStartTicket(){
    
        // Stays null both when the order bean finds no ticket and when the lookup fails, so
        // callers cannot tell the two cases apart.
        TicketInfo mTicket = null;
        try {
            mTicket = mDataLogicOrder.getFirstTicket();
        } catch (BasicException ex) {            
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        if(mTicket != null){
            return mTicket.getDate();
        }else{
            return null;
        }                
    }  
    
    public Date getDateStartUsageTablesNorme(){        
        try {
            return mDataLogicOrder.getFirstDateLineTotalTax();
        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }  
    
    /**
     * Each ticket gets its own lines first, its external lines appended after them, then its
     * payments, at three queries per ticket on top of the list load. If loadAllTicket fails the
     * result is null; if a later query fails, the failing ticket and every ticket after it are
     * returned without their lines or payments filled in.
     */
    public List<TicketInfo> getTicketBetweenTwoDates(Date mDateStart, Date mDateEnd){
        
        List<TicketInfo> mList = null;        
        try {
            mList = mDataLogicSales.loadAllTicket(mDateStart, mDateEnd);            
            Iterator<TicketInfo> iterator = mList.iterator();
            while (iterator.hasNext()) {
                TicketInfo next = iterator.next();
                List<TicketLineInfo> lines = mDataLogicSales.loadLines(next.getId());
                List<TicketLineInfo> linesExterne = mDataLogicSales.getTicketLineExterne(next.getId());
                lines.addAll(linesExterne);
                next.setLines(lines);
                next.setPayments(mDataLogicSales.findPaymetsByIdTicket(next.getId()));
            }
        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
        return mList;
    }
    
    /**
     * Every insert and update for one ticket runs in a single session transaction. An SQL,
     * BasicException or runtime exception rolls all of it back and is only logged.
     */
    public void addTicketMissedData(TicketInfo ticketInfo){
        // The session comes from the sales bean; begin must run before any insert so that the
        // final commit or rollback covers them all together.
        Session mSession = this.mDataLogicSales.getCurrentSession();
        try {
            mSession.begin();
            // Reusing an existing document id means a rerun for the same ticket does not create a
            // second document.
            Integer documentId = mDataLogicOrder.getDocumentIdByTicketId(ticketInfo.getId());
            if (documentId == null) {
                documentId = this.mDataLogicItems.addDocument(ticketInfo);
            }

            // One TTC sum per recognised rate, passed to the grand total at the end; a rate
            // matched by none of the branches leaves these sums at 0 but still gets its tax-total
            // row below.
            double totalTVA5 = 0, totalTVA10 = 0, totalTVA20 = 0, totalTVA0 = 0;
            double totalTVA_7_7 = 0, totalTVA_2_5 = 0, totalTVA_2_1 = 0, totalTVA_8_5 = 0,
                    totalTVA_6 = 0, totalTVA_12 = 0, totalTVA_21 = 0, totalTVA_8_1 = 0, totalTVA_2_6 = 0;

            int index = 0;
            // If two tax lines share a rate, the later line's sum replaces the earlier one's.
            for (TaxLineInfo taxe : ticketInfo.getTaxes()) {

                if (taxe.getRate() == 0.055) {
                    totalTVA5 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.10) {
                    totalTVA10 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.20) {
                    totalTVA20 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.0) {
                    totalTVA0 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.077) {
                    totalTVA_7_7 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.025) {
                    totalTVA_2_5 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.021) {
                    totalTVA_2_1 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.085) {
                    totalTVA_8_5 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.060) {
                    totalTVA_6 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.12) {
                    totalTVA_12 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.21) {
                    totalTVA_21 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.081) {
                    totalTVA_8_1 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.026) {
                    totalTVA_2_6 = taxe.getSumTTC();
                }
                
                // index grows only when a row is inserted, so new rows are numbered from 1 in
                // order; e.g. with 0.055 already stored and 0.20 missing, the 0.20 row gets index
                // 1.
                TotalTax mTax = mDataLogicOrder.hasTotalTaxByRateId(ticketInfo, taxe.getRate());
                if(mTax == null){
                    this.mDataLogicSales.addTotalTax(taxe, ticketInfo, (++index), documentId, ticketInfo.getLastUpdate(), 0);
                }
                
            }
            
            // Inserted only when no encaissement total exists yet for this ticket, like every
            // other record here.
            TotaleEncaissement mEncaissement = mDataLogicOrder.hasTotalEncaissemntById(ticketInfo);            
            if(mEncaissement == null){
                this.mDataLogicSales.addTotalEncaissement(ticketInfo, documentId);
            }
            
            // A "pourcentage" discount is a fraction of the total, e.g. 0.10 on a total of 50.0
            // gives 5.0; any other type takes the discount as an amount. A null discount type
            // throws here and rolls the whole ticket back.
            restReduction = (ticketInfo.getTypeDiscount().equals("pourcentage") ? ticketInfo.getDiscount() * ticketInfo.getTotal() : ticketInfo.getDiscount());   
            for (TicketLineInfo line : ticketInfo.getLines()) {
                // Lines flagged by isNext get no normalised line row.
                if (line.isNext()) {
                    continue;
                }      
                // Looking the line up first means a rerun inserts only lines not yet stored.
                Line mLine = mDataLogicItems.getLineByTicketIdAndLineInfo(ticketInfo, line);
                if(mLine == null){
                    this.mDataLogicSales.addLine(line, ticketInfo, documentId, 0);
                }
            }
            

            for (PaymentInfo p : ticketInfo.getPayments()) {
                // Same check-then-insert pattern as the lines: a payment already recorded for this
                // ticket is left as it is.
                TicketPayementNorm mPayment = mDataLogicItems.getPaymentNormByTicket(ticketInfo, p);
                if(mPayment == null){
                    this.mDataLogicSales.addTICKET_PAYMENT(ticketInfo, p, documentId, 0);
                }
            }
            
            // Cancelled tickets leave the grand total untouched; otherwise the existing
            // grand-total row is updated, and none is created when it is missing.
            if(!ticketInfo.getStatus().equals("cancel")){
                Date mDateTotal = ticketInfo.getLastUpdate();
                GrandTotalTicket mGrandTotalTicket = mDataLogicOrder.getGrandTotalTicketById(ticketInfo);
                // Both cumulative totals are taken from before the ticket's last update date, the
                // same date that stamped its tax-total rows.
                Double cumulPerpetualTicket = mDataLogicOrder.getCumulPerpetualGrandTotalBefore(mDateTotal);
                Double cumulPerpetualReelTicket = mDataLogicOrder.getCumulPerpetualGrandTotalReelBefore(mDateTotal);
                if(mGrandTotalTicket != null){                                       
                    mGrandTotalTicket.setValueByTicketType(ticketInfo.getTicketType(),
                            cumulPerpetualTicket, cumulPerpetualReelTicket, ticketInfo.getTotal(),
                            totalTVA5, totalTVA10,
                            totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5,
                            totalTVA_6, totalTVA_12, totalTVA_21, totalTVA_8_1, totalTVA_2_6);
                    this.mDataLogicOrder.updateGrandTotal(mGrandTotalTicket);
                }
            }
            
            // Reached only when every step succeeded; any caught exception below skips it and
            // rolls back instead.
            mSession.commit();
            
        } catch (SQLException ex) {
            // A rollback failure is logged on its own, then the original exception is logged; the
            // caller gets no sign that the ticket failed.
            try {
                mSession.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BasicException | RuntimeException ex) {
            try {
                mSession.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }             
    }
}
