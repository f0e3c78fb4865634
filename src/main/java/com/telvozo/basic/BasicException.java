package com.telvozo.basic;

/**
 * Checked exception raised by the data layer when a read or write fails.
 */
public class BasicException extends Exception {

    private static final long serialVersionUID = 1L;

    public BasicException() {
        super();
    }

    /**
     * Keeps the failure as the cause, so its message and SQL state stay reachable.
     */
    public BasicException(Throwable cause) {
        super(cause);
    }
}
