/*
 * Keeps one app-wide Android broadcast receiver per action, shared by every card video manager
 * that registers for that action. Registration and unregistration are posted to the broadcast
 * worker handler. There they record managers in mListenerMap and create, register or unregister a
 * VideoBroadcastReceiver in mReceiverMap. Each received intent is passed back to the worker
 * handler and dispatched by action. Battery changes go to each listener's current video view on
 * the main thread. Interrupt broadcasts reach interruptVideo only when the main-activity extra is
 * true. The first getInstance call needs a non-null context, because that call stores the
 * application context used for registration.
 */
package org.velreren.android.card.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * 卡片视频相关的全局广播接收器
 */
public class CardVideoBroadcastReceiver {
    /**
     * Action handled by onReceive. The intent carries the two boolean extras keyed by
     * KEY_MAIN_ACTIVITY and KEY_INTERRUTP_SCROLL_PLAY, and both default to false when absent.
     */
    public final static String ACTION_INTERRUPT_VIDEO_PLAYING = "ACTION_INTERRUPT_VIDEO_PLAYING";
    /** 判断首页activity是否显示 */
    public final static String KEY_MAIN_ACTIVITY = "KEY_MAIN_ACTIVITY";
    /** 当前播放器是否处于滚动播放模式 */
    public final static String KEY_INTERRUTP_SCROLL_PLAY = "KEY_INTERRUTP_SCROLL_PLAY";

    /**
     * Created lazily by the first getInstance call that has a non-null context, and never cleared
     * afterwards.
     */
    private static CardVideoBroadcastReceiver sInstance;

    /**
     * Maps each action to the managers registered for it. A list never holds the same manager
     * twice, because registration checks contains first. Lists are created and changed inside
     * runnables posted to mWorkerHanlder, and dispatch reads them from onReceive, which also runs
     * from that handler.
     */
    private ConcurrentHashMap<String, List<ICardVideoManager>> mListenerMap = new ConcurrentHashMap<String, List<ICardVideoManager>>();

    /**
     * Holds at most one receiver per action. An entry exists only while that receiver is
     * registered. The receiver keeps the system or local kind of the first registration, even if
     * the same action is later registered the other way.
     */
    private ConcurrentHashMap<String, VideoBroadcastReceiver> mReceiverMap = new ConcurrentHashMap<String, VideoBroadcastReceiver>();
    /**
     * Battery updates are posted here so that video views are only touched on the main thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * When this is null, register and unregister do nothing at all, but
     * VideoBroadcastReceiver.onReceive posts to it without a check.
     */
    private IHandler mWorkerHanlder = CardWorkerThreadManager.getBroadcastWorkHandler();

    private Context mAppContext;

    /**
     * 广播接收器为单例，只持有 application 级别的 context
     */
    private CardVideoBroadcastReceiver(Context context) {
        this();
        // Only the application context is kept, and it is used for both Context.registerReceiver
        // and LocalBroadcastManager.
        mAppContext = context.getApplicationContext();
    }

    private CardVideoBroadcastReceiver() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Once created, the
     * context argument is ignored. Before creation, a null context returns null.
     */
    public synchronized static CardVideoBroadcastReceiver getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new CardVideoBroadcastReceiver(context);
        }
        return sInstance;
    }

    /**
     * 注册针对广播消息
     * 
     * @param pageVideoManager
     *            客户注册者
     * @param filter
     *            过滤者
     */
    public void registerSystemBroadcast(final ICardVideoManager pageVideoManager, final IntentFilter filter) {
        // System broadcasts go through Context.registerReceiver. Local ones go through
        // LocalBroadcastManager and only see broadcasts sent inside this process.
        registerBroadcast(pageVideoManager, filter, true);
    }

    public void registerLocalBroadcast(final ICardVideoManager pageVideoManager, final IntentFilter filter) {
        registerBroadcast(pageVideoManager, filter, false);
    }

    private void registerBroadcast(final ICardVideoManager pageVideoManager, final IntentFilter filters,
            final boolean system) {
        if (mWorkerHanlder != null) {
            mWorkerHanlder.post(new Runnable() {

                @Override
                public void run() {
                    // Arguments are checked only when the posted runnable runs, so a null manager
                    // or an empty filter is dropped silently.
                    if (pageVideoManager == null || filters == null || filters.countActions() == 0) {
                        return;
                    }
                    int count = filters.countActions();
                    // Each action in the filter is handled on its own. A filter with three actions
                    // can create up to three receivers, and empty action strings are skipped.
                    for (int i = 0; i < count; i++) {
                        String action = filters.getAction(i);
                        if (TextUtils.isEmpty(action)) {
                            continue;
                        }

                        List<ICardVideoManager> listeners = mListenerMap.get(action);
                        if (listeners == null) {
                            listeners = new LinkedList<ICardVideoManager>();
                            mListenerMap.put(action, listeners);
                        }

                        if (!listeners.contains(pageVideoManager)) {
                            listeners.add(pageVideoManager);
                        }

                        VideoBroadcastReceiver receiver = mReceiverMap.get(action);
                        // When a receiver already exists for the action, the manager only joins
                        // the listener list, and the system flag of this call has no effect.
                        if (receiver != null) {
                            continue;
                        }
                        receiver = new VideoBroadcastReceiver(action, system);
                        IntentFilter temp = receiver.buildIntentFilter();
                        // buildIntentFilter returns null only for an empty action, which is
                        // already skipped above.
                        if (temp == null) {
                            continue;
                        }
                        if (system) {
                            mAppContext.registerReceiver(receiver, temp);
                        } else {
                            LocalBroadcastManager.getInstance(mAppContext).registerReceiver(receiver, temp);
                        }
                        // The map entry is added only after registration returns, so a
                        // registration that throws leaves no entry behind.
                        mReceiverMap.put(action, receiver);
                    }
                }

            });
        }
    }

    /**
     * Removes the manager from every action's list. Any action whose list ends up null or empty
     * has its receiver unregistered, while its empty list stays in mListenerMap for reuse by later
     * registrations.
     */
    public void unRegisterBroadcast(final ICardVideoManager pageVideoManager) {
        if (mWorkerHanlder != null) {
            mWorkerHanlder.post(new Runnable() {

                @Override
                public void run() {
                    if (pageVideoManager == null) {
                        return;
                    }
                    if (CollectionUtils.isNullOrEmpty(mListenerMap)) {
                        return;
                    }
                    Set<Map.Entry<String, List<ICardVideoManager>>> entries = mListenerMap.entrySet();
                    for (Map.Entry<String, List<ICardVideoManager>> entry : entries) {
                        List<ICardVideoManager> listeners = entry.getValue();
                        if (!CollectionUtils.isNullOrEmpty(listeners)) {
                            listeners.remove(pageVideoManager);
                            if (!CollectionUtils.isNullOrEmpty(listeners)) {
                                continue;
                            }
                        }
                        // 该 action 已无监听者，注销对应的接收器
                        String action = entry.getKey();
                        if (TextUtils.isEmpty(action)) {
                            continue;
                        }
                        VideoBroadcastReceiver receiver = mReceiverMap.get(action);
                        if (receiver == null) {
                            continue;
                        }

                        // The stored system flag picks the same broadcast manager that registered
                        // the receiver.
                        try {
                            if (receiver.isSystemBroadcast()) {
                                mAppContext.unregisterReceiver(receiver);
                            } else {
                                LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(receiver);
                            }
                            // The entry is removed only after unregistering succeeds, so a failed
                            // attempt leaves the receiver recorded.
                            mReceiverMap.remove(action);
                        } catch (Exception e) {
                            // Debug builds rethrow the failure. Otherwise it is swallowed and the
                            // loop goes on with the remaining actions.
                            if (CardContext.isDebug()) {
                                throw e;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs from the worker handler and routes by action. Actions other than the two handled here
     * are ignored.
     */
    private void onReceive(String action, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {// 电量变化
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100); // 缺省最大值为100
            // Example: level 1000 with scale 100 becomes 100. Level 80 with scale 100 stays 80.
            // Missing extras give level 0 and scale 100.
            level = (level > scale ? (level / 10) : level);
            updateBattery(action, level, scale);
        } else if (ACTION_INTERRUPT_VIDEO_PLAYING.equals(action)) {
            boolean isMainActivity = intent.getBooleanExtra(KEY_MAIN_ACTIVITY, false);
            boolean isScrolling = intent.getBooleanExtra(KEY_INTERRUTP_SCROLL_PLAY, false);
            if (isMainActivity) {
                interruptVideo(action, isScrolling);
            }
        }
    }

    /**
     * 电池电量变化
     */
    protected void updateBattery(final String action, final int batteryLevel, final int batteryScale) {
        // Looks up the listeners for the action and posts one main-thread runnable per non-null
        // manager. Each runnable reads the manager's current player when it runs, not when it was
        // posted.
        if (mUIHandler != null) {
            List<ICardVideoManager> listeners = mListenerMap.get(action);
            if (CollectionUtils.valid(listeners)) {
                for (final ICardVideoManager manager : listeners) {
                    if (manager == null) {
                        continue;
                    }
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ICardVideoPlayer videoPlayer = manager.getCurrentPlayer();
                            // Skipped when there is no player or the player reports that it cannot
                            // start.
                            if (videoPlayer == null || !videoPlayer.canStartPlayer()) {
                                return;
                            }
                            ICardVideoView videoView = videoPlayer.getCardVideoView();
                            if (videoView == null) {
                                return;
                            }
                            videoView.onBatteryUpdated(batteryLevel, batteryScale);
                        }
                    });
                }
            }
        }
    }

    /**
     * 中断
     */
    protected void interruptVideo(final String action, boolean isScrolling) {
        if (mUIHandler != null) {
            List<ICardVideoManager> listeners = mListenerMap.get(action);
            if (CollectionUtils.valid(listeners)) {
                for (final ICardVideoManager manager : listeners) {
                    if (manager == null) {
                        continue;
                    }
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // 当前不做处理
                        }
                    });
                }
            }
        }
    }

    /**
     * One instance exists per action. It remembers which broadcast manager registered it so that
     * unregistration uses the matching one.
     */
    class VideoBroadcastReceiver extends BroadcastReceiver {
        private String mAction;
        private boolean mSystem;

        public VideoBroadcastReceiver(String action, boolean system) {
            this.mAction = action;
            this.mSystem = system;
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Only hands the intent to the worker handler, so the dispatch work runs there instead
            // of on the thread that delivered the broadcast.
            mWorkerHanlder.post(new Runnable() {

                @Override
                public void run() {
                    // Dispatches on the stored action rather than intent.getAction(). The
                    // receiver's filter holds that single action only.
                    CardVideoBroadcastReceiver.this.onReceive(mAction, intent);
                }
            });
        }

        public IntentFilter buildIntentFilter() {
            // Returning null for an empty action tells registerBroadcast to skip it.
            return TextUtils.isEmpty(mAction) ? null : new IntentFilter(mAction);
        }

        public boolean isSystemBroadcast() {
            return mSystem;
        }
    }
}
