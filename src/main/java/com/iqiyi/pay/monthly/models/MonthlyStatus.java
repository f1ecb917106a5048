package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyStatus extends PayBaseModel {
	public int status; // 签约状态
	/**
	 * The fragment treats only "A00000" as success. Any other value, including null, is left
	 * unrendered.
	 */
	public String code; // 错误码，必须为字符串
	public String message; // 提示信息
	public String uid; // 用户ID
	public String deadline; // 截止日期
	public String price; // 下次代扣费用
	public String productName; // 会员产品名称
	public String doPayTime; // 开始代扣时间
	public String dutFailMsg; // 代扣签约状态的提示
	public String dataUpdateTime; // 签约数据最后更新时间
	public String actPeriodTips; // 活动期提示
	public String html; // 服务协议
	/**
	 * Shown as "add" rows. A null or empty list hides that section.
	 */
	public List<SupportToAddPayType> supportPayTypes; // 支持代扣的支付工具
	/**
	 * Order matters: the first entry is shown as the default payer.
	 */
	public List<PayTypeInfo> payTypeInfo; // 已签约的代扣人信息
	public String allDutTypeDutTimeTips; // 到期时间提示
	public String originalDutPrice; // 下次代扣费用（不带优惠）
	public FunVipDetail mFunVipDetail;
	public String ruleTips;


	public static class FunVipDetail {
		public String id = "";
		public String productId = "";
		public String signCode = "";
		public boolean autoPurchase;
	}

	//已签约的代扣人信息
	public static class PayTypeInfo{
		//支付方式
		public TipType tipType;
		//提示语
		public String dutTimeTips;
		//取消提示语：
		public CancelTips cancelTips;
		/**
		 * Only the first element's key is used, as the id for removing this payer, so the list
		 * must not be empty.
		 */
		public List<DutType> dutTypes;

		/**
		 * The fragment picks an icon from key; any key without a case keeps the layout icon.
		 */
		public static class TipType{
			// 支付方式值:
			// 1 中国电信-话费支付，2 微信，3 支付宝，4 爱奇艺钱包，
			// 5 联通手机支付，6 爱奇艺钱包-银行卡支付，7 google，
			// 8 paypal
			public int key;
			// 支付方式描述
			public String value;
		}

		public static class CancelTips{
			//优惠方式提示语：
			public String methodTips;
			//取消方式提示语：
			public String cancelTips;
		}

		public static class DutType{
			//优惠方式KEY
			public int key;
			//优惠方式以及相关描述：
			public String value;
		}

	}


	public static class SupportToAddPayType {
		/**
		 * Reuses the same TipType keys as signed payers, so both lists share one icon mapping.
		 */
		public PayTypeInfo.TipType tipType;
		// 支付增加的跳转
		public String openUrl;
	}
	
}
