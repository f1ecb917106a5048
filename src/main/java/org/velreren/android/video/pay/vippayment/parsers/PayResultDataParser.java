/*
 * Turns a payment-result JSON reply into a PayResultData. As in the dopay parser, an optional
 * response wrapper supplies the header codes, and its result object replaces the input.
 * Result-level codes are read next, then the data object supplies order, price, on-demand and
 * resource details. Optional nested parts (auto-renew, auto-renew status, gifts, red-envelope
 * layer, gift VIP name, tutorial) are set only when present, through the private helpers below or
 * the PayResultData inner classes.
 */
package org.velreren.android.video.pay.vippayment.parsers;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.order.models.VipIsAutoRenewInfo;
import org.velreren.android.video.pay.vippayment.models.PayAutoRenewResult;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.models.WXHBData;

public class PayResultDataParser extends PayBaseParser<PayResultData>{

	/**
	 * jsondata must be non-null, since has is called on it first; without a result object only the
	 * header fields are set.
	 */
	@Override
	public PayResultData parse(JSONObject jsondata) {
		PayResultData payData = new PayResultData();
		JSONObject responeJson = null;
		JSONObject headerJson = null;
		if(jsondata.has("response")){
			responeJson = jsondata.optJSONObject("response");
			if (responeJson == null) {
				responeJson = new JSONObject();
			}
			headerJson = responeJson.optJSONObject("header");
			payData.setRespcode(readString(headerJson, "respcode", ""));
			payData.setReason(readString(headerJson, "reason", ""));
			// Replaces the input with the inner result; a missing result leaves it null and skips
			// all body parsing.
			jsondata = responeJson.optJSONObject("result");
		}

		
		if(jsondata != null){
			payData.setCode(jsondata.optString("code"));
			payData.setMessage(jsondata.optString("message"));
			if (BaseCoreUtil.isEmpty(payData.getMessage())) {
				payData.setMessage(jsondata.optString("msg"));
			}
			payData.setPayType(jsondata.optString("payType"));
			payData.setServiceCode(jsondata.optString("serviceCode"));

			// Read from the result object, not from data.
			payData.setApp_lm(jsondata.optString("app_lm",""));
			
			JSONObject data = jsondata.optJSONObject("data");
			if (null!=data) {
				payData.setName(data.optString("name"));
				payData.setAmount(data.optString("amount"));
				payData.setAid(data.optString("aid"));
				payData.setType(data.optString("type"));
				payData.setPid(data.optString("pid"));
				payData.setDeadline(data.optString("deadline"));
				payData.setUnit(data.optString("unit"));
				payData.setUid(data.optString("uid"));
				payData.setPrice(data.optString("price"));
				payData.setOrderCode(data.optString("orderCode"));
				payData.setStatus(data.optString("status"));
				// The data-level "serviceCode" goes to a second field, so it does not overwrite
				// the result-level one set above.
				payData.setServiceCode2(data.optString("serviceCode"));
				payData.setOrderId(data.optString("orderId",""));
				payData.setExpCard(data.optString("expCard", ""));
				// optInt yields 0 for a missing or non-numeric fee.
				payData.setFee(data.optInt("fee"));
				payData.setReal_fee(data.optInt("real_fee"));
				payData.setPrompts(data.optString("prompts"));
				payData.setMonetaryUnit(data.optString("monetaryUnit"));
				//点播信息
				payData.setVodPrice( data.optInt("vodPrice"));
				payData.setVodName(data.optString("vodName"));
				payData.setVodDeadline(data.optString("vodDeadline"));
				//资源信息
				JSONObject resourceInfo = data.optJSONObject("resourceInfo");
				if(resourceInfo != null){
					payData.setPicUrl(resourceInfo.optString("picUrl", ""));
					payData.setRedirectUrl(resourceInfo.optString("redirectUrl", ""));
				}
				// If "autoRenew" exists but is not an object, the helper gets null and the
				// auto-renew data is set to null.
				if(data.has("autoRenew")){
					JSONObject autoRenewJson = data.optJSONObject("autoRenew");
					payData.setAutoRenewData(parseAutoRenew(autoRenewJson));
				}
				if(data.has("isAutoRenew")){
					JSONObject isAutoRenewJson = data.optJSONObject("isAutoRenew");
					payData.setVipIsAutoRenewInfo(parseisAutoRenew(isAutoRenewJson));
				}
				
				// 赠送的会员礼包，按排序后保存
				if(data.has("gifts")){
					JSONArray jsonArray = data.optJSONArray("gifts");
					// An empty or non-array "gifts" value leaves gifts unset; otherwise entries
					// that are not objects or fail isValid are dropped, so the stored list may
					// still be empty.
					if(jsonArray != null && jsonArray.length() > 0){
						int len = jsonArray.length();
						ArrayList<PayResultData.VipGift> gifts = new ArrayList<PayResultData.VipGift>(len);
						PayResultData.VipGift gift;
						JSONObject gifJso;
						for(int i=0;i<len;i++){
							gifJso = jsonArray.optJSONObject(i);
							if(gifJso != null){
								gift = new PayResultData.VipGift(gifJso);
								if(gift.isValid()){
									gifts.add(gift);
								}
							}
						}
						// The order comes from VipGift's natural ordering, which Collections.sort
						// requires the class to define.
						Collections.sort(gifts);
						payData.setGifts(gifts);
					}
				}
				// Called for every data object; it returns null when there is no "redLayer"
				// object.
				payData.setWxhbData(readhbData(data));
				// 取第一个赠送会员类型的name
				if(data.has("giftVipTypeInfos")){
					JSONArray jsonArray = data.optJSONArray("giftVipTypeInfos");
					if(jsonArray != null && jsonArray.length() > 0){
					    // Only the first entry's name is used, and later entries are ignored.
					    JSONObject giftJson = jsonArray.optJSONObject(0);
					    payData.setGiftProductName(giftJson.optString("name", ""));
					}
				    
				}
				payData.setVipType(data.optString("vipType", ""));
				// A missing "receivable" reads as false.
				payData.setReceivable(data.optBoolean("receivable", false));
				if(data.has("tutorial")){
					JSONObject tutorialJson = data.optJSONObject("tutorial");
					if(tutorialJson != null){
						payData.setTutorial(new PayResultData.Tutorial(tutorialJson));
					}
				}

			}
		}

		return payData;
	}
	
	
	/**
	 * Returns null for null input; otherwise it copies the four auto-renew keys with empty
	 * defaults.
	 */
	private PayAutoRenewResult parseAutoRenew(JSONObject autoRenewJson){
		PayAutoRenewResult result= null;
		if(autoRenewJson != null){
			result = new PayAutoRenewResult();
			result.status = autoRenewJson.optString("status","");
			result.closeUrl = autoRenewJson.optString("closeUrl","");
			result.openUrl=autoRenewJson.optString("openUrl","");
			result.tips=autoRenewJson.optString("tips","");
		}
		return result;
	}
	
	/**
	 * Returns null for null input; both fields default to the empty string.
	 */
	private VipIsAutoRenewInfo parseisAutoRenew(JSONObject isAutoRenItem){
		VipIsAutoRenewInfo result = null;
		if(isAutoRenItem != null){
			result = new VipIsAutoRenewInfo();
			result.isAutoRenewUser = isAutoRenItem.optString("isAutoRenewUser","");
			result.tips = isAutoRenItem.optString("tips","");
		}
		return result;
	}

    /**
     * Maps "redLayer" keys onto WXHBData fields, for example "redIcon" to the background URL and
     * "redShareLink" to the share URL; null input or no "redLayer" object gives null.
     */
    private WXHBData readhbData(JSONObject dataJso) {
        JSONObject redjso = null;
        WXHBData hbData = null;
        if(dataJso != null){
            redjso = dataJso.optJSONObject("redLayer");
            if(redjso != null){
                hbData = new WXHBData();
                hbData.setRedBgUrl(redjso.optString("redIcon"));
                hbData.setRedTitle(redjso.optString("redTitle"));
                hbData.setRedDecs(redjso.optString("redDesc"));
                hbData.setRedBtn(redjso.optString("redButtonName"));

                hbData.setRedShareUrl(redjso.optString("redShareLink"));
                hbData.setRedShareTitle(redjso.optString("redShareTitle"));
                hbData.setRedShareDesc(redjso.optString("redShareDesc"));
                hbData.setRedShareIcon(redjso.optString("redShareIcon"));

            }
        }
        return hbData;
    }

}
