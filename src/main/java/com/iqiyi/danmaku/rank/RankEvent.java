/*
 * Holds one rank danmaku event as read from JSON: an order item id, a background colour, the
 * advertiser with its name and logo, the advertiser jump URL, the jump type and permission, and
 * the list of winning danmaku. RankDanmaku turns each winner into a ready-to-show sentence that
 * includes the advertiser account, which setRankDanmakuList copies from the advertiser onto each
 * danmaku in the list.
 */
package com.iqiyi.danmaku.rank;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 上榜弹幕实体
 */
public class RankEvent implements Serializable {

	@SerializedName("orderItemId")
	private String mOrderItemId;
	@SerializedName("backgroundColor")
	private String mBackgroundColor;
	private Advertiser mAdvertiser;
	private String mAdvertiserJumpUrl;
	/**
	 * Starts at 2, so an event whose type is never changed opens in the side panel; 1 selects a
	 * full web page, and other values match neither check.
	 */
	private int mAdvertiserJumpType = 2;
	private boolean mCanAdvertiserJump;
	@SerializedName("bullets")
	private List<RankDanmaku> mRankDanmakuList;

	public Advertiser getAdvertiser() {
		return mAdvertiser;
	}

	public String getAdvertiserJumpUrl() {
		return mAdvertiserJumpUrl;
	}

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getOrderItemId() {
		return mOrderItemId;
	}

	public List<RankDanmaku> getRankDanmakuList() {
		return mRankDanmakuList;
	}

	public boolean isCanAdvertiserJump() {
		return mCanAdvertiserJump;
	}

	public boolean isOpenSideFloatWebview() {
		return mAdvertiserJumpType == 2;
	}

	public boolean isOpenSinglePageWebview() {
		return mAdvertiserJumpType == 1;
	}

	public void setAdvertiser(Advertiser advertiser) {
		this.mAdvertiser = advertiser;
	}

	public void setAdvertiserJumpUrl(String advertiserJumpUrl) {
		this.mAdvertiserJumpUrl = advertiserJumpUrl;
	}

	public void setCanAdvertiserJump(boolean canAdvertiserJump) {
		this.mCanAdvertiserJump = canAdvertiserJump;
	}

	public void setOrderItemId(String orderItemId) {
		this.mOrderItemId = orderItemId;
	}

	public void setRankDanmakuList(List<RankDanmaku> rankDanmakuList) {
		// setAdvertiser must be called before this, because each danmaku's account is read from
		// the advertiser's name.
		this.mRankDanmakuList = rankDanmakuList;
		for (RankDanmaku rankDanmaku : rankDanmakuList) {
			rankDanmaku.mAdAccount = mAdvertiser.name;
		}
	}

	@Override
	public String toString() {
		return "RankEvent{"
				+ ", mBackgroundColor='" + mBackgroundColor + '\''
				+ ", mAdvertiser=" + mAdvertiser
				+ ", mAdvertiserJumpUrl='" + mAdvertiserJumpUrl + '\''
				+ ", mCanAdvertiserJump=" + mCanAdvertiserJump
				+ ", mRankDanmakuList=" + mRankDanmakuList
				+ '}';
	}

	public static class RankDanmaku implements Serializable {

		/**
		 * The arguments, in order, are the user name, the danmaku content, the advertiser account
		 * and the bonus; %.0f prints the bonus rounded to a whole number.
		 */
		private static final String RANK_DANMAKU_FORMAT = "恭喜【%s】发布的【%s】成为本集锦鲤弹幕，获得由【%s】赞助的%.0f元现金！";

		@SerializedName("id")
		private long mId;
		@SerializedName("content")
		private String mContent;
		@SerializedName("bonus")
		private float mBonus;
		@SerializedName("playTime")
		private long mPlayTime;
		/**
		 * Filled by RankEvent.setRankDanmakuList from the advertiser name.
		 */
		private String mAdAccount;
		@SerializedName("tvid")
		private String mTvId;
		@SerializedName("userName")
		private String mUserName;

		public String getContent() {
			return mContent;
		}

		public String getDisplay() {
			// Example: a bonus of 8.6 prints as 9, and an account that was never copied prints as
			// 'null' in its slot.
			return String.format(Locale.getDefault(), RANK_DANMAKU_FORMAT, mUserName, mContent, mAdAccount, mBonus);
		}

		public long getId() {
			return mId;
		}

		public long getPlayTime() {
			return mPlayTime;
		}

		public String getTvId() {
			return mTvId;
		}

		public void setContent(String content) {
			this.mContent = content;
		}

		public void setId(long id) {
			this.mId = id;
		}

		public void setPlayTime(long playTime) {
			this.mPlayTime = playTime;
		}

		public void setTvId(String tvId) {
			this.mTvId = tvId;
		}

		@Override
		public String toString() {
			return "RankDanmaku{"
					+ "mId=" + mId
					+ ", mContent='" + mContent + '\''
					+ ", mAdAccount ='" + mAdAccount + '\''
					+ ", mBonus ='" + mBonus + '\''
					+ ", mPlayTime=" + mPlayTime
					+ '}';
		}
	}

	public static class Advertiser {

		private long id;
		private String name;
		private String logo;

		public String getLogo() {
			return logo;
		}

		@Override
		public String toString() {
			return "Advertiser{"
					+ "mId=" + id
					+ ", mName=" + name
					+ '}';
		}

		public String getName() {
			return name;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
