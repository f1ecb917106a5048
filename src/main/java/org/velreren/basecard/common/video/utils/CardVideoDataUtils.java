/*
 * Static helpers for card video playback. Most are null-tolerant checks over video data, views,
 * players and view holders: autoplay, screen rotation, live and local video. Others build event
 * and action objects, size and rate text, operator names and resource names. Many methods wrap
 * CardContext's flow UI util and return false, an empty string or do nothing when that util is
 * absent. The only shared state is the cached answer for the control buy button, which init()
 * recomputes.
 */
package org.velreren.basecard.common.video.utils;

import android.content.Context;
import androidx.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.basecard.common.config.BaseCachedConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public final class CardVideoDataUtils {
    /**
     * Cached answer of isShowControlBuyBtn; false until a query succeeds.
     */
    private static boolean status = false;
    /**
     * Marks the cache as filled; volatile so a write on one thread is seen by reads on other
     * threads.
     */
    private static volatile boolean hasInit = false;

    private CardVideoDataUtils() {
    }

    /**
     * Clearing hasInit first forces a fresh query. The flag is then set to true even when that
     * query was skipped for lack of a SIM or flow util, so the previous status stays in place
     * until the next init.
     */
    public static void init() {
        hasInit = false;
        status = isShowControlBuyBtn(CardContext.getContext());
        hasInit = true;
    }

    public static boolean notValidVideoId(String tvId) {
        // A null or empty id, or the literal "0", counts as invalid.
        return TextUtils.isEmpty(tvId) || "0".equals(tvId);
    }

    public static boolean canAutoPlay(ICardVideoViewHolder cardVideoViewHolder) {
        if (cardVideoViewHolder != null) {
            CardVideoData videoData = cardVideoViewHolder.getVideoData();
            ICardVideoPlayer currentPlayer = cardVideoViewHolder.getCardVideoPlayer();

            // Both branches need a non-null policy whose autoPlay() is true. The result is
            // therefore true exactly when the holder has video data with such a policy, whatever
            // the player's state.
            return videoData != null &&
                    ((currentPlayer != null && videoData.equals(currentPlayer.getVideoData()) &&
                            videoData.policy != null && videoData.policy.autoPlay() && !currentPlayer.canStartPlayer())
                    || (videoData.policy != null && videoData.policy.autoPlay()));
        }
        return false;
    }

    public static boolean senseRotationOnSystemDisable(ICardVideoPlayer player) {
        // Goes from the player to its view and then to the view's data policy; a null at any step
        // gives false.
        return player != null && senseRotationOnSystemDisable(player.getCardVideoView());
    }

    public static boolean senseRotationOnSystemEnable(ICardVideoView cardVideoView) {

        if (cardVideoView != null) {
            CardVideoWindowMode windowMode = cardVideoView.getVideoWindowMode();
            // Following the system rotation switch applies only in PORTRAIT or LANDSCAPE window
            // mode, and only when the view's data also enables it.
            return (windowMode == CardVideoWindowMode.PORTRAIT || windowMode == CardVideoWindowMode.LANDSCAPE) && senseRotationOnSystemEnable(cardVideoView.getVideoData());
        }
        return false;
    }

    public static boolean sensorToDetailPage(CardVideoData data) {
        return data != null && data.sensorToDetailPage();
    }

    public static boolean senseRotationOnSystemEnable(ICardVideoPlayer player) {
        return player != null && senseRotationOnSystemEnable(player.getCardVideoView());
    }

    /**
     * 判断是否跟随系统自动转屏开关
     */
    private static boolean senseRotationOnSystemEnable(CardVideoData data) {
        return data != null && data.senseRotationOnSystemEnable();
    }

    /**
     * 判断是否不跟随系统自动转屏开关
     */
    private static boolean senseRotationOnSystemDisable(CardVideoData data) {
        // Reads ability 26 of the data's policy; null data or a null policy gives false.
        return (data != null && data.policy != null && (data.policy.hasAbility(26)));
    }

    public static boolean senseRotationOnSystemDisable(ICardVideoView cardVideoView) {
        return (cardVideoView != null && senseRotationOnSystemDisable(cardVideoView.getVideoData()));
    }

    public static CardVideoEventData createBaseEventData(int what, ICardVideoView video) {
        // Returns null when there is no view or no event listener, so callers must check the
        // result.
        if (video == null || video.getVideoEventListener() == null) {
            return null;
        }
        // The listener creates the event for this code, and the event then gets the view's data
        // and, when present, that data's element; what is assigned again after creation.
        CardVideoEventData data = video.getVideoEventListener().newInstance(what);
        CardVideoData videoData = video.getVideoData();
        data.setCardVideoData(videoData);
        if (videoData != null) {
            data.setElement(videoData.data);
        }
        data.what = what;
        return data;
    }

    public static CardVideoPlayerAction createCardVideoPlayerAction(int what) {
        CardVideoPlayerAction playerAction = new CardVideoPlayerAction();
        playerAction.what = what;
        return playerAction;
    }

    public static String getVideoSizeStr(CardVideoData videoData, int videoRate) {

        String videoSize = null;
        if (videoData != null) {
            // A negative length for this rate falls back to the overall video size. A length of
            // exactly 0 does not fall back, and then yields null like any non-positive result.
            long videoLength = videoData.getVideoRateLength(videoRate);
            if (videoLength < 0) {
                videoLength = videoData.getVideoSize();
            }
            if (videoLength > 0) {
                videoSize = CardVideoRate.buildSizeText(videoLength);
            }
        }
        return videoSize;
    }

    public static String getVideoSizeStr(CardVideoData videoData) {
        // Uses the data's default code rate, asked for with false; null data gives null.
        return videoData == null ? null : getVideoSizeStr(videoData, videoData.getDefaultVideoCodeRate(false));
    }

    public static String getLocalVideoSize(int duration, int rate) {
        String videoSize = null;
        if (duration > 0) {
            int kbps = CardVideoRate.getKbps(rate);
            if (kbps > 0) {
                // The cast applies to kbps before the division, so the arithmetic is long and
                // truncating. For example, kbps 800 and duration 60 give 800/8 = 100, ×1024 =
                // 102400, ×60 = 6144000, which goes to buildSizeText. kbps 500 gives 62, not 62.5.
                // A non-positive duration or kbps yields null.
                videoSize = CardVideoRate.buildSizeText((long) kbps / 8 * 1024 * duration);
            }
        }
        return videoSize;
    }

    public static boolean isPlayingLocalVideo(ICardVideoView cardVideoView) {
        if (cardVideoView != null) {
            CardVideoData videoData = cardVideoView.getVideoData();
            if (videoData != null) {
                return videoData.isLocalVideo();
            }
        }
        return false;
    }

    /**
     * 如果用户已经购买这个CP流量包
     */
    public static boolean hasBuyCPDataFlow() {
        // The flow wrappers here call getFlowUIUtil() once to test it and again to use it. A
        // missing util gives false, an empty string or no action.
        return CardContext.getFlowUIUtil() != null && CardContext.getFlowUIUtil().hasBuyCPDataFlow();
    }

    /**
     * 如果用户已经订购这个CP流量包
     */
    public static boolean hasOrderDataFlow() {
        return CardContext.getFlowUIUtil() != null && CardContext.getFlowUIUtil().hasOrderDataFlow();
    }

    /**
     * 是否有可用的CP流量业务
     */
    public static boolean isCPDataFlowBusinessAvailable() {
        return CardContext.getFlowUIUtil() != null && CardContext.getFlowUIUtil().isCPDataFlowBusinessAvailable();
    }

    public static boolean isSupportLivePlay(CardVideoData data) {
        // Null data gives false, non-live data gives true, and live data depends on whether the
        // flow system supports live play.
        return (data != null && !data.isLiveVideo()) ||
                (data != null && data.isLiveVideo() && isSupportLivePlay());
    }

    /**
     * 流量系统是否支持直播时播放
     */
    public static boolean isSupportLivePlay() {
        return CardContext.getFlowUIUtil() != null && CardContext.getFlowUIUtil().isSupportLivePlay();
    }

    /**
     * 获取流量不支持时的提示文案
     */
    public static String getDataFlowUnsupportedText() {
        return CardContext.getFlowUIUtil() != null ? CardContext.getFlowUIUtil().getDataFlowUnsupportedText() : "";
    }

    /**
     * 从流量系统获取播放失败提示文案
     */
    public static String getDataFlowPlayErrorText() {
        return CardContext.getFlowUIUtil() != null ? CardContext.getFlowUIUtil().getDataFlowPlayErrorText() : "";
    }

    /**
     * 需要订购包月时跳转的页面地址
     */
    public static String getFlowOrderPageUrl() {
        return CardContext.getFlowUIUtil() != null ? CardContext.getFlowUIUtil().getFlowOrderPageUrl() : "";
    }

    /**
     * 启动流量数据剩余、已用时间统计
     */
    public static void startRecordPlaytime(Context context) {
        if (CardContext.getFlowUIUtil() != null) {
            CardContext.getFlowUIUtil().startRecordPlaytime(context);
        }
    }

    /**
     * 停止流量数据剩余、已用时间统计
     */
    public static void stopRecordPlaytime() {
        if (CardContext.getFlowUIUtil() != null) {
            CardContext.getFlowUIUtil().stopRecordPlaytime();
        }
    }

    /**
     * 流量播放的 pingback 参数
     */
    public static String getFlowPingbackValue() {
        // Converts the util's value with String.valueOf and gives an empty string when there is no
        // util.
        return CardContext.getFlowUIUtil() == null ? "" : String.valueOf(CardContext.getFlowUIUtil().getFlowPingbackValue());
    }

    public static boolean hasShowMobileTrafficTip() {
        return CardContext.getFlowUIUtil() != null && CardContext.getFlowUIUtil().hasShowMobileTrafficTip();
    }

    public static void setShowMobileTrafficTip(boolean hasShow) {
        if (CardContext.getFlowUIUtil() != null) {
            CardContext.getFlowUIUtil().setShowMobileTrafficTip(hasShow);
        }
    }

    public static boolean isShowControlBuyBtn(Context context) {
        // Queries the flow system only while the cache is empty, a SIM is ready and the util
        // exists. Otherwise it returns the last cached status, which starts as false.
        if (!hasInit && hasSimCard(context) && CardContext.getFlowUIUtil() != null) {
            status = CardContext.getFlowUIUtil().isShowControlBuyBtn(context);
            hasInit = true;
        }
        return status;
    }

    //查询是否有SIM卡
    public static boolean hasSimCard(Context context) {
        /**获取SIM卡状态**/
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts; absent, locked or unknown SIM states give false, as
            // does a null context or manager.
            return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    public static String showControlBtnText() {
        return CardContext.getFlowUIUtil() != null ? CardContext.getFlowUIUtil().showControlBtnText() : "";
    }

    public static boolean hasShowVideoResidualFlowText() {
        // These three helpers read, set and clear one flag kept in the BaseCachedConfig instance.
        return BaseCachedConfig.obtainInstance().isHasShowVideoFlowText();
    }

    public static void setShowVideoResidualFlowText() {
        BaseCachedConfig.obtainInstance().setHasShowVideoFlowText();
    }

    public static void resetShowVideoResidualFlowText() {
        BaseCachedConfig.obtainInstance().resetHasShowVideoFlowText();
    }

    public static boolean unSupportSubCondition(ICardVideoPlayer player) {
        // Returns true for a null player, for live video the flow system cannot play, or for a
        // player on the system core.
        return player == null || (player.isLiveVideo() && !isSupportLivePlay())
                || player.isSystemPlayerCore();
    }

    public static OperatorUtil.OPERATOR getCPId(Context context) {
        return OperatorUtil.getOperatorType(context);
    }

    public static String getCPName(Context context) {
        if (context == null) {
            return null;
        }
        OperatorUtil.OPERATOR operator = getCPId(context);
        String keyName = "";
        if (OperatorUtil.OPERATOR.China_Unicom == operator) {
            keyName = "card_video_network_cp_cu";
        } else if (OperatorUtil.OPERATOR.China_Telecom == operator) {
            keyName = "card_video_network_cp_ct";
        } else if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            keyName = "card_video_network_cp_cm";
        }

        // Operators other than the three mapped ones leave keyName empty and give null, as does a
        // null context.
        if (!TextUtils.isEmpty(keyName)) {
            int res = CardContext.getResourcesTool().getResourceIdForString(keyName);
            return context.getResources().getString(res);
        }
        return null;
    }

    public static String getOperatorLogoResId(Context context, CardVideoWindowMode windowMode) {
        if (context == null) {
            return null;
        }
        String operatorLogoResId = "";
        OperatorUtil.OPERATOR operator = getCPId(context);
        // Returns a resource name string. LANDSCAPE picks the "land" variant and any other mode
        // the plain one; unmapped operators give an empty string, and a null context gives null.
        switch (operator) {
            case China_Mobile:
                operatorLogoResId = windowMode == CardVideoWindowMode.LANDSCAPE ? "card_player_header_land_mobile_btn" :
                        "card_player_header_mobile_btn";
                break;
            case China_Unicom:
                operatorLogoResId = windowMode == CardVideoWindowMode.LANDSCAPE ? "card_player_header_land_unicom_btn" :
                        "card_player_header_unicom_btn";
                break;
            case China_Telecom:
                operatorLogoResId = windowMode == CardVideoWindowMode.LANDSCAPE ? "card_player_header_land_telecom_btn" :
                        "card_player_header_telecom_btn";
                break;
            default:
                break;
        }
        return operatorLogoResId;
    }

    public static boolean canStopPlayerWhileInvisible(CardVideoData data) {
        // Sequential play overrides the policy's permission to stop while invisible; null data
        // gives false.
        return data != null && !data.policy.sequentPlay() && data.policy.canStopPlayerWhileInvisible();
    }

    @NonNull
    public static String getVideoRateSimpleDesc(Context context, ResourcesToolForPlugin resourcesTool, CardVideoRate.CardVideoRateData cardVideoRateData) {
        // Falls back in order: the rate's simple description, then its full description, then the
        // built-in text for the rate; null rate data gives an empty string.
        String desc = "";
        if (cardVideoRateData != null) {
            desc = cardVideoRateData.getSimpleDesc();
            if (TextUtils.isEmpty(desc)) {
                desc = getVideoRateDesc(context, resourcesTool, cardVideoRateData);
            }
        }
        return desc;
    }

    @NonNull
    public static String getVideoRateDesc(Context context, ResourcesToolForPlugin resourcesTool, CardVideoRate.CardVideoRateData cardVideoRateData) {
        // A non-empty description from the rate data wins; otherwise the rate value is looked up
        // in the built-in text table.
        return cardVideoRateData == null ? "" : !TextUtils.isEmpty(cardVideoRateData.getDesc()) ? cardVideoRateData.getDesc() : getVideoRateDescFromNative(context, resourcesTool, cardVideoRateData.rate);
    }

    @NonNull
    private static String getVideoRateDescFromNative(Context context, ResourcesToolForPlugin resourcesTool, int rate) {
        String keyName = "";
        // Some rate values share one key (1 and 128, 2 and 8, 4 and 32). Unmatched rates, or a
        // null context or resources tool, give an empty string.
        switch (rate) {
            case 1:
            case 128:
                keyName = "card_video_code_fast";
                break;
            case 2:
            case 8:
                keyName = "card_video_code_hd";
                break;
            case 4:
            case 32:
                keyName = "card_video_code_fluent";
                break;
            case 16:
                keyName = "card_video_code_720";
                break;
            case 512:
                keyName = "card_video_code_1080";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(keyName) && context != null && resourcesTool != null) {
            int res = resourcesTool.getResourceIdForString(keyName);
            return context.getString(res);
        }
        return "";
    }

    public static String getChangingRateString(Context context, ResourcesToolForPlugin resourcesTool, int rate, String desc) {
        StringBuilder builder = new StringBuilder();
        // Only 1024 and 2048 select the 4k text. Rate 512 and every other rate use the same
        // changing text, with desc filled into it. context and resourcesTool must be non-null.
        if (rate == 512) {
            builder.append(context.getString(resourcesTool.getResourceIdForString("code_rate_tip_changing_info"), desc));
        } else if (rate == 2048
                || rate == 1024) {
            builder.append(context.getString(resourcesTool.getResourceIdForString("code_rate_tip_changing_full_info_4k"), desc));
        } else {
            builder.append(context.getString(resourcesTool.getResourceIdForString("code_rate_tip_changing_info"), desc));
        }
        return builder.toString();
    }

    public static String getChangedRateString(Context context, ResourcesToolForPlugin resourcesTool, int rate, String desc) {
        StringBuilder builder = new StringBuilder();
        // Same rate split as getChangingRateString, but with the changed texts.
        if (rate == 512) {
            builder.append(context.getString(resourcesTool.getResourceIdForString("code_rate_tip_changed_info"), desc));
        } else if (rate == 2048
                || rate == 1024) {
            builder.append(context.getString(resourcesTool.getResourceIdForString("code_rate_tip_changed_full_info_4k"), desc));
        } else {
            builder.append(context.getString(resourcesTool.getResourceIdForString("code_rate_tip_changed_info"), desc));
        }
        return builder.toString();
    }

    public static boolean keepSurfaceAliveOnDetachWindow() {
        // Always false, whatever the player or view.
        return false;
    }

    public static boolean isPlayingLiveVideo(ICardVideoView cardVideoView) {
        if (cardVideoView != null) {
            ICardVideoPlayer videoPlayer = cardVideoView.getVideoPlayer();
            // Live state is taken from the view's player, not from its data; a missing view or
            // player gives false.
            return videoPlayer != null && videoPlayer.isLiveVideo();
        }
        return false;
    }

    public static void setVideoDanmakuSwitch(Context context, boolean open) {
        IDanmakuUtil danmakuUtil = CardContext.getDanmaKuUtil();
        // With a danmaku util the switch goes straight to it; without one, the choice is stored in
        // shared preferences under the user switch key.
        if (danmakuUtil != null) {
            if (open) {
                danmakuUtil.openFeedDanmaku();
            } else {
                danmakuUtil.closeFeedDanmaku();
            }
        } else {
            SharedPreferencesFactory.set(context, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH, open);
        }
    }

    public static boolean getVideoDanmakuSwitch(Context context) {
        boolean open;
        IDanmakuUtil danmakuUtil = CardContext.getDanmaKuUtil();
        if (danmakuUtil != null) {
            // A value stored while no util existed is applied to the util once and then removed,
            // so the util's state becomes the single source afterwards.
            if (SharedPreferencesFactory.hasKey(context, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH)) {
                open = SharedPreferencesFactory.get(context, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH, true);
                if (open) {
                    danmakuUtil.openFeedDanmaku();
                } else {
                    danmakuUtil.closeFeedDanmaku();
                }
                SharedPreferencesFactory.remove(context, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH);
            }
            // Read after any stored value has been applied, so it reflects the user's latest
            // choice.
            open = danmakuUtil.isFeedDanmakuOpen();
        } else {
            // Without a util the stored value is read, defaulting to open when nothing is stored.
            open = SharedPreferencesFactory.get(context, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH, true);
        }
        return open;
    }
}
