/*
 * Holds an amount, a batch number and a list of image items, each one an image address with a
 * description.
 */
package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class PrivilegeInfoTw extends PayBaseModel {

	public String amount;
	public String batchNo;
	public List<ImageItem> imageItems;

	public static class ImageItem {
		public String img;
		public String description;
	}
}
