/*
 * Supplies the identity data the fingerprint library asks for. The cookie and user id come from
 * the passport module, which is looked up again through ModuleManager on each call. The device id,
 * IQID and OAID come from QyContext, and the server URL is fixed.
 */
package com.velreren.security.fp.fpAux2;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * @Description : 设备信息获取
 */
@SuppressWarnings({ "unused", "RedundantIfStatement" })
public class FpDeviceInfo implements IFingerPrintInfo {
	private IPassportApiV2 getPassportApi() {
		return ModuleManager.getModule("passport", IPassportApiV2.class);
	}

	/**
	 * cookie
	 * @return cookie
	 */
	@Override
	public String getAuthCookie() {
		return getPassportApi().getAuthcookie();
	}

	@Override
	public String getDeviceId(Context context) {
		// The context argument is ignored; the id comes from QyContext alone.
		return QyContext.getQiyiId();
	}

	/**
	 * get iqid
	 */
	@Override
	public String getIqid(Context context) {
		return QyContext.getIQID(context);
	}

	/**
	 * 获取OAID
	 */
	@Override
	public String getOaid(Context context) {
		return QyContext.getOAID(context);
	}

	/**
	 *  get server's url
	 * @return url
	 */
	@Override
	public DfpServerUrlEnum getServerUrl() {
		// Always DEFAULT, whatever the device or user state.
		return DfpServerUrlEnum.DEFAULT;
	}

	/**
	 * get userId
	 * @return userId
	 */
	@Override
	public String getUserId() {
		return getPassportApi().getUserId();
	}
}
