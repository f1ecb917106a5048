/*
 * Implements IMSessionService over an injected SessionDao, while the server maximum store id comes
 * from HistoryHelper instead. Every DAO-backed method checks for a missing dao first and then
 * returns null, returns an empty list or does nothing, so calls made before setSessionDao have no
 * effect.
 */
package com.velreren.imsdk.api.service;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.velreren.imsdk.entity.BusinessSession;
import com.velreren.imsdk.http.helper.HistoryHelper;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.ArrayList;
import java.util.List;

public class IMSessionServiceImpl<S extends BusinessSession> implements IMSessionService<S> {
    private final static String TAG = "IMSessionServiceImpl";
    private SessionDao<S> mSessionDao;

    public IMSessionServiceImpl<S> setSessionDao(SessionDao<S> sessionDao) {
        mSessionDao = sessionDao;
        return this;
    }

    @Override
    public S getSession(long dialogId, int chatType) {
        return mSessionDao != null ? mSessionDao.getSession(dialogId, chatType) : null;
    }

    @Override
    public void updateSession(S s) {
        // The warning is logged on every call, even when no dao is set.
        AcgLog2.warn("IMDAO", "updateSession 更新");
        if (mSessionDao != null) {
            mSessionDao.update(s);
        }
    }

    @Override
    public void clearSessionRedDot(long dialogId, int chatType) {
        if (mSessionDao != null) {
            // Clears both the unread count and the at-me mark for this session and chat type.
            mSessionDao.clearUnreadCount(dialogId, chatType);
            mSessionDao.clearAtMe(dialogId, chatType);
        }
    }

    @Override
    public long getServerMaxStoreId(long dialogId, int chatType) {
        return HistoryHelper.getServerMaxStoreId(dialogId, chatType);
    }

    @Override
    public List<S> getSessionList() {
        // A fresh list is returned, so callers can change it without touching the DAO's result; it
        // is empty when no dao is set.
        List<S> sessionEntityList = new ArrayList<>();
        if (mSessionDao != null) {
            sessionEntityList.addAll(mSessionDao.getIMSessionList());
        }
        IMLog.log(TAG, "getSessionList size:" + sessionEntityList.size());

        return sessionEntityList;
    }

    @Override
    public void deleteSession(long dialogId, int chatType) {
        if (mSessionDao != null) {
            mSessionDao.deleteBySpecial(dialogId, chatType);
        }
    }
}
