package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.CupidClickThroughType;

import org.velreren.basecore.utils.StringUtils;

/**
 * The common overlay ad's data as its views read it: whether its landing page opens inside the
 * landscape player, whether its creative is a video, its click parameters, and an address with one
 * more parameter.
 */
public final class AdDataUtils {

    private AdDataUtils() {
    }

    /** The address with key=value added (after '?' or '&'); an empty address stays as it is. */
    public static String attachParamInUrl(String url, String key, String value) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    /** The landing page opens in the landscape player when its area is set (1 right, 2 middle, 3 left; 0 none). */
    public static boolean needShowAdWebviewInLand(CupidAD<CommonOverlay> cupidAD) {
        return cupidAD != null && cupidAD.getCreativeObject() != null && cupidAD.getCreativeObject().getLpShowArea() != 0;
    }

    /** A video overlay is one whose creative is a video (the ad's video type is set). */
    public static boolean isVideoCommonOverlayAd(CupidAD<CommonOverlay> cupidAD) {
        return cupidAD != null && cupidAD.getVideoType() != 0;
    }

    /** The click parameters of an overlay ad, null without ad or creative. */
    public static PlayerCupidAdParams converOverlayAdToCupidAdParams(CupidAD<CommonOverlay> cupidAD, PlayerInfo playerInfo) {
        if (cupidAD == null || cupidAD.getCreativeObject() == null) {
            return null;
        }
        CommonOverlay creative = cupidAD.getCreativeObject();
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = cupidAD.getAdId();
        params.mCupidClickThroughType = cupidAD.getAdClickType() != null ? cupidAD.getAdClickType().value() : 0;
        params.mCupidClickThroughUrl = cupidAD.getClickThroughUrl();
        if (cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            params.mApkDownloadUrl = cupidAD.getClickThroughUrl();
        }
        params.mCupidTunnel = cupidAD.getTunnel();
        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(playerInfo);
        params.mVideoTvId = PlayerInfoUtils.getTvId(playerInfo);
        params.mAppIcon = creative.getAppIcon();
        params.mAppName = creative.getAppName();
        params.mIsShowHalf = creative.isShowHalf();
        params.mDeeplink = creative.getDeeplink();
        params.mOrderItemType = cupidAD.getOrderItemType();
        return params;
    }
}
