/*
 * Builds the GET URL for the episode-update request as one query string. The fixed base address is
 * followed by app and platform ids, client version and channel, device model, hardware and screen
 * data, passport user id and cookie, decoder type, and the caller's album id, content type and
 * retry count, and it ends with a device channel value. Every value comes from static helpers or
 * the arguments.
 */
package com.iqiyi.acg.videocomponent.download.helper2;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.module.PlayerHelper;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;

public class UpdateUrlBuilder {

    /**
     * tvId is sent as album_id, ctype as content_type and req as retry. The parameters are
     * appended in a fixed order, each followed by "&" except the last.
     */
    public static String buildUpdateEpisodeUrl(String tvId, String ctype, int req) {
        String result = "https://update.example/video/3.0/v_update";
        StringBuilder builderSB = new StringBuilder(result);
        builderSB.append("?");
        // PPS packages send app_t=1 and platform_id=5; any other package sends app_t=0 and
        // platform_id=10. Neither branch ends with "&", so one separator is added after the if.
        if (ApkInfoUtil.isPpsPackage(AppGlobals.appContext)) {
            builderSB.append("app_t").append("=").append("1").append("&");
            builderSB.append("platform_id").append("=").append("5");
        } else {
            builderSB.append("app_t").append("=").append("0").append("&");
            builderSB.append("platform_id").append("=").append("10");
        }
        builderSB.append("&");
        builderSB.append("app_k").append("=").append(QyContext.getAppChannelKey()).append("&");
        builderSB.append("app_v").append("=").append(QyContext.getClientVersion(AppGlobals.appContext)).append("&");
        // Only the device model is URL-encoded. Every other value, including tvId and ctype, is
        // appended exactly as returned, so callers must pass URL-safe text.
        builderSB.append("dev_ua").append("=").append(StringUtils.encode(DeviceUtil.getDeviceModel())).append("&");
        builderSB.append("secure_p").append("=").append("GPhone").append("&");
        builderSB.append("secure_v").append("=").append("1").append("&");
        builderSB.append("api_v").append("=").append("3.8").append("&");
        builderSB.append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo()).append("&");
        builderSB.append("scrn_sts").append("=").append("1").append("&");
        // From here each key, "=", value and "&" is appended in separate calls; the output matches
        // the chained form above.
        builderSB.append("scrn_res");
        builderSB.append("=");
        builderSB.append(QyContext.getResolution(null));
        builderSB.append("&");
        builderSB.append("scrn_dpi");
        builderSB.append("=");
        builderSB.append(DeviceUtils.getScreenDpi(AppGlobals.appContext));
        builderSB.append("&");
        builderSB.append("psp_uid");
        builderSB.append("=");
        // The passport user id and auth cookie are placed in the query string as returned, with no
        // encoding.
        builderSB.append(PassportHelper2.getUserId4());
        builderSB.append("&");
        builderSB.append("psp_cki");
        builderSB.append("=");
        builderSB.append(PassportHelper2.getAuthCookie());
        builderSB.append("&");
        builderSB.append("core");
        builderSB.append("=");
        builderSB.append(PlayerHelper.getDecodeType());
        builderSB.append("&");
        builderSB.append("album_id");
        builderSB.append("=");
        builderSB.append(tvId);
        builderSB.append("&");
        builderSB.append("content_type");
        builderSB.append("=");
        builderSB.append(ctype);
        builderSB.append("&");
        builderSB.append("retry");
        builderSB.append("=");
        builderSB.append(req);
        builderSB.append("&");
        // The value sent as qyid comes from DeviceIds.getChannel. It is the final parameter, so no
        // trailing "&" follows.
        String qyid = DeviceIds.getChannel(AppGlobals.appContext);
        builderSB.append("qyid");
        builderSB.append("=");
        builderSB.append(qyid);
        // Logs the complete URL under the DownloadUIHelper tag before returning it.
        DebugLog.log("DownloadUIHelper", "buildUpdateEpisodeUrl:", builderSB.toString());
        return builderSB.toString();
    }

}
