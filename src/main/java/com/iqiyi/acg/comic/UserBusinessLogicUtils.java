/*
 * IBusinessLogicUtils bound to one logged-in user id, given at construction along with a ComicDao;
 * release drops the dao reference while the id stays readable.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;

public class UserBusinessLogicUtils implements IBusinessLogicUtils {

    private ComicDao mComicDao;
    private String userId;

    public UserBusinessLogicUtils(ComicDao comicDao, String userId){
        mComicDao = comicDao;
        this.userId = userId;
    }

    @Override
    public void release() {
        mComicDao = null;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
