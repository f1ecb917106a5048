/*
 * Turns a codec configuration JSON string into the shared CodecRuntimeStatus and sends a derived
 * decoder description to PumaPlayer and Cupid. loadCodecInfo reads locally stored vendor values
 * and calls parseCodecInfo. parseCodecInfo copies the server flags into the status and lets
 * in-range local values override them. It then either switches to the system core when kernel_rate
 * is present or calls applyCodecConfig, which fills the ordered rate lists and builds the decoder
 * JSON through buildDecoderInfo. State lives in static fields and the DLController status, and
 * some of it (download rates, pano list, hevc_) is replaced only when the matching input is
 * present.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.parser.H265Support;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.event.load.BigCoreLoadFailEvent;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CodecConfigManager {
    /**
     * Comma-joined rate keys with a trailing comma, such as "512,1024,", written by
     * buildH265Decoders and returned by getH265BitStreams; null until the first build, and a key
     * can repeat if several of its settings match.
     */
    private static String hevc_;
	/**
	 * Rate key to the desc of that rate's first setting; cacheRateDescriptions adds or overwrites
	 * entries and never removes them.
	 */
	private static HashMap<Integer, String> mRate2NameDescription = new HashMap<>();
	private static HashMap<Integer, String> mRate2NameShortDescription = new HashMap<>();
    /**
     * Recognized local vendor values; these statics are not final, and loadCodecInfo and
     * parseCodecInfo compare against them with ==.
     */
    private static int hdr_ARRAY = 1;
    private static int mIqiyiHdr_ARRAY = 1;
    private static int mDolbyVision_ARRAY = 1;
    private static int mDolbyVision_SECOND = 2;
    private static int mDolbyVision_THIRD = 3;
    private static int widevine_FIRST = 1;
    private static int widevine_SECOND = 2;

    public static void loadCodecInfo(String codecInfo) {

        int hdr = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_hdr", 0);
        int mIqiyiHdr = SharedPreferencesFactory.get(QyContext.getAppContext(), "", 0);
        int mDolbyVision = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_dolby_vision",
                0);
        int widevine = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_wide_vine",
                0);
        // The if branch runs when any local value is in its recognized range: hdr 1, the second
        // value 1, Dolby Vision 1 to 3, or Widevine 1 or 2. Otherwise zeros are passed, and zeros
        // match none of the override checks in parseCodecInfo.
        if (hdr == hdr_ARRAY || mIqiyiHdr == mIqiyiHdr_ARRAY || mDolbyVision == mDolbyVision_SECOND || mDolbyVision == mDolbyVision_ARRAY
                || mDolbyVision == mDolbyVision_THIRD || widevine == widevine_FIRST || widevine == widevine_SECOND) {
            codecInfo = "";
            parseCodecInfo(codecInfo, hdr, mIqiyiHdr, mDolbyVision, widevine);
        } else {
            // 如果没有获取到厂商信息，最终值由服务端给定
            parseCodecInfo(codecInfo, 0, 0, 0, 0);
        }

    }


	/**
	 * Each key must be a decimal integer string, because Integer.valueOf throws
	 * NumberFormatException and the JSONException handlers do not catch it. Example with H265
	 * enabled: key "256" with one setting whose decoder is "h264" adds an item with encoder_type 0
	 * and records its snapshot. Since 256 <= 512 and no setting is "hevc", analysed becomes true,
	 * "256," is appended, and a copy with encoder_type 1 is added.
	 */
	private static void buildH265Decoders(JSONObject decoder, JSONArray rateRetArray) throws JSONException {
		boolean hevcFlag = H265Support.isH265Enabled();
		StringBuilder bitStreams = new StringBuilder();

		Iterator keyIterator = decoder.keys();
		boolean analysed = false;

		while (keyIterator != null && keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			JSONArray settings = decoder.getJSONArray(key);

			String h265Info = null;
			boolean hasType = false;

			for (int i = 0; i < settings.length(); i++) {
				JSONObject each = settings.getJSONObject(i);
				JSONObject h265Item = new JSONObject();
				h265Item.put("", each.optInt(""));
				h265Item.put("decoder_type", each.optInt("codectype"));
				if ("hevc".equals(each.optString("decoder"))) {
					// Once analysed is true, no later key records an h265Info snapshot, so later
					// keys below 513 only add to bitStreams and get no encoder_type 1 copy.
					if (!analysed) {
						analysed = true;
					}
					bitStreams.append(key).append(",");
					h265Item.put("encoder_type", 1);
					hasType = true;
				} else if ("".equals(each.optString("decoder"))) {
					bitStreams.append(key).append(",");
					h265Item.put("encoder_type", 101);
				} else {
					h265Item.put("encoder_type", 0);
				}
				// This only ever sets the flag to true; a configuration without hardware codecs
				// leaves any earlier true value in place.
				if (DLController.getInstance().isHardwareCodec(each.optInt("codectype"))) {
					DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative = true;
				}
				h265Item.put("v_flag", each.optInt("v_flag"));
				h265Item.put("pano_type", 1);
				rateRetArray.put(h265Item);
				if (!analysed) {
					h265Info = h265Item.toString();
				}
			}
			// Key must be numeric; a setting marked hevc for this key suppresses the extra copy,
			// because hasType is then true.
			if (Integer.valueOf(key) <= 512 && hevcFlag && hasType == false) {
				if (!analysed) {
					analysed = true;
				}
				bitStreams.append(key).append(",");
				if (!TextUtils.isEmpty(h265Info)) {
					addH265Decoder(rateRetArray, h265Info);
				}
			}
		}
		// Stores 1 if any key was marked during this pass, else 0.
		SharedPreferencesFactory.set(PlayerGlobals.appContext, "", analysed ? 1 : 0, true);
		hevc_ = bitStreams.toString();
	}

	private static void parseCodecInfo(String codecInfo, int hdr, int mIqiyiHdr, int mDolbyVision, int widevine) {

		try {
			JSONObject codecConfigJson = new JSONObject(codecInfo);
			CodecRuntimeStatus status = DLController.getInstance().getCodecRuntimeStatus();

			{
				// Every opt call falls back to its default, mostly 0 (media_player defaults to 1),
				// so missing fields reset the status rather than keeping earlier values.
				status.hdr = codecConfigJson.optInt("", 0);
                status.mIqiyiHdr = codecConfigJson.optInt("", 0);
                status.mDolbyVision = codecConfigJson.optInt("dolby_vision", 0);
                status.widevine = codecConfigJson.optInt("widevine", 0);
				status.dolbyShow = codecConfigJson.optInt("dolby", 0);

				status.liveDolbyShow = codecConfigJson.optInt("live_dolby", 0);
				status.mediaplayer = codecConfigJson.optInt("media_player", 1);
				status.imaxDts = codecConfigJson.optInt("", 0);
				status.widevineHdr10 = codecConfigJson.optInt("widevine_hdr10", 0);
				status.intertrustHdr10 = codecConfigJson.optInt("intertrust_hdr10", 0);
				status.chinadrmHdr10 = codecConfigJson.optInt("chinadrm_hdr10", 0);
				status.widevineDolbyVision = codecConfigJson.optInt("widevine_dolby_vision", 0);
				status.intertrustDolbyVision = codecConfigJson.optInt("intertrust_dolby_vision", 0);
				status.chinadrmDolbyVision = codecConfigJson.optInt("chinadrm_dolby_vision", 0);
				status.zoom_ai = codecConfigJson.optInt("zoom_ai", 0);
				status.k_ft8 = codecConfigJson.optString("", "");

				status.mTriplePlaySpeed = codecConfigJson.optInt("speed_3", 0);
				status.supportMultiBit = codecConfigJson.optInt("supt_multi_bitrate", 0);
                // Locally stored vendor values override the server values
                if (hdr == hdr_ARRAY) {
                    status.hdr = hdr;
                    status.mIqiyiHdr = 0;
                    status.mDolbyVision = 0;
                } else
                    if (mIqiyiHdr == mIqiyiHdr_ARRAY) {
                        status.mIqiyiHdr = mIqiyiHdr;
                        status.hdr = 0;
                        status.mDolbyVision = 0;
                    }
                if (mDolbyVision == mDolbyVision_SECOND || mDolbyVision == mDolbyVision_ARRAY
                        || mDolbyVision == mDolbyVision_THIRD) {
                    status.mDolbyVision = mDolbyVision;
                }
                if (widevine == widevine_FIRST || widevine == widevine_SECOND) {
                    status.widevine = widevine;
                }
			}

			JSONArray dlResJsonArray = codecConfigJson.optJSONArray("dl_res");
			// Only the key's presence is checked. This branch skips applyCodecConfig, so the
			// decoder info, pano list, download rates, mVideoExtension and hevc_ keep their
			// earlier values.
			if (codecConfigJson.has("kernel_rate")) {
				// The pingback is sent only from the main process; the core switch below happens
				// in every process.
				if (QyContext.isMainProcess(QyContext.getAppContext())) {
					new BigCoreLoadFailEvent("4", 5).sendPingback();
				}
				useSystemCore(codecConfigJson.optJSONArray("kernel_rate"));
				status.mSystemCoreReason = 4;
			} else {

				JSONObject deviceRate = codecConfigJson.optJSONObject("rate");
				JSONObject panoRate = codecConfigJson.optJSONObject("pano_rate");
				JSONArray audioDecoder = codecConfigJson.optJSONArray("audio_decoder");
				JSONArray videoExtension = codecConfigJson.optJSONArray("video_extension");
				status.mVideoExtension = videoExtension;

				applyCodecConfig(audioDecoder, deviceRate, panoRate, dlResJsonArray, videoExtension);
			}

			PlayerLog.logDebugFormatted("PlayerCodecInfo", "parseCodecInfoJson, codecRuntimeStatus.mVideoExtension = ", status.mVideoExtension,"codecRuntimeStatus.hdr = ", status.hdr," codecRuntimeStatus.mIqiyiHdr = ", status.mIqiyiHdr," codecRuntimeStatus.mDolbyVision = ",
					status.mDolbyVision, " codecRuntimeStatus.widevine = ", status.widevine, " codecRuntimeStatus.widevineHdr10 = ", status.widevineHdr10," codecRuntimeStatus.intertrustHdr10 = ", status.intertrustHdr10, " codecRuntimeStatus.chinadrmHdr10 = ", status.chinadrmHdr10,
					" codecRuntimeStatus.widevineDolbyVision = ", status.widevineDolbyVision, " codecRuntimeStatus.intertrustDolbyVision = ", status.intertrustDolbyVision, " codecRuntimeStatus.chinadrmDolbyVision = ", status.chinadrmDolbyVision);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty array falls back to CodecRuntimeStatus.DEFAULT_RATE through parseRateMap.
	 * Only mRateList is refilled here.
	 */
	private static void useSystemCore(JSONArray rateArray) {
		CodecRuntimeStatus codecInfo = DLController.getInstance().getCodecRuntimeStatus();
		HashMap<Integer, PlayerRate> rateIntegerHashMap = parseRateMap(rateArray,
				CodecRuntimeStatus.DEFAULT_RATE);
		fillRateList(rateIntegerHashMap, codecInfo.mRateList);
		DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "4";
		PlayerLog.logDebug("PlayerCodecInfo", " use system core by v_ctrl_codec ");
	}

	/**
	 * Leaves the list untouched on an empty map or a null list; otherwise only the thirteen listed
	 * keys are kept, in the order written. Example: keys {4, 512, 999, 2048} give [2048, 512, 4],
	 * and 999 is dropped.
	 */
	private static void fillRateList(HashMap<Integer, PlayerRate> rateIntegerHashMap, List<PlayerRate> listRate) {
		if (rateIntegerHashMap == null || rateIntegerHashMap.size() == 0) {
			return;
		}
		if (listRate == null) {
			return;
		}
		listRate.clear();
		// Known rates are added in a fixed order
		if (rateIntegerHashMap.containsKey(2048))
		{
			listRate.add(rateIntegerHashMap.get(2048));
		}
		if (rateIntegerHashMap.containsKey(1034))
		{
			listRate.add(rateIntegerHashMap.get(1034));
		}
		if (rateIntegerHashMap.containsKey(1024))
		{
			listRate.add(rateIntegerHashMap.get(1024));
		}
		if (rateIntegerHashMap.containsKey(552))
		{
			listRate.add(rateIntegerHashMap.get(552));
		}
		if (rateIntegerHashMap.containsKey(542))
		{
			listRate.add(rateIntegerHashMap.get(542));
		}
		if (rateIntegerHashMap.containsKey(532))
		{
			listRate.add(rateIntegerHashMap.get(532));
		}
		if (rateIntegerHashMap.containsKey(522))
		{
			listRate.add(rateIntegerHashMap.get(522));
		}
		if (rateIntegerHashMap.containsKey(512))
		{
			listRate.add(rateIntegerHashMap.get(512));
		}
		if (rateIntegerHashMap.containsKey(17))
		{
			listRate.add(rateIntegerHashMap.get(17));
		}
		if (rateIntegerHashMap.containsKey(16))
		{
			listRate.add(rateIntegerHashMap.get(16));
		}
		if (rateIntegerHashMap.containsKey(8))
		{
			listRate.add(rateIntegerHashMap.get(8));
		}
		if (rateIntegerHashMap.containsKey(4))
		{
			listRate.add(rateIntegerHashMap.get(4));
		}
		if (rateIntegerHashMap.containsKey(128))
		{
			listRate.add(rateIntegerHashMap.get(128));
		}
	}

	private static void applyCodecConfig(JSONArray jsonArray, JSONObject jsonData,
										 JSONObject panoRateObject, JSONArray dlResJsonArray, JSONArray jsonArrayVideoExt) {
		// 此处为HashMap，所以判断码率是用containsKey({rawRate}),而非containsKey({自定义rate})
		CodecRuntimeStatus status = DLController.getInstance().getCodecRuntimeStatus();
		// This runs outside the try, so a non-numeric rate key here throws NumberFormatException
		// to the caller before any rate list changes.
		cacheRateDescriptions(jsonData);
		try {
			JSONArray nameJSONArray = null;
			if (jsonData != null) {
				// The rate object's keys become the rate numbers; JSONArray.getInt in parseRateMap
				// converts numeric key strings to ints.
				nameJSONArray = jsonData.names();
			}
			HashMap<Integer, PlayerRate> rateIntegerHashMap = parseRateMap(nameJSONArray,
					CodecRuntimeStatus.DEFAULT_RATE);
			boolean hasH265 = rateIntegerHashMap.containsKey(512);
			fillRateList(rateIntegerHashMap, status.mRateList);

			// The string is rebuilt only when dl_res has entries: [4, 8] gives "4,8,". A missing
			// or empty array keeps the previous value.
			if (dlResJsonArray != null && dlResJsonArray.length() > 0) {
				status.mDownloadRate = "";
				for (int i = 0; i < dlResJsonArray.length(); i++) {
					String rate = dlResJsonArray.getInt(i) + ",";
					status.mDownloadRate += rate;
				}
			}

			if (panoRateObject != null) {
				JSONArray panoRateJSONArray = panoRateObject.names();
				HashMap<Integer, PlayerRate> panoRateMap = parseRateMap(panoRateJSONArray,
						CodecRuntimeStatus.DEFAULT_RATE);
				fillRateList(panoRateMap, status.mPanoRateList);
			}

			// Stores 1 when rate key 512 is among the parsed rates, else 0.
			SharedPreferencesFactory.set(PlayerGlobals.appContext, "", hasH265 ? 1 : 0, true);
			// buildDecoderInfo must run before hevc_ is read below, because its H265 pass rewrites
			// hevc_.
			DLController.getInstance().getCodecRuntimeStatus().setDecoderInfo(buildDecoderInfo(jsonData, panoRateObject,
					jsonArray, jsonArrayVideoExt));
			String decoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();

			JSONObject decoderConfig = new JSONObject();
			decoderConfig.put("set_decoder_config", decoderInfo);
			PumaPlayer.SetMctoPlayerState(decoderConfig.toString());

			JSONObject sdkStatus = new JSONObject();
			// If hevc_ is still null because no rate object was given, JSONObject.put drops the
			// key and Cupid receives an empty object.
			sdkStatus.put("h265BitStreams", hevc_);
			PlayerLog.logDebugFormatted("PlayerCodecInfo", " setSdkStatus:", sdkStatus.toString());
			Cupid.setSdkStatus(sdkStatus.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private static void cacheRateDescriptions(JSONObject decoder) {
		if (decoder == null) {
			return;
		}

		Iterator keyIterator = decoder.keys();
		if (keyIterator != null) {
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				JSONArray settings = decoder.optJSONArray(key);
				// Keys whose value is not an array, or is an empty array, are skipped and leave
				// any earlier description in place.
				if (settings == null || settings.length() < 1) {
					continue;
				}

				JSONObject first = settings.optJSONObject(0);
				if (first == null) {
					continue;
				}

				mRate2NameDescription.put(Integer.valueOf(key), first.optString("desc", ""));
				mRate2NameShortDescription.put(Integer.valueOf(key), first.optString("short_desc", ""));
			}
		}
	}

	/**
	 * Returns {"video_decoder": [...]} plus video_extension and audio_decoder when they are given.
	 * Normal-rate entries (pano_type 1) come before pano entries (pano_type 2). If a JSONException
	 * interrupts, video_decoder is never added, so the result can be "{}".
	 */
	private static String buildDecoderInfo(JSONObject decoder, JSONObject panoRateObject, JSONArray jsonArray, JSONArray jsonArrayVideoExt) {
		JSONObject data = new JSONObject();
		JSONArray rateRetArray = new JSONArray();

		try {
			if (decoder != null) {
				buildH265Decoders(decoder, rateRetArray);
			}

			if (panoRateObject != null) {
				addDecoderEntries(panoRateObject, rateRetArray);
			}
			data.put("video_decoder", rateRetArray);
			if (jsonArrayVideoExt != null) {
				data.put("video_extension", jsonArrayVideoExt);
			}
			if (jsonArray != null) {
				data.put("audio_decoder", jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String decoderInfo = data.toString();

		if (PlayerLog.isDebug()) {
			PlayerLog.logDebugFormatted("PLAY_SDK", "buildDecoderInfo -->", decoderInfo);
		}

		return decoderInfo;
	}

	private static void addH265Decoder(JSONArray rateRetArray, String h265Info) throws JSONException {
		PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "processH265Configuration", h265Info);

		// The snapshot string is parsed again so the added item is a separate object from the one
		// already in the array; only encoder_type changes to 1.
		JSONObject decoderItem = new JSONObject(h265Info);
		decoderItem.put("encoder_type", 1);

		rateRetArray.put(decoderItem);
	}

	/**
	 * Uses the same decoder-to-encoder_type mapping as buildH265Decoders, but without the hevc_
	 * bookkeeping or the hardware-codec flag. A non-array value makes getJSONArray throw
	 * JSONException.
	 */
	private static void addDecoderEntries(JSONObject decoder, JSONArray rateRetArray) throws JSONException {
		Iterator keyIterator = decoder.keys();
		while (keyIterator != null && keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			JSONArray settings = decoder.getJSONArray(key);
			for (int i = 0; i < settings.length(); i++) {
				JSONObject each = settings.getJSONObject(i);
				JSONObject rateItem = new JSONObject();
				rateItem.put("", each.optInt(""));
				rateItem.put("decoder_type", each.optInt("codectype"));
				if ("hevc".equals(each.optString("decoder"))) {
					rateItem.put("encoder_type", 1);
				} else if ("".equals(each.optString("decoder"))) {
					rateItem.put("encoder_type", 101);
				} else {
					rateItem.put("encoder_type", 0);
				}
				rateItem.put("v_flag", each.optInt("v_flag"));
				rateItem.put("pano_type", 2);
				rateRetArray.put(rateItem);
			}
		}
	}

	/**
	 * Duplicate rates collapse into one entry. A non-integer name throws JSONException, which is
	 * caught here, so the map keeps only the entries parsed before it.
	 */
	private static HashMap<Integer, PlayerRate> parseRateMap(JSONArray jsonArray, int[] ints) {
		HashMap<Integer, PlayerRate> rateIntegerHashMap = new HashMap<>();
		try {
			// Falls back to the default rates when no rate names are given
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					PlayerRate item = new PlayerRate();
					item.rt = jsonArray.getInt(i);
					rateIntegerHashMap.put(item.rt, item);
				}
			} else {
				for (int i = 0; i < ints.length; i++) {
					PlayerRate item = new PlayerRate();
					item.rt = ints[i];
					rateIntegerHashMap.put(item.rt, item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rateIntegerHashMap;
	}

	/**
	 * Returns the value from the most recent buildH265Decoders run, or null if none has run.
	 */
	public static String getH265BitStreams() {
		return hevc_;
	}
}
