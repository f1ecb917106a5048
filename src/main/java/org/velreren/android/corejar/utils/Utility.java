/*
 * Gathers stateless player helpers: fixed mode strings, appending the session id to a play
 * address, reading and changing the music stream volume through AudioManager, and building a
 * timestamp-and-signature header map. The volume setters catch any exception and print it only
 * when PlayerLog.isDebug() is true, so a failed change is silent to callers.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.media.AudioManager;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * 播放器工具类
 */
public class Utility {

	public static final String ZH_PHONE_QIYI_MODE = "02022001010000000000";// 简体版手机
	
	public static final String ZH_PAD_QIYI_MODE = "03022001010000000000";// 简体版平板
	
	
	public static final String ZH_PHONE_PPS_MODE = "02022001020000000000";// 简体版手机
	
	public static final String ZH_PAD_PPS_MODE = "03022001020000000000";// 简体版平板
	
	public static final String TW_PHONE_QIYI_MODE = "02022001010010000000";//繁體版手机
	
	public static final String TW_PAD_QIYI_MODE = "03022001010010000000";//繁體版平板
	
	
	public static final String TW_PHONE_PPS_MODE = "02022001020010000000";//繁體版手机
	
	public static final String TW_PAD_PPS_MODE = "03022001020010000000";//繁體版平板
	
	public static final String QIYI_CARTOON_MODE = "02023031010000000000";
	/**
	 * The play address with this process's session id (QyContext.getSid) as its "sid" parameter.
	 * An empty address, or one that already carries a sid, is returned as given.
	 */
	public static String playAddrAddSid(String playAddr) {
		if (StringUtils.isEmpty(playAddr) || playAddr.contains("?sid=") || playAddr.contains("&sid=")) {
			return playAddr;
		}
		// Joins with & when the address already has a query, else with ?. For example, "v.m3u8"
		// becomes "v.m3u8?sid=S" and "v.m3u8?a=1" becomes "v.m3u8?a=1&sid=S", where S is
		// QyContext.getSid().
		return playAddr + (playAddr.indexOf('?') >= 0 ? "&" : "?") + "sid=" + QyContext.getSid();
	}

	private static AudioManager getAudioManager(Context ctx) {
		return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * ctx must not be null here or in getMaxVolume, because getSystemService is called on it
	 * outside any try block. The setters catch that failure, and adjustStreamVolume returns early
	 * instead.
	 */
	public static int getCurrentVolume(Context ctx) {
		return getAudioManager(ctx).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMaxVolume(Context ctx) {
		return getAudioManager(ctx).getStreamMaxVolume(
				AudioManager.STREAM_MUSIC);
	}

	/**
	 * Flag 0 changes the volume without showing the system volume UI. The overload below shows it
	 * only when showUi is true.
	 */
	public static void setVolume(Context ctx, int value) {
		try {
			getAudioManager(ctx).setStreamVolume(AudioManager.STREAM_MUSIC,
					value, 0);
		} catch (Exception e) {
			if (PlayerLog.isDebug()) {
				e.printStackTrace();
			}
		}
	}

	public static void setVolume(Context ctx, int value, boolean showUi) {
		try {
			getAudioManager(ctx).setStreamVolume(AudioManager.STREAM_MUSIC,
					value, showUi ? AudioManager.FLAG_SHOW_UI : 0);
		} catch (Exception e) {
			if (PlayerLog.isDebug()) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * direction is passed straight to AudioManager, as in ADJUST_RAISE or ADJUST_LOWER.
	 * FLAG_REMOVE_SOUND_AND_VIBRATE drops the feedback sound and vibration of the change.
	 */
	public static void adjustStreamVolume(Context ctx, int direction) {
		if(ctx == null) 
			return;
		AudioManager audioManager = getAudioManager(ctx);
		if(null != audioManager) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}
	protected static final String TAG = "Utility";	
	/**
	 * 获取抓包保护参数 t, sign
	 * @param context
	 * @return t,sign；context 为 null 时返回 null
	 */
	public static Map<String, String> getCaptureSecurityHeader(Context context) {
		if (context == null) {
			if (PlayerLog.isDebug()) {
				PlayerLog.logInfo(TAG, "context == null");
			}	
			return null;
		}
		Map<String, String> mTmp = new HashMap<String, String>();
		
		// The same millisecond value t feeds the signature and the returned "t" entry, so the two
		// always match.
		long t = System.currentTimeMillis();
		String appKey = QyContext.getAppChannelKey();
		String appVersion = QyContext.getClientVersion(context);
		String deviceId = QyContext.getIMEI(context);
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = QyContext.getQiyiId();
		}
		// sign is the MD5 hex of the plain concatenation of t, app key, version and device id, in
		// the platform default charset. For example, t=1000 with key "k", version "v" and id "d"
		// hashes the bytes of "1000kvd". A null part is concatenated as "null".
		String sign = Md5Utils.md5Hex((t + appKey + appVersion + deviceId).getBytes());
		
		if (PlayerLog.isDebug()) {
			PlayerLog.logInfo(TAG, "capture creat header t = ",
				t, " ; app_k = ", appKey," ; app_v = ", appVersion, 
				" ; device_id = ", deviceId," ; sign = ", sign);
		}
		
		// t is stored as its decimal string, which is the same text that opened the signed input.
		mTmp.put("t", "" + t);
		mTmp.put("sign", sign);
		return mTmp;
	}
}
