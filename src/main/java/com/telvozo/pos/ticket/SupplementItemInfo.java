package com.telvozo.pos.ticket;

/**
 * A supplement of a group of sub-supplements (GroupSubSupplementInfo).
 */
public class SupplementItemInfo {
}
