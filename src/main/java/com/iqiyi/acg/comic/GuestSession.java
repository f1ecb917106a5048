/*
 * Session that only remembers the user id it was given; release has nothing to free.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;

public class GuestSession implements UserSession {

    private String userId;

    public GuestSession(CartoonDao comicDao, String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void release() {}
}
