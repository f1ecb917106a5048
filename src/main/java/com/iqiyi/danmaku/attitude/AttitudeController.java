/*
 * Mounts a floating attitude panel into the activity's biz container and answers its four click
 * callbacks. Each click sends an attitude request and a click pingback carrying the type number 1
 * to 4. Setup runs once in the constructor: find the container, create and attach the panel, start
 * loading two images, then create the request helper. If the activity or container is missing, the
 * panel and request helper stay null, and every later call that needs them does nothing. A map of
 * per-time attitude counts is set from outside, summed on demand into a display string, and
 * cleared on one biz event.
 */
package com.iqiyi.danmaku.attitude;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.FormatUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import java.util.Map;

import org.velreren.context.QyContext;

/**
 *  态度功能的控制器主类
 */
public class AttitudeController implements DanmakuBizController.IDanmakuBizEventListener, AttitudeClickListener {
    private Activity activity;
    private DanmakuPlayerInfo danmakuPlayer;
    /**
     * The outer key is the time passed to getAttitudeContent; the inner map's values are summed as
     * counts for that time.
     */
    private Map<Integer, Map<Integer, Long>> hotAttitudes;
    private AttitudeFloatContainer attitudeContainer;
    private AttitudeNetRequest netRequest;
    private RelativeLayout parentLayout;
    private static final String ATTITUDE_CLOUD_ICON_URL = "http://img.example/app/barrage/dm_expr_icon1@2x.png";
    private static final String ATTITUDE_CLOUD_BG_URL = "http://img.example/app/barrage/dm_expr_bg@2x.png";

    public AttitudeController(Activity activity, DanmakuPlayerInfo danmakuPlayer) {
        this.activity = activity;
        this.danmakuPlayer = danmakuPlayer;
        initAttitudeContainer();
    }

    /**
     * 绑定挂载点
     */
    private void initAttitudeContainer() {
        if (activity == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initAttitudeContainer mContext is null");
            return;
        }
        // The mount point is looked up by resource name. If it is missing, attitudeContainer and
        // netRequest stay null, and the null checks in the later methods rely on that.
        parentLayout = this.activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        if (parentLayout == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initAttitudeContainer parent view null");
            return;
        }
        attitudeContainer = new AttitudeFloatContainer(parentLayout.getContext());
        attitudeContainer.setInvokePlayer(danmakuPlayer);
        attitudeContainer.setClickListener(this);
        parentLayout.addView(attitudeContainer);
        // The results are not kept here; these calls only start loading the two images at setup
        // time.
        BitmapUtil.loadBitmap(ATTITUDE_CLOUD_ICON_URL);
        BitmapUtil.loadBitmap(ATTITUDE_CLOUD_BG_URL);
        // The helper is created only after the panel is attached. On either early return above it
        // stays null, so the onClickType methods skip the request but still send the pingback.
        initNetRequest();
    }

    private void initNetRequest() {
        netRequest = new AttitudeNetRequest(danmakuPlayer);
    }

    /**
     * Stores the caller's map itself, so the clear() in onBizEvent empties that same map.
     */
    public void setHotAttitudes(Map<Integer, Map<Integer, Long>> hotAttitudes) {
        this.hotAttitudes = hotAttitudes;
    }

    public void updateAttitudes(Map<Integer, Long> map) {
        // A null or empty map is ignored, so the panel is never shown without data.
        if (attitudeContainer == null || BaseCollectionUtils.isEmpty(map)) {
            return;
        }
        attitudeContainer.show(map);
    }

    @Override
    public void onClickType2() {
        if (netRequest != null) {
            netRequest.sendAttitude(1, 2);
        }
        sendAttitudeStatistic(2);
    }

    @Override
    public void onClickType4() {
        if (netRequest != null) {
            netRequest.sendAttitude(1, 4);
        }
        sendAttitudeStatistic(4);
    }

    public Map<Integer, Map<Integer, Long>> getHotAttitudes() {
        return hotAttitudes;
    }

    public void hideAttitude() {
        if (attitudeContainer != null) {
            // Hiding goes through the panel's updateGradient call; nothing happens when no panel
            // was created.
            attitudeContainer.updateGradient();
        }
    }

    public boolean isAttitudeShowing() {
        if (attitudeContainer == null) {
            return false;
        }
        // The showing state is the panel's initPaint result, and it is false when no panel exists.
        return attitudeContainer.initPaint();
    }

    //该时间点的态度总数
    public String getAttitudeContent(int currentTime) {
        String attitudeContext = "";
        // Returns an empty string when there is no map, no entry for this time, or a total not
        // above zero. Example: an entry {1:3, 2:5} at currentTime gives a total of 8. That total
        // is formatted by formatCompactLong and placed into the danmaku_hot_attitude_content
        // string.
        if (!BaseCollectionUtils.isEmpty(hotAttitudes) && hotAttitudes.containsKey(currentTime)) {
            long total = 0;
            if (!BaseCollectionUtils.isEmpty(hotAttitudes.get(currentTime))) {
                for (Map.Entry<Integer, Long> data: hotAttitudes.get(currentTime).entrySet()) {
                    total += data.getValue();
                }
            }
            if (total > 0) {
                attitudeContext = String.format(activity.getResources().getString(R.string.danmaku_hot_attitude_content),
                        FormatUtils.formatCompactLong(total));
            }
        }
        DanmakuLog.debug("[danmaku][attitude]", "attitude content: %s", attitudeContext);
        return attitudeContext;
    }

    @Override
    public void onClickType1() {
        // Each click handler sends the attitude with first argument 1 and its own type number,
        // then sends the pingback even when no request helper exists.
        if (netRequest != null) {
            netRequest.sendAttitude(1, 1);
        }
        sendAttitudeStatistic(1);
    }

    @Override
    public void onClickType3() {
        if (netRequest != null) {
            netRequest.sendAttitude(1, 3);
        }
        sendAttitudeStatistic(3);
    }

    private void sendAttitudeStatistic(int expressType) {
        if (this.danmakuPlayer != null) {
            // The page value depends on whether the player is playing a downloaded video; the type
            // number goes last, as a string.
            PingbackHelper.sendSeatPingback(danmakuPlayer.isDownLoadVideo() ? "dlplay" : "full_ply", "expression_dmt", "click_emoji",
                    "like_expression", danmakuPlayer.getTvId(), String.valueOf(expressType));
        }
    }

    @Override
    public void onBizEvent(int eventId, Object... args) {
        if (eventId == 6) {
            // On event 6 the panel is hidden only when the device is not in landscape and the
            // panel reports that it is showing.
            if (!DeviceUtils.isLandscape(QyContext.getAppContext()) && isAttitudeShowing()) {
                hideAttitude();
            }
        } else if (eventId == 70) {
            DanmakuLog.debug("[danmaku][attitude]", "tv changed");
            // On event 70 the stored counts are emptied in place rather than replaced, so any
            // other holder of the same map also sees it empty.
            if (!BaseCollectionUtils.isEmpty(hotAttitudes)) {
                DanmakuLog.info("[danmaku][attitude]", "clear current mHotAttitudes");
                hotAttitudes.clear();
            }
        }
    }
}
