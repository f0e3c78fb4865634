package com.telvozo.pos.notify;

import java.awt.Color;

/** Kind of a notification, giving the background colour of its window. */
public enum NotifyType {
    /**
     * White text is drawn on these backgrounds, so any new colour must contrast with white.
     */
    SUCCESS_NOTIFICATION(new Color(46, 139, 87)),
    ERROR_NOTIFICATION(new Color(178, 34, 34));

    private final Color color;

    NotifyType(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
