/*
 * Builds, filters and inspects the lists of PlayerRate values that a player can offer, from the
 * core's video stream list and from the JSON under "data". retrieveAllBitRates converts the free
 * streams and parses VIP rates, choosing the live or non-live layout by whether a "liveType" key
 * is present. It then unions the two lists with VIP entries winning, filters them against a
 * download list, drops 50/60 fps 512 rates when the codec status shows no high-fps support, and
 * sorts the result. retrieveRestrictedBitRates runs a shorter version of this for rejected rates.
 * The remaining static helpers test rate 2048 and zqyh flags, compare and look up rates, and build
 * descriptions from FeatureConfigHolder JSON with string-resource fallbacks. The class keeps no
 * state of its own; it reads PlayerGlobals.appContext, FeatureConfigHolder, ModeContext and
 * DLController.
 */
package com.iqiyi.video.qyplayersdk.player.playdata;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.mode.ModeContext;

public class PlayerRateUtils {

    /**
     * retrieve the available video bit rates
     *
     * @param videostreamList the free available bit rate list
     * @param dataJobj        video saas jsonData
     * @param downloadRates   the download bit rate list, the result bit rate list will removed not in this value.
     */
    public static List<PlayerRate> retrieveAllBitRates(List<MctoPlayerVideostream> videostreamList,
                                                       JSONObject dataJobj,
                                                       List<PlayerRate> downloadRates,
                                                       String instanceId) {
        // Free rates come from the core's stream list and are mapped and deduplicated by
        // convertToPlayerRates; a null stream list yields an empty list rather than null.
        List<PlayerRate> tempFreeRates = convertToPlayerRates(videostreamList);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " retrieveAllBitRates [freeRates]=" + tempFreeRates);
        // VIP rates are parsed from the object under "data". A null dataJobj or a missing "data"
        // gives an empty list, so the result can still hold free rates.
        List<PlayerRate> tempVipRates = parseVipBitRates(dataJobj);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " retrieveAllBitRates [vipRates]=" + tempVipRates);
        // The union keeps every VIP rate and appends a free rate only when no VIP rate passes
        // isSameRate with it, so on overlap the VIP entry, with its parsed fields, is the one
        // kept.
        List<PlayerRate> tempRates = unionRates(tempFreeRates, tempVipRates);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " retrieveAllBitRates [unionRates]=" + tempRates);
        // Filters in place. A rate survives only if some download rate has the same getRate(), or
        // if isZqyhEligible passes while the download list has at least one entry. An empty
        // download list therefore removes everything.
        removeRatesNotIn(tempRates, downloadRates);
        // Runs after the download filter, so high-fps 512 entries are dropped from the final list
        // whichever source they came from.
        removeHighFpsRates(tempRates);
        // Sorting uses PlayerRate's natural ordering and runs last, so neither removal step
        // disturbs the order.
        Collections.sort(tempRates);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " retrieveAllBitRates [resultRates]=" + tempRates);

        // Debug snapshots are recorded only in debug builds with a non-empty instance id, and the
        // lists are passed as they stand, including the filtered result.
        if (PlayerLog.isDebug() && !StringUtils.isEmpty(instanceId)) {
            DebugInfoManager debugInfoMgr = DebugInfoManager.getInstance(instanceId);
            debugInfoMgr.setAvailableRates(tempFreeRates);
            debugInfoMgr.setSupportedRates(tempVipRates);
            debugInfoMgr.setDownloadRates(downloadRates);
            debugInfoMgr.setPlayerRates(tempRates);
        }
        return tempRates;
    }

    /**
     * Keeps the stream order and drops a converted rate that is already present by
     * PlayerRate.equals. A null stream element converts to null, and that null can be added once;
     * unionRates later skips it.
     */
    private static List<PlayerRate> convertToPlayerRates(List<MctoPlayerVideostream> videostreamList) {
        if (videostreamList == null) {
            return new ArrayList<>();
        }

        // convert to PlayRate
        List<PlayerRate> freeRates = new ArrayList<>(videostreamList.size());

        int rateSize = videostreamList.size();
        for (int i = 0; i < rateSize; i++) {
            PlayerRate playRate = convertToPlayerRate(videostreamList.get(i));
            if (!freeRates.contains(playRate)) {
                freeRates.add(playRate);
            }
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " convertToPlayerRate free rate: ", freeRates);
        return freeRates;
    }

    public static PlayerRate convertToPlayerRate(final MctoPlayerVideostream videoStream) {
        if (videoStream == null) {
            return null;
        }

        // The core's bitstream id is mapped through BIGCORE_TO_CONSTRUCTIONCORE into the rate
        // value used throughout this class, such as 512 or 2048.
        final int playerRate = BitRateConstants.BIGCORE_TO_CONSTRUCTIONCORE.get(videoStream.bitstream);
        PlayerRate pr = new PlayerRate(playerRate);
        pr.setFrameRate(videoStream.frame_rate);
        pr.setExtendInfo(videoStream.extend_info);
        // bitrate_level defaults to 100 when extend_info is JSON without that key. When
        // extend_info is empty or fails to parse, the level keeps PlayerRate's default, and the
        // parse error is only printed.
        try {
            if (!TextUtils.isEmpty(videoStream.extend_info)) {
                JSONObject extendJson = new JSONObject(videoStream.extend_info);
                pr.setBitrateLevel(extendJson.optInt("bitrate_level", 100));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pr.setHdrType(videoStream.hdr_type);
        // Descriptions are built last because getDescriptionByType keys its lookup on the rate and
        // frame rate set above.
        pr.setDescription(getDescription(pr));
        pr.setSimpleDesc(getSimpleDesc(pr));
        return pr;
    }

    /**
     * Keeps only streams whose formatType, once uppercased, is DOLBY_5.1 or DOLBY_ATMOS, so the
     * match ignores case. Null entries and streams of other formats are skipped, and a null data
     * or missing "data" gives an empty list.
     */
    public static List<PlayerRate> parseDolbyRatesFromLive(JSONObject data) {
        List<PlayerRate> dolbyRates = new ArrayList<>();
        if (data == null) {
            return dolbyRates;
        }

        JSONObject baseinfo = data.optJSONObject("data");
        if (baseinfo == null) {
            return dolbyRates;
        }

        final JSONArray streams = baseinfo.optJSONArray("streams");
        // ut and vut are read once from the same "data" object and are shared by every Dolby rate
        // built below.
        int[] ut = parseUtTypes(baseinfo);
        int[] vut = parseVutTypes(baseinfo);
        if (streams != null && streams.length() > 0) {
            for (int i = 0, len = streams.length(); i < len; i++) {
                final JSONObject stream = streams.optJSONObject(i);
                if (stream != null) {
                    final String formatType = stream.optString("formatType");
                    if (!TextUtils.isEmpty(formatType)) {
                        final String upperFormatType = formatType.toUpperCase();
                        boolean isDolbyRate = TextUtils.equals("DOLBY_5.1", upperFormatType) || TextUtils.equals("DOLBY_ATMOS", upperFormatType);
                        if (isDolbyRate) {
                            final int bid = stream.optInt("bid");
                            final int rate = BitRateConstants.BIGCORE_TO_CONSTRUCTIONCORE.get(bid);
                            final int fr = stream.optInt("fr");
                            final int dr = stream.optInt("dynamicRange");
                            // zqyh defaults to 0, so the flag is set only when the stream carries
                            // exactly 1.
                            final int zqyh = stream.optInt("zqyh", 0);
                            final PlayerRate playRate = new PlayerRate(rate, 1);
                            playRate.setUt(ut);
                            playRate.setVut(vut);
                            playRate.setFrameRate(fr);
                            playRate.setHdrType(dr);
                            playRate.setIsZQYH(zqyh == 1);
                            if (TextUtils.equals("DOLBY_5.1", upperFormatType)) {
                                // The s value comes from ctl.formatconfigs for the matching format
                                // through parseFormatS, and is -1 when absent.
                                int atomsS = parseFormatS(data, "DOLBY_5.1");
                                playRate.setS(atomsS);
                            }
                            if (TextUtils.equals("DOLBY_ATMOS", upperFormatType)) {
                                int atomsS = parseFormatS(data, "DOLBY_ATMOS");
                                playRate.setS(atomsS);
                            }
                            // The audio track type is 2 for DOLBY_5.1 and 4 otherwise. Only
                            // DOLBY_ATMOS can reach the other branch, because the outer check
                            // admits just these two formats.
                            playRate.setAudioTrackType(TextUtils.equals("DOLBY_5.1", upperFormatType) ? 2 : 4);
                            dolbyRates.add(playRate);
                        }
                    }
                }
            }
        }
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; parse dolby rate from live: ", dolbyRates);
        return dolbyRates;
    }


    /**
     * Reads ctl.ut as an int array. It returns null when ctl or ut is missing or empty, and also
     * when ut is exactly [0], so a lone zero is treated as no ut. Example: [0] gives null, while
     * [0, 1] is kept.
     */
    public static int[] parseUtTypes(JSONObject data) {
        JSONObject ctl = data.optJSONObject("ctl");
        if (ctl == null) {
            return null;
        }
        JSONArray jsonUt = ctl.optJSONArray("ut");
        int[] ut = null;
        if (jsonUt != null && jsonUt.length() > 0) {
            ut = new int[jsonUt.length()];
            for (int i = 0; i < jsonUt.length(); i++) {
                ut[i] = jsonUt.optInt(i);
            }
        }
        if (ut != null && ut.length == 1 && ut[0] == 0) {
            ut = null;
        }
        return ut;
    }

    /**
     * Works like parseUtTypes on ctl.vut, but without the single-zero rule: [0] comes back as a
     * one-element array.
     */
    public static int[] parseVutTypes(JSONObject data) {
        JSONObject ctl = data.optJSONObject("ctl");
        if (ctl == null) {
            return null;
        }
        JSONArray jsonVut = ctl.optJSONArray("vut");
        int[] vut = null;
        if (jsonVut != null && jsonVut.length() > 0) {
            vut = new int[jsonVut.length()];
            for (int i = 0; i < jsonVut.length(); i++) {
                vut[i] = jsonVut.optInt(i);
            }
        }
        return vut;
    }

    /**
     * Restricted rates are read only from the "data" object. A null input or a missing "data"
     * yields an empty list, never null.
     */
    private static List<PlayerRate> parseRestrictedBitRates(JSONObject data) {
        if (null == data) {
            return new ArrayList<>();
        }
        JSONObject baseinfo = data.optJSONObject("data");
        if (null != baseinfo) {
            return parseRestrictedRatesFromUnLive(baseinfo);
        }
        return new ArrayList<>();
    }

    private static List<PlayerRate> parseRestrictedRatesFromUnLive(JSONObject data) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; parseRestrictedBitRatesBitRatesFromUnLive: ", data);
        if (data == null) {
            return new ArrayList<>();
        }
        JSONObject ctl = data.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }
        List<PlayerRate> vipRates = new ArrayList<>();
        JSONObject df = ctl.optJSONObject("df");
        {
            // n is shared by every reject entry and falls back to the empty string when df has no
            // "n".
            String n = "";
            if (df != null) {
                n = df.optString("n", "");
                JSONArray reject = df.optJSONArray("r");
                if (reject != null && reject.length() > 0) {
                    for (int i = 0; i < reject.length(); i++) {
                        JSONObject rejectObj = reject.optJSONObject(i);
                        // A missing bid, dr or fr reads as 0 through optInt, while br defaults to
                        // 100 and zqyh to 0.
                        final int bitStream = rejectObj.optInt("bid");
                        final int rate = BitRateConstants.BIGCORE_TO_CONSTRUCTIONCORE.get(bitStream);
                        PlayerRate playRate = new PlayerRate(rate, 1);
                        playRate.setHdrType(rejectObj.optInt("dr"));
                        playRate.setBitrateLevel(rejectObj.optInt("br", 100));
                        playRate.setFrameRate(rejectObj.optInt("fr"));
                        playRate.setIsZQYH(rejectObj.optInt("zqyh", 0) == 1);
                        playRate.setRestricted(true);
                        playRate.setCopyRightName(n);
                        // Duplicates by PlayerRate.equals are dropped, and the first occurrence is
                        // kept.
                        if (!vipRates.contains(playRate)) {
                            vipRates.add(playRate);
                        }
                    }
                }
            }
        }
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; parse restricted rate from unlive: ", vipRates);
        return vipRates;
    }

    /**
     * The presence of a "liveType" key in "data" selects the live parser, whatever its value.
     * Otherwise the non-live layout under program.video is used.
     */
    private static List<PlayerRate> parseVipBitRates(JSONObject data) {
        if (null == data) {
            return new ArrayList<>();
        }

        JSONObject baseinfo = data.optJSONObject("data");
        if (null != baseinfo) {
            if (baseinfo.has("liveType")) {
                return parseVipBitRatesFromLive(baseinfo);
            } else {
                return parseVipBitRatesFromUnLive(baseinfo);
            }
        }
        return new ArrayList<>();
    }

    /**
     * In the live layout, ctl.vip.types lists the names of further keys inside ctl. Each named
     * object maps bitstream ids, held as string keys, either to one stream object or to an array
     * of them. Every stream becomes a PlayerRate that shares ctl's ut and vut.
     */
    private static List<PlayerRate> parseVipBitRatesFromLive(JSONObject jobj) {
        if (jobj == null) {
            return new ArrayList<>();
        }

        JSONObject ctl = jobj.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }

        // vut is kept even when it is a single zero, unlike ut below, which matches parseVutTypes.
        JSONArray jsonVut = ctl.optJSONArray("vut");
        int vut[] = null;
        if (jsonVut != null && jsonVut.length() > 0) {
            vut = new int[jsonVut.length()];
            for (int vi = 0; vi < jsonVut.length(); vi++) {
                vut[vi] = jsonVut.optInt(vi);
            }
        }

        JSONArray jsonUt = ctl.optJSONArray("ut");
        int ut[] = null;
        if (jsonUt != null && jsonUt.length() > 0) {
            ut = new int[jsonUt.length()];
            for (int ui = 0; ui < jsonUt.length(); ui++) {
                ut[ui] = jsonUt.optInt(ui);
            }
        }
        // A ut of exactly [0] collapses to null, as in parseUtTypes.
        if (ut != null && ut.length == 1 && ut[0] == 0) {
            ut = null;
        }

        JSONObject vip = ctl.optJSONObject("vip");
        List<PlayerRate> vipRates = new ArrayList<>();

        if (vip != null) {
            JSONArray typesArray = vip.optJSONArray("types");
            if (typesArray != null) {
                int length = typesArray.length();

                for (int i = 0; i < length; i++) {
                    String type = typesArray.optString(i);
                    // A type that is named in vip.types but absent from ctl is skipped without any
                    // log.
                    if (ctl.has(type)) {
                        try {
                            JSONObject streamsInfo = ctl.getJSONObject(type);
                            for (Iterator<String> keys = streamsInfo.keys(); keys.hasNext(); ) {
                                String bitstream = keys.next();
                                JSONObject streamInfo = streamsInfo.optJSONObject(bitstream);
                                JSONArray streamInfoArray = streamsInfo.optJSONArray(bitstream);
                                // Each key is parsed as an int bitstream id and mapped to a rate
                                // once. That rate value is reused for every array element under
                                // the key.
                                int bitstreamtmp = Integer.parseInt(bitstream);
                                int rate = BitRateConstants.BIGCORE_TO_CONSTRUCTIONCORE.get(bitstreamtmp);
                                // In the object form, each key gives one rate. fr defaults to 25,
                                // br to 100, and s and ctype to -1 when absent.
                                if (streamInfo != null) {
                                    PlayerRate recommendRate = new PlayerRate(rate);
                                    recommendRate.setVut(vut);
                                    recommendRate.setUt(ut);
                                    int hdr = streamInfo.optInt("dr");
                                    int br = streamInfo.optInt("br", 100);
                                    int fr = streamInfo.optInt("fr", 25);
                                    int zqyh = streamInfo.optInt("zqyh", 0);
                                    int s = streamInfo.optInt("s", -1);
                                    int ctype = streamInfo.optInt("ctype", -1);
                                    recommendRate.setHdrType(hdr);
                                    recommendRate.setBitrateLevel(br);
                                    recommendRate.setFrameRate(fr);
                                    recommendRate.setIsZQYH(zqyh == 1);
                                    recommendRate.setS(s);
                                    recommendRate.setCtype(ctype);
                                    recommendRate.setDescription(getDescription(recommendRate));
                                    recommendRate.setSimpleDesc(getSimpleDesc(recommendRate));
                                    if (!vipRates.contains(recommendRate)) {
                                        vipRates.add(recommendRate);
                                    }
                                } else if (streamInfoArray != null && streamInfoArray.length() > 0) {
                                    int streamInfoLen = streamInfoArray.length();
                                    for (int ai = 0; ai < streamInfoLen; ai++) {
                                        PlayerRate recommendRate = new PlayerRate(rate);
                                        recommendRate.setVut(vut);
                                        recommendRate.setUt(ut);
                                        JSONObject subject = streamInfoArray.getJSONObject(ai);
                                        final int s = subject.optInt("s", -1);
                                        final int ctype = subject.optInt("ctype", -1);
                                        final int hdr = subject.optInt("dr");
                                        final int bitrateLevel = subject.optInt("br", 100);
                                        final int fr = subject.optInt("fr", 25);
                                        final int zqyh = subject.optInt("zqyh", 0);
                                        recommendRate.setS(s);
                                        recommendRate.setCtype(ctype);
                                        recommendRate.setHdrType(hdr);
                                        recommendRate.setFrameRate(fr);
                                        recommendRate.setIsZQYH(zqyh == 1);
                                        recommendRate.setBitrateLevel(bitrateLevel);
                                        recommendRate.setDescription(getDescription(recommendRate));
                                        recommendRate.setSimpleDesc(getSimpleDesc(recommendRate));
                                        if (!vipRates.contains(recommendRate)) {
                                            vipRates.add(recommendRate);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
                        }
                    }
                }
            }
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; parse vip rate from live: ", vipRates);
        return vipRates;
    }

    /**
     * Non-live VIP rates come from program.video. Both program and ctl are required, and a missing
     * one returns an empty list. cid from the top level and the ism flag from ctl are stamped on
     * every rate.
     */
    private static List<PlayerRate> parseVipBitRatesFromUnLive(JSONObject data) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; parseVipBitRatesFromUnLive: ", data);
        if (data == null) {
            return new ArrayList<>();
        }

        JSONObject program = data.optJSONObject("program");
        if (null == program) {
            return new ArrayList<>();
        }

        // cid is read from the same object that holds program, and is 0 when absent.
        final int cid = data.optInt("cid");

        JSONObject ctl = data.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }

        JSONArray jsonUt = ctl.optJSONArray("ut");
        int ut[] = null;
        if (jsonUt != null && jsonUt.length() > 0) {
            ut = new int[jsonUt.length()];
            for (int ui = 0; ui < jsonUt.length(); ui++) {
                ut[ui] = jsonUt.optInt(ui);
            }
        }
        if (ut != null && ut.length == 1 && ut[0] == 0) {
            ut = null;
        }

        // ism counts only when it equals 1. Any other value, including a missing key, means false.
        final int ism = ctl.optInt("ism", 0);
        boolean isIsm = ism == 1;

        JSONArray video = program.optJSONArray("video");
        List<PlayerRate> recommendRates = new ArrayList<>();
        if (video != null && video.length() > 0) {
            int length = video.length();
            // not reset per entry: an entry without "tsi" or "vut" keeps the previous entry's values
            String vividHdr = "";
            int[] dnVut = null;
            for (int i = 0; i < length; ++i) {
                try {
                    JSONObject object = video.getJSONObject(i);
                    // Entries without bid are ignored. getInt is used, so a bid that is not an
                    // integer throws and the whole entry is skipped by the catch below.
                    if (object.has("bid")) {
                        final int bitstream = object.getInt("bid");
                        final int s = object.optInt("s", -1);
                        final int hdr = object.optInt("dr", -1);
                        final int br = object.optInt("br", 100);
                        final int fr = object.optInt("fr", 25);
                        final int zqyh = object.optInt("zqyh", 0);
                        final int trySeeTime = object.optInt("t", 0);
                        // When mv > 0, mvsize is preferred and vsize is used if mvsize is 0 or
                        // missing; otherwise vsize is used. Example: mv=1, mvsize=0, vsize=500
                        // gives 500.
                        long vms;
                        if (object.optInt("mv") > 0) {
                            vms = object.optLong("mvsize");
                            if (vms == 0) {
                                vms = object.optLong("vsize");
                            }
                        } else {
                            vms = object.optLong("vsize");
                        }
                        int realHdr = hdr;
                        // A dr of 3 is stored as hdr type 1. A missing dr stays -1, which
                        // isZqyhEligible treats as having no hdr.
                        if (hdr == 3) {
                            realHdr = 1;
                        }
                        final int ctype = object.optInt("ctype", -1);
                        // Elements of vut are cast to Integer, so an element that is not an int
                        // throws and the entry is skipped by the catch below.
                        if (object.has("vut")) {
                            JSONArray vutJsonArray = object.getJSONArray("vut");
                            dnVut = new int[vutJsonArray.length()];
                            for (int vi = 0; vi < vutJsonArray.length(); vi++) {
                                dnVut[vi] = (Integer) vutJsonArray.get(vi);
                            }
                        }
                        JSONObject tsiObj = object.optJSONObject("tsi");
                        // tsi overrides the hdr type taken from dr: an edr_type of cuva gives 102,
                        // otherwise an sdr_type of cuva gives 101. optString returns an empty
                        // string for a missing key, so equals never runs on null.
                        if (tsiObj != null) {
                            vividHdr = tsiObj.optString("hdr_type", "");
                            if (tsiObj.optString("edr_type").equals("cuva")) {
                                realHdr = 102;
                            } else if (tsiObj.optString("sdr_type").equals("cuva")) {
                                realHdr = 101;
                            }
                        }
                        final int rate = BitRateConstants.BIGCORE_TO_CONSTRUCTIONCORE.get(bitstream);
                        PlayerRate recommendRate = new PlayerRate(rate);
                        recommendRate.setVut(dnVut);
                        recommendRate.setUt(ut);
                        recommendRate.setFrameRate(fr);
                        recommendRate.setS(s);
                        recommendRate.setBitrateLevel(br);
                        recommendRate.setHdrType(realHdr);
                        recommendRate.setIsZQYH(zqyh == 1);
                        recommendRate.setTsiHdrType(vividHdr);
                        recommendRate.setVideoSize(vms);
                        recommendRate.setCtype(ctype);
                        recommendRate.setTrySeeTime(trySeeTime);
                        recommendRate.setCid(cid);
                        // Descriptions are computed after the rate and frame rate are set, since
                        // the lookup depends on both.
                        recommendRate.setDescription(getDescription(recommendRate));
                        recommendRate.setSimpleDesc(getSimpleDesc(recommendRate));
                        if (!recommendRates.contains(recommendRate)) {
                            recommendRates.add(recommendRate);
                        }
                        // ism is applied after the duplicate check. The list holds this same
                        // object, so a newly added rate still carries the flag.
                        recommendRate.setIsIsm(isIsm);
                    }
                } catch (Exception e) {
                    // skip the malformed entry
                }
            }
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; parse vip rate from unlive: ", recommendRates);
        return recommendRates;
    }

    /**
     * Reads program.vipTypes in the live layout, and elements that are not ints become -1. A
     * missing program or vipTypes gives null, and so does a JSON error, which is printed.
     */
    private static int[] parseVipTypesFromLive(JSONObject jobj) {
        if (jobj.has("program")) {
            try {
                JSONObject tempProgram = jobj.getJSONObject("program");
                if (tempProgram != null && tempProgram.has("vipTypes")) {
                    JSONArray vipTypeArray = tempProgram.getJSONArray("vipTypes");
                    if (vipTypeArray != null) {
                        int[] vipTypes = new int[vipTypeArray.length()];
                        for (int i = 0; i < vipTypeArray.length(); i++) {
                            vipTypes[i] = vipTypeArray.optInt(i, -1);
                        }
                        return vipTypes;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Works like the live reader but reads content.vipTypes, again with -1 for elements that are
     * not ints and null when anything is missing or fails to parse.
     */
    private static int[] parseVipTypesFromUnLive(JSONObject jobj) {
        try {
            if (jobj.has("content")) {
                JSONObject tempContent = jobj.getJSONObject("content");
                if (tempContent.has("vipTypes")) {
                    JSONArray vipTypeArray = tempContent.getJSONArray("vipTypes");
                    if (vipTypeArray != null) {
                        int[] vipTypes = new int[vipTypeArray.length()];
                        for (int i = 0; i < vipTypeArray.length(); i++) {
                            vipTypes[i] = vipTypeArray.optInt(i, -1);
                        }
                        return vipTypes;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
            return null;
        }
    }

    /**
     * 是否为zqyhFromType == 2 的4K zqyh码流
     *
     * @param rate .
     * @return .
     */
    public static boolean isZqyhFromTypeTwo(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // True only for rate 2048 with the zqyh flag and a zqyhFromType of 2, a value that
        // updateZqyhType(rates, 2) can set.
        return rate.getRate() == 2048 &&
                rate.getZqyhFromType() == 2 &&
                rate.getIsZQYH();
    }

    /**
     * 需要开启对应开关，且满足：
     * 1. 清晰度 == 4K
     * 2. 没有hdr属性（hdrType == -1）或 rate.isZQYH = true
     *
     * @param rate .
     * @return .
     */
    private static boolean isZqyhEligible(PlayerRate rate) {
        // The low-latency feature flag is checked first. With the flag off no rate is eligible,
        // which also turns off the eligibility bypass in removeRatesNotIn and the update in
        // updateZqyhType.
        if (!FeatureConfigHolder.isLowLatencyEnabled()) {
            return false;
        }
        if (rate == null) {
            return false;
        }

        final int hdrType = rate.getHdrType();
        // Example: rate 2048 with hdr type -1 is eligible even without the zqyh flag, while rate
        // 2048 with hdr type 2 needs the flag.
        return rate.getRate() == 2048 &&
                (hdrType == -1 || rate.getIsZQYH());
    }

    /**
     * 判断是不是纯zqyh（4K zqyh，不含hdr）
     *
     * @param rate rate
     * @return boolean
     */
    public static boolean isPureZqyh(PlayerRate rate) {
        // Excludes the rates isZqyhHdr accepts (hdr type 1, 2 or 100). For example, 2048 with the
        // flag and hdr type 4 still counts as pure here.
        if (isZqyhHdr(rate)) {
            return false;
        }
        return rate.getRate() == 2048 && rate.getIsZQYH();
    }

    /**
     * Returns true as soon as ctl.formatconfigs holds an object for DOLBY_5.1 or DOLBY_ATMOS. A
     * missing "data" throws inside getJSONObject, and the catch turns that into false.
     */
    public static boolean hasDolbyFormatConfig(JSONObject data) {
        if (data == null) {
            return false;
        }

        try {
            final JSONObject baseinfo = data.getJSONObject("data");
            final JSONObject ctl = baseinfo.optJSONObject("ctl");
            if (ctl != null) {
                final JSONObject formatconfigs = ctl.optJSONObject("formatconfigs");
                if (formatconfigs != null) {
                    JSONObject dolby51 = formatconfigs.optJSONObject("DOLBY_5.1");
                    if (dolby51 != null) {
                        return true;
                    }

                    JSONObject dolbyAtoms = formatconfigs.optJSONObject("DOLBY_ATMOS");
                    if (dolbyAtoms != null) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
            return false;
        }
        return false;
    }

    /**
     * Returns the s of formatconfigs[formatType], or -1 when any level is missing. data must be
     * non-null here, and parseDolbyRatesFromLive checks that before calling.
     */
    private static int parseFormatS(JSONObject data, String formatType) {
        try {
            final JSONObject baseinfo = data.getJSONObject("data");
            final JSONObject ctl = baseinfo.optJSONObject("ctl");
            if (ctl != null) {
                JSONObject formatconfigs = ctl.optJSONObject("formatconfigs");
                if (formatconfigs != null) {
                    JSONObject dolby51 = formatconfigs.optJSONObject(formatType);
                    if (dolby51 != null) {
                        return dolby51.optInt("s", -1);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace("{PlayerRateUtils}", e);
            return -1;
        }
        return -1;
    }

    /**
     * 是否为码率级别大于100的4K zqyh码流
     *
     * @param rate rate
     * @return boolean
     */
    public static boolean isZqyhHighBitrate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // 100 is the default level the parsers assign, so this picks zqyh 2048 rates whose br was
        // set above it, such as 200.
        return rate.getRate() == 2048 &&
                rate.getIsZQYH() &&
                rate.getBitrateLevel() > 100;
    }

    /**
     * 是否为4K zqyh码流
     *
     * @param rate rate
     * @return boolean
     */
    public static boolean isZqyh(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // Ignores hdr type, frame rate and bitrate level, so every rate accepted by the narrower
        // zqyh predicates in this class also passes here.
        return rate.getRate() == 2048 &&
                rate.getIsZQYH();
    }

    public static boolean isSpecialRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // Only the rate value is checked. getRateStringId maps 4 and 128 to the js string, 8 to gq
        // and 16 to cq.
        final int br = rate.getRate();
        return br == 128 ||
                br == 4 ||
                br == 8 ||
                br == 16;
    }


    /**
     * Starts from all VIP rates and checks each free rate against the original VIP list only. Free
     * rates appended earlier are not compared with later ones, so duplicates among free rates rely
     * on convertToPlayerRates having removed them.
     */
    private static List<PlayerRate> unionRates(List<PlayerRate> tempFreeRates, List<PlayerRate> tempVipRates) {
        List<PlayerRate> tempRates = new ArrayList<>();
        tempRates.addAll(tempVipRates);
        for (int bsi = 0; bsi < tempFreeRates.size(); bsi++) {
            PlayerRate freeRate = tempFreeRates.get(bsi);
            if (null == freeRate) {
                continue;
            }
            boolean containTheRate = false;
            for (PlayerRate playerRate : tempVipRates) {
                if (isSameRate(playerRate, freeRate)) {
                    containTheRate = true;
                    break;
                }
            }
            if (!containTheRate) {
                tempRates.add(freeRate);
            }
        }
        return tempRates;
    }

    /**
     * retrieve the available video restricted bit rates
     *
     * @param dataJobj      video saas jsonData
     * @param downloadRates the download bit rate list, the result bit rate list will removed not in this value.
     */

    public static List<PlayerRate> retrieveRestrictedBitRates(JSONObject dataJobj,
                                                              List<PlayerRate> downloadRates,
                                                              String instanceId) {
        // Restricted rates go through the download filter and sorting, but not through
        // removeHighFpsRates as in retrieveAllBitRates.
        List<PlayerRate> tempRate = parseRestrictedBitRates(dataJobj);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " retrieveRestrictedBitRates [restrictedRates]=" + tempRate);
        removeRatesNotIn(tempRate, downloadRates);
        Collections.sort(tempRate);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                " retrieveRestrictedBitRates [resultRates]=" + tempRate);

        // Only the download and result lists are recorded here, and the available and supported
        // slots are left as they were.
        if (PlayerLog.isDebug() && !StringUtils.isEmpty(instanceId)) {
            DebugInfoManager debugInfoMgr = DebugInfoManager.getInstance(instanceId);
            debugInfoMgr.setDownloadRates(downloadRates);
            debugInfoMgr.setPlayerRates(tempRate);
        }
        return tempRate;
    }

    /**
     * Maps a rate value to a string resource. Several values share one label, and any unlisted
     * value falls back to the js string, the same label used for 1, 4, 32 and 128.
     */
    public static int getRateStringId(int rate) {
        switch (rate) {
            case 1:
            case 4:
            case 32:
            case 128:
                return R.string.player_rate_js;
            case 0:
                return R.string.player_rate_bd;
            case 2:
            case 8:
                return R.string.player_rate_gq;
            case 16:
                return R.string.player_rate_cq;
            case 512:
            case 522:
            case 524:
            case 526:
                return R.string.player_rate_1080;
            case 532:
                return R.string.player_rate_1080_6M;
            case 542:
                return R.string.player_rate_1080_8M;
            case 1024:
                return R.string.player_rate_2k;
            case 2048:
                return R.string.player_rate_4k;
            case 17:
            case 552:
            case 1034:
                return R.string.player_rate_orig;
            default:
                return R.string.player_rate_js;
        }
    }

    /**
     * An HDR10 rate (hdrType 2 or 100, as QYVideoInfo.isHDR10 reads the video).
     */
    public static boolean isHdrRate(PlayerRate rate) {
        return rate != null && (rate.getHdrType() == 2 || rate.getHdrType() == 100);
    }

    /**
     * An HDR MAX rate (hdrType 4, the EDR that QYVideoInfo.isEDR reads).
     */
    public static boolean isHdrMax(PlayerRate rate) {
        return rate != null && rate.getHdrType() == 4;
    }

    /**
     * Any rate 2048 without the zqyh flag matches, whatever its hdr type or bitrate level.
     */
    public static boolean isPlainFourK(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.getRate() == 2048 && !rate.getIsZQYH();
    }

    /**
     * High-fps support is decided from the codec runtime status: it is enabled if any
     * mVideoExtension entry has an fr_600 value that, split on underscores, contains a number
     * above 30. Example: "25_60" enables it because 60 > 30, while "24_30" does not.
     */
    private static List<PlayerRate> removeHighFpsRates(List<PlayerRate> rateList) {
        boolean isSupportHighFps = false;
        JSONArray mVideoExtension = DLController.getInstance().getCodecRuntimeStatus().mVideoExtension;
        if (mVideoExtension != null) {
            try {
                for (int m = 0; m < mVideoExtension.length(); m++) {
                    JSONObject jObj = mVideoExtension.getJSONObject(m);
                    // Entries without an fr_600 key are skipped.
                    if (jObj != null && jObj.has("fr_600")) {
                        String resolutionS = jObj.optString("fr_600", "");
                        String[] resolutionArray = resolutionS.split("_");
                        if (resolutionArray != null) {
                            for (String res : resolutionArray) {
                                if (!TextUtils.isEmpty(res)) {
                                    int resInt = StringParser.parseInt(res, 25);
                                    if (resInt > 30) {
                                        isSupportHighFps = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The inner break only leaves the loop over split parts, so this second
                        // check is what stops the scan of later entries.
                        if (isSupportHighFps) {
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error ends the scan. Support found before the error stays true; otherwise
                // the filter below runs.
                e.printStackTrace();
            }
        }
        // Without support, only rate 512 at exactly 50 or 60 fps is removed. Other 512 entries,
        // and other rates at those frame rates, stay in the list.
        if (!isSupportHighFps) {
            for (Iterator<PlayerRate> iterator = rateList.iterator(); iterator.hasNext(); ) {
                PlayerRate rate = iterator.next();
                if (rate.getRate() == 512 && (rate.getFrameRate() == 50 || rate.getFrameRate() == 60)) {
                    iterator.remove();
                }
            }
        }
        return rateList;
    }

    public static boolean isZqyhDefaultLevel(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // Picks the zqyh 2048 rate at the default level of 100. isZqyhHighBitrate covers levels
        // above 100, and levels below 100 match neither.
        return rate.getRate() == 2048 &&
                rate.getIsZQYH() &&
                rate.getBitrateLevel() == 100;
    }

    /**
     * Returns the configured "short" description if there is one, and otherwise a resource chosen
     * by rate value. Without an app context, or for a rate value not listed below, the result is
     * an empty string.
     */
    public static String getSimpleDesc(PlayerRate rate) {
        Context context = PlayerGlobals.appContext;
        if (context == null || rate == null) {
            return "";
        }

        String desc = getDescriptionByType(rate, "short");
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        switch (rate.getRate()) {
            case 16:
                desc = context.getString(R.string.player_rate_simple_cq);
                break;
            case 2:
            case 8:
                desc = context.getString(R.string.player_rate_simple_gq);
                break;
            case 1:
            case 4:
            case 32:
            case 128:
                desc = context.getString(R.string.player_rate_simple_js);
                break;
            case 17:
            case 552:
            case 1034:
                desc = context.getString(R.string.player_rate_orig);
                break;
            case 522:
                desc = context.getString(R.string.player_rate_simple_1080_60);
                break;
            case 524:
                desc = context.getString(R.string.player_rate_simple_1080_90);
                break;
            case 526:
                desc = context.getString(R.string.player_rate_simple_1080_120);
                break;
            case 512:
                desc = context.getString(R.string.player_rate_simple_1080);
                break;
            case 532:
                desc = context.getString(R.string.player_rate_simple_1080_6M);
                break;
            case 542:
                desc = context.getString(R.string.player_rate_simple_1080_8M);
                break;
            case 1024:
                desc = context.getString(R.string.player_rate_simple_2k);
                break;
            case 2048:
                desc = context.getString(R.string.player_rate_simple_4k);
                break;
        }
        return desc;
    }

    /**
     * Whatever the parameter names say, the first list is filtered in place against the second and
     * then returned, and both retrieve methods ignore the return value. Only getRate() is
     * compared. Example: [512 at 60 fps, 2048] against [512] keeps the 512 entry and drops 2048
     * unless it is eligible.
     */
    private static List<PlayerRate> removeRatesNotIn(List<PlayerRate> vipRates, List<PlayerRate> freeRates) {
        Iterator<PlayerRate> vipIt = vipRates.iterator();
        while (vipIt.hasNext()) {
            PlayerRate vipRate = vipIt.next();

            boolean contains = false;
            for (PlayerRate freeRate : freeRates) {
                // isZqyhEligible does not depend on freeRate, but because it sits inside this loop
                // it only keeps a rate when the second list has at least one element.
                if (freeRate.getRate() == vipRate.getRate() || isZqyhEligible(vipRate)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                vipIt.remove();
            }
        }
        return vipRates;
    }

    /*
     * 判断是否是4K zqyh hdr码流（hdrType为1、2或100）
     * */
    @Deprecated
    public static boolean isZqyhHdr(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        if (rate.getRate() != 2048) {
            return false;
        }

        if (!rate.getIsZQYH()) {
            return false;
        }
        int hdrType = rate.getHdrType();
        return hdrType == 1 ||
                hdrType == 2 ||
                hdrType == 100;
    }

    /**
     * Returns the first list element that passes isSameRate with targetRate, so callers get the
     * listed instance with its parsed fields. With no match the target itself comes back, and a
     * null or empty list gives null.
     */
    public static PlayerRate findMatchingRate(PlayerRate targetRate, List<PlayerRate> rates) {
        if (rates == null || rates.isEmpty()) {
            PlayerLog.logWarningFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                    "; retrievePlayerRate, rates = ", rates);
            return null;
        }

        final int rateSize = rates.size();
        PlayerRate resultRate = null;
        for (int i = 0; i < rateSize; ++i) {
            PlayerRate r = rates.get(i);
            if (isSameRate(targetRate, r)) {
                resultRate = r;
                break;
            }
        }

        if (null == resultRate) {
            resultRate = targetRate;
            PlayerLog.logWarningFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                    "; retrievePlayerRate, rateValue isn't in rates, rateValue=",
                    targetRate, ",rates=", rates);
        }

        return resultRate;
    }

    /**
     * 是否为高帧率zqyh码流(4K && zqyh && (hdrType = 4 || hdrType = 102) && fps > 25)
     */
    public static boolean isHighFpsZqyh(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // The frame rate must be above 25, so a 25 fps stream fails even with hdr type 4 or 102.
        return rate.getRate() == 2048 &&
                rate.getIsZQYH() && (
                rate.getHdrType() == 4
                        || rate.getHdrType() == 102
        ) &&
                rate.getFrameRate() > 25;
    }

    /**
     * retrieve the rate in the given list that matches the current video stream(bit rate).
     *
     * @param videoStream  the current video stream, if null will return null
     * @param vipBitRatses the rates to search in
     * @return the matching rate, or the converted rate if none matches
     */

    public static PlayerRate retrieveBigCorePlayerRate(final MctoPlayerVideostream videoStream,
                                                          List<PlayerRate> vipBitRatses) {
        // With a null or empty list this returns null even though a rate was converted, because
        // findMatchingRate checks the list first.
        if (videoStream == null) {
            PlayerLog.logWarningFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                    "; retrievePlayerRate from BigCoreBitRate, but bigCoreBitRate == null.");
            return null;
        }
        PlayerRate tempRate = convertToPlayerRate(videoStream);
        return findMatchingRate(tempRate, vipBitRatses);
    }

    /**
     * get the "full" description, falling back to the rate string
     *
     * @param playRate
     */
    public static String getDescription(PlayerRate playRate) {
        String rateDesc = getDescriptionByType(playRate, "full");
        // The fallback is the resource for the rate value, loaded through
        // PlayerEnvironmentHelper.getOriginalAppContext of the global app context.
        if (TextUtils.isEmpty(rateDesc)) {
            Context context = PlayerGlobals.appContext;
            Context originalContext = PlayerEnvironmentHelper.getOriginalAppContext(context);
            rateDesc = originalContext.getString(getRateStringId(playRate.getRate()));
        }
        return rateDesc;
    }

    /**
     * Looks up a configured description in FeatureConfigHolder.getDefaultName(), a JSON string
     * grouped by mode: "CN" in China mode, "TC" in traditional mode and no group otherwise. An
     * empty config, a missing group or key, or a parse error each give an empty string.
     */
    private static String getDescriptionByType(PlayerRate playRate, String type) {
        String defName = FeatureConfigHolder.getDefaultName();
        String result = "";
        if (TextUtils.isEmpty(defName)) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(defName);
            JSONObject jsonObject = null;
            if (ModeContext.isChinaMode()) {
                if ((jsonObject = json.optJSONObject("CN")) == null) {
                    return result;
                }
            } else if (ModeContext.isTraditional()) {
                if ((jsonObject = json.optJSONObject("TC")) == null) {
                    return result;
                }
            }
            if (jsonObject != null) {
                // The rate is mapped back to the core's id. Above 25 fps the key becomes id_fr
                // unless the id is 800; otherwise it is the bare id. Example: id 500 at 60 fps
                // looks up "500_60", and at 25 fps just "500".
                int bigcorerate = RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(playRate.getRate());
                int fr = playRate.getFrameRate();
                JSONObject tempJsonObj;
                if (fr > 25 && bigcorerate != 800) {
                    String rate = bigcorerate + "_" + fr;
                    tempJsonObj = jsonObject.optJSONObject(rate);
                } else {
                    tempJsonObj = jsonObject.optJSONObject(String.valueOf(bigcorerate));
                }
                if (tempJsonObj != null) {
                    result = tempJsonObj.optString(type);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * create a default bit rate info
     * with the single rate 0, which is also the recommended rate.
     *
     * @param context used to load the rate description
     */
    public static BitRateInfo createDefaultBitRateInfo(Context context) {

        // Rate 0 maps to player_rate_bd in getRateStringId, the same label set here. The one rate
        // is both the recommended rate and the whole list, and context must be non-null.
        final PlayerRate recBestPlayRate = new PlayerRate(0);
        recBestPlayRate.setDescription(context.getString(R.string.player_rate_bd));

        final List<PlayerRate> result = new ArrayList<>();
        result.add(recBestPlayRate);

        return new BitRateInfo(recBestPlayRate, result);
    }

    /**
     * update video data size to PlayRate
     */

    public static void updateVideoDataSize(PlayerInfo playerInfo, List<PlayerRate> rates) {

        // A null or empty list is logged and left alone.
        if (rates == null || rates.isEmpty()) {
            PlayerLog.logWarningFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                    "; can not update video data size to PlayRate, becase rates is empty.");
            return;
        }

        try {
            for (PlayerRate rate : rates) {
                // Each rate's length comes from PlayerInfoUtils.getRateLength for the given player
                // info.
                rate.setLength(PlayerInfoUtils.getRateLength(playerInfo, rate));
            }
        } catch (ConcurrentModificationException e) {
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("updateVideoDataSize2PlayRate error!");
            }
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; after update video size; rates=", rates);

    }

    /**
     * Sets zqyhFromType only on rates isZqyhEligible accepts, so with the low-latency flag off
     * nothing changes. isZqyhFromTypeTwo later reads a value of 2.
     */
    public static void updateZqyhType(List<PlayerRate> rates, int zqyhType) {

        if (rates == null || rates.isEmpty()) {
            PlayerLog.logWarningFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                    "; can not updateOpenZqyhType, becase rates is empty.");
            return;
        }

        try {
            for (PlayerRate rate : rates) {
                if (isZqyhEligible(rate)) {
                    rate.setZqyhFromType(zqyhType);
                }
            }
        } catch (ConcurrentModificationException e) {
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("updateOpenZqyhType error!");
            }
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{PlayerRateUtils}",
                "; after updateOpenZqyhType; rates=", rates);

    }

    /**
     * 解析vip types
     *
     * @return the vip type list
     */
    public static int[] parseVipTypes(JSONObject data) {
        // Uses the same "liveType" dispatch as parseVipBitRates, but returns null instead of an
        // empty result when nothing is found.
        if (null == data) {
            return null;
        }
        JSONObject baseinfo = data.optJSONObject("data");
        if (null != baseinfo) {
            if (baseinfo.has("liveType")) {
                return parseVipTypesFromLive(baseinfo);
            } else {
                return parseVipTypesFromUnLive(baseinfo);
            }
        }
        return null;
    }

    /**
     * @param rate      rate to compare
     * @param otherRate rate you wanted to compare
     * @return true, if rate, frame rate (any two at or below 25 count as equal), hdr type and bitrate level match
     */
    public static boolean isSameRate(PlayerRate rate, PlayerRate otherRate) {
        // Identity is checked first, so two nulls count as the same but one null does not. Frame
        // rates match when identical or when both are at most 25: 24 and 25 match, 25 and 30 do
        // not, and 60 and 60 do.
        if (rate == otherRate) {
            return true;
        }
        if (rate == null) {
            return false;
        }
        if (otherRate == null) {
            return false;
        }
        return rate.getRate() == otherRate.getRate() &&
                (rate.getFrameRate() == otherRate.getFrameRate() || (rate.getFrameRate() <= 25 && otherRate.getFrameRate() <= 25)) &&
                rate.getHdrType() == otherRate.getHdrType() &&
                rate.getBitrateLevel() == otherRate.getBitrateLevel();
    }

    /**
     * @param audioTrack   audioTrack
     * @param audioSetting audioSetting
     * @return boolean, 修改后audioTrack是否和audioSetting不一致
     */
    public static boolean isAudioTrackChanged(MctoPlayerMovieSetting audioTrack, MctoPlayerMovieSetting audioSetting) {
        // A difference in type, lang or channel_type, compared with !=, counts as a change without
        // looking at extend_info.
        if (audioTrack.audiotrack_lang.type != audioSetting.audiotrack_lang.type) {
            return true;
        }
        if (audioTrack.audiotrack_lang.lang != audioSetting.audiotrack_lang.lang) {
            return true;
        }
        if (audioTrack.audiotrack_lang.channel_type != audioSetting.audiotrack_lang.channel_type) {
            return true;
        }

        // Next the only_play_audio and application_type values in each extend_info are compared,
        // both defaulting to 0. If either extend_info fails to parse, the error is printed and no
        // change is reported.
        try {
            JSONObject audioTrackExtendInfo = new JSONObject(audioTrack.audiotrack_lang.extend_info);
            JSONObject audioSettingExtendInfo = new JSONObject(audioSetting.audiotrack_lang.extend_info);

            if (audioTrackExtendInfo.optInt("only_play_audio", 0) !=
                    audioSettingExtendInfo.optInt("only_play_audio", 0)) {
                return true;
            }
            if (audioTrackExtendInfo.optInt("application_type", 0) !=
                    audioSettingExtendInfo.optInt("application_type", 0)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Requires an exact match on all four fields, with no frame-rate tolerance as in isSameRate.
     * Returns the first hit, or null for a null list or no match.
     */
    public static PlayerRate findRate(List<PlayerRate> rates, int rate, int br, int hdrType, int frameRate) {
        if (rates == null) {
            return null;
        }

        for (PlayerRate playerRate : rates) {
            if (playerRate.getRate() == rate &&
                    playerRate.getBitrateLevel() == br &&
                    playerRate.getHdrType() == hdrType &&
                    playerRate.getFrameRate() == frameRate) {
                return playerRate;
            }
        }
        return null;
    }

    public static boolean isSpecialBitRateLevel(int br) {
        // 100 is also the default bitrate level the parsers assign when br is missing.
        return br == 100 || br == 200 || br == 300 || br == 500;
    }
}
