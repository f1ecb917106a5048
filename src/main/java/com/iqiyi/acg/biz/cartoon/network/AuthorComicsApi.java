package com.iqiyi.acg.biz.cartoon.network;

import com.iqiyi.dataloader.beans.ComicList;

import org.greenrobot.eventbus.EventBus;

/**
 * An author's comics, a page at a time. The answer is posted on the EventBus as a
 * {@link ComicList}; a failed request posts one without comics.
 */
public class AuthorComicsApi {

    public static void requestComics(String uid, int page) {
        UserCenterApi.getUserComicList(uid, page, new UserCenterApi.Callback<ComicList>() {
            @Override
            public void onSuccess(ComicList data) {
                EventBus.getDefault().post(data);
            }

            @Override
            public void onError(String error) {
                EventBus.getDefault().post(new ComicList());
            }
        });
    }
}
