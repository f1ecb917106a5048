/*
 * Holds the auto-renew part of a payment result and converts it to and from JSON under the same
 * four keys, so the output of toJson can be read back by the JSON constructor.
 */
package org.velreren.android.video.pay.vippayment.models;

import java.io.Serializable;

import org.json.JSONObject;

public class PayAutoRenewResult implements Serializable{
	
	public String status = "";
	
	public String closeUrl = "";
	
	public String openUrl = "";
	
	public String tips = "";
	
	public PayAutoRenewResult(){}
	
	/**
	 * With null input all fields stay empty, and absent keys also read as empty through optString.
	 */
	public PayAutoRenewResult(JSONObject jsondata){
		if(jsondata != null){
			try {
				status = jsondata.optString("status");
				closeUrl = jsondata.optString("closeUrl");
				openUrl = jsondata.optString("openUrl");
				tips = jsondata.optString("tips");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public JSONObject toJson(){
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("status", status);
			jsondata.put("closeUrl", closeUrl);
			jsondata.put("openUrl", openUrl);
			jsondata.put("tips", tips);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata; 
	}
	
	

}
