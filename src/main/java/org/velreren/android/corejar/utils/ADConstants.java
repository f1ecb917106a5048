/*
 * Collects the player's ad-related constants: string tags for ad slots, fixed player ids, integer
 * request kinds, enums for ad positions, delivery outcomes and overlay display states, and two
 * small value holders. getADPlayerId chooses the id sent with ad requests. It prefers the session
 * id and falls back to QY_AD_PLAYER_ID. PlayerVideoLib reads PAD_QY_AD_PLAYER_ID and
 * QY_AD_PLAYER_ID for its own choice. DeliverObj and CuePointStatus keep their values in final
 * fields set once in the constructor.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

public class ADConstants {

    /**
     * Slot tags are matched as exact strings, so callers must use these spellings as they stand,
     * ad_pasue included.
     */
    public static final String AD_PASUE = "ad_pasue";

    public static final String AD_FOCUS_PICTURE = "ad_focus_picture";

    public static final String AD_SUBSCRIPT = "ad_subscript";

    public static final String AD_PLAYER_TAB = "ad_player_tab";

    public static final String AD_BEFORE_VIDEO = "ad_before_video";

    public static final String AD_INSERTED_VIDEO = "ad_inserted_video";

    public static final String PPS_AD_PLAYER_ID_H = "qc_105000_100299";

    public static final String PAD_QY_AD_PLAYER_ID = "qc_100001_100149";

    public static final String QY_AD_PLAYER_ID = "qc_100001_100086";

    public static final String PPS_AD_PLAYER_ID_L = "qc_100001_100134";

    public static final String TOUTIAO_PLAYER_ID = "qc_105174_100750";

    public static final String TOUTIAO_PAD_PLAYER_ID = "qc_105174_100752";

    /**
     * ALL_AD, PRE_AD and MID_AD are the consecutive ints 8800 to 8802, far from the small
     * FailureCode values below.
     */
    public static final int ALL_AD = 8800;

    public static final int PRE_AD = 8801;

    public static final int MID_AD = 8802;

    public static enum PlayVIPType {
        VIP_GOLDPACKAGE, VIP_SILVERPACKAGE
    };

    /**
     * 视频结束，下一个视频片源还没有出来前的广告
     */
    public static final String AD_OUTSEARCH = "outsearch";

    /**
     * apk中转页面广告
     */
    public static final String AD_APK_TRANSFER = "exappop";

    /**
     * Mix广告
     */
    public static final String AD_MIXAD = "mixad";
    public static enum GET_AD_POSITION {
        GET_AD_GETALBUM, GET_AD_CUEPOINT, GET_AD_PAUSE, GET_AD_VIEW_POINT, GET_AD_ALL
    }

    public static enum AD_DELIVER_TYPE {
        SUCCESS, FAIL, ONERROR, ONCREATIVE, ONSTART, ONCLICK, SENDPINGBACK
    }


    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either yields QY_AD_PLAYER_ID.
     * The session id is read twice, once for the test and once for the result.
     */
    public static String getADPlayerId(Context mContext) {

        if (!TextUtils.isEmpty(PlayerEnvironmentHelper.getSessionId())) {
            return PlayerEnvironmentHelper.getSessionId();
        } else {
            return QY_AD_PLAYER_ID;
        }
    }



    public static class FailureCode {

        /**
         * NO_ERROR is -1, so it never collides with the positive failure codes 3, 4 and 5.
         */
        public final static int NO_ERROR = -1;
        public final static int URL_ERROR = 3;
        public final static int NETWORK_TIME_OUT = 4;
        public final static int PRESENT_ERROR = 5;

    }

    public static class DeliverObj {

        public final GET_AD_POSITION mType;

        public final AD_DELIVER_TYPE mDeliverType;

        public final int adId;

        public final CreativeEvent creativeEvent;

        public final int reqIndex;

        public final String adUrl;

        public final AdEvent adEvent;

        /**
         * Stores each argument as given, with no null checks, so any field may be null, including
         * adUrl and both event objects.
         */
        public DeliverObj(GET_AD_POSITION mType, AD_DELIVER_TYPE deliverType, int mAdId,
                CreativeEvent mCreativeEvent, int mReqIndex, String mAdUrl, AdEvent adEvent) {
            this.mType = mType;
            this.mDeliverType = deliverType;
            adId = mAdId;
            creativeEvent = mCreativeEvent;
            reqIndex = mReqIndex;
            adUrl = mAdUrl;
            this.adEvent = adEvent;
        }

    }

    public static class CuePointStatus {

        public final boolean isShow;

        public final boolean isReset;

        public final boolean isPause;

        /**
         * The three flags are independent, and any combination is accepted.
         */
        public CuePointStatus(final boolean isShow, final boolean isReset, final boolean isPause) {

            this.isShow = isShow;
            this.isReset = isReset;
            this.isPause = isPause;
        }

    }

    // 角标广告状态:CUE_HIDDEN_TIMING时, 自动隐藏, 正常计时 , CUE_HIDDEN_STOP_TIMING 时,
    // 自动隐藏, 并暂停计时
    public enum CuePointShowStatus {
        CUE_DEFAUT, CUE_INIT, CUE_SHOW, CUE_HIDDEN_TIMING, CUE_HIDDEN_STOP_TIMING, CUE_DESTROY
    }
    // 右下角浮标状态:COMMON_OVERLAY_HIDDEN_TIMING时, 隐藏, 正常计时,
    // COMMON_OVERLAY_HIDDEN_STOP_TIMING 时 隐藏, 并暂停计时
    public enum CommonOverLayADShowStatus {
        COMMON_OVERLAY_DEFAULT, COMMON_OVERLAY_INIT, COMMON_OVERLAY_SHOW,
        COMMON_OVERLAY_HIDDEN_TIMING, COMMON_OVERLAY_HIDDEN_STOP_TIMING, COMMON_OVERLAY_DESTROY
    }
}
