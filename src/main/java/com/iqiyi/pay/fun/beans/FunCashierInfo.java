/*
 * Holds a membership cashier page's data in public fields: user info, month and auto-renew product
 * lists, privilege, agreement and FAQ locations, partner and VIP type, and flags such as whether
 * the auto-renew reminder bubble is shown.
 */
package com.iqiyi.pay.fun.beans;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.models.VipUserInfo;

import java.util.List;

public class FunCashierInfo extends PayBaseModel {
	public String code;
	public String msg;
	public VipUserInfo userInfo;
	public String vipTypeName;
	public List<VipProduct> monthProducts;
	public String partner;
	public Location commonQuesData;// 常见问题
	public List<Location> privilegeList;
	public Location morePrivilege;//更多权益
	public List<Location> agreementList;//协议列表
	public List<VipProduct> autoProductList;
	public Location autoRenewData;//自动续费提示
	public Location subTitle;//文案
	public boolean autoRenewRemindBubble;//是否展示气泡
	public int vipType;
	public String showAutoRenew;
}
