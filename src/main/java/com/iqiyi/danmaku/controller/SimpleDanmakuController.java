/*
 * Implements the host player's simple danmaku controller. init builds a PlayerDanmakuView and a
 * DefaultDanmakuPresenter in the given container, and later playback calls are logged and
 * forwarded to them. Until init runs both are null, so most calls return early, and start logs
 * that init is missing. show and seekTo pass player positions through the invoker wrapper's
 * toAbsolutePosition. A DanmakuTimeGear built on the ContextAdapter inner class gets
 * setPromoted(true) on start and show, setPromoted(false) on hide, promoteGear on start, resume
 * and progress, resetTickTime on pause, and stopTimeGear on clear.
 */
package com.iqiyi.danmaku.controller;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.attitude.AttitudeController;
import com.iqiyi.danmaku.bizcenter.BizCenterController;
import com.iqiyi.danmaku.comment.CommentPageView;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.contract.job.SendDanmakuJob;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.controller2.HalfPlayerDanmakuController;
import com.iqiyi.danmaku.danmaku.custom.DanmakuTimeGear;
import com.iqiyi.danmaku.floatview.FloatViewManager;
import com.iqiyi.danmaku.path.DanmakuPathManager;
import com.iqiyi.danmaku.potent.PotentDanmakuView;
import com.iqiyi.danmaku.rank.IRankPresenter;
import com.iqiyi.danmaku.redpacket.ui.RedPacketPresenter2;
import com.iqiyi.danmaku.redpacket.ui.RedPacketView;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.util.DanmakuConfigUtils2;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.IDanmakuSimpleController;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;

public class SimpleDanmakuController implements IDanmakuSimpleController {
    /**
     * Set only through start or setTVID and returned by getTVID; it is null until one of them
     * runs.
     */
    private String tvId;
    /**
     * Created once by init and null before it, which the forwarding methods check.
     */
    private DanmakuPresenter presenter;
    private DanmakuView2 view;
    /**
     * Wraps the host invoker with the user type. It serves as player info for the view and
     * presenter, converts positions, and reports whether the video is a cut video.
     */
    private DanmakuInvokerWrapper danmakuCore;
    private DanmakuUserEnum userType;
    private Activity context;
    /**
     * Created and enabled in the constructor and never reassigned, so clear, hide, pause and the
     * other methods use it without a null check.
     */
    private DanmakuTimeGear customDanmaku;

    public SimpleDanmakuController(Activity context, IDanmakuInvoker danmakuIinvoker, DanmakuUserEnum type) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "onCreate");
        this.context = context;
        this.danmakuCore = new DanmakuInvokerWrapper(danmakuIinvoker, type);
        this.userType = type;
        // ContextAdapter reads userType and danmakuCore when its getters are called, not when it
        // is created.
        customDanmaku =new DanmakuTimeGear(new ContextAdapter());
        customDanmaku.setEnabled(true);
        // Stores the user type's code on the shared DanmakuSettingConfig instance.
        DanmakuSettingConfig.getInstance().setUserId(DanmakuConfigUtils2.toUserEnumCode(this.userType));
    }

    /**
     * Dropped without notice until init has created the presenter. The log labels index as the
     * text size.
     */
    @Override
    public void addDanmaku(String content, int index, String color) {
        if (presenter == null) {
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "addDanmaku(content %s,textsize %d,color %s)", content, index, color);

        presenter.addDanmakuItem(content, index, color);
    }

    /**
     * Needs only the view. It builds a new setting on which only the speed is set and applies it
     * through applySetting.
     */
    @Override
    public void changeDanmakuSetting(int speed) {
        if (view == null) {
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "speed %d", speed);

        DanmakuShowSetting settings = new DanmakuShowSetting(4);
        settings.setSpeed(speed);
        view.applySetting(settings);
    }

    @Override
    public void changeSpeedType(int speedType) {
        if (presenter == null) {
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "speedType %d", speedType);

        presenter.changeSpeedType(speedType);
    }

    /**
     * Clears the presenter and the view separately, each only if it was built, then stops the time
     * gear even before init.
     */
    @Override
    public void clear() {
        if (presenter != null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "clear");
            presenter.clear();
        }
        if (view != null) {
            view.clear();
        }
        customDanmaku.stopTimeGear();
    }

    @Override
    public String getTVID() {
        return tvId;
    }

    /**
     * The time gear's promoted flag is cleared whether or not a presenter exists.
     */
    @Override
    public void hide() {
        if (presenter != null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "hide");
            presenter.hide();
        }
        customDanmaku.setPromoted(false);
    }

    @Override
    public void hideContrlPanelEvent() {
        if (presenter != null) {
            DanmakuLog.debug("[danmaku][simple]", "hideContrlPanelEvent");
            presenter.hideContrlPanelEvent();
        }
    }

    /**
     * Can be called again: the view and presenter are built only once, but the cut-video type
     * filter is reapplied on every call.
     */
    @Override
    public void init(RelativeLayout container) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "init");
        if (view == null) {
            RelativeLayout danmakuContainer = (RelativeLayout) container.findViewById(R.id.danmaku_show_container);
            if (danmakuContainer == null) {
                // With attachToRoot true, inflate returns the container itself, so both branches
                // build the view on container; this branch also adds the inflated layout to it.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.player_module_danmaku_ly, container, true);
                view = new PlayerDanmakuView(layout, danmakuCore);
            } else {
                view = new PlayerDanmakuView(container, danmakuCore);
            }
        }
        if (presenter == null) {
            presenter = new DefaultDanmakuPresenter(view, danmakuCore, userType);
        }


        if (danmakuCore.isCutVideo()) {
            DanmakuLog.info("[danmaku][simple]","cut video set Supported Type TYPE_RL_NORMAL");
            // Cut videos are limited to type 0, which the log labels TYPE_RL_NORMAL.
            presenter.setDanmakuTypes(0);
        }
    }

    @Override
    public void onVideoProgressChanged(long currentPosition) {
        // The position is only logged; each progress tick just promotes the time gear.
        DanmakuLog.debug("[danmaku][simple]", "position %d",currentPosition);
        customDanmaku.promoteGear();
    }

    @Override
    public void pause() {
        // The presenter's pause runs 100 ms later on a Handler bound to the calling thread's
        // Looper, so the caller needs a Looper. presenter is read only when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "pause");
                    presenter.pause();
                }
            }
        }, 100);
        // The tick reset happens at once, before the delayed pause runs.
        customDanmaku.resetTickTime();
    }

    @Override
    public void release() {
        // Releases only the presenter; the fields stay set, and the view and the time gear are
        // untouched.
        if (presenter == null) {
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "release");
        presenter.release();
    }

    @Override
    public void resume() {
        // The presenter resumes before the view; the time gear is promoted even if neither exists.
        if (presenter != null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "resume");
            presenter.resume();
        }
        if (view != null) {
            view.resume();
        }
        customDanmaku.promoteGear();
    }

    @Override
    public void seekTo(Long position) {
        if (presenter == null) {
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "seekTo to postion %d", position);

        // The player's position is converted to an absolute one before seeking.
        presenter.seekTo(danmakuCore.toAbsolutePosition(position));
    }

    @Override
    public void sendDanmaku(DanmakuItem danmakuItem) {
        // Sending does not need init. A null item or empty content is logged and dropped.
        if (danmakuItem == null || TextUtils.isEmpty(danmakuItem.getContent())) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "send Danmaku====》item error");

            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "send Danmaku");

        // Cut videos get the wrapper's video info written into the item before the job is built.
        if (danmakuCore.isCutVideo()) {
            danmakuCore.applyVideoInfo(danmakuItem);
        }

        // The job is built from the item with content type 0 and no avatar, then requested right
        // away.
        SendDanmakuJob.SendDanmakuBuilder builder = new SendDanmakuJob.SendDanmakuBuilder();
        builder.fromDanmakuItem(danmakuItem);
        builder.setContentType(0);
        builder.setAvatar(null);

        SendDanmakuJob job = builder.build();
        job.requestDanmaku();
    }

    @Override
    public void show(Long currentPositionMs) {
        if (presenter != null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "show positionMs %d", currentPositionMs);
            // The position is converted with toAbsolutePosition before it is given to the
            // presenter.
            presenter.show(danmakuCore.toAbsolutePosition(currentPositionMs));
        }
        // The time gear is promoted even when no presenter exists.
        customDanmaku.setPromoted(true);
    }

    @Override
    public void showControlPanelEvent() {
        if (presenter != null) {
            DanmakuLog.debug("[danmaku][simple]", "showControlPanelEvent");
            presenter.showControlPanelEvent();
        }
    }

    @Override
    public void start(String tvId, Long currentPositionMs) {
        if (presenter == null) {
            DanmakuLog.debug("[danmaku][simple]", "danmaku has not been init");
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][simple]", "start(tvID %s,postion %d)", tvId, currentPositionMs);

        // clear runs first, and it also stops the time gear, which is why the gear is promoted
        // again at the end.
        this.clear();
        // The tvId must be stored before loadDanmaku, which reads this.tvId.
        setTVID(tvId);
        // The load request position is derived from currentPositionMs by
        // CollisionUtils.toRequestPosition.
        int requestPos = CollisionUtils.toRequestPosition(currentPositionMs);
        presenter.show(currentPositionMs);
        presenter.loadDanmaku(this.tvId, requestPos, true);
        customDanmaku.setPromoted(true);
        customDanmaku.promoteGear();
    }

    /**
     * Changes what getTVID returns without loading anything.
     */
    public void setTVID(String tvId) {
        this.tvId = tvId;
    }

    /**
     * A non-static inner class, so it can hand out the outer controller's userType and
     * danmakuCore; every other getter here returns null.
     */
    public class ContextAdapter implements DanmakuComponentProvider {
        @Override
        public DanmakuUserEnum getUserType() {
            return userType;
        }

        @Override
        public DanmakuInvokerWrapper getPlayerInfo() {
            return danmakuCore;
        }

        @Override
        public PotentDanmakuView getPotentHandler() {
            return null;
        }

        @Override
        public CommentPageView getCommentController() {
            return null;
        }

        @Override
        public HalfPlayerDanmakuController getPanelController() {
            return null;
        }

        @Override
        public DanmakuPathManager getPathController() {
            return null;
        }

        @Override
        public RedPacketPresenter2 getStyleController() {
            return null;
        }

        @Override
        public IRankPresenter getRankController() {
            return null;
        }

        @Override
        public DanmakuPlayer getContractController() {
            return null;
        }

        @Override
        public ISendDanmakuContract.IPresenter getSendPresenter() {
            return null;
        }

        @Override
        public SettingCallback getUiView() {
            return null;
        }

        @Override
        public AttitudeController getAttitudeController() {
            return null;
        }

        @Override
        public BizCenterController getBizCenterController() {
            return null;
        }

        @Override
        public RedPacketView getBizView() {
            return null;
        }

        @Override
        public FloatViewManager getFloatViewController() {
            return null;
        }

        @Override
        public SideViewController getSideViewController() {
            return null;
        }

    }

}
