/*
 * Session service contract for updating, listing and looking up sessions.
 */
package com.iqiyi.x_imsdk.core.api.service;

import com.velreren.imsdk.entity.BusinessSession;

import java.util.List;

public interface IMSessionService<S extends BusinessSession> {
    void updateSession(S session);
    List<S> getSessionList();
    S getSession(long sessionId, int chatType);
}
