/*
 * Shows or hides a slide view through a SlideAnimator and keeps a per-page count in shared
 * preferences. The trigger is active only while foreground, slideEnabled and started are all true,
 * and updateEnabledState pushes each change of that state to the animator. show and hide always
 * record the requested state in hidden, but move the view only while the trigger is active. When a
 * timer observed by TimerObserver completes, onDelayElapsed shows the view unless a hide came
 * first. The count is read when the helper is built and written back on onStop and onDestroy,
 * tagged with the current user id and date.
 */
package com.iqiyi.acg.comic.creader.recommend;

import android.text.TextUtils;
import android.view.View;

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

public class CReaderRightSlideTriggerHelper {
    /**
     * Preference key whose value is one JSON map from page id to SlideNotifyRecord, shared by
     * every page's helper.
     */
    private static final String CONFIG_PREFERENCE_REC_COUNT = "CREADER_SLIDE_NOTIFY_RECORD";

    private boolean slideEnabled = true;
    private SlideAnimator slideAnimator;
    private String pageId;
    private boolean foreground = true;
    private boolean started = true;
    /**
     * Starts true because all three inputs start true, so updateEnabledState only calls the
     * animator when one of them later changes.
     */
    private boolean triggerActive = true;
    /**
     * null means nothing is pending; onResume sets false, and flushPendingHide turns false into a
     * single hide() and resets to null.
     */
    private Boolean pendingHide = null;

    /**
     * Last requested visibility, updated even while the trigger is inactive so that onDelayElapsed
     * does not show a view the caller hid.
     */
    private boolean hidden = false;
    /**
     * While true, show() leaves the showing to onDelayElapsed.
     */
    private boolean scheduled = false;
    // count restored from the stored record of this page
    private int recordedCount;
    private String lastUserId;

    // subscription, dispose when destroy.
    Disposable timerDisposable;

    public CReaderRightSlideTriggerHelper(String pageId, View slideView) {
        this.pageId = pageId;
        this.slideAnimator = new SlideAnimator(slideView);
        loadRecord();
    }

    /**
     * recordedCount becomes 0 when nothing is stored, when the map is empty, or when the page's
     * record has another user or another date. A non-empty record is parsed on the calling
     * thread, so the count is set before the constructor returns.
     */
    private void loadRecord() {
        // Concatenating with "" always yields a String, and a null id becomes the text "null".
        final String currentUserId = UserInfoModule.getUserId() + "";
        lastUserId = currentUserId;

        // Today's date from DateUtils; it is compared with the record's deviceId field, so a
        // record saved on another day gives a count of 0.
        final String deviceId = DateUtils.getCurrentDate();

        final String recordJson = PreferenceHelper
                .getInstance(AppContextHolder.appContext).getString(CONFIG_PREFERENCE_REC_COUNT);
        if (TextUtils.isEmpty(recordJson)) {
            recordedCount = 0;
        } else {
            new Runnable() {
                @Override
                public void run() {
                    Map<String, SlideNotifyRecord> records = JsonUtils.fromJson(recordJson, new TypeToken<HashMap<String, SlideNotifyRecord>>() {}.getType());
                    if (CollectionUtils.isEmpty(records)) {
                        recordedCount = 0;
                        return;
                    }

                    // Example: the stored map {"p1": {userId "u1", deviceId today, count 3}} gives
                    // 3 for page "p1" and user "u1", and 0 for user "u2" or for any other day.
                    SlideNotifyRecord record = records.get(pageId + "");
                    if (record == null || !TextUtils.equals(UserInfoModule.getUserId(), record.userId) ||
                            !TextUtils.equals(deviceId, record.deviceId)) {
                        recordedCount = 0;
                    } else {
                        recordedCount = record.count;
                    }
                    return;
                }
            }.run();

        }
    }

    /**
     * Called from onStart, so a user change while the page was stopped reloads the count for the
     * new user.
     */
    private void reloadIfUserChanged() {
        String newUserId = UserInfoModule.getUserId();
        if (!TextUtils.equals(lastUserId, newUserId)) {
            loadRecord();
        }
    }

    /**
     * Reached from TimerObserver.onComplete; it releases the timer and clears scheduled before it
     * checks the trigger state.
     */
    final void onDelayElapsed() {
        RxUtils.dispose(timerDisposable);
        scheduled = false;
        if (!triggerActive) {
            return;
        }
        if (!hidden) {
            this.slideAnimator.show(250);
        }
    }

    /**
     * XOR makes this act only on a real transition: with foreground and slideEnabled true, onStop
     * turns triggerActive false once, and a second onStop changes nothing.
     */
    private void updateEnabledState() {
        boolean shouldEnable = foreground && slideEnabled && started;
        if (triggerActive ^ shouldEnable) {
            this.triggerActive = shouldEnable;
            this.slideAnimator.setEnabled(this.triggerActive);
        }
    }
    /**
     * Arms flushPendingHide for this resume, then requests the view be shown.
     */
    public void onResume() {
        pendingHide = false;
        show();
    }

    public void onStart() {
        this.started = true;
        updateEnabledState();
        reloadIfUserChanged();
    }

    /**
     * Hides at most once per onResume; later calls do nothing until onResume sets pendingHide to
     * false again.
     */
    public void flushPendingHide() {
        if (this.pendingHide != null && !this.pendingHide) {
            this.pendingHide = null;
            hide();
        }
    }


    public void show() {
        hidden = false;
        if (!triggerActive) {
            return;
        }

        if (!scheduled) {
          this.slideAnimator.show(250);
        }
    }

    public void hide() {
        hidden = true;
        if (!triggerActive) {
            return;
        }
        this.slideAnimator.hide(250);
    }

    public void setForeground(boolean foreground) {
        if (this.foreground ^ foreground) {
            this.foreground = foreground;
            updateEnabledState();
        }
    }

    public void setSlideEnabled(boolean slideEnabled) {
        if (this.slideEnabled ^ slideEnabled) {
            this.slideEnabled = slideEnabled;
            updateEnabledState();
        }
    }

    /**
     * Saves recordedCount under the current user and date; the write runs later on the io
     * scheduler.
     */
    public void onStop() {
        this.started = false;
        updateEnabledState();
        saveRecord(pageId, UserInfoModule.getUserId(), DateUtils.getCurrentDate(), recordedCount);
    }

    /**
     * The timer is disposed before slideAnimator is set to null, so a pending timer cannot reach
     * onDelayElapsed afterwards.
     */
    public void onDestroy() {
        RxUtils.dispose(timerDisposable);
        this.started = false;
        updateEnabledState();
        saveRecord(pageId, UserInfoModule.getUserId(), DateUtils.getCurrentDate(), recordedCount);
        this.slideAnimator = null;
    }

    /**
     * Value type of the stored JSON map, written by saveRecord and read back by loadRecord.
     */
    private static class SlideNotifyRecord extends AcgSerializeBean {
        public final String userId;
        public final String deviceId;
        public final int count;

        private SlideNotifyRecord(String userId, String deviceId, int count) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.count = count;
        }
    }

    /**
     * Reads the whole map, replaces only this page's entry and writes it back, so entries for
     * other pages are kept.
     */
    private void saveRecord(final String pageId, final String userId, final String deviceId, final int count) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PreferenceHelper helper = PreferenceHelper.getInstance(AppContextHolder.appContext);
                String oldRecords = helper.getString(CONFIG_PREFERENCE_REC_COUNT);
                Map<String, SlideNotifyRecord> recordMap;
                if (TextUtils.isEmpty(oldRecords)) {
                    recordMap = new HashMap<>();
                } else {
                    recordMap = JsonUtils.fromJson(oldRecords, new TypeToken<HashMap<String, SlideNotifyRecord>>() {}.getType());
                }
                recordMap.put(pageId, new SlideNotifyRecord(userId, deviceId, count));
                helper.putString(CONFIG_PREFERENCE_REC_COUNT, JsonUtils.toJson(recordMap));
            }
        });
    }
}
