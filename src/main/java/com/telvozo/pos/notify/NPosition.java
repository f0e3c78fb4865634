package com.telvozo.pos.notify;

/** Corner of the screen where a notification window is placed. */
public enum NPosition {
    /**
     * The only value for which NotifyWindow sets a location; other values keep the default place.
     */
    BOTTOM_RIGHT
}
