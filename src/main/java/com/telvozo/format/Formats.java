package com.telvozo.format;

import java.text.SimpleDateFormat;

/** Text formats for dates shown to the user. */
public class Formats {

    public static final Formats DATE = new Formats("dd/MM/yyyy");
    public static final Formats HOURMIN = new Formats("HH:mm");

    private final String pattern;

    private Formats(String pattern) {
        this.pattern = pattern;
    }

    /** Formats a Date (or a time in milliseconds); null gives null. */
    public String formatValue(Object value) {
        // SimpleDateFormat is not thread-safe, so a new one is built per call. It accepts a Date
        // or a Number of milliseconds; any other type throws IllegalArgumentException.
        return value == null ? null : new SimpleDateFormat(pattern).format(value);
    }
}
