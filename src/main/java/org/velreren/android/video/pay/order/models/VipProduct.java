/*
 * One purchasable VIP product with its prices, units, pay types and coupon, ordered by its sort
 * field through sortKey.
 */
package org.velreren.android.video.pay.order.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.paytype.models.PayType;

public class VipProduct implements PayBaseModel.ISortableData
{
	/**
	 * amount and needPayFee start at -1 rather than 0, while the other int prices start at 0.
	 */
	public int amount = -1;
	public String payAutoRenew = "";//is Auto Renewing product
	public int sort = 0;
	public String text3;
	public int price = 0;
	public String promotion = "";
	public int type;
	public int needPayFee = -1;
	public String recommend = "";
	public int privilege;
	public String unit = "";
	public String moneyUnit = "";
	public String peopleId = "";
	public VipOrderCouponInfo mVipCouponInfo = null;
	public List<PayType> payTypes = null;
	public int originalPrice = 0;
	public String marketingPositionWords = "";
	public String marketingPositionUrl = "";
	public int giftMonths = 0;
	public long id = 0L;

	@Override
	public int sortKey()
	{
		return sort;
	}
}
