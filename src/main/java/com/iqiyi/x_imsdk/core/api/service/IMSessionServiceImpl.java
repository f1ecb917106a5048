/*
 * Implements the session service by delegating to a SessionDao, which is injected through a
 * chained setter. Every method tolerates a missing DAO: lookups then return null, updates are
 * skipped, and the list comes back empty.
 */
package com.iqiyi.x_imsdk.core.api.service;

import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.velreren.imsdk.entity.BusinessSession;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.ArrayList;
import java.util.List;

public class IMSessionServiceImpl<S extends BusinessSession> implements IMSessionService<S> {

    private SessionDao<S> mSessionDao;

    public IMSessionServiceImpl<S> setSessionDao(SessionDao<S> sessionDao) {
        mSessionDao = sessionDao;
        return this;
    }

    @Override
    public List<S> getSessionList() {
        List<S> sessions = new ArrayList<>();

        if(mSessionDao!=null) {
            sessions.addAll(mSessionDao.getIMSessionList());
        }

        IMLog.d("IMSessionServiceImpl", "getSessionList size:" + sessions.size());
        return sessions;
    }

    @Override
    public S getSession(long sessionId, int chatType) {
        if(mSessionDao!=null) {
            return mSessionDao.getSession(sessionId, chatType);
        }
        return null;
    }

    @Override
    public void updateSession(S session) {
        if(mSessionDao!=null) {
            mSessionDao.update(session);
        }
    }

}
