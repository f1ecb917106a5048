/*
 * Groups the content of a monthly rights page: lists of rights, welfare entries, services and
 * protocol links, the autoRenew MonthlyStatus, a time prompt image and a cancel-dialog text block.
 * Only the fields of funCancelDialog and ProtocolAndProblem default to ""; every other field,
 * lists included, starts null.
 */
package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyRights extends PayBaseModel{

	public List<Right> mRightList;
	public List<Welfare> mWelfareList;
	public List<Service> mServiceList;

	public MonthlyStatus autoRenew;

	public TimePrompt mTimePrompt;

	public funCancelDialog mFunCancelDialog;
	
	public List<ProtocolAndProblem> mProtocolAndProblemList;

	public static class Right {
		public String icon;
		public String title;
		public String focus;
	}
	
	public static class Welfare {
		public String img;
		public String shortTitle;
		public String url;
		public String blockTitle;
	}

	public static class Service {
		public String img;
		public String title;
		public String desc;
	}
	public static class TimePrompt{
		public String img;
	}

	public static class funCancelDialog{
		public String img = "";
		public String defImgTv = "";
		public String devImg = "";
		public String text1 = "";
		public String text2 = "";
		public String text3 = "";
		public String text4 = "";
	}
	public static class ProtocolAndProblem {
		public String url = "";
		public String name = "";
	}
}
