package com.telvozo.pos.ticket;

/**
 * A payment type's total and count over a period (the payments of a report).
 */
public class PaymentLine {

    private final String m_PaymentType;
    /**
     * A boxed Double, so it may be null, unlike the int count; unboxing a null total throws
     * NullPointerException.
     */
    private final Double m_PaymentValue;
    private final int nombre;

    public PaymentLine(String paymentType, Double paymentValue, int nombre) {
        this.m_PaymentType = paymentType;
        this.m_PaymentValue = paymentValue;
        this.nombre = nombre;
    }

    /** e.g. "Espece", "CB", "Avoir". */
    public String getM_PaymentType() {
        return m_PaymentType;
    }

    public Double getM_PaymentValue() {
        return m_PaymentValue;
    }

    /** How many payments of this type. */
    public int getNombre() {
        return nombre;
    }
}
