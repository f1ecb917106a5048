/*
 * Decides whether a capture notice is shown for one book and keeps a per-book read position in
 * shared preferences. The notice shows only when visible, enabled and attached are all true, and
 * updateState passes just the changes to CaptureNotifyController. The controller's show and hide
 * callbacks reach the StateListener. The position is read back on an IO thread at construction,
 * and again when activate finds a new user id. deactivate and release write it back unless that
 * read is still running.
 */
package com.iqiyi.acg.comic.creader.capture;

import android.text.TextUtils;
import android.view.View;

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

public class CReaderCaptureHelper {
    private CaptureNotifyController controller;
    private final String bookId;

    // 手动控制
    private boolean visible = false;
    private boolean enabled = true;

    // 自动控制
    private boolean attached = true;

    private StateListener listener;
    private String lastUserId;
    private int savedPosition;
    /**
     * Volatile because the caller's thread sets it and an IO thread clears it. While it is true,
     * deactivate and release skip saving, so the stored entry is not replaced by a savedPosition
     * the restore has not filled yet.
     */
    private volatile boolean restorePending = false;

    // 状态判定标志
    private boolean shownState = true;

    public CReaderCaptureHelper(String bookId, View hostView, StateListener listener) {
        this.bookId = bookId;
        this.controller = new CaptureNotifyController(hostView);
        this.listener = listener;
        // Controller show and hide callbacks become onStateChanged(true) and
        // onStateChanged(false); a null listener drops them.
        controller.setCallback(new CaptureNotifyController.Callback() {
            @Override
            public void onHide() {
                if (CReaderCaptureHelper.this.listener != null) {
                    CReaderCaptureHelper.this.listener.onStateChanged(false);
                }
            }

            @Override
            public void onShow() {
                if (CReaderCaptureHelper.this.listener != null) {
                    CReaderCaptureHelper.this.listener.onStateChanged(true);
                }
            }
        });
        restoreRecord();
    }

    private void restoreRecord() {
        this.lastUserId = UserInfoModule.getUserId() + "";
        // The DateUtils.today() value is captured now, before the IO task runs. A stored record
        // counts only if its deviceId equals it, so an entry written on an earlier day restores as
        // 0.
        String deviceId = DateUtils.today();
        final PreferenceHelper prefs = PreferenceHelper.getInstance(AppContextHolder.appContext);
        final String record = prefs.getString("CREADER_COLLECT_NOTIFY_RECORD");
        if (TextUtils.isEmpty(record)) {
            savedPosition = 0;
        } else {
            // Set before scheduling, so a deactivate or release that arrives before the parse
            // finishes does not save.
            restorePending = true;
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    Map<String, CollectRecord> recMap = JsonUtils.fromJson(record, new TypeToken<HashMap<String, CollectRecord>>(){}.getType());
                    if (CollectionUtils.isEmpty(recMap)) {
                        savedPosition = 0;
                    } else {
                        CollectRecord ccr = recMap.get(bookId + "");
                        // A missing entry, another user id or a different date all reset the
                        // position to 0; only this user's record from today is reused.
                        if (ccr == null || !TextUtils.equals(UserInfoModule.getUserId(), ccr.userId)
                                || !TextUtils.equals(deviceId, ccr.deviceId)) {
                            savedPosition = 0;
                        } else {
                            savedPosition = ccr.readPosition;
                        }
                    }
                    // Cleared only after savedPosition has its final value, so a save that reads
                    // false also sees the restored position.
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

    // - Capture Timer
    private boolean pendingShow = false;
    Disposable timerDisposable;

    /**
     * Reached through CaptureTimerObserver.onComplete. It disposes the timer and ends the pending
     * period, then resumes the controller only if the notice is shown and pause was the last user
     * call not made.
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
     * The helper starts with shownState true but visible false. So the first call, for example
     * from activate, gets needShow false and calls setShow(false); later calls with the same
     * result do nothing.
     */
    private void updateState() {
        boolean needShow = visible && enabled && attached;
        if (shownState ^ needShow) {
            shownState = needShow;
            controller.setShow(needShow);
        }
    }

    public void resume() {
        userPaused = false;
        if (!shownState) {  // 没有显示
            return;
        }
        if (!pendingShow) { // 没有正在倒计时
            controller.resume();
        }
    }

    /**
     * The flag is kept even while hidden, so a timer finishing later does not resume the
     * controller.
     */
    public void pause() {
        userPaused = true;
        if (!shownState) {  // 没有显示
            return;
        }
        controller.pause();
    }

    public void setVisible(boolean visible) {
        if (this.visible ^ visible) {
            this.visible = visible;
            updateState();
        }
    }

    /**
     * Re-attaching shows the notice again if visible and enabled hold, then reloads the position
     * when the user differs from the last restore.
     */
    public void activate() {
        this.attached = true;
        updateState();
        reloadIfUserChanged();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled ^ enabled) {
            this.enabled = enabled;
            updateState();
        }
    }

    /**
     * Detaching hides the notice and, once any restore has finished, stores savedPosition with
     * the current user id and DateUtils.today() value.
     */
    public void deactivate() {
        this.attached = false;
        updateState();
        if (!restorePending) {
            saveRecord(bookId, UserInfoModule.getUserId(), DateUtils.today() ,savedPosition);
        }
    }

    /**
     * The timer is disposed first, so its completion cannot reach onTimerComplete after the
     * controller is cleared. updateState still needs the controller, so it is nulled last.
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
     * Reads the whole stored map, replaces this book's entry and writes the map back as JSON on an
     * IO thread, using the values passed at call time.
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

    public interface StateListener {
        void onStateChanged(boolean shown);
    }
}
