/*
 * Carries one row of the cash-machine journal: the constructor takes eight values and each has
 * only a getter, so a view stays as built. The date and hour arrive already formatted as text, and
 * the TransactionMoney behind the row is kept next to its displayed values.
 */
package com.telvozo.controlFX;

import fr.brivevio.procaisse.dao.entities.TransactionMoney;

/**
 * One row of the cash machine journal table: the transaction's values with its date and time as
 * text, and the transaction itself.
 */
public class TransactionMoneyView {

    private Integer id;
    private String libelle;
    /**
     * A primitive double, so the amount can never be null, unlike the Integer id.
     */
    private double amount;
    private String date;
    private String hour;
    private String description;
    private String user;
    private TransactionMoney transaction;

    public TransactionMoneyView(Integer id, String libelle, double amount, String date, String hour,
                                String description, String user, TransactionMoney transaction) {
        this.id = id;
        this.libelle = libelle;
        this.amount = amount;
        this.date = date;
        this.hour = hour;
        this.description = description;
        this.user = user;
        this.transaction = transaction;
    }

    public Integer getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getDescription() {
        return description;
    }

    public String getUser() {
        return user;
    }

    public TransactionMoney getTransaction() {
        return transaction;
    }
}
