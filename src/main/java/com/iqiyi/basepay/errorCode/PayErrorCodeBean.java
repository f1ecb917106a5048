/*
 * Holds the fields of one error report, later read by PayErrorCodeRequest. The constructor reads
 * client version and uid from the current app and user at the moment of creation, and fixes
 * version at "1.0". Only partner, platform and order code can change afterwards through their
 * setters, and they start as empty strings. The error code and message are fixed once built.
 */
package com.iqiyi.basepay.errorCode;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.user.UserInfoTools;

/**
 * 上报参数bean
 */
public class PayErrorCodeBean {
	private String partner;
	private String platform;
	private String version;
	private String clientVersion;
	private String uid;
	private String orderCode;
	private String errorCode;
	private String errorMessage;

	public PayErrorCodeBean(String errorCode, String errorMessage) {
		partner = "";
		platform = "";
		version = "1.0";
		clientVersion = PayBaseInfoUtils.getClientVersion();
		uid = UserInfoTools.getUID();
		orderCode = "";
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getPartner() {
		return partner;
	}

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getUid() {
		return uid;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
}
