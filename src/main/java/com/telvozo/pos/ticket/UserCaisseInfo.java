package com.telvozo.pos.ticket;

/**
 * A user's figures in a financial report (FinancialReportInfo).
 */
public class UserCaisseInfo {
}
