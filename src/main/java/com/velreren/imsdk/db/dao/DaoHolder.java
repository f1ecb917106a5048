package com.velreren.imsdk.db.dao;

/** The DAOs every business shares: the roster (accounts) and the group chats. */
public final class DaoHolder {
    public static final RosterDao rosterDao = new RosterDao();
    public static final GroupDao groupDao = new GroupDao();

    private DaoHolder() {
    }
}
