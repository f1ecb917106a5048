/*
 * Loads the list of rank events from a fixed file URL through ZFileFilterLoader, which receives
 * the Gson type BaseResponse<List<RankEvent>> to parse the payload. RankFilter narrows the events
 * to one order item and one tv id.
 */
package com.iqiyi.danmaku.rank;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.SimpleFilter;
import com.iqiyi.danmaku.zloader.ZFileFilterLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RankLoader extends ZFileFilterLoader<RankEvent> {

	private static final String ZFILE_URL = "https://cmts.example/bullet/lucky_bullets.z";

	public RankLoader() {
		super(ZFILE_URL);
	}

	public RankLoader(Handler workNhandler) {
		super(ZFILE_URL, workNhandler);
	}

	@Override
	protected Type getTypeToken() {
		// An anonymous TypeToken subclass keeps the generic element types available at runtime for
		// Gson.
		return new TypeToken<BaseResponse<List<RankEvent>>>() {
		}.getType();
	}

	public static class RankFilter extends SimpleFilter<RankEvent> {

		private String mOrderItemId;

		public RankFilter(String tvId, String orderItemId) {
			setCurTvId(tvId);
			mOrderItemId = orderItemId;
		}

		@Override
		public boolean isFiltered(RankEvent event) {
			boolean result = super.isFiltered(event);
			String orderItemId = event.getOrderItemId();
			// An event for another order item is dropped no matter what the base filter decided.
			if (!orderItemId.equals(mOrderItemId)) {
				return true;
			} else if (!result) {
				List<RankEvent.RankDanmaku> rankDanmakuList = event.getRankDanmakuList();
				List<RankEvent.RankDanmaku> toBeDelete = new ArrayList<>();
				for (RankEvent.RankDanmaku rankDanmaku : rankDanmakuList) {
					if (!mCurTvId.equals(rankDanmaku.getTvId())) {
						toBeDelete.add(rankDanmaku);
					}
				}
				rankDanmakuList.removeAll(toBeDelete);
			}
			return result;
		}
	}
}
