/*
 * Static helpers that link card data (cards, blocks, elements, videos) to an ads SDK client. They
 * turn a card's ad payload into a result id, find the matching ad in the SDK's slot schedules, and
 * report impressions, video playback milestones and clicks for it. Most entry points follow one
 * path: adapter to getCupidAdsClient, then getCupidResultId, then one of the getCupidAd overloads,
 * then an AdsClient event call. The shared state is the result-id cache held by CupidAdsClient and
 * the hasAdCardShow flags that the show handlers set on card and block statistics.
 */
package org.velreren.android.card.v3.cupid;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.SlotSchedule;
import com.norvabex.ads.constants.AdCard;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.ClickThroughType;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.basecard.common.libs.CupidAdType;
import org.velreren.basecard.common.libs.CupidClickArea;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.icommunication.ModuleManager;

public class CardV3BaseCupidAdHelper {

	/**
	 * Key under which getAdsClientWithData passes the logged-in user id to the SDK in the status
	 * map.
	 */
	private static String PASSPORTID = "passportId";

	/**
	 * Unwraps the adapter's IAdsClientV3, casts the inner object to AdsClient and hands it to the
	 * AdsClient overload; a null adapter or client does nothing.
	 */
	public static void flushCupidPingback(ICardAdapter adapter) {
		if (adapter != null && adapter.getAdsClient() != null) {

			CardV3BaseCupidAdHelper.flushCupidPingback((AdsClient) adapter.getAdsClient().getAdsClient());
		}
	}

	/**
	 * Returns the adapter's client only when it is a CupidAdsClient. Every caller treats null,
	 * from a null adapter or another client type, as "no ad reporting".
	 */
	public static CupidAdsClient getCupidAdsClient(ICardAdapter adapter) {
		if (adapter != null) {
			IAdsClientV3 iAdsClientV3 = adapter.getAdsClient();
			if (iAdsClientV3 instanceof CupidAdsClient) {
				return (CupidAdsClient) iAdsClientV3;
			}
		}
		return null;
	}

	public static void flushCupidPingback(AdsClient adsClient) {
		if (adsClient != null) {
			adsClient.flushCupidPingback();
			CardLog.log("adPingback", "flushCupidPingback");
		}
	}


	/**
	 * @param cupidAds Card Model
	 * @return cupid Result Id
	 */
	public static int getCupidResultId(CupidAdsClient cupidAdClientV3, Card cupidAds) {
		// Result ids are cached per payload, so a card shown again reuses its id and does not
		// register the payload with the SDK a second time.
		if (cupidAdClientV3 == null || cupidAds == null)
			return -1;
		// The payload is the card's own ad_str if non-empty, else the page's ad_str; a card-level
		// ad_str_key then overrides both with the page's ad_str_map entry for that key.
		String json = "";
		if (cupidAds.getStatistics() != null && !TextUtils.isEmpty(cupidAds.getStatistics().ad_str)) {
			json = cupidAds.getStatistics().ad_str;
		} else if (cupidAds.page != null && cupidAds.page.getStatistics() != null && !TextUtils.isEmpty(cupidAds.page.getStatistics().ad_str)) {
			json = cupidAds.page.getStatistics().ad_str;
		}
		if (cupidAds != null && cupidAds.cardStatistics != null && !TextUtils.isEmpty(cupidAds.getStatistics().ad_str_key)) {
			String key = cupidAds.cardStatistics.ad_str_key;
			if (cupidAds.page != null
					&& cupidAds.page.getStatistics() != null
					&& cupidAds.page.getStatistics().ad_str_map != null) {
				json = cupidAds.page.getStatistics().ad_str_map.get(key);
			}
		}
		// No payload, or a map lookup that found nothing, gives -1, which every caller in this
		// class reads as "no ad".
		if (TextUtils.isEmpty(json))
			return -1;
		// The cache key pairs the payload hash with the page hash (0 when there is no page), so
		// the same payload on two different pages gets separate result ids.
		int pageId = 0;
		if (cupidAds.page != null)
			pageId = cupidAds.page.hashCode();
		int jsonId = json.hashCode();
		int cupidResultId = cupidAdClientV3.getCachedResultId(jsonId, pageId);
		CardLog.log("adPingback", "cupidResultId" + cupidResultId + "---" + jsonId + "---" + pageId);
		if (!cupidAdClientV3.validResultId(cupidResultId)) {
			// 缓存中没有有效的 resultId，用广告数据重新向 AdsClient 申请
			boolean hasCache = cupidAds.page != null && cupidAds.page.getCacheTimestamp() > 0;
			cupidResultId = getAdsClientWithData(cupidAdClientV3.getAdsClient(), json, hasCache);
			CardLog.log("adPingback", "getCupidResultId" + cupidResultId + "---" + jsonId + "---" + pageId);
			// Only valid ids are stored, so a failed registration is tried again on the next call.
			if (cupidAdClientV3.validResultId(cupidResultId))
				cupidAdClientV3.putCachedResultId(jsonId, pageId, cupidResultId);
		}
		return cupidResultId;
	}

	/**
	 * @param hasCache  是否有缓存
	 * @description 根据广告数据，拿到并返回客户端唯一 ResultID
	 */
	public static int getAdsClientWithData(AdsClient adsClient, String response, boolean hasCache) {
		// Stays -1 when the client or payload is null or the SDK call throws.
		int cupidResultId = -1;
		if (adsClient != null && response != null) {
			Map<String, Object> testMap = new HashMap<>();
			// Reads the current user from the passport module; when nobody is logged in the id
			// sent is the empty string.
			UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
			String user_id = "";
			if (userInfo != null && userInfo.getLoginResponse() != null) {
				user_id = userInfo.getLoginResponse().getUserId();
			}
			testMap.put(PASSPORTID, user_id);
			try {
				// The SDK status, carrying the user id, is set before the payload is registered so
				// that the registration sees it.
				adsClient.setSdkStatus(testMap);
				cupidResultId = adsClient.onRequestMobileServerSucceededWithAdData(response, "", PlayerVideoLib.getPLAYER_ID(), hasCache);
				CardLog.log("adPingback", cupidResultId + "onRequestMobileServerSucceededWithAdData");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cupidResultId;
	}

	/**
	 * Chain: result id for the block's card, then the block's ad, then the SDK's interaction data
	 * for that result and ad id; any missing link returns null.
	 */
	public static String getInteractionData(ICardAdapter adapter, Block block) {

		String interactionData = null;

		if(adapter == null || block == null || block.card == null)
			return interactionData;
		CupidAdsClient cupidAdsClient = null;

		if(adapter != null)
		{
			cupidAdsClient = CardV3BaseCupidAdHelper.getCupidAdsClient(adapter);
		}

		if(cupidAdsClient == null || cupidAdsClient.getAdsClient() == null)
			return interactionData;

		int cupidResultId = getCupidResultId(cupidAdsClient, block.card);

		if(cupidResultId == -1)
			return interactionData;

		CupidAd cupidAd = getCupidAd(cupidAdsClient, block.card, block);
		int adId = -1;
		if (cupidAd != null)
			adId = cupidAd.getAdId();

		// A missing ad and a negative ad id both end here with null.
		if(adId < 0)
			return interactionData;

		interactionData = cupidAdsClient.getAdsClient().getCupidInteractionData(cupidResultId, adId);

		return interactionData;
	}

	/**
	 * Walks the result's slots and uses only those whose zone id ends with adZoneId, so "42"
	 * matches both "42" and "1042". An empty adZoneId skips every slot and returns null.
	 */
	public static CupidAd getCupidAd(AdsClient adsClient, String adZoneId, int cupidResultId, String timeSlice, int index) {

		if (adsClient == null || cupidResultId == -1)
			return null;
		try {
			List<SlotSchedule> slotSchedules = adsClient.getSlotSchedules(cupidResultId);
			for (SlotSchedule slot : slotSchedules) {
				if (TextUtils.isEmpty(adZoneId) || !slot.getAdZoneId().endsWith(adZoneId))
					continue;

				List<CupidAd> adSchedules = adsClient.getAdSchedules(slot.getSlotId());

				// A null schedule list ends the whole search at once instead of moving on to later
				// slots.
				if (adSchedules == null) {
					break;
				}

				// An exact time-slice match wins; otherwise the ad at position index is taken,
				// e.g. index 2 picks the third ad. If neither applies, the next matching slot is
				// tried.
				for (CupidAd ad : adSchedules) {
					if (timeSlice != null && timeSlice.equals(ad.getTimeSlice()))
						return ad;
				}
				if (index >= 0 && adSchedules.size() > index) {
					return adSchedules.get(index);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * timeSlice 从 card 上获取
	 *
	 * @param card
	 * @return
	 */
	public static String getTimeSlice(Card card) {
		// Reads the time slice from card statistics; null when the card or its statistics are
		// absent.
		if (card != null && card.cardStatistics != null) {
			String timeSlice = card.cardStatistics.time_slice;
			return timeSlice;
		}
		return null;
	}

	public static CupidAd getCupidAdByAdZoneIdAndTimeSlice(AdsClient adsClient, int cupidResultId, String adZoneId, String timeSlice) {
		CupidAd cupidAd = null;
		// The SDK is asked only when all four inputs are present and the result id is not 0;
		// otherwise null is returned.
		if (adsClient != null && cupidResultId != 0 && adZoneId != null && timeSlice != null) {
			try {
				cupidAd = adsClient.getCupidAdByAdZoneIdAndTimeSlice(cupidResultId, adZoneId, timeSlice);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return cupidAd;
	}


	/**
	 * Sends an impression only for a non-negative ad id; a null client or ad does nothing.
	 */
	static void onAdShow(AdsClient cupidAdsClient, CupidAd cupidAd) {

		if (cupidAdsClient == null || null == cupidAd)
			return;
		int adId = cupidAd.getAdId();
		if (adId >= 0) {
			cupidAdsClient.onAdEvent(adId, AdEvent.AD_EVENT_IMPRESSION, null);    //cupidAd has been shown
			CardLog.log("adPingback", "onAdShow  CupidAd =   ", cupidAd);
		}
	}

	/**
	 * Reports a card-level ad impression at most once per card, for cards that are fully ad cards
	 * or hold a focus ad.
	 */
	public static void onCardShow(CupidAdsClient cupidAdClient, Card card) {
		if (card == null || cupidAdClient == null)
			return;

		final AdsClient adsClient = cupidAdClient.getAdsClient();

		if (adsClient == null)
			return;

		// Already-shown cards return early, which keeps the impression from being sent twice.
		if (CupidDataUtils.isAdCardShow(card))
			return;

		if (!CupidDataUtils.entireCupidCard(card) && !CupidDataUtils.hasCupidFocusCard(card))
			return;

		int cupidResultId = getCupidResultId(cupidAdClient, card);

		if (cupidResultId == -1)
			return;

		// The flag is set after a result id exists but before reporting, so a card without a
		// result id can be tried again on a later show.
		if (card.cardStatistics != null)
			card.cardStatistics.hasAdCardShow = true;

		// Invisible cards have no rendered ad, so a card-show event carrying zone id and time
		// slice is sent instead of an impression.
		if (CardDataUtils.invisibleCard(card)) {

			if (card.cardStatistics != null) {
				CupidAdType cupidAdType = CupidDataUtils.getCupidAdType(card.cardStatistics.ad_type);
				Map<String, Object> pamars = new HashMap<>();
				if (card.cardStatistics != null) {
					pamars.put(EventProperty.EVENT_PROP_KEY_AD_ZONE_ID.value(), card.cardStatistics.zone_id);
					pamars.put(EventProperty.EVENT_PROP_KEY_TIME_SLICE.value(), card.cardStatistics.time_slice);

				}
				onInVisibleAdShow(adsClient, cupidResultId, cupidAdType, pamars);
			}

		} else {
			// Tries a card-level ad first (no element); when none is found, each block whose click
			// data names a zone gets its own impression.
			CupidAd ad = getCupidAd(cupidAdClient, card, null);
			if (ad == null) {
				List<ITEM> list = getAdItemFromCard(card);
				if (list == null)
					return;
				for (ITEM item : list) {
					// getCupidAd can return null here, and onAdShow ignores a null ad.
					ad = getCupidAd(cupidAdClient, card, item);
					onAdShow(adsClient, ad);
				}
				// For every card type except 7 and 21, reaching this per-block fallback is also
				// reported to CardV3ExceptionHandler.
				if (card.card_Type != 7 && card.card_Type != 21)
					CardV3ExceptionHandler.onCardException(null, card, "ad_card_show", "focus Ad card_show", 5, 100);
			} else {
				onAdShow(adsClient, ad);
			}
		}
	}

	/**
	 * Maps the ad type to the SDK card kind. UNKNOWN and any type not listed default to mobile
	 * flow, and single-image and multi-image ads share the multi-image kind.
	 */
	private static void onInVisibleAdShow(AdsClient cupidAdsClient, int cupidResultId, CupidAdType cupidAdType, Map<String, Object> pamars) {
		AdCard adCard = AdCard.AD_CARD_MOBILE_FLOW;

		if (cupidAdType == CupidAdType.NATIVE_VIDEO) {
			adCard = AdCard.AD_CARD_NATIVE_VIDEO;
		} else if (cupidAdType == CupidAdType.NATIVE_IMAGE || cupidAdType == CupidAdType.NATIVE_MULTI_IMAGE) {
			adCard = AdCard.AD_CARD_NATIVE_MUTIL_IMAGE;
		} else if (cupidAdType == CupidAdType.ONLINE_MOVIE) {
			adCard = AdCard.AD_CARD_ONLINE_MOVIE;
		}
		cupidAdsClient.onAdCardShowWithProperties(cupidResultId, adCard, pamars);
		CardLog.log("adPingback", "empty ad card onAdCardShow()  resultId =   " + cupidResultId + "pamars = " + pamars);
	}

	/**
	 * Collects the card's blocks whose click data has a non-empty zone_id, keeping their order. It
	 * returns null rather than an empty list when none match.
	 */
	private static List<ITEM> getAdItemFromCard(Card card) {
		List<ITEM> list = null;
		if (card == null || card.blockList == null)
			return list;
		for (Block block : card.blockList) {
			if (block.getClickEvent() == null || block.getClickEvent().data == null)
				continue;
			if (TextUtils.isEmpty(block.getClickEvent().data.zone_id) == false) {
				if (list == null)
					list = new LinkedList<>();
				list.add(block);
			}
		}
		return list;
	}

	/**
	 * Block-level counterpart of onCardShow: one impression per block, guarded by the block's own
	 * shown flag.
	 */
	public static void onBlockShow(CupidAdsClient cupidAdsClient, Block block) {

		if (block == null || cupidAdsClient == null)
			return;

		if (!CupidDataUtils.isCupidAd(block))
			return;

		if (CupidDataUtils.isCupidBlockShow(block))
			return;

		Card card = block.card;

		if (card == null)
			return;

		final AdsClient adsClient = cupidAdsClient.getAdsClient();

		int cupidResultId = getCupidResultId(cupidAdsClient, card);

		if (cupidResultId == -1)
			return;

		if (block.blockStatistics != null)
			block.blockStatistics.hasAdCardShow = true;

		// For invisible blocks the zone id and time slice come from block statistics, while the ad
		// type still comes from the card.
		if (CardDataUtils.invisibleBlock(block)) {
			CupidAdType cupidAdType = CupidAdType.UNKNOWN;

			if (card.cardStatistics != null) {
				cupidAdType = CupidDataUtils.getCupidAdType(card.cardStatistics.ad_type);
			}
			Map<String, Object> pamars = new HashMap<>();

			if (block.blockStatistics != null) {
				pamars.put(EventProperty.EVENT_PROP_KEY_AD_ZONE_ID.value(), block.blockStatistics.zone_id);
				pamars.put(EventProperty.EVENT_PROP_KEY_TIME_SLICE.value(), block.blockStatistics.time_slice);
			}

			onInVisibleAdShow(adsClient, cupidResultId, cupidAdType, pamars);
		} else {
			CupidAd cupidAd = getCupidAd(cupidAdsClient, block);
			onAdShow(adsClient, cupidAd);
		}
	}


	/**
	 * Fully ad cards are resolved at card level. Other cards resolve the ad from the block's own
	 * zone id and time slice, filling gaps from the card.
	 */
	public static CupidAd getCupidAd(CupidAdsClient adClientV3, Block block) {
		if (block == null || block.card == null || adClientV3 == null)
			return null;

		if (CupidDataUtils.entireCupidCard(block.card)) {
			return getCupidAd(adClientV3, block.card, block);
		} else {
			CupidAd cupidAd = null;
			int cupidResultId = getCupidResultId(adClientV3, block.card);
			if(cupidResultId != -1) {
				String adZoneId = CupidDataUtils.getZoneId(block);
				String timeSlice = CupidDataUtils.getTimeSlice(block);
				// Without a block time slice, the click data's ad_index picks the ad. The time
				// slice passed on is null here, so only the index can match.
				if (timeSlice == null && block.getClickEvent() != null) { //有clickData 拿 data 信息获取广告
					Event.Data data = block.getClickEvent().data;
					if (data != null) {
						if (StringUtils.isEmpty(adZoneId))
							adZoneId = data.zone_id;
						return getCupidAd(adClientV3.getAdsClient(), adZoneId, cupidResultId, timeSlice, StringUtils.parseInt(data.ad_index));
					}
				}

				// Card values fill only what the block left empty before the exact zone and
				// time-slice lookup.
				if (TextUtils.isEmpty(adZoneId))
					adZoneId = CupidDataUtils.getZoneId(block.card);
				if (TextUtils.isEmpty(timeSlice))
					timeSlice = CupidDataUtils.getTimeSlice(block.card);
				cupidAd = getCupidAdByAdZoneIdAndTimeSlice(adClientV3.getAdsClient(),cupidResultId, adZoneId, timeSlice);
			}
			return cupidAd;
		}
	}

	/**
	 * Resolves through the element's item and that item's card; a null item gives null.
	 */
	public static CupidAd getCupidAd(CupidAdsClient adClientV3, Element element) {
		if (adClientV3 == null || element == null || element.item == null)
			return null;
		return getCupidAd(adClientV3, element.item.card, element.item);
	}

	/**
	 * -1 when no ad is found.
	 */
	public static int getAdId(CupidAdsClient adClientV3, Element element) {
		CupidAd cupidAd = getCupidAd(adClientV3, element);
		if (cupidAd == null)
			return -1;
		return cupidAd.getAdId();
	}

	/**
	 * Works only for fully ad cards and returns null for any other card. The zone id and time
	 * slice are read from the card, not the element.
	 */
	public static CupidAd getCupidAd(CupidAdsClient cupidAdsClient, Card card, ITEM element) {

		if (cupidAdsClient == null || card == null)
			return null;

		CupidAd adPingbackExtra = null;
		if (!CupidDataUtils.entireCupidCard(card))
			return adPingbackExtra;

		int cupidResultId = getCupidResultId(cupidAdsClient, card);

		if (cupidResultId == -1)
			return adPingbackExtra;

		String adZoneId = CupidDataUtils.getZoneId(card);
		String timeSlice = getTimeSlice(card);

		// Only a Block element with click data can fall back to an index lookup; the null time
		// slice makes ad_index the sole selector.
		if (timeSlice == null && element instanceof Block && ((Block) element).getClickEvent() != null) { //有clickData 拿 data 信息获取广告

			Event.Data data = ((Block) element).getClickEvent().data;
			if (data != null) {
				if (StringUtils.isEmpty(adZoneId))
					adZoneId = data.zone_id;

				int index = StringUtils.parseInt(data.ad_index);

				return getCupidAd(cupidAdsClient.getAdsClient(), adZoneId, cupidResultId, null, index);
			}
		}
		adPingbackExtra = getCupidAdByAdZoneIdAndTimeSlice(cupidAdsClient.getAdsClient(), cupidResultId, adZoneId, timeSlice);
		return adPingbackExtra;
	}

	/**
	 * Sends a play-start event for an ad video. Ad ids of 0 or below are ignored here, unlike the
	 * impression path, which accepts 0.
	 */
	public static void onAdVideoPlay(ICardAdapter cardAdapter, Video video, int playType) {
		if (!CupidDataUtils.isCupidAd(video))
			return;

		CupidAdsClient cupidAdsClient = null;

		if (cardAdapter != null) {
			cupidAdsClient = getCupidAdsClient(cardAdapter);
		}

		if (cupidAdsClient == null || cupidAdsClient.getAdsClient() == null)
			return;

		final AdsClient adsClient = cupidAdsClient.getAdsClient();

		int adId = getAdId(cupidAdsClient, video);
		if (adId <= 0)
			return;

		// playType 2 or 4 is sent as 0; every other value is sent as 1.
		int typeValue = (playType == 2 || playType == 4) ? 0 : 1;
		Map<String, Object> pamars = new HashMap<>();
		pamars.put(EventProperty.EVENT_PROP_KEY_PLAY_TYPE.value(), typeValue);
		CardLog.log("adPingback", "onVideoAdPlay  adId =   ", adId);
		adsClient.onAdEvent(adId, AdEvent.AD_EVENT_START, pamars);
	}

	/**
	 * Passes the raw progress value to the SDK for a resolved ad id.
	 */
	public static void onAdVideoProgressChanged(ICardAdapter cardAdapter, Video video, int progress) {

		CupidAdsClient cupidAdsClient = null;
		if (cardAdapter != null) {
			cupidAdsClient = getCupidAdsClient(cardAdapter);
		}

		if (cupidAdsClient == null || cupidAdsClient.getAdsClient() == null)
			return;


		int adId = getAdId(cupidAdsClient, video);
		if (adId <= 0)
			return;

		/*
			调用时机：视频广告播放时实时进度变化时调用。
		*/
		CardLog.log("adPingback", "updateVideoAdProgress  adId =   ", adId);
		cupidAdsClient.getAdsClient().updateAdProgress(adId, progress);
	}

	public static void onAdVideoQuartProgressChanged(ICardAdapter cardAdapter, Video video, Event event, int progress) {

		CupidAdsClient cupidAdsClient = null;
		if (cardAdapter != null) {
			cupidAdsClient = getCupidAdsClient(cardAdapter);
		}

		if (cupidAdsClient == null || cupidAdsClient.getAdsClient() == null)
			return;

		final AdsClient adsClient = cupidAdsClient.getAdsClient();


		int adId = getAdId(cupidAdsClient, video);
		if (adId <= 0)
			return;

		/*
			调用时机：播放至视频四分之一，二分之一，四分之三，播放完成时，分别调用该方法（小于25%不需要上报）。
		 */
		CardLog.log("adPingback", "onVideoAdQuartProgressChanged  adId =   ", adId);
		// Only the exact values 25, 50, 75 and 100 send a quartile or completion event; any other
		// value, such as 30, is logged but sends nothing.
		if (progress == 25) {
			adsClient.onAdFirstQuartile(adId);

		} else if (progress == 50) {
			adsClient.onAdSecondQuartile(adId);
		} else if (progress == 75) {
			adsClient.onAdThirdQuartile(adId);

		} else if (progress == 100) {

			adsClient.onAdCompleted(adId);
		}
	}

	/**
	 * Sends a pause event for the video's ad when an id above 0 resolves.
	 */
	public static void onAdVideoPause(ICardAdapter adapter, Video video, Event event) {

		CupidAdsClient cupidAdsClicent = null;
		if (adapter != null) {
			cupidAdsClicent = getCupidAdsClient(adapter);
		}

		if (cupidAdsClicent == null || cupidAdsClicent.getAdsClient() == null)
			return;

		int adId = getAdId(cupidAdsClicent, video);
		if (adId <= 0)
			return;
		/*
			调用时机：广告暂停时。
		*/
		CardLog.log("adPingback", "onVideoAdPause  adId =   ", adId);
		cupidAdsClicent.getAdsClient().onAdEvent(adId, AdEvent.AD_EVENT_PAUSE, null);
	}

	/**
	 * Sends a resume event for the video's ad under the same id rule as pause.
	 */
	public static void onAdVideoResume(ICardAdapter adapter, Video video, Event event) {

		CupidAdsClient cupidAdsClicent = null;
		if (adapter != null) {
			cupidAdsClicent = getCupidAdsClient(adapter);
		}

		if (cupidAdsClicent == null || cupidAdsClicent.getAdsClient() == null)
			return;

		int adId = getAdId(cupidAdsClicent, video);
		if (adId <= 0)
			return;
		/*
			调用时机：暂停后恢复播放时调用
		*/
		CardLog.log("adPingback", "onVideoAdResume  adId =   ", adId);
		cupidAdsClicent.getAdsClient().onAdEvent(adId, AdEvent.AD_EVENT_RESUME, null);
	}

	/**
	 * Sends a stop event with position as the played duration.
	 */
	public static void onAdVideoStop(ICardAdapter adapter, Video video, Event event, int position) {

		CupidAdsClient cupidAdsClicent = null;
		if (adapter != null) {
			cupidAdsClicent = getCupidAdsClient(adapter);
		}

		if (cupidAdsClicent == null || cupidAdsClicent.getAdsClient() == null)
			return;

		int adId = getAdId(cupidAdsClicent, video);

		if (adId <= 0)
			return;

		/*
		* position 为当前已播放时长
		* */

		CardLog.log("adPingback", "onVideoAdStop  adId =   ", adId);
		Map<String, Object> pamars = new HashMap<>();
		pamars.put(EventProperty.EVENT_PROP_KEY_PLAY_DURATION.value(), position);
		cupidAdsClicent.getAdsClient().onAdEvent(adId, AdEvent.AD_EVENT_STOP, pamars);
	}

	/**
	 * Click reporting: an area-specific click when the event names a known ad area, otherwise a
	 * generic click subject to the checks below.
	 */
	public static void onAdClicked(ICardAdapter adapter, EventData eventData) {
		if (eventData == null || eventData.getData() == null || eventData.getEvent() == null)
			return;

		CupidAdsClient cupidAdsClient = null;
		if (adapter != null) {
			cupidAdsClient = CardV3BaseCupidAdHelper.getCupidAdsClient(adapter);
		}

		if (cupidAdsClient == null)
			return;

		final AdsClient adsClient = cupidAdsClient.getAdsClient();
		if (adsClient == null)
			return;

		Block block = CardDataUtils.getBlock(eventData);

		if (block == null || block.card == null)
			return;

		Card card = block.card;
		int cupidResultId = getCupidResultId(cupidAdsClient, card);

		if (cupidResultId == -1)
			return;

		// 点击时与曝光一致，按 block 查找广告
		CupidAd cupidAd = getCupidAd(cupidAdsClient, block);
		if (cupidAd == null)
			return;

		Event event = eventData.getEvent();
		if (event.eventStatistics != null) {
			// An ad_area of "none" suppresses all click reporting for the event.
			if ("none".equals(event.eventStatistics.ad_area))
				return;
            CupidClickArea clickArea = CupidClickArea.fromValue(event.eventStatistics.ad_area);
            // An unrecognised area falls through to the generic click path.
            if (clickArea != null){
            	onAdElementClickTracking(adsClient, cupidAd, clickArea, null);
            	return;
			}
		}

		int adId = cupidAd.getAdId(); // log clicked action

		if (adId < 0)
			return;

		// A generic click is sent only when the ad has a click-through URL or is of VIP
		// click-through type.
		if (TextUtils.isEmpty(cupidAd.getClickThroughUrl()) && cupidAd.getClickThroughType() != ClickThroughType.VIP)
			return;

		CupidAdType cupidAdType = CupidDataUtils.getAdType(card);
		// Native video ads never get the generic click here.
		if (cupidAdType == CupidAdType.NATIVE_VIDEO) return;

		adsClient.onAdClicked(adId);
	}

	/**
	 * Maps the card-side click area to the SDK's ClickArea and sends a click event. A blank-area
	 * click is reported as a graphic click, and any unlisted area sends nothing.
	 */
	public static void onAdElementClickTracking(AdsClient adsClient, CupidAd cupidAd, CupidClickArea clickArea,  Map<String, Object> pamars) {
		if (adsClient == null || cupidAd == null)
			return;

		int adId = cupidAd.getAdId();
		// A caller-supplied map is not replaced: the click area is added into that same map.
		if (pamars == null) {
			pamars = new HashMap<>();
		}
		ClickArea area = null;
		if (clickArea == CupidClickArea.AREA_BUTTON) {
			area = ClickArea.AD_CLICK_AREA_BUTTON;
		} else if (clickArea == CupidClickArea.AREA_ACCOUNT) {
			area = ClickArea.AD_CLICK_AREA_ACCOUNT;
		} else if (clickArea == CupidClickArea.AREA_PORTRAIT) {
			area = ClickArea.AD_CLICK_AREA_PORTRAIT;
		} else if (clickArea == CupidClickArea.AREA_COMMENT) {
			area = ClickArea.AD_CLICK_AREA_COMMENT;
		} else if (clickArea == CupidClickArea.AREA_GRAPHIC) {
			area = ClickArea.AD_CLICK_AREA_GRAPHIC;
		} else if (clickArea == CupidClickArea.AREA_BLANK) {
			area = ClickArea.AD_CLICK_AREA_GRAPHIC;
		} else if (clickArea == CupidClickArea.AREA_EXTRA_BUTTON) {
			area = ClickArea.AD_CLICK_AREA_EXT_BUTTON;
		} else if (clickArea == CupidClickArea.AREA_EXTRA_GRAPHIC) {
			area = ClickArea.AD_CLICK_AREA_EXT_GRAPHIC;
		} else if (clickArea == CupidClickArea.AREA_NEGATIVE) {
			area = ClickArea.AD_CLICK_AREA_NEGATIVE;
		}else if(clickArea == CupidClickArea.AREA_PLAYER){
			area = ClickArea.AD_CLICK_AREA_PLAYER;
		} else {
			return;
		}
		pamars.put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), area);
		CardLog.log("adPingback", "onInformationAdClick  adId =   ", adId, " area ", area);
		adsClient.onAdEvent(adId, AdEvent.AD_EVENT_CLICK, pamars);
	}
}
