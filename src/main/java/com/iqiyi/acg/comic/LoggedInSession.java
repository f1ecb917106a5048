/*
 * Like the guest session, it keeps only the given user id, and release does nothing.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;

public class LoggedInSession implements UserSession {
    private String userId;

    public LoggedInSession(CartoonDao comicDao, String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void release() {}
}
