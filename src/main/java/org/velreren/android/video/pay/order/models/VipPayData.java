/*
 * Plain holder for the data behind a VIP order page, including product lists, auto-renew and
 * coupon switches, resource info and TW user info.
 */
package org.velreren.android.video.pay.order.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class VipPayData extends PayBaseModel
{
	public String code;
	public String msg;
	public String serviceCode;
	public String name;
	public String platform;
	public String suiteABTestGroupId = "";//This is for auto renew ABTest
	public List<VipProduct> autoProductList = null;
	public String showAutoRenew = "";
	public String pid = "";
	public String forceBind = "";
	public String showCoupon = "";
	public String showActCode = "";
	public String lang = "";
	public String app_lm = "";
	public String peopleIds = "";
	
	public String enableCustomCheckout = "";
	public boolean autoRenewRemindBubble = false;
	public VipResourceInfo mVipResourceInfo = null;
	public List<VipProduct> productList = null;
	public TwUserInfo mTwUserInfo = null;
	public String productInfo = "";

	/**
	 * code, msg, name and platform stay null until set, unlike the other string fields;
	 * serviceCode is set to empty here.
	 */
	public VipPayData()
	{
		this.serviceCode = "";
	}
}
