/*
 * Holds one followed cartoon entry, mostly as public fields that are filled in directly. Entries
 * sort by normalized update time, and entries with the same time are ordered by animeId.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.baseutils.DateUtils;

import java.util.List;

public class ChaseCartoonBean implements Comparable<ChaseCartoonBean> {
	public String title;
	public String last_episode;
	public String image_url;
	public String animeId;
	public String startTime;     //单集播放起始时间
	public int updateFrequency;  //更新频率
	public String timeType;
	public List<String> updateTime;
	public boolean is_finished; //是否播完
	public String sub_url;
	public String brief;
	public int total;    //更新集数
	public String prompt;   //更新至多少集
	public String authorize;
	public String is_memeber_free;
	public String is_member_only;   //会员专享
	public String is_funVip;  // vip专享
	public String is_exclusive;
	public int showOrder;
	public String lastChapterName;
	public long lastChapterOrder;
	public long play_count;
	public int tv_program;  // 是否是电视剧
	public String thumbnailUrl; // 推荐位的图
	public String resId; // 唯一标识符
	public boolean video_vertical; //是否支持纵屏
	public String video_1080p; // 是否支持1080p
	public boolean isNeedShowTime; // 是否需要展示时间

	public String subordinate_title; //从属的标题 二季，三季等

	public String clickEvent;

	public String clickParam; // 点击的数据

	/**
	 * Private and read only through getUpTime, which normalizes it with DateUtils.
	 */
	private long upTime; //追漫更新时间

	public String getAnimeId() {
		return animeId;
	}

	public long getUpTime() {
		return DateUtils.normalizeTime(upTime);
	}

	/**
	 * Sorts in ascending update-time order, for example 100 against 200 gives -1. Equal times fall
	 * back to animeId string order, so two entries compare as 0 only when both time and id match.
	 */
	@Override
	public int compareTo(ChaseCartoonBean chaseCartoonBean) {
		if (getUpTime() == chaseCartoonBean.getUpTime()) {
			return getAnimeId().compareTo(chaseCartoonBean.getAnimeId());
		}
		return getUpTime() < chaseCartoonBean.getUpTime() ?  -1 : 1;
	}
}
