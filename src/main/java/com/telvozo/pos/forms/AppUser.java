package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/**
 * A logged-in user of the till.
 */
public class AppUser {

    private final UserInfo userInfo;

    /**
     * Keeps the given UserInfo unchanged for the life of this user.
     */
    public AppUser(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
