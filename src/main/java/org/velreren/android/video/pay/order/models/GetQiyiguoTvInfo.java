/*
 * Holds a result code and message plus a list of VIP type names with their deadlines. The list
 * starts empty rather than null, so entries can be added directly.
 */
package org.velreren.android.video.pay.order.models;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class GetQiyiguoTvInfo extends PayBaseModel
{
	public String code = "";
	public String message = "";
	public List<VipTypeInfo> mVipTypeInfoList = new ArrayList<VipTypeInfo>();

	public static class VipTypeInfo
	{
		public String deadline;
		public String vipTypeName;

		public VipTypeInfo(String date, String typeName)
		{
			this.deadline = date;
			this.vipTypeName = typeName;
		}
	}
}
