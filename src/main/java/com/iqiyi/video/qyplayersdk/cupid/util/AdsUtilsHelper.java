/*
 * Static helpers that turn Cupid ad click data into plugin, router, payment and download actions,
 * and that scale ad images to fit fixed boxes. The click handlers read a PlayerCupidAdParams or
 * CupidRegistrationParams and hand off to adapter helpers. Most of them use
 * PlayerGlobalStatus.playerGlobalContext unless a Context is passed in. The resize methods
 * overwrite a {width, height} array in place, while calculateImageRatio returns a factor instead.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerAdHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPluginHelper;
import org.velreren.basecore.utils.RegJsonHelper;
import org.velreren.basecore.utils.StringUtils;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

public class AdsUtilsHelper
{
    /**
     * Shrinks outSize to fit a 240x200 box (landscape) or a 141x117 box (portrait), each
     * multiplied by scale, keeping the aspect ratio; an image already inside the box is left
     * unchanged. Example: landscape with scale 2 gives a 480x400 box, and 960x600 gets ratio
     * max(1.5, 2)=2, so it becomes 480x300.
     */
    public static void resizePauseADBitmap(int[] outSize, float scale, boolean isLand)
    {
        int baseWidth = 240;
        int baseHeight = 200;
        float ratio = 1;
        if (!isLand)
        {
            baseHeight = 117;
            baseWidth = 141;
        }
        int width = outSize[0];
        int height = outSize[1];
        float scaledWidth = baseWidth * scale;
        float scaledHeight = baseHeight * scale;
        // Only a dimension that reaches the box adds to the ratio; when both do, the larger ratio
        // wins so that both end up inside.
        if (width >= scaledWidth)
        {
            if (height >= scaledHeight)
            {
                ratio = Math.max(height / scaledHeight, width / scaledWidth);
            } else
            {
                ratio = width / scaledWidth;
            }
        } else if (height >= scaledHeight)
        {
            ratio = height / scaledHeight;
        }
        outSize[0] = (int)(width / ratio);
        outSize[1] = (int)(height / ratio);
    }

    /**
     * Launches the reader plugin with the URI's query appended to its transfer scheme; empty data
     * or a URI with no query does nothing.
     */
    public static void onJumpToReadCenter(String data)
    {
        if (!TextUtils.isEmpty(data))
        {
            Uri uri = Uri.parse(data);
            if (uri.getQuery() != null)
            {
                String scheme = (new StringBuilder()).append("qiyiplug://com.velreren.video/res.plugintransferpage?id=com.velreren.video.reader&").append(uri.getQuery()).toString();
                PlayerPluginHelper.launchPluginWithScheme(PlayerGlobalStatus.playerGlobalContext, scheme);
                return;
            }
        }
    }

    /**
     * Compares calendar days in the device's default time zone; pairs 24 hours or more apart
     * return false without computing days.
     */
    public static boolean isSameDayOfMillis(long firstMillis, long secondMillis)
    {
        final long ONE_DAY = 86400000L;
        long diff = firstMillis - secondMillis;
        if(diff > -ONE_DAY && diff < ONE_DAY){
            return toDay(firstMillis) == toDay(secondMillis);
        }
        return false;
    }

    /**
     * Adds that instant's zone offset, including daylight saving, before dividing, so day numbers
     * change at local midnight rather than UTC midnight.
     */
    private static long toDay(long millis){
        return (millis + TimeZone.getDefault().getOffset(millis)) / (86400000L);
    }

    /**
     * Parses the registration URL as JSON and routes on biz_plugin: the paopao value goes through
     * cardTransferToPage, the game center and "android.app.fw" values jump with wrapped biz_params
     * plus type and tunnel, and the native/base, pay and wallet values go to their matching
     * helpers.
     */
    public static void onJumpToPlugin(CupidRegistrationParams registrationParams) {
        if(registrationParams == null) return;
        String registrationUrl = registrationParams.getRegistrationUrl();
        if (StringUtils.isEmpty(registrationUrl)) {
            return;
        }
        DebugLog.i("PLAY_SDK_AD", new Object[] { "AdsUtilsHelper", "; Registration url: " + registrationUrl });
        try {
            JSONObject object = new JSONObject(registrationUrl);
            String strPlugin = null;
            String strParams = null;
            if (object.has("biz_plugin")) {
                strPlugin = object.optString("biz_plugin", "");
                DebugLog.i("PLAY_SDK_AD", new Object[] { "AdsUtilsHelper", "; biz_plugin " + strPlugin });
            }
            if (object.has("biz_params")) {
                String bizParams = object.optString("biz_params", "");
                // An empty biz_params leaves strParams null, which later stops the game center
                // path from launching anything.
                if (!TextUtils.isEmpty(bizParams))
                    strParams = "{\"biz_params\":" + bizParams + "}";
                DebugLog.i("PLAY_SDK_AD", new Object[] { "AdsUtilsHelper", "; biz_params " + strParams });
            }
            if ("com.iqiyi.paopao".equals(strPlugin)) {
                cardTransferToPage(PlayerGlobalStatus.playerGlobalContext, registrationUrl, registrationParams.getAlbumId(), registrationParams.getTvId());
                return;
            }
            if (("com.velreren.gamecenter".equals(strPlugin)) || ("android.app.fw".equals(strPlugin))) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", Integer.toString(registrationParams.getType()));
                map.put("tunnel", registrationParams.getTunnel());
                if ((StringUtils.isEmpty(strPlugin)) || (StringUtils.isEmpty(strParams)))
                    return;
                PlayerPluginHelper.jumpToPluginWithAdRegistration(PlayerGlobalStatus.playerGlobalContext, strPlugin, strParams, map);
                return;
            }
            if("qiyinative".equals(strPlugin) || "qiyibase".equals(strPlugin)){
                PlayerRouterHelper.startWidthRegistration(PlayerGlobalStatus.playerGlobalContext, registrationUrl);
                return;
            }
            if("qiyipay".equals(strPlugin)){
                PlayerPayAdapterHelper.toRegistered(PlayerGlobalStatus.playerGlobalContext, registrationUrl);
                return;
            }
            if("qiyiwallet".equals(strPlugin)){
                PlayerPayAdapterHelper.toFinance(PlayerGlobalStatus.playerGlobalContext, registrationUrl);
                return;
            }
            // Reached when biz_plugin is absent or unrecognised; the whole JSON string goes to the
            // router.
            PlayerRouterHelper.startWidthRegistration(PlayerGlobalStatus.playerGlobalContext, registrationUrl);
            return;
        } catch (JSONException e) {
            // Input that is not valid JSON is only logged and nothing is launched.
            DebugLog.i("PLAY_SDK_AD", new Object[] { "AdsUtilsHelper", "; Parse click url for registration ad error" });
        }

    }

    /**
     * No Activity is available, so requestCode 0 is passed and no result comes back.
     */
    public static void onDirectDownloadApp(PlayerCupidAdParams params){
        onDirectDownloadAppInternal(params, null, 0);
    }

    public static void onDirectDownloadApp(PlayerCupidAdParams params, Activity activity, int requestCode){
        onDirectDownloadAppInternal(params, activity, requestCode);
    }
    private static void onDirectDownloadAppInternal(PlayerCupidAdParams params, @Nullable Activity activity, int requestCode) {
        if(params == null) return;
        CupidToAppStoreParams appParams = new CupidToAppStoreParams();
        appParams.ad_link =  params.mCupidClickThroughUrl ;
        appParams.type =  params.mCupidType ;
        appParams.ad_name =  params.mAppName;
        appParams.list_logo =  params.mAppIcon ;
        appParams.tunnel =  params.mCupidTunnel ;
        if(!TextUtils.isEmpty(params.mPackageName))
            appParams.pack_name = params.mPackageName;

        PlayerAdHelper.downloadAppRecomment(PlayerGlobalStatus.playerGlobalContext, appParams, activity, requestCode);
    }

    /**
     * Picks a file name and downloads with a random id. The name is the last "name=" argument,
     * URL-decoded, or else the text after the last '/', or else the current time in milliseconds.
     */
    public static void onDownloadQiyiApk(PlayerCupidAdParams params){
        String originalLink = params.mCupidClickThroughUrl;
        try {
            String result = originalLink.substring(originalLink.indexOf('?') + 1);
            String args[] = result.split("&");
            int length = args.length;
            String name = "";
            for (int i = 0; i < length; i++) {
                String arg = args[i];
                if (!StringUtils.isEmpty(arg)
                        && arg.startsWith("name=")) {
                    name = URLDecoder.decode(arg.substring(5));
                }
            }
            if (StringUtils.isEmpty(name)) {
                // A link ending in '/' has nothing after it, so the timestamp is used instead.
                if (originalLink.length() > originalLink
                        .lastIndexOf('/') + 1) {
                    name = originalLink
                            .substring(originalLink
                                    .lastIndexOf('/') + 1);
                } else {
                    name = "" + new Date().getTime();
                }
            }
            Random random = new Random();
            // Replaces the first nine characters of the link with "http"; shorter links throw and
            // are caught below.
            String desUrl = "http"
                    + originalLink.substring(9);
            int identity = 30000 + random.nextInt(1000);
            PlayerAdHelper.doDownloadApp(name, desUrl, identity);
        } catch (Exception e) {
            // Any failure, including a null click URL, is only logged, and no download starts.
            DebugLog.d("PLAY_SDK_AD", "AdsUtilsHelper" + "error");
        }
    }

    /**
     * Copies delivery, source, tunnel, APK and app fields into a CupidTransmitData and opens the
     * ad web view; a null URL returns false and opens nothing.
     */
    public static boolean onLaunchADActivity(Context context, PlayerCupidAdParams params) {
        String url = params.mCupidClickThroughUrl ;
        if (url == null) {
            return false;
        }
        CupidTransmitData data = new CupidTransmitData();
        data.setDeliverType(params.mDeliverType);
        data.setPlaySource(params.mPlaySource);
        data.setAdTunnel(params.mCupidTunnel);
        data.setApkDownloadUrl(params.mApkDownloadUrl);
        data.setAppName(params.mAppName);
        data.setAppIconUrl(params.mAppIcon);
        data.setOrderItemType(params.mOrderItemType);
        WebviewTool.openAdWebviewContainer(context, url, data);
        return true;
    }

    /**
     * Uses the same fitting rule as resizePauseADBitmap with a 90x75 box scaled by density.
     * Example: with density 2, 360x200 gets ratio max(1.33, 2)=2, so it becomes 180x100.
     */
    public static void resizeCornerADBitmap(int[] outSize, float density) {
        float ratio = 1.0f;
        int width = outSize[0];
        int height = outSize[1];
        if (((float) width) >= 90.0f * density) {
            if (((float) height) >= 75.0f * density) {
                ratio = Math.max((((float) height) * 1.0f) / (75.0f * density), (((float) width) * 1.0f) / (90.0f * density));
            } else {
                ratio = (1.0f * ((float) width)) / (90.0f * density);
            }
        } else if (((float) height) >= density * 75.0f) {
            ratio = (1.0f * ((float) height)) / (75.0f * density);
        }
        outSize[0] = (int) (((float) width) / ratio);
        outSize[1] = (int) (((float) height) / ratio);
    }


    /**
     * Returns a factor that fits the image to the max box. When both sides exceed it, the smaller
     * ratio is used: 400x300 into 200x200 gives min(0.5, 0.667)=0.5.
     */
    public static double calculateImageRatio(int width, int height, int maxWidth, int maxHeight)
    {
        if(width <= maxWidth && height > maxHeight)
            return (double)maxHeight/(double)height;
        else
            if(width > maxWidth && height <= maxHeight)
                return (double)maxWidth/(double)width;
            else
                if(width > maxWidth && height > maxHeight)
                {
                    double heightRatio = (double)maxHeight/(double)height;
                    double widthRatio = (double)maxWidth/(double)width;
                    return widthRatio < heightRatio ? widthRatio : heightRatio;
                } else
                if(width < maxWidth && height < maxHeight)
                {
                    // When both sides are strictly smaller, the image scales up by the smaller
                    // ratio: 100x50 into 200x200 gives 2.
                    double heightRatio = (double)maxHeight/(double)height;
                    double widthRatio = (double)maxWidth/(double)width;
                    return widthRatio < heightRatio ? widthRatio : heightRatio;
                } else
                {
                    // Reached when one side equals its maximum and the other does not exceed its
                    // own maximum.
                    return 1.0D;
                }
    }

    /**
     * Opens the gold VIP purchase flow with fixed agent, auto-renew, platform and rseat values
     * plus the ad's album id.
     */
    public static void onJumpToBuyVip(PlayerCupidAdParams adParams) {
        String mAgentType = "a0226bd958843452";
        String mAutoRenewAgentType =  "lyksc7aq36aedndk";
        String mPtId = "ad9b8989d4a93d81";
        String mRseat = "P-VIP-0003";
        String albumId = adParams.mVideoAlbumId;
        PlayerPayAdapterHelper.toGoldVip(mAgentType, mAutoRenewAgentType, albumId, mRseat, mPtId);
    }
    
        /**
         * Appends album_id, tv_id and, only when the first extra argument is a String,
         * is_auto_play to the registration JSON before routing it.
         */
        public static void cardTransferToPage(Context context, String url, String albumId, String tvId, Object... objects){
        Map<String, String> params = new HashMap<>();
        params.put("album_id", albumId);
        params.put("tv_id", tvId);
        if(!StringUtils.isEmptyArray(objects)){
            String isAutoPlay = objects[0] instanceof String ? (String) objects[0] : null;
            if(isAutoPlay != null)
                params.put("is_auto_play", isAutoPlay);
        }
        PlayerRouterHelper.startWidthRegistration(context, RegJsonHelper.append(url, params));
    }
}
