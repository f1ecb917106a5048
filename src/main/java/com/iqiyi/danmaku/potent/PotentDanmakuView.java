/*
 * Connects the danmaku business event stream to a PotentDanmakuContainer that plays the potent
 * sequence. onBizEvent turns DanmakuBizController events into listener calls or into container
 * reset and fade actions. PotentController calls setInfo to start a sequence. The container is
 * built on the first accepted setInfo and added to the activity's danmaku_biz_container view.
 * Until then the hide, fade and query methods do nothing or return defaults. setCallback must run
 * before events 52, 18 or 19 arrive, since those use callback without a null check.
 */
package com.iqiyi.danmaku.potent;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

public class PotentDanmakuView implements DanmakuBizController.IDanmakuBizEventListener, PotentView {
    private Activity activity;
    private RelativeLayout bizContainer;
    private PotentDanmakuContainer container;
    private PotentListener callback;
    private DanmakuPlayerInfo session;
    private DanmakuContext danmakuContext;

    public PotentDanmakuView(Activity activity, DanmakuPlayerInfo session, DanmakuContext danmakuContext) {
        this.activity = activity;
        this.session = session;
        this.danmakuContext = danmakuContext;
    }

    /**
     * Leaves container null when the activity or the parent view is missing, so setInfo then gives
     * up. The listener and context are passed in only if already set; setCallback pushes the
     * listener later otherwise.
     */
    private void initContainer() {
        if (activity == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initPotentContainer mContext is null");
            return;
        }

        bizContainer = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        if (bizContainer == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initPotentContainer parent view null");
            return;
        }

        container = new PotentDanmakuContainer(bizContainer.getContext());
        container.setPlayerInfo(session);
        if (danmakuContext != null) {
            container.setDanmakuContext(danmakuContext);
        }
        if (callback != null) {
            container.setListener(callback);
        }
        bizContainer.addView(container);
    }

    // type is a DanmakuBizController event id
    @Override
    public void onBizEvent(int type, Object... datas) {
        // Event 52 is forwarded only when its first datum is an Integer, which becomes the level
        // handed to onLevelChanged. Events 14, 17 and 57 reset the container directly, 18 and 19
        // go through the listener's release, and 64 and 65 fade out and in.
        if (type == 52) {
            if (datas != null && datas.length >= 1 && datas[0] instanceof Integer) {
                int level = ((Integer) datas[0]);
                callback.onLevelChanged(level);
            }
        } else if (type == 57) {
            hide();
        } else if (type == 18) {
            callback.release();
        } else if (type == 19) {
            callback.release();
        } else if (type == 14) {
            hide();
        } else if (type == 17) {
            hide();
        } else if (type == 64) {
            hideContainer();
        } else if (type == 65) {
            showContainer();
        }
    }

    public void resetContainer() {
        if (container != null) {
            container.resumePendingHide();
        }
    }

    /**
     * Fades only while canAutoHide is true, the same condition isShowing reports.
     */
    public void hideContainer() {
        if (container != null && container.canAutoHide()) {
            container.fadeOut();
        }
    }

    public void showContainer() {
        // Also skips when the container is already visible, so a repeated show event does not
        // restart the fade-in.
        if (container != null && container.canAutoHide() && container.getVisibility() != View.VISIBLE) {
            container.fadeIn();
        }
    }

    @Override
    public void hide() {
        if (container == null) {
            return;
        }
        container.reset();
    }

    @Override
    public boolean isShowing() {
        if (container == null) {
            return false;
        }
        // A container that exists but is not running a sequence reports false, which lets
        // PotentController start a new one.
        return container.canAutoHide();
    }

    /**
     * attachView sets the reverse link so PotentController can call back into this view.
     */
    public void setCallback(PotentListener callback) {
        this.callback = callback;
        this.callback.attachView(this);
        if (container != null) {
            container.setListener(this.callback);
        }
    }

    @Override
    public void setInfo(PotentInfo info) {
        // Runs before container creation, so in portrait or with a null info no container is ever
        // built.
        if (!DeviceUtils.isLandscape(activity) || info == null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "config miss or not landscape");
            return;
        }

        if (container == null) {
            initContainer();
        }

        if (container == null) {
            return;
        }
        container.showPotent(info);
    }

    public int getPotentCount() {
        if (container == null) {
            return 0;
        }

        // The container's level, or 0 when no container exists yet.
        return container.getLevel();
    }

    public void setPosition(int rotateAngle, int index, boolean forFinal) {
        if (container != null) {
            container.onLottieClick(rotateAngle, index, forFinal);
        }
    }
}
