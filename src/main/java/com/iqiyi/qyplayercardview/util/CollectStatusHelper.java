package com.iqiyi.qyplayercardview.util;

import android.content.Context;

import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Whether the signed-in user has collected a video, as the collection module answers: status 1
 * collected, 0 not (also when no collection module is registered).
 */
public class CollectStatusHelper {

    public interface CollectStatusCallback {
        void onCollectStatus(int status);
    }

    private CollectStatusHelper() {
    }

    public static void checkCollectStatus(Context context, String tvId, CollectStatusCallback callback) {
        ICommunication<CollectionExBean> module = ModuleManager.getInstance().getCollectionModule();
        Object collected = null;
        if (module != null) {
            CollectionExBean bean = CollectionExBean.obtain(100);
            bean.subKey = tvId;
            bean.subType = 1;
            collected = module.getDataFromModule(bean);
        }
        if (callback != null) {
            callback.onCollectStatus(Boolean.TRUE.equals(collected) ? 1 : 0);
        }
    }
}
