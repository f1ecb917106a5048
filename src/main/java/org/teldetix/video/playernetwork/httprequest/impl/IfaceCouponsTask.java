/*
 * Builds the URL of the VIP coupon request: args[0] becomes interfaceCode, and the auth cookie,
 * client version and device id are added. Platform, app_lm and lang all follow the current area
 * mode, and platform also follows the package check.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import org.velreren.basecore.utils.StringUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 功能描述:获取VIP优惠券<br/>
 */
@SuppressWarnings("rawtypes")
public class IfaceCouponsTask extends PlayerRequestImpl{

	/**
	 * 优惠券接口地址
	 */
	private static String URL = "https://act.member-api.example/interact/api/v2/show";
	
	@Override
	public String buildRequestUrl(Context context, Object... args) {
		
		// With no usable first argument the method returns an empty URL before args[0] is read.
		if(StringUtils.isEmptyArray(args, 1)){
			return ""; 
		}

		String platform; 
		
		if(PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW) {
			platform = ApkInfoUtil.isQiyiPackage(context) ? "PLATFORM_ID_TW_MAIN" : "PLATFORM_ID_TW_OTHER"; //台湾
		}else {
			platform = ApkInfoUtil.isQiyiPackage(context) ? "PLATFORM_ID_MAIN" : "PLATFORM_ID_OTHER"; //大陆、香港
		}

		StringBuffer urlBuffer = new StringBuffer(URL);
		urlBuffer.append('?');
		// The parameters are appended in a fixed order, and the query begins here with the
		// passport auth cookie.
		urlBuffer.append("P00001");
		urlBuffer.append('=');
		urlBuffer.append(PlayerPassportUtils.getAuthCookie());
		urlBuffer.append('&');
		urlBuffer.append("interfaceCode");
		urlBuffer.append('=');
		urlBuffer.append(args[0]);
		urlBuffer.append('&');
		urlBuffer.append("platform");
		urlBuffer.append('=');
		urlBuffer.append(platform);
		urlBuffer.append('&');
		urlBuffer.append("version");
		urlBuffer.append('=');
		urlBuffer.append(QyContext.getClientVersion(context));
		urlBuffer.append('&');
		urlBuffer.append("deviceID");
		urlBuffer.append('=');
		urlBuffer.append(QyContext.getQiyiId());
		urlBuffer.append('&');
		urlBuffer.append("app_lm");
		urlBuffer.append('=');
		// StringBuffer.append(Object) writes the area mode enum through String.valueOf, which
		// gives its toString form.
		urlBuffer.append(PlayerCommonParameterHelper.getAreaMode());
		urlBuffer.append('&');
		urlBuffer.append("lang");
		urlBuffer.append('=');
		
		// TW maps to zh_TW and ZH maps to zh_HK; every other mode keeps zh_CN, so lang is always
		// one of these three.
		String lang = "zh_CN"; //默认简体中文
		if(PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW){
			lang = "zh_TW"; //繁体中文
		}else if(PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.ZH){
			lang = "zh_HK";
		}
		
		urlBuffer.append(lang);

		DebugLog.log("PLAY_COUPONS", "IfaceVipMarketing", "requestUrl = ", urlBuffer);
		return urlBuffer.toString();
	}
}
