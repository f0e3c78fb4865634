package com.telvozo.pos.ticket;

/**
 * A user's figures in a financial report (FinancialReportInfo); no member is used yet.
 */
public class UserCaisseInfo {
}
