/*
 * Draws live chat messages as scrolling danmaku over the player. Message lists arrive through
 * NotificationCenter and are queued in a DanmakuPool. While the layer is running, a subscription
 * to the pool's timed observable hands batches to addDanmaku on the main thread, where each
 * message is styled and added to the DanmakuView. createView must run before anything is drawn,
 * because it builds the DanmakuContext from DanmakuConfig and prepares the view, which starts once
 * parsing completes. show and hide toggle the running state that gates both queuing and the
 * subscription, and onDestroy unregisters the observers and releases the view.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.custom.CustomSpannedCacheStuffer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.ui.widget.DanmakuView;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class DanmakuController extends IDanmakuController implements NotificationCenter.NotificationObserver {


    private static final int DEF_COLOR = 0xFFFFFFFF;

    private static final int DEF_SHADOW_CORLOR = 0x7F000000;

    private Context mContext = null;
    private DanmakuView mDanmakuView = null;
    private DanmakuContext mDanmakuContext = null;
    /**
     * True between start and stop; while false, incoming messages are not queued and addDanmaku
     * draws nothing.
     */
    private boolean mIsRunning = false;
    private boolean mIsAdPlaying = false;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * controller; the delayed row recount runs there.
     */
    private Handler mHandler = new Handler();
    private IDanmakuMask mIDanmakuMask;
    private Disposable mDisposable;
    /**
     * Owns the message queue; its send interval and batch size are refreshed whenever the speed or
     * area setting is applied.
     */
    private final DanmakuPool mPool;

    // BEGIN IMPL DanmakuParser
    private BaseDanmakuParser mParser = new BaseDanmakuParser() {
        @Override
        protected DanmakuList parse() {
            return new Danmakus();
        }
    };
    /**
     * Number of 100 ms pool ticks between batches, and also the bound for the random start offset
     * in getRandomTime; recomputed from the speed setting.
     */
    private int mSendInterval = 10;

    public DanmakuController(Context context, IDanmakuMask mask) {
        super();
        mContext = context;
        mIDanmakuMask = mask;
        mPool = new DanmakuPool();
        // Registration happens at construction, before any view exists; onDestroy removes both
        // observers.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SHOW_DANMU_MESSAGES);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SETTING_DANMU_STATUS);
    }

    @Override
    protected View createView(Activity activity) {
        mDanmakuView = new DanmakuView(activity);
        mDanmakuView.setTouchFlag(false);
        // initView configures and prepares this new view instance, so it must follow the
        // assignment above.
        initView();
        return mDanmakuView;
    }

    @Override
    public void onShow() {

    }

    private void initView() {
        // The context has to exist before prepare below, which passes mDanmakuContext to the view.
        initDanmakuConfig();
        mDanmakuView.setCallback(new DrawHandler.DrawCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onDanmakusAdded(DanmakuList danmakus) {

            }

            @Override
            public void onDanmakuRemoved(BaseDanmaku danmaku) {

            }

            @Override
            public void onDanmakuState(boolean shown, DanmakuList danmakus) {

            }

            @Override
            public void onDanmakuParsed(TimeTracker timer) {
                // Called once the empty parser data is ready; rows are computed against the
                // configured displayer before the view begins rendering.
                updateRowCounts();
                mDanmakuView.start();
            }

            @Override
            public void onDanmakuAdded(BaseDanmaku danmaku) {

            }

        });
        mDanmakuView.setDanmakuMask(mIDanmakuMask);
        mDanmakuView.setPlayerSize(CutoutUtil.getScreenWidth(mContext), CutoutUtil.getScreenHeight(mContext));
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
        mDanmakuView.showFPS(false);
    }

    private void initDanmakuConfig() {
        // keys are danmaku types
        Map<Integer, Boolean> maxLinesPair = new HashMap<Integer, Boolean>();
        // Types 1, 5 and 4 are the same keys that updateRowCounts later gives a row limit.
        maxLinesPair.put(1, true);
        maxLinesPair.put(5, true);
        maxLinesPair.put(4, true);
        mDanmakuContext = DanmakuContext.create();
        DanmakuContext.appContext = mContext.getApplicationContext();
        // Stored alpha is a percentage, e.g. the default 86 becomes 0.86.
        float mAlpha = DanmakuConfig.getAlpha(mContext) / 100.f;
        mDanmakuContext.setTransparency(mAlpha);
        int trackHeight = DanmakuConfig.getTrackHeight(mContext);
        mDanmakuContext.setTextSize(DanmakuConfig.getFontSize(mContext), trackHeight);
        float speed = DanmakuConfig.getSpeedSetting(mContext);
        mDanmakuContext.setScrollSpeedFactor(speed, 100);
        mDanmakuContext.setDisplayArea(DanmakuConfig.getAreaSetting(mContext));
        mDanmakuContext.setDanmakuStyle(2, new float[]{3.f});
        mDanmakuContext.setDuplicateMerging(false);

        mDanmakuContext.setCacheStuffer(new CustomSpannedCacheStuffer(trackHeight), null);
        mDanmakuContext.setOverlappingEnabled(maxLinesPair);
        // Converts the speed factor to pool ticks with truncation: the default 2.5 gives 25 / 3.75
        // = 6.67, so 6 ticks or one batch every 600 ms, while factors 3.5 and 1.5 give 9 and 4.
        mSendInterval = (int) (speed * 10 / 3.75);
        mPool.setDanmuSendInterval(mSendInterval);
        // Batch size is the area percentage divided by 25 with integer division, e.g. 30% gives 1
        // and 100% gives 4; the pool raises 0 (area 10%) to 1.
        mPool.setBatchSize(DanmakuConfig.getAreaSetting(mContext) / 25);
    }

    @Override
    public void hide() {
        if (mDanmakuView != null) {
            mDanmakuView.hide();
        }
        // stop also clears queued messages and ends the subscription, so nothing left over appears
        // when the layer is shown again.
        stop();
    }

    public boolean isAdPlaying() {
        return mIsAdPlaying;
    }

    public boolean isShowing() {
        return mIsRunning;
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int mWidth, int mHeight) {
        // Portrait mode always hides; any other mode shows only when LiveRoomDataManager reports
        // messages as not blocked.
        if (mode == ScreenMode.PORTRAIT) {
            hide();
        } else {
            if (!LiveRoomDataManager.getInstance().isMsgBlocked()) {
                show();
            }
        }
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SHOW_DANMU_MESSAGES);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SETTING_DANMU_STATUS);
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        // With the view null, later start, stop, hide and show calls leave the view alone.
        mDanmakuView = null;
        mIsRunning = false;
        disposeSubscription();
    }

    @Override
    public void onDanmakuSettingChange(DanmakuConfig.TYPE_SETTING type_setting) {

        // Before createView there is no context to update; initDanmakuConfig reads the stored
        // values when the view is built.
        if (mDanmakuContext == null) {
            return;
        }

        // Font and area both change how many tracks fit on screen, so either one triggers a row
        // recount.
        boolean updateRows = false;

        if (type_setting == DanmakuConfig.TYPE_SETTING.ALPHA || type_setting == DanmakuConfig.TYPE_SETTING.ALL) {
            int alpha = DanmakuConfig.getAlpha(mContext);
            mDanmakuContext.setTransparency(alpha / 100f);
        }

        if (type_setting == DanmakuConfig.TYPE_SETTING.FONT || type_setting == DanmakuConfig.TYPE_SETTING.ALL) {
            mDanmakuContext.setTextSize(DanmakuConfig.getFontSize(mContext), DanmakuConfig.getTrackHeight(mContext));
            updateRows = true;
        }

        if (type_setting == DanmakuConfig.TYPE_SETTING.SPEED || type_setting == DanmakuConfig.TYPE_SETTING.ALL) {
            float speed = DanmakuConfig.getSpeedSetting(mContext);
            mDanmakuContext.setScrollSpeedFactor(speed, 100);
            // Same truncating conversion as at init, so the pool interval and the random offset
            // bound follow the new speed.
            mSendInterval = (int) (speed * 10 / 3.75);
            mPool.setDanmuSendInterval(mSendInterval);
        }

        if (type_setting == DanmakuConfig.TYPE_SETTING.AREA || type_setting == DanmakuConfig.TYPE_SETTING.ALL) {
            mDanmakuContext.setDisplayArea(DanmakuConfig.getAreaSetting(mContext));
            mPool.setBatchSize(DanmakuConfig.getAreaSetting(mContext) / 25);
            updateRows = true;
        }

        if (updateRows) {
            updateRowCounts();
        }
    }

    // BEGIN IMPL NotificationCenter Callback
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_SHOW_DANMU_MESSAGES) {
            // Messages are dropped instead of queued while not running, so a hidden layer builds
            // up no backlog.
            if (mIsRunning && args != null && !args.isEmpty()) {
                List<MsgInfo> msgInfoList = (List<MsgInfo>) args.get("notification_center_args_key_danmaku_messages");
                mPool.addDanmu(msgInfoList);
            }
        } else if (id == R.id.NID_SETTING_DANMU_STATUS) {
            if (args != null && !args.isEmpty()) {
                // The flag is true when danmaku are blocked, so false shows the layer and true
                // hides it.
                boolean danmakuBlock = (Boolean) args.get("notification_center_args_key_danmaku_block");
                if (!danmakuBlock) {
                    show();
                } else {
                    hide();
                }
            }
        }
    }

    // BEGIN IMPL Danmaku main logic

    private void addDanmaku(List<MsgInfo> danmuList) {
        // Nothing is drawn while stopped, even if a batch is still delivered.
        if (!mIsRunning) return;

        // A paused view is resumed so the items added below are rendered.
        if (mDanmakuView != null && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }

        for (MsgInfo msgInfo : danmuList) {
            BaseDanmaku danmaku = mDanmakuContext.config.createDanmaku(BulletTypes.getCategory(0), mDanmakuContext);
            // A null danmaku or a released view ends the whole batch, not only this message.
            if (danmaku == null || mDanmakuView == null) {
                break;
            }
            // Bracketed tags are stripped first, and a message left blank after trimming is
            // skipped.
            danmaku.setText(filterEmoji(msgInfo.getContent()));
            if (danmaku.getText().trim().isEmpty()) {
                continue;
            }
            danmaku.isLive = true;
            danmaku.setPaddingLeft(10);
            danmaku.setPaddingRight(10);
            danmaku.setPriority(0);
            long time = mDanmakuView.getCurrentTime();
            // Each item starts at a random offset within the send interval, e.g. with interval 6
            // between 0 and 500 ms after now, so a batch does not enter all at one instant.
            danmaku.setStartTime(time + getRandomTime());
            int danmakuColor = DEF_COLOR;
            int[] colors = null;
            if (msgInfo.getExtraInfo() != null
                    && !TextUtils.isEmpty(msgInfo.getExtraInfo().getDmColor())) {
                colors = DanmakuColorInfo.parseGradientColors(msgInfo.getExtraInfo().getDmColor());
                // A single parsed colour becomes the base colour; with several, the base stays
                // white and the list is used as a gradient below.
                if (colors != null && colors.length == 1) danmakuColor = colors[0];
            }
            byte selfFlag = 0;
            if (msgInfo.getExtraInfo() != null && msgInfo.getExtraInfo().isSupervisor()) {
                // Supervisor messages get a fixed colour, and the check further down skips any
                // parsed gradient for them.
                danmakuColor = 0xFF24BCF5;
            } else if (LoginHelper.isLogin() && LoginHelper.getUserId().equals(String.valueOf(msgInfo.getUserId()))) {
                // 设置边框及border
                danmaku.setBorder(danmakuColor,
                        DensityUtils.dip2px(1F),
                        0x99000000);


                // The current user's own message, already given a 1 dp border in the base colour
                // above, gets 22 dp by 6 dp padding that replaces the side padding of 10 set
                // earlier.
                danmaku.setPaddingLeft(DensityUtils.dip2px(22.f));
                danmaku.setPaddingTop(DensityUtils.dip2px(6.f));
                danmaku.setPaddingRight(DensityUtils.dip2px(22.f));
                danmaku.setPaddingBottom(DensityUtils.dip2px(6.f));
                // Marks the item as the current user's own; the flag is copied onto the danmaku
                // below.
                selfFlag = 1;
            }

            // colors is only non-null when extra info exists, so the isSupervisor call here always
            // has an object.
            if (colors != null && !msgInfo.getExtraInfo().isSupervisor()) {
                if (colors.length > 1) {
                    danmaku.setTextStyle(
                            new TextStyle(danmakuColor, DEF_SHADOW_CORLOR, colors, TextStyle.GradientOrientation.HORIZONTAL));
                } else {
                    danmaku.setTextStyle(
                            new TextStyle(colors[0], DEF_SHADOW_CORLOR));
                }
            } else {
                danmaku.setTextStyle(new TextStyle(danmakuColor, DEF_SHADOW_CORLOR));
            }
            danmaku.textShadowColor = DEF_SHADOW_CORLOR;
            danmaku.selfFlag = selfFlag;
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    private long getRandomTime() {
        // Returns a multiple of 100 ms below the send interval: nextInt(6) yields 0 to 5, giving 0
        // to 500 ms.
        return mRandom.nextInt(mSendInterval) * 100L;
    }

    private SecureRandom mRandom = new SecureRandom();

    /**
     * filter emoji in msg
     */
    private String filterEmoji(String text) {
        // Matches only lowercase letters inside square brackets, including an empty pair; brackets
        // holding uppercase letters or digits are kept.
        String regexp = "\\[[a-z]*\\]";
        return text.replaceAll(regexp, "");
    }

    @Override
    public void show() {
        // show does nothing while an ad plays; setIsAdPlaying only records the flag and neither
        // hides nor reshows the layer.
        if (mIsAdPlaying) return;
        if (mDanmakuView != null) {
            mDanmakuView.show();
        }
        start();
    }

    private void start() {
        // Acts only on the stopped-to-running transition, and only once a view exists.
        if (!mIsRunning && mDanmakuView != null) {
            mIsRunning = true;
            mDanmakuView.setVisibility(View.VISIBLE);
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                // Removing first keeps at most one recount pending; the delayed recount is only
                // queued for an already prepared view, since otherwise onDanmakuParsed recounts.
                mHandler.removeCallbacks(mUpdateRowCount);
                mHandler.postDelayed(mUpdateRowCount, 1500);
            }
            subscribeToStream();
        }
    }

    private void subscribeToStream() {
        // Subscribes only when no live subscription exists, so repeated starts do not stack
        // streams.
        if (mDisposable == null || mDisposable.isDisposed()) {
            final Observable<List<MsgInfo>> danmuListObservable = mPool.getDanmuObservable();
            mDisposable = danmuListObservable.subscribe(new Consumer<List<MsgInfo>>() {
                @Override
                public void accept(final List<MsgInfo> treasureBoxListLinkedList) {
                    if (treasureBoxListLinkedList != null && !treasureBoxListLinkedList.isEmpty()) {
                        // Exceptions from one batch are logged and swallowed so later batches
                        // still arrive; an error signalled by the stream itself ends it until
                        // subscribeToStream runs again.
                        try {
                            addDanmaku(treasureBoxListLinkedList);
                        } catch (Exception e) {
                            Log.e("DanmakuController", "addDanmaku failed", e);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) {
                    Log.e("DanmakuController", "danmaku stream error", throwable);
                }
            });
        }
    }

    private void stop() {
        if (mIsRunning && mDanmakuView != null) {
            mIsRunning = false;
            mDanmakuView.setVisibility(View.GONE);
            // Discards queued messages so they are not shown on the next start.
            mPool.drain();
            disposeSubscription();
        }
    }

    private void disposeSubscription() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public void removeDanmaku() {
        if (mDanmakuView != null) {
            mDanmakuView.clear();
            mDanmakuView.clearDanmakusOnScreen();
            mDanmakuView.removeAllDanmakus(true);
        }
    }

    public void setIsAdPlaying(boolean isAdPlaying) {
        mIsAdPlaying = isAdPlaying;
    }

    private Runnable mUpdateRowCount = new Runnable() {
        @Override
        public void run() {
            updateRowCounts();
        }
    };

    private void updateRowCounts() {
        if ((mDanmakuContext == null) || (mContext == null)) {
            return;
        }
        // Fallback used when the screen height or track height is not yet positive.
        int rows = 3;
        // Uses the displayer's current track height rather than the value computed by
        // DanmakuConfig.
        float trackHeight = mDanmakuContext.getDisplayer().getTrackHeight();
        int mHeight = CutoutUtil.getScreenHeight(mContext);
        if (mHeight > 0 && trackHeight > 0) {
            float areaSetting = DanmakuConfig.getAreaSetting(mContext);
            if (areaSetting > 100) areaSetting = 100;
            // Rows that fit in the display area, e.g. screen height 1080, area 30% and track
            // height 31 give floor(324 / 31) = 10; the result is never below 1.
            rows = (int) Math.floor(mHeight * (areaSetting / 100) / trackHeight);
            if (rows < 1) {
                rows = 1;
            }
        }
        // keys are danmaku types
        Map<Integer, Integer> maxRowCount = new HashMap<>();
        // Each of the types made overlappable in initDanmakuConfig gets the same row limit.
        maxRowCount.put(1, rows);
        maxRowCount.put(5, rows);
        maxRowCount.put(4, rows);
        mDanmakuContext.setMaxLines(maxRowCount);
    }

}
