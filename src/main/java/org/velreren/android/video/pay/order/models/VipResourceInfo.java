/*
 * Resource entry read from JSON: picture URL, description, redirect URL and an integer control,
 * which default to empty strings and 0.
 */
package org.velreren.android.video.pay.order.models;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

public class VipResourceInfo extends PayBaseModel
{
	public String picUrl = "";
	public String description = "";
	public String redirectUrl = "";
	public int control;

	public VipResourceInfo(JSONObject json)
	{
		picUrl = readString(json, "picUrl", "");
		description = readString(json, "description", "");
		redirectUrl = readString(json, "redirectUrl", "");
		control = readInt(json, "control", 0);
	}

}
