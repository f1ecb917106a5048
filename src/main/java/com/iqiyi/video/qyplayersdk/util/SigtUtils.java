/*
 * Builds an sgti string of the form platform_qiyiId_timestamp. The platform part is a short code
 * mapped from the device's platform code, and the id comes from the global player context. The
 * timestamp is the current local time as zero-padded MMddHHmmssSSS. The result is logged in debug
 * mode before it is returned.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Calendar;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * 定制化参数sgti
 */
public class SigtUtils {

	public static String initSgti(){
		String platform = getSgtiPlatform();
		String qiyiId = QyContext.getQiyiIdV2(PlayerGlobalStatus.playerGlobalContext);
		String timeStr = "";
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so a value above 8 means a two-digit month once 1 is
		// added; MONTH 2 gives "03" and MONTH 9 gives "10".
		if(cal.get(Calendar.MONTH) > 8)
			timeStr += (cal.get(Calendar.MONTH) + 1);
		else
			timeStr += "0" + (cal.get(Calendar.MONTH) + 1);
		if(cal.get(Calendar.DATE) > 9)
			timeStr += cal.get(Calendar.DATE);
		else
			timeStr += "0" + cal.get(Calendar.DATE);
		if(cal.get(Calendar.HOUR_OF_DAY) > 9)
			timeStr += cal.get(Calendar.HOUR_OF_DAY);
		else
			timeStr += "0" + cal.get(Calendar.HOUR_OF_DAY);
		if(cal.get(Calendar.MINUTE) > 9)
			timeStr += cal.get(Calendar.MINUTE);
		else
			timeStr += "0" + cal.get(Calendar.MINUTE);
		if(cal.get(Calendar.SECOND) > 9)
			timeStr += cal.get(Calendar.SECOND);
		else
			timeStr += "0" + cal.get(Calendar.SECOND);
		// Milliseconds are padded to three digits: 7 gives "007" and 45 gives "045". March 5 at
		// 14:07:09.045 gives "0305140709045".
		if(cal.get(Calendar.MILLISECOND) < 10){
			timeStr += "00" + cal.get(Calendar.MILLISECOND);
		}
		else if(cal.get(Calendar.MILLISECOND) < 100){
			timeStr += "0" + cal.get(Calendar.MILLISECOND);
		}
		else{
			timeStr += cal.get(Calendar.MILLISECOND);
		}

		if (DebugLog.isDebug())
			DebugLog.d("PLAY_SDK", "init sgti----->："+platform+"_"+qiyiId+"_"+timeStr);
		return platform+"_"+qiyiId+"_"+timeStr;
	}
	/**
	 * sgti的platform区分
	 */
	private static String getSgtiPlatform(){
		String platform = PlatformUtil.getPlatformCode(PlayerGlobalStatus.playerGlobalContext);
		// Any platform code not listed below yields "10", the same code as the first group.
		String sgti_platform = "10";
		if ("02022001010000000000".equals(platform)
				|| "02022001010010000000".equals(platform)) {
			sgti_platform = "10";
		} else if ("02022001020000000000".equals(platform)
				|| "02022001020010000000".equals(platform)) {
			sgti_platform = "5";
		} else if ("03022001020000000000".equals(platform)
				|| "03022001010010000000".equals(platform)
				|| "03022001010000000000".equals(platform)
				|| "03022001020010000000".equals(platform)) {
			sgti_platform = "11";
		}
		return sgti_platform;
	}
}
