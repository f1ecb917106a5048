/*
 * Stateless static helpers that read BuyInfo and price data and turn them into styled labels,
 * display text, area checks, purchase-flow launches and expiry timestamps for the VIP mask layers.
 * PlayerCommonVipLayer calls checkAreaMode before rendering; the other methods are called on their
 * own and share no state.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import org.velreren.basecore.utils.StringUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.context.mode.ModeContext;

public class BuyInfoUtils
{
	public static BuyData getBuyDataByType(int type, BuyInfo buyInfo)
	{
		// Returns the first entry whose type matches, in list order; null when the BuyInfo, its
		// list or a match is missing.
		if(buyInfo != null && buyInfo.mBuyDataList != null){
			for (BuyData data : buyInfo.mBuyDataList)
			{	
				if (type == data.type)
				{
					return data;
				}
			}
		}
		
		return null;
	}
	
	public static SpannableString formatVipText(Context context, String text, int firstTextAppearance, int secondTextAppearance) {
		SpannableString spannableString = null;
		if (!TextUtils.isEmpty(text)) {
			spannableString = new SpannableString(text);
			final int len = text.length();
			int startFirstIndex = 0;
			// lastIndexOf gives -1 when there is no '(' and the range check below then sets no
			// spans; a '(' at index 0 is skipped too. For 'Join VIP(30 days)' the '(' is at 8, so
			// chars 0 to 8 get the first appearance and 8 to the end, parenthesis included, get
			// the second.
			int endFirstIndex = startFirstIndex + text.lastIndexOf("(");
			int startSecondIndex = endFirstIndex;
			if (endFirstIndex > 0 && endFirstIndex < len) {
				spannableString.setSpan(new TextAppearanceSpan(context, firstTextAppearance), startFirstIndex, endFirstIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan(context, secondTextAppearance), startSecondIndex, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
	
	
	public static String fromatPrice(int price)
	{
		// Price is in hundredths: 1200 gives '12' with no decimals, otherwise one decimal is kept,
		// so 1250 gives '12.5' and 1234 gives '12.3' after DecimalFormat rounding.
		if(price % 100 == 0) {
			return String.valueOf(price/100);
		}
		
		double result = price * 1.0 / 100;
		
		DecimalFormat df=new DecimalFormat("0.0");
		
		return df.format(result);
	}

	public static String fromatPriceNew(int price) {
		return fromatPrice(price);
	}
	
	public static boolean checkAreaMode(BuyInfo mBuyInfo) {
		
		// With no BuyInfo or no area list the check passes; with a list, even an empty one, it
		// passes only if some entry's area equals the mode string ignoring case.
		if (mBuyInfo != null && mBuyInfo.contentAreaList != null) {
			String modeAreaString = ModeContext.getAreaModeString4CN();
			
			for (ContentArea cArea : mBuyInfo.contentAreaList) {
				if (modeAreaString.equalsIgnoreCase(cArea.area)) {
					return true;
				}
			}
			
			return false;
		}
		
		return true;
	}

	public static void doBuyVip(Context context, boolean isCoupons, CouponsData couponsData, int vipType, String vipRpage, String vipRfmt, String vipRseat){

		if(isCoupons){
			CupidClickEvent.onCouponsClick(context, couponsData, "P-VIP-0002", couponsData.getFc());
		}else{
			String vipFCFV = "a0226bd958843452";
			String vipFC = "lyksc7aq36aedndk";
			// 类型7使用单独的rseat，且不带rfmt
			if (vipType == 7) {
				vipRseat = "9b878799cab86963";
				vipRfmt = "";
			}

			if (vipType == 7) {
				PlayerPayAdapterHelper.toTennisVip(vipFCFV, vipFC, vipRpage, vipRfmt, vipRseat);
			} else if(vipType == 14){
				PlayerPayAdapterHelper.toSportsVip(context, 2);
			} else if (vipType == 13) {
				PlayerPayAdapterHelper.toFunVip(vipFCFV, vipFC, vipRpage, vipRfmt, vipRseat);
			} else {
				PlayerPayAdapterHelper.toGoldVip(vipFCFV, vipFC, vipRpage, vipRfmt, vipRseat);
			}
			DebugLog.d("JumpToBuyVipTag", "jump to Buy Vip, type = " + vipType);
		}
	}

	public static String calculateDeallineTime(String deallineTime, String deallineTimeType) {
		Calendar calendar = Calendar.getInstance();
        /*
         * 	失效时间单位.
         *	1是天
         *	2是月
         *	3是小时
         */
		if ("1".equals(deallineTimeType)) {//天
			// StringUtils.toInt falls back to 0, so a non-numeric amount adds nothing, and an
			// unknown unit type adds nothing either. For type '2' and amount '6' the result is six
			// months from now, formatted to the minute in the default locale and time zone.
			calendar.add(Calendar.DATE, StringUtils.toInt(deallineTime, 0));
		} else if ("2".equals(deallineTimeType)) {//月
			calendar.add(Calendar.MONTH, StringUtils.toInt(deallineTime, 0));
		} else if ("3".equals(deallineTimeType)) {//小时
			calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(deallineTime, 0));
		}
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String result = dt.format(calendar.getTime());
		return result;
	}
}
