/*
 * Decides whether the collect notice on an icon is shown and keeps a per-book read position. It
 * uses the same preferences key and JSON map as CReaderCaptureHelper, so a save from either class
 * replaces that book's entry. The notice shows only when hidden is false and enabled and attached
 * are true, and updateState passes just the changes to CollectNotifyController. The position is
 * restored on an IO thread at construction and on activate after a user change. It is saved on
 * deactivate and release unless the restore is still running.
 */
package com.iqiyi.acg.comic.creader.collect;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CReaderCollectHelper {

    private final String bookId;

    // 手动控制
    private boolean hidden = false;
    private boolean enabled = true;

    // 自动控制
    private boolean attached = true;

    private CollectNotifyController controller;
    private String lastUserId;
    /**
     * Volatile because the IO restore task writes it while deactivate and release read it on the
     * caller's thread.
     */
    private volatile int savedPosition;
    /**
     * While true, deactivate and release skip saving, so the stored entry is not replaced before
     * the restore has filled savedPosition.
     */
    private volatile boolean restorePending = false;

    // 状态判定标志
    private boolean shownState = true;

    public CReaderCollectHelper(String bookId, ImageView collectIcon) {
        this.bookId = bookId;
        this.controller = new CollectNotifyController(collectIcon);
        restoreRecord();
    }

    private void restoreRecord() {
        this.lastUserId = UserInfoModule.getUserId() + "";
        String deviceId = DateUtils.today();
        final PreferenceHelper prefs = PreferenceHelper.getInstance(AppContextHolder.appContext);
        final String record = prefs.getString("CREADER_COLLECT_NOTIFY_RECORD");
        if (TextUtils.isEmpty(record)) {
            savedPosition = 0;
        } else {
            restorePending = true;
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    Map<String, CollectRecord> recMap = JsonUtils.fromJson(record, new TypeToken<HashMap<String, CollectRecord>>(){}.getType());
                    if (CollectionUtils.isEmpty(recMap)) {
                        savedPosition = 0;
                    } else {
                        // Only a record for this book written by the current user on the same
                        // DateUtils.today() date is used; any other case restores 0.
                        CollectRecord ccr = recMap.get(bookId + "");
                        if (ccr == null || !TextUtils.equals(UserInfoModule.getUserId(), ccr.userId)
                                || !TextUtils.equals(deviceId, ccr.deviceId)) {
                            savedPosition = 0;
                        } else {
                            savedPosition = ccr.readPosition;
                        }
                    }
                    // Cleared after savedPosition is written, so a save that reads false sees the
                    // restored value.
                    restorePending = false;
                }
            });
        }
    }

    private void reloadIfUserChanged() {
        if (TextUtils.equals(this.lastUserId, UserInfoModule.getUserId())) {
            return;
        }
        restoreRecord();
    }

    private boolean userPaused = false;

    // - Collect Timer
    private boolean pendingShow = false;
    Disposable timerDisposable;

    /**
     * Called from CollectTimerObserver.onComplete; it resumes the controller only when shown and
     * not paused by the user.
     */
    final void onTimerComplete() {
        RxUtils.dispose(timerDisposable);
        pendingShow = false;
        if (!shownState) {
            return;
        }
        if (!userPaused) {
            controller.resume();
        }
    }

    /**
     * For example, hidden false, enabled true and attached false give needShow false; setShow runs
     * only when that differs from shownState.
     */
    private void updateState() {
        boolean needShow = !hidden && enabled && attached;
        if (shownState ^ needShow) {
            shownState = needShow;
            controller.setShow(needShow);
        }
    }

    public void activate() {
        this.attached = true;
        updateState();
        reloadIfUserChanged();

    }

    /**
     * Clears userPaused even when hidden, so a later onTimerComplete can resume. During a pending
     * timer the resume is left to onTimerComplete.
     */
    public void resume() {
        userPaused = false;
        if (!shownState) {  // 没有显示
            return;
        }
        if (!pendingShow) { // 没有正在倒计时
            controller.resume();
        }
    }

    public void pause() {
        userPaused = true;
        if (!shownState) {  // 没有显示
            return;
        }
        controller.pause();
    }

    /**
     * Writes its argument into enabled: setHidden(false) sets enabled to false and hides the
     * notice, while setHidden(true) allows showing again.
     */
    public void setHidden(boolean enable) {
        if (this.enabled ^ enable) {
            this.enabled = enable;
            updateState();
        }
    }

    /**
     * Writes its argument into hidden: setVisible(true) sets hidden and hides the notice, while
     * setVisible(false) allows showing.
     */
    public void setVisible(boolean visible) {
        if (hidden ^ visible) {
            hidden = visible;
            updateState();
        }
    }

    public void deactivate() {
        this.attached = false;
        updateState();
        if (!restorePending) {
            saveRecord(bookId, UserInfoModule.getUserId(), DateUtils.today() ,savedPosition);
        }
    }

    /**
     * Disposes the timer first, so no completion reaches onTimerComplete after the controller is
     * set to null at the end.
     */
    public void release() {
            RxUtils.dispose(this.timerDisposable);
        this.attached = false;
        updateState();
        if (!restorePending) {
            saveRecord(bookId, UserInfoModule.getUserId(), DateUtils.today() ,savedPosition);
        }
        this.controller = null;
    }

    /**
     * Read-modify-write of the whole stored map on an IO thread; entries for other books are kept.
     */
    private void saveRecord(final String bookId, final String userId, final String deviceId, final int readPosition) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                final PreferenceHelper prefs = PreferenceHelper.getInstance(AppContextHolder.appContext);
                final String record = prefs.getString("CREADER_COLLECT_NOTIFY_RECORD");
                Map<String, CollectRecord> map;
                if (TextUtils.isEmpty(record)) {
                    map = new HashMap<>();
                } else {
                    map = JsonUtils.fromJson(record, new TypeToken<HashMap<String, CollectRecord>>(){}.getType());
                }
                map.put(bookId, new CollectRecord(userId, deviceId, readPosition));
                prefs.putString("CREADER_COLLECT_NOTIFY_RECORD", JsonUtils.toJson(map));
            }
        });
    }

    private static class CollectRecord extends AcgSerializeBean {
        // 序列化字段名保持与已存储的记录一致
        @SerializedName("a")
        public final String userId;
        @SerializedName("b")
        public final String deviceId;
        @SerializedName("c")
        public final int readPosition;

        private CollectRecord(String userId, String deviceId, int readPosition) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.readPosition = readPosition;
        }
    }
}
