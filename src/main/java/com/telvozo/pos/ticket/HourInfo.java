package com.telvozo.pos.ticket;

/**
 * The sales of one hour in a financial report (FinancialReportInfo); no member is used yet.
 */
public class HourInfo {
}
