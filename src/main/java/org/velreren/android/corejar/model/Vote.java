/*
 * Plain data holder for a vote, its options, its participants and per-option counts, with public
 * fields and no logic; counts and times are kept as strings.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;

/**
 * 投票实体
 * 
 */
public class Vote{
	// 投票ID
	 public String _id;
	 public String voteID;

	// 投票名字
	 public String title;

	// 投票选项
	 public ArrayList<String> options;

	// 投票的结束时间
	 public String endTime;

	 public String opType;

	 public String uid;

	 public String uname;
	// 投票主页路径
	 public String voteUrl;
	 public boolean joined;// 是否加入成功
	 public String voteCreateTime;
	 public String voteJoinCount;
	 /**
	  * These lists start as null. The nested classes are static, so their instances can exist
	  * without an enclosing Vote.
	  */
	 public ArrayList<voteUserJoin> voteUserJoins;
	 public ArrayList<optionSelectedCount> optionSelectedCounts;

	/**
	 * 参与投票的用户信息
	 * 
	 */
	public static class voteUserJoin {

		public String uid;// 参与投票用户ID

		public String uname;// 参与投票用户的昵称

		public String voteID;// 参与投票的ID

		public ArrayList<String> option;// 参与投票选择的选择选项

		public String profileUrl;// 用户图像URL

		public String joinTime;// 参与投票的时间
	}

	/**
	 * 各 投票项的参与投票信息
	 * 
	 */
	public static class optionSelectedCount {
		public String option;// 投票项目

		public String choseTimes;
	}
}
