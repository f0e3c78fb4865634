package com.telvozo.pos.forms;

/**
 * Callers must handle a null user before reading its info.
 */
public interface AppUserView {

    /**
     * @return the logged-in user, or null
     */
    AppUser getUser();
}
