package com.telvozo.pos.ticket;

import fr.brivevio.procaisse.dao.entities.PeopleInfo;

/**
 * A user of the till: the logged-in one (from a PeopleInfo) or the one who took a ticket.
 */
public class UserInfo {

    private final String id;
    private final String name;

    /**
     * people must not be null. Its id and name are taken once, when this user is built.
     */
    public UserInfo(PeopleInfo people) {
        this(people.getId(), people.getName());
    }

    /**
     * Package-private, so only code in this package builds a user from a raw id and name.
     */
    UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
