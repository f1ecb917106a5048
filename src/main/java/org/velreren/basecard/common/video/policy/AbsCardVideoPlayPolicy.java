/*
 * Base play policy for a card video: the constructor stores the video data, then builds a lookup
 * of integer abilities from the list the subclass returns in initAbilites, which hasAbility,
 * isMute and truncationPlay read. The other methods give fixed defaults. autoPlay, sequentPlay and
 * slidePlay are left to subclasses.
 */
package org.velreren.basecard.common.video.policy;

import android.util.SparseArray;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;

public abstract class AbsCardVideoPlayPolicy<V> implements ICardVideoPlayPolicy {
	public static final int MAX_SKIP_CARD_COUNT = 1;
	public static final int MAX_SKIP_VIDEO_ITEM_COUNT = 2;
	public static final int MAX_SKIP_ALL_ITEM_COUNT = 10;
	protected SparseArray<Object> mAbilityMap;
	protected V mVideoData;

	/**
	 * mVideoData is set before init so initAbilites can read it; because init runs inside this
	 * constructor, a subclass's own fields are not yet assigned when initAbilites is called.
	 */
	public AbsCardVideoPlayPolicy(V videoData) {
		mVideoData = videoData;
		init();
	}

	protected void init() {
		List<Integer> abilities = initAbilites();
		// If CollectionUtils.valid rejects the list, the map stays null and hasAbility answers
		// false for every ability; duplicate entries just overwrite the same key.
		if (CollectionUtils.valid(abilities)) {
			mAbilityMap = new SparseArray<>();
			for (int ability : abilities) {
				mAbilityMap.put(ability, ability);
			}
		}
	}

	protected abstract List<Integer> initAbilites();

	@Override
	public int getMaxSkipCardCount() {
		return MAX_SKIP_CARD_COUNT;
	}

	@Override
	public int getMaxSkipVideoItemCount() {
		return MAX_SKIP_VIDEO_ITEM_COUNT;
	}

	@Override
	public int getMaxSkipAllItemCount() {
		return MAX_SKIP_ALL_ITEM_COUNT;
	}

	@Override
	public boolean hasAbility(int ability) {
		return mAbilityMap != null && mAbilityMap.size() != 0 && mAbilityMap.indexOfKey(ability) >= 0;
	}

	@Override
	public boolean canResumeOnScrollVisibile() {
		return false;
	}

	@Override
	public boolean canPauseOnScrollInVisibile() {
		return true;
	}

	@Override
	public int timeForPlayRecord() {
		// This and the six record and VV methods after it return the interface's
		// BOOL_STATE_INVALID value.
		return -1999999997;
	}

	@Override
	public int writePlayRecord() {
		return -1999999997;
	}

	@Override
	public int readPlayRecord() {
		return -1999999997;
	}

	@Override
	public int sendVVlog() {
		return -1999999997;
	}

	@Override
	public int needBiVV() {
		return -1999999997;
	}

	@Override
	public int needIrVV() {
		return -1999999997;
	}

	@Override
	public int needSdkVV() {
		return -1999999997;
	}

	@Override
	public boolean sharePlayerWithPage(int pageType) {
		// Only page types 1 and 2 can share the player, and only while the surface is not kept
		// alive on window detach; pageType 3, for example, always gives false.
		return (1 == pageType || 2 == pageType) ? !CardVideoDataUtils
				.keepSurfaceAliveOnDetachWindow() : false;
	}

	protected boolean isLocalVideo() {
		return false;
	}

	@Override
	public boolean keepStateOnPlayerRecover() {
		return true;
	}

	@Override
	public boolean keepPlayingOnPlayerRecover() {
		return true;
	}

	@Override
	public boolean canShareOnLandscape() {
		return true;
	}

	@Override
	public boolean canStopPlayerWhileInvisible() {
		return false;
	}

	@Override
	public boolean isMute() {
		return hasAbility(24);
	}

	@Override
	public boolean truncationPlay() {
		return hasAbility(31);
	}

}
