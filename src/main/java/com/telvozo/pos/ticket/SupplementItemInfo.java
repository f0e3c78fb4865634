package com.telvozo.pos.ticket;

/**
 * A supplement of a group of sub-supplements (GroupSubSupplementInfo); no member is used yet.
 */
public class SupplementItemInfo {
}
