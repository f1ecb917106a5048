/*
 * Declares session operations for a BusinessSession subtype: lookup, update, delete, listing,
 * clearing the red dot and reading the server maximum store id.
 */
package com.velreren.imsdk.api.service;

import com.velreren.imsdk.entity.BusinessSession;

import java.util.List;

public interface IMSessionService<S extends BusinessSession> {
    S getSession(long dialogId, int chatType);
    void updateSession(S s);
    void clearSessionRedDot(long dialogId, int chatType);
    long getServerMaxStoreId(long dialogId, int chatType);

    List<S> getSessionList();

    void deleteSession(long dialogId, int chatType);
}
