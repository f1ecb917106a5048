package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadConstance;

public class IfaceGetDownloadInfo extends IfaceTask {
	/**
	 * cookie
	 */
	private String cookie = "";
	/**
	 * userId
	 */
	private String userId = "";
	/**
	 * netIp
	 */
	private String netIp = "";
	/**
	 * appQiyiId
	 */
	private String qiyiId = "";
	/**
	 * playCore
	 */
	private String playCore = "";

	@Override
    protected String getUrl(Context context, Object... params) {

		StringBuilder urlBuilder = new StringBuilder();
		//然后添加自定义的参数及固定参数
		String appType = PlatformUtil.getAppT(context);
		String platformID = PlatformUtil.getPlatformId(context);

		String os = String.valueOf(DeviceUtil.getOsVersion()) ;
		String appVersion = QyContext.getClientVersion(context);

        String albumID = "";
        // Index 0 is the album id, 1 the qipu id, 2 the tv id, 3 the boss status (default "0") and
        // 4 the playlist id. Each is URL-encoded with StringUtils.encode and read only when
        // isEmptyArray reports enough elements. Indices 2 and 3 call toString, so a null there
        // throws NullPointerException, while a null at index 4 becomes an empty string.
        if (!StringUtils.isEmptyArray(params, 1)) {
            albumID = StringUtils.encode((String) params[0]);
        }
        String appQipuID = "";
        if (!StringUtils.isEmptyArray(params, 2)) {
            appQipuID = StringUtils.encode((String) params[1]);
        }
        String tvID = "";
        if (!StringUtils.isEmptyArray(params, 3)) {
            tvID = StringUtils.encode(params[2].toString());
        }
        String bossStatus = "0";
        if (!StringUtils.isEmptyArray(params, 4)) {
            bossStatus = StringUtils.encode(params[3].toString());
        }

        String palyListID = "";
        if (!StringUtils.isEmptyArray(params, 5)) {
            palyListID = StringUtils.encode((params[4] == null) ? "" : params[4].toString());
        }

        // The player config is sent as the api parameter, the first one after "?".
        String playerConfig = PlayerHelper.getPlayerConfig();

        // Parameter order is fixed. Among the device values, only the user agent is URL-encoded
        // here; os comes from DeviceUtil.getOsVersion and appVersion from
        // QyContext.getClientVersion.
        String url = urlBuilder.append(DownloadConstance.sVDownloadUrl)
				.append("?").append("api").append("=").append(playerConfig)
				.append("&").append("ppid").append("=").append(userId)

				.append("&").append("app_t").append("=").append(appType)
				.append("&").append("app_p").append("=").append(DownloadHelper.getLowerPlatformType())
				.append("&").append("app_k").append("=").append(QyContext.getAppChannelKey())
				.append("&").append("app_v").append("=").append(appVersion)
				.append("&").append("dev_ua").append("=").append(StringUtils.encode(DeviceUtil.getDeviceUa()))
				.append("&").append("dev_os").append("=").append(os)
				.append("&").append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo())
				.append("&").append("album_id").append("=").append(albumID)
				.append("&").append("").append("=").append(appQipuID)
				.append("&").append("platform_id").append("=").append(platformID)
				.append("&").append("req_times").append("=").append("1")
				.append("&").append("play_core").append("=").append(playCore)
				.append("&").append("").append("=").append(NetworkTypeUtils.getNetworkTypeCode(context))
				.append("&").append("net_ip").append("=").append(netIp)
				.append("&").append("").append("=").append(tvID)
				.append("&").append("cookie").append("=").append(cookie)

				.append("&").append("").append("=").append("1")

				.append("&").append("").append("=").append(QyContext.getResolution(null))

				.append("&").append("").append("=").append(DeviceUtils.getDeviceInfo(context))

                .append("&").append("secure_v").append("=").append("1")

				.append("&").append("secure_p").append("=").append(DownloadHelper.getPlatformType())

				.append("&").append("").append("=").append(qiyiId)

                .append("&").append("").append("=").append(bossStatus)

				.append("&").append("").append("&")
                .append("plist_id").append("=").append(palyListID != null ? palyListID : "")

                .toString();

		DebugLog.i("IfaceGetDownloadInfo", url);
		return url;
	}

	public void setNetIp(String netIp) {
		this.netIp = netIp;
	}

	public void setPlayCore(String playCore) {
		this.playCore = playCore;
	}

	public void setQiyiId(String qiyiId) {
		// A null or empty id falls back to QyContext.getQiyiId for the app context, so the field
		// is never set from an empty argument.
		this.qiyiId = TextUtils.isEmpty(qiyiId) ? QyContext.getQiyiId(QyContext.getAppContext()) : qiyiId;
	}

	public void setUserInfo(String cookie, String userId) {
		this.cookie = cookie;
		this.userId = userId;
	}

}
