package com.telvozo.pos.ticket;

/**
 * The sales of one hour in a financial report (FinancialReportInfo).
 */
public class HourInfo {
}
