/*
 * IBusinessLogicUtils holding a ComicDao and a fixed user id, which BusinessLogicUtils builds with
 * "0"; release drops only the dao reference and leaves the id readable.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;

public class AnonymousBusinessLogicUtils implements IBusinessLogicUtils {

    private ComicDao mComicDao;
    private String userId;

    public AnonymousBusinessLogicUtils(ComicDao comicDao, String userId){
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
