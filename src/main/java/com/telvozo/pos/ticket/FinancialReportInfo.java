/*
 * Holds the data for a point-of-sale financial report. Plain totals and counts are set by the
 * caller, alongside lists of tax lines, payment lines, cancelled tickets, losses and money
 * movements. Setters store the given values and list references as they are. The total getters
 * near the end walk those lists on every call and cache nothing, so a list changed after being set
 * shows up in the next call. Each of those getters loops over its list with no null check, so the
 * matching setter must be called first or the loop throws NullPointerException.
 */
package com.telvozo.pos.ticket;

import com.telvozo.models.RankTypeOrder;

import fr.brivevio.procaisse.dao.entities.MoneyMouvement;
import fr.brivevio.procaisse.dao.entities.PertEntity;
import fr.brivevio.procaisse.dao.entities.PertInfo;

import java.util.List;

public class FinancialReportInfo {

    private double turnover;
    private int numberOrders;
    private double valueCourses;
    private double cashFund;
    /**
     * Stored as supplied by the caller; nothing in this class derives it from ordersCanceled,
     * while notesCanceled has its own computed total in getTotalNotesCanceled.
     */
    private double turnoverCanceled;
    private List<TaxeLine> taxes;
    private List<PaymentLine> payments;
    private List<UserCaisseInfo> users;
    private List<TicketInfo> ordersCanceled;
    private List<TicketInfo> notesCanceled;
    private List<RankTypeOrder> dataTypeOrders;
    private List<TicketInfo> discountOrders;
    private double totalDiscount;
    private double totalDiscountOnLines;
    /**
     * Another caller-supplied figure; no getter here computes it from salesByHour or any other
     * list.
     */
    private double turnoverLasWeekSameHour;
    private List<HourInfo> salesByHour;
    private List<PertEntity> pertesInfos;
    private List<MoneyMouvement> mouvementsMoney;
    private List<LogPanier> logsPanier;

    public double getTurnover() {
        return turnover;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    public int getNumberOrders() {
        return numberOrders;
    }

    public void setNumberOrders(int numberOrders) {
        this.numberOrders = numberOrders;
    }

    public double getTurnoverCanceled() {
        return turnoverCanceled;
    }

    public void setTurnoverCanceled(double turnoverCanceled) {
        this.turnoverCanceled = turnoverCanceled;
    }

    public List<TaxeLine> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<TaxeLine> taxes) {
        this.taxes = taxes;
    }

    public List<PaymentLine> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentLine> payments) {
        this.payments = payments;
    }

    public List<UserCaisseInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserCaisseInfo> users) {
        this.users = users;
    }

    public List<TicketInfo> getOrdersCanceled() {
        return ordersCanceled;
    }

    public void setOrdersCanceled(List<TicketInfo> ordersCanceled) {
        this.ordersCanceled = ordersCanceled;
    }

    public List<TicketInfo> getNotesCanceled() {
        return notesCanceled;
    }

    public void setNotesCanceled(List<TicketInfo> notesCanceled) {
        this.notesCanceled = notesCanceled;
    }

    public List<RankTypeOrder> getDataTypeOrders() {
        return dataTypeOrders;
    }

    public void setDataTypeOrders(List<RankTypeOrder> dataTypeOrders) {
        this.dataTypeOrders = dataTypeOrders;
    }

    public List<TicketInfo> getDiscountOrders() {
        return discountOrders;
    }

    public void setDiscountOrders(List<TicketInfo> discountOrders) {
        this.discountOrders = discountOrders;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public double getTotalDiscountOnLines() {
        return totalDiscountOnLines;
    }

    public void setTotalDiscountOnLines(double totalDiscountOnLines) {
        this.totalDiscountOnLines = totalDiscountOnLines;
    }

    public double getTurnoverLasWeekSameHour() {
        return turnoverLasWeekSameHour;
    }

    public void setTurnoverLasWeekSameHour(double turnoverLasWeekSameHour) {
        this.turnoverLasWeekSameHour = turnoverLasWeekSameHour;
    }

    public List<HourInfo> getSalesByHour() {
        return salesByHour;
    }

    public void setSalesByHour(List<HourInfo> salesByHour) {
        this.salesByHour = salesByHour;
    }

    public List<PertEntity> getPertesInfos() {
        return pertesInfos;
    }

    public void setPertesInfos(List<PertEntity> pertesInfos) {
        this.pertesInfos = pertesInfos;
    }

    public List<MoneyMouvement> getMouvementsMoney() {
        return mouvementsMoney;
    }

    public void setMouvementsMoney(List<MoneyMouvement> mouvementsMoney) {
        this.mouvementsMoney = mouvementsMoney;
    }

    public List<LogPanier> getLogsPanier() {
        return logsPanier;
    }

    public void setLogsPanier(List<LogPanier> logsPanier) {
        this.logsPanier = logsPanier;
    }

    /**
     * Returns the payment value of a line whose type equals "Espece" exactly, case-sensitive
     * unlike getNbPayment; with no such line, or an empty list, the result stays 0.
     */
    public double getTotalCash() {
        double totalCash = 0;
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equals("Espece")) {
                totalCash = payment.getM_PaymentValue();
            }
        }
        return totalCash;
    }

    public double getTotalLoss() {
        double totalLoss = 0;
        for (PertEntity pertEntity : pertesInfos) {
            for (PertInfo mpertInfo : pertEntity.getPertInfoCollection()) {
                totalLoss += mpertInfo.getTotal();
            }
        }
        return totalLoss;
    }

    /**
     * Adds the totals of movements whose type is exactly "entrer"; with movements entrer 20,
     * sortie 5 and entrer 10 it returns 30, and a movement of any other type counts neither here
     * nor in getTotalOut.
     */
    public double getTotalIn() {
        double totalIn = 0;
        for (MoneyMouvement money_mouvement : mouvementsMoney) {
            if (money_mouvement.getType().equals("entrer")) {
                totalIn += money_mouvement.getTotal();
            }
        }
        return totalIn;
    }

    /**
     * Same loop as getTotalIn but matching "sortie"; the example given there yields 5.
     */
    public double getTotalOut() {
        double totalOut = 0;
        for (MoneyMouvement money_mouvement : mouvementsMoney) {
            if (money_mouvement.getType().equals("sortie")) {
                totalOut += money_mouvement.getTotal();
            }
        }
        return totalOut;

    }

    /**
     * Sums getHt over all tax lines, while getTaxAmount does the same with getTax; both return 0
     * for an empty list.
     */
    public double getHTAmount() {
        double htAmount = 0;
        for (TaxeLine allTaxe : taxes) {
            htAmount += allTaxe.getHt();
        }
        return htAmount;
    }

    public double getTaxAmount() {
        double taxAmount = 0;
        for (TaxeLine allTaxe : taxes) {
            taxAmount += allTaxe.getTax();
        }
        return taxAmount;
    }

    /**
     * Returns the count of the first payment line whose type matches case-insensitively, so
     * "espece" finds "Espece"; later lines of the same type are never consulted, and an unknown
     * type gives 0.
     */
    public int getNbPayment(String typePayment) {

        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                return payment.getNombre();
            }
        }
        return 0;
    }
    
    /**
     * Adds getTotalOrder of each cancelled note, so an empty list gives 0; the stored
     * turnoverCanceled is not used or updated here.
     */
    public double getTotalNotesCanceled() {
        double totalNotesCanceled = 0;
        for (TicketInfo ticketInfo : notesCanceled) {
            totalNotesCanceled += ticketInfo.getTotalOrder();
        }
        return totalNotesCanceled;
    }

    public double getValueCourses() {
        return valueCourses;
    }

    public void setValueCourses(double valueCourses) {
        this.valueCourses = valueCourses;
    }

    public double getCashFund() {
        return cashFund;
    }

    public void setCashFund(double cashFund) {
        this.cashFund = cashFund;
    }
}
