/*
 * Base for card click actions that supplies a shared click-pingback routine. doPingback merges
 * event extras, adapter pingback extras and an optional player-status flag into one Bundle, sends
 * a batch click pingback, and reports an ad click for ad events the caller has not already
 * counted. handlePingbackType adds a second pingback for live_tab cards, using a copy of the
 * merged Bundle. needSendPlayerStatus and isPlaying set the "isplay" value by matching the card's
 * first video against the adapter's current player. Subclasses implement doAction and may override
 * doPingback to add keys before calling it.
 */
package org.velreren.android.card.v3.actions;

import android.os.Bundle;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.card.v3.cupid.CardV3BaseCupidAdHelper;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

@Keep
public abstract class AbstractAction<T extends IActionContext> implements IAction<T> {
	/**
	 * Bundle key for the playing flag, and also the name of the statistics field that turns the
	 * flag on.
	 */
	static final String STATUS_KEY = "isplay";

	@Override
	public void doPingback(T action, ICardAdapter adapter, String rpage, EventData eventData, Bundle bundle, boolean hasDoCupidPingback) {
		// A Bundle passed in by the caller is filled in place. Later putAll calls overwrite keys
		// of the same name, so adapter extras win over event extras.
		Bundle bundleValues = bundle == null ? new Bundle() : bundle;
		if(eventData != null && eventData.getOther() != null) {
			bundleValues.putAll(eventData.getOther());
		}
		if (adapter != null) {
			PingbackExtra pingbackExtra = adapter.getPingbackExtras();
			if (pingbackExtra != null) {
				bundleValues.putAll(pingbackExtra.getValues());
			}
		}
		// Added only when the event statistics set isplay to "1". The value is "1" while the
		// card's video is playing, else "0".
		if (needSendPlayerStatus(eventData))
			bundleValues.putString(STATUS_KEY, isPlaying(adapter, eventData) ? "1" : "0");
		CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
		// Runs before the main send and uses the same merged Bundle.
		handlePingbackType(cardModelHolder, bundleValues, action, rpage, eventData);
		// The batch index falls back to 0 when the event has no model holder.
		CardV3PingbackHelper.sendBatchClickPingback(action == null ? null :
						action.getContext(), cardModelHolder != null ? cardModelHolder.getBatchIndex() : 0,
				rpage, eventData, bundleValues);
		// Skipped when the caller reports the ad click as already counted, so the same click is
		// not reported twice.
		if (!hasDoCupidPingback && CupidDataUtils.isCupidAd(eventData)) {
			if(adapter != null) {
				CardV3BaseCupidAdHelper.onAdClicked(adapter, eventData);
			}
		}
	}

	// Cards with the "live_tab" pingback type send an additional click pingback to the live tab target.
	private void handlePingbackType(CardModelHolder cardModelHolder,
	                                @NonNull Bundle values, T action, String rpage, EventData eventData) {
		if (cardModelHolder == null) {
			return;
		}
		Card card = cardModelHolder.getCard();
		if (card == null) {
			return;
		}
		CardStatistics statistics = card.getStatistics();
		if (statistics == null) {
			return;
		}
		if ("live_tab".equals(statistics.pingback_type)) {
			// The Bundle is copied so that target_url and t do not leak into the Bundle used by
			// the main click pingback sent afterward.
			Bundle bundle = new Bundle(values);
			bundle.putString("target_url", "https://msg.pingback.example/v5/yxzb/livetab");
			bundle.putString("t", "901");
			CardV3PingbackHelper.sendBatchClickPingback(action == null ? null :
							action.getContext(), cardModelHolder.getBatchIndex(),
					rpage, eventData, bundle);
		}
	}

	boolean needSendPlayerStatus(EventData eventData) {
		if (eventData != null && eventData.getEvent() != null && eventData.getEvent().getStatistics()
				!= null)
			return "1".equals(eventData.getEvent().getStatistics().isplay);
		return false;
	}

	/**
	 * Uses the first model in the holder that carries video data; with models [text, video A,
	 * video B], only video A is checked. Returns true only when the current player's playing id
	 * equals that video's id and the player is not stopped. Any missing holder, video, adapter,
	 * manager or player gives false.
	 */
	boolean isPlaying(ICardAdapter adapter, EventData eventData) {
		CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
		if (cardModelHolder == null) {
			return false;
		}
		CardVideoData videoData = null;
		for (IViewModel iViewModel : cardModelHolder.getModelList()) {
			videoData = iViewModel.getVideoData();
			if (videoData != null) {
				break;
			}
		}
		if (adapter == null || videoData == null) {
			return false;
		}
		ICardVideoManager cardVideoManager = adapter.getCardVideoManager();
		if (cardVideoManager == null) {
			return false;
		}
		ICardVideoPlayer mCurrentPlayer = cardVideoManager.getCurrentPlayer();
		if(mCurrentPlayer == null) {
			return false;
		}
		return TextUtils.equals(videoData.getTvId(), mCurrentPlayer
				.getPlayingTvId()) && !mCurrentPlayer.isStoped();
	}
}
