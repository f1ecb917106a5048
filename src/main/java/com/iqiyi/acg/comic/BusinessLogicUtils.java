/*
 * Process-wide entry point for bookshelf work, which sends collection add, delete and clear
 * requests to the collection component through March. The singleton is built lazily and owns two
 * IBusinessLogicUtils helpers: one fixed to user id "0", and one tied to whoever is logged in when
 * the instance is built (none if nobody is). Adding and deleting run on the RxJava io scheduler
 * and enqueue their March requests without reading the response. Clearing runs its requests
 * synchronously, in order, on the calling thread.
 */
package com.iqiyi.acg.comic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import io.reactivex.schedulers.Schedulers;

/**
 *业务层抽取
  */
public class BusinessLogicUtils {

    private static BusinessLogicUtils sInstance;

    private IBusinessLogicUtils userUtils;
    private IBusinessLogicUtils anonymousUtils;


    public static BusinessLogicUtils getInstance() {
        // Created on the first call and kept from then on, so ensureUserUtils runs only during
        // that first construction and the helpers reflect the login state at that moment.
        if (sInstance == null) {
            sInstance = new BusinessLogicUtils();
        }

        return sInstance;
    }

    private BusinessLogicUtils() {
        anonymousUtils = new AnonymousBusinessLogicUtils(ComicDatabaseSingleton.getInstance().getDao(),
                                                         "0");
        ensureUserUtils();
    }

    private void ensureUserUtils() {
        if (UserInfoModule.isLogin()) {
            // 当前登录账号存在，优先创建实例，如果已经存在在上一个账号，则优先释放
            if (userUtils == null || !TextUtils.equals(UserInfoModule.getUserId(), userUtils.getUserId())) {
               if (userUtils != null) {
                   userUtils.release();
               }
               userUtils = new UserBusinessLogicUtils(ComicDatabaseSingleton.getInstance().getDao(),
                                                      UserInfoModule.getUserId());
            }
        } else {
            if (userUtils != null) {
                userUtils.release();
            }
            userUtils = null;
        }
    }

    /**
     * 添加书籍收藏信息
     * @param collection 收藏信息
     */
    public void addCollectionInfo(Context context, final AcgCollectionItemData collection) {
        if (collection == null || context == null) {
            return;
        }

        // The application context is taken before scheduling, so the queued io task does not keep
        // the caller's context, such as an Activity, alive.
        final Context app = context.getApplicationContext();
        Schedulers.io().scheduleDirect(() -> {
            toggleCollection(app, collection, true);
        });
    }

    public void clearSyncBookShelf(Context context) {
        // 清除本地书架更新信息
        March.obtain("AcgCollectionComponent", context, "ACTION_CLEAR_UPDATES").build().run();
        // 清除本地收藏信息
        March.obtain("AcgCollectionComponent", context, "ACTION_CLEAR").build().run();
        March.obtain("AcgHistoryComponent", context, "ACTION_ADD_HISTORY").build().run();
    }

    public void deleteLocalCollectionInfo(final Context context, final String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        // Removal needs only the id, so a bare item carrying just mId is built; unlike the add
        // path, the context is used exactly as given.
        Schedulers.io().scheduleDirect(() -> {
            AcgCollectionItemData item = new AcgCollectionItemData();
            item.mId = comicId;
            toggleCollection(context, item, false);
        });
    }

    /**
     * 添加或者删除书籍
     * @param context AppContext
     * @param collection 书籍信息
     */
    private void toggleCollection(Context context, AcgCollectionItemData collection, boolean add) {
        Bundle bundle = new Bundle();
        if (add) {
            bundle.putSerializable("extra", collection);
            March.RequestBuilder request = March.obtain("AcgCollectionComponent", context, "ACTION_ADD");
            request.setParams(bundle);
            request.build().enqueue(response -> {
            });
        } else {
            // Delete sends only the id, as a String under "extra", while add sends the whole
            // serializable item under the same key.
            bundle.putString("extra", collection.mId + "");
            March.RequestBuilder request = March.obtain("AcgCollectionComponent", context, "ACTION_DELETE");
            request.setParams(bundle);
            request.build().enqueue(response -> {
            });
        }
    }

}
