/*
 * Singleton that tracks a session for the logged-in user and sends collection add or delete
 * requests to the collection component on the IO scheduler. The requests are fire-and-forget, and
 * their responses are ignored. refreshSession is called only from the constructor.
 */
package com.iqiyi.acg.comic;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import io.reactivex.schedulers.Schedulers;

/**
 * Acg 动态收藏管理类。
 */

public class CollectionManager2 {
    /**
     * Null when no user is logged in; otherwise a LoggedInSession for the current user id.
     */
    private UserSession session;

    private static CollectionManager2 instance;

    private CollectionManager2() {
        // 创建游客session，但不保留引用
        new GuestSession(CartoonDatabaseManager.getInstance().getComicDao(), "0");
        refreshSession();
    }

    /**
     * A login with the same user id keeps the current session. A different id releases the old
     * session and creates a new one. A logout releases the session and clears it.
     */
    private void refreshSession() {
        // 未登录：释放当前session并置空
        if (!UserInfoModule.isLogin()) {
            if (session != null) {
                session.release();
            }

            session = null;
            return;
        }

        // 已登录：用户未变化则沿用当前session
        if (session != null && TextUtils.equals(UserInfoModule.getUserId(), session.getUserId())) {
            return;
        }

        if (session != null) {
            session.release();
        }

        session = new LoggedInSession(CartoonDatabaseManager.getInstance().getComicDao(), UserInfoModule.getUserId());
    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static CollectionManager2 getInstance() {
        if (instance == null) {
            instance = new CollectionManager2();
        }
        return instance;
    }

    public void addToCollection(Context context, AcgCollectionItemData data) {
        if (data == null || context == null) {
            return;
        }

        // Only the application context is captured, so the background task does not hold the
        // caller's context, such as an activity.
        final Context applicationCtx = context.getApplicationContext();
        Schedulers.io().scheduleDirect(() -> sendCollectionAction(applicationCtx, data, true));
    }

    public void removeFromCollection(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Unlike addToCollection, this passes the context on as given.
        Schedulers.io().scheduleDirect(() -> {
            AcgCollectionItemData data = new AcgCollectionItemData();
            data.mId = id;
            sendCollectionAction(context, data, false);
        });
    }

    /**
     * An add sends the whole item, while a delete sends only its id turned into a String.
     */
    private void sendCollectionAction(Context context, AcgCollectionItemData data, boolean isAdd) {
        if (isAdd) {
            March.newRequest("AcgCollectionComponent", context, "ACTION_ADD")
                    .extra("extra", data).build().execute(response -> {
            });
        } else {
            March.newRequest("AcgCollectionComponent", context, "ACTION_DELETE")
                    .extra("extra", data.mId + "").build().execute(response -> {
            });
        }
    }
}
