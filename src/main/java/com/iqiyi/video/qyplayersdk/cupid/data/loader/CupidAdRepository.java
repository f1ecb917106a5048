/*
 * Turns ad JSON strings into QYAdDataSource objects and passes them to
 * ILoadCupidADCallback.onCupidADLoaded. Every loader returns at once on empty input and builds a
 * fresh parser for its ad kind. The callback fires only when parsing yields something; the payload
 * is then tagged with a fixed integer type per ad kind. Most loaders forward just the first parsed
 * ad, but the creative and view-point loaders forward the whole parsed object or map. The pre-roll
 * path (loadPreAd and onAdReady) first fetches extra JSON from Cupid.getAdExtraInfo by ad id. The
 * class keeps no state between calls.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.loader;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.ICupidAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.BannerCommonADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CommonOverlayParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CommonPauseADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.ContentAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CornerADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.RateADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.SpeedADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.ViewPointADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.WholeCornerADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.PreADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.RenderTabADParser;
import com.norvabex.cupid.Cupid;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CupidAdRepository {

    /**
     * Reads ad_id, ad_type, slot_type and show from data; absent keys become -1, -1, -1 and 0. The
     * extra JSON from Cupid is then parsed as a pre-roll ad, and its creative receives ad_type and
     * slot_type.
     */
    public void loadPreAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        PreADParser p = new PreADParser();
        try {
            JSONObject json = new JSONObject(data);
            int adId = json.optInt("ad_id", -1);
            int adType = json.optInt("ad_type", -1);
            int slotType = json.optInt("slot_type", -1);
            int show = json.optInt("show", 0);
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", " onPreAdDataSourceReady. data: ", data);

            // Only show == 1 continues; a missing show key defaults to 0, so no ad is loaded.
            if (show == 1) {
                String cupidJson = Cupid.getAdExtraInfo(adId);
                PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", " onPreAdDataSourceReady. cupidJson: ", cupidJson);

                CupidAD<PreAD> preAD = p.getCupidPreAd(cupidJson);
                PlayerLog.logInfoFormatted("CupidADRepositoryPLAY_SDK_AD_MAIN", " onPreAdDataSourceReady. getAd after parse: ", preAD);
                if (preAD != null) {
                    // A parsed ad without a creative produces no callback; the next lines also
                    // dereference the creative.
                    if (preAD.getCreativeObject() == null) {
                        return;
                    }
                    preAD.getCreativeObject().setAdType(adType);
                    preAD.getCreativeObject().setSlotType(slotType);
                    // Template type 6 maps to data-source type 3, and any other template maps to
                    // 0. For example, template 6 gives 3 and template 2 gives 0.
                    QYAdDataSource dataSource = new QYAdDataSource((preAD.getTemplateType() ==6) ? 3 : 0, preAD);
                    // The raw Cupid JSON is attached here; onAdReady does not attach it.
                    dataSource.setSourceData(cupidJson);
                    callback.onCupidADLoaded(dataSource);
                }
            }


        } catch (
                JSONException e) {
            // Malformed JSON is printed and nothing is loaded; the callback is the last step, so
            // it never runs after a failure.
            e.printStackTrace();
        }
    }

    /**
     * Forwards only the first parsed corner ad, tagged 10; emptiness is checked with list.isEmpty
     * rather than StringUtils.
     */
    public void loadCornerAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        CornerADParser p = new CornerADParser();
        List<CupidAD<CornerAD>> list = p.getCupidAds(data);
        if (!list.isEmpty()) {
            callback.onCupidADLoaded(new QYAdDataSource(10, list.get(0)));
        }
    }

    /**
     * Uses the same banner-cache parsing as loadBannerCacheAd, but tags the result 27 instead of
     * 25.
     */
    public void loadBannerAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        BannerCommonADParser p = new BannerCommonADParser();
        List list = p.getCupidAdsBannerCacheAD(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(27, list.get(0)));
        }
    }

    /**
     * RenderTabADParser extracts a creative object from the parsed JSON, and that raw object is
     * forwarded with tag 13, not wrapped in a CupidAD.
     */
    public void loadCreativeAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        RenderTabADParser p = new RenderTabADParser();
        Object creativeObject = null;
        try {
            JSONObject json = new JSONObject(data);
            creativeObject = p.getCreativeObject(json);
        } catch (JSONException e) {
            // On a JSON error creativeObject stays null, so the check below skips the callback.
            e.printStackTrace();
        }
        if (creativeObject != null) {
            callback.onCupidADLoaded(new QYAdDataSource(13, creativeObject));
        }
    }

    /**
     * Forwards the whole map of integer keys to ad lists, tagged 17, rather than a single ad.
     */
    public void loadViewPointAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ViewPointADParser p = new ViewPointADParser();
        HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> map = null;
        try {
            map = p.getCupidAdsViewPoint(data);
        } catch (JSONException e) {
            // If parsing throws, map stays null and no callback happens.
            e.printStackTrace();
        }
        if (map != null) {
            callback.onCupidADLoaded(new QYAdDataSource(17, map));
        }
    }

    /**
     * Forwards the first pause ad, tagged 22.
     */
    public void loadPauseAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        CommonPauseADParser p = new CommonPauseADParser();

        List<CupidAD<CommonPauseAD>> list = p.getCupidAds(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(22, list.get(0)));
        }
    }

    /**
     * Forwards the first rate ad, tagged 23.
     */
    public void loadRateAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        RateADParser p = new RateADParser();

        List list = p.getCupidAdsRateAD(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(23, list.get(0)));
        }
    }

    /**
     * Forwards the first speed ad, tagged 39.
     */
    public void loadSpeedAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        SpeedADParser p = new SpeedADParser();
        List list = p.getCupidAdsSpeedAD(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(39, list.get(0)));
        }
    }

    /**
     * Forwards the first overlay ad, tagged 21.
     */
    public void loadOverlayAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        CommonOverlayParser parser = new CommonOverlayParser();
        List<CupidAD<CommonOverlay>> list = parser.getCupidAds(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(21, list.get(0)));
        }
    }

    /**
     * Logs the raw JSON, then forwards the first whole-corner ad, tagged 32.
     */
    public void loadWholeCornerAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "cupid data ready whole corner json = ", data);
        WholeCornerADParser p = new WholeCornerADParser();

        List<CupidAD<WholeCornerAD>> list = p.getCupidAds(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(32, list.get(0)));
        }
    }

    /**
     * Same parser as loadBannerAd; only the tag differs (25).
     */
    public void loadBannerCacheAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        BannerCommonADParser p = new BannerCommonADParser();
        List list = p.getCupidAdsBannerCacheAD(data);
        if (!StringUtils.isEmptyList(list, 1)) {
            callback.onCupidADLoaded(new QYAdDataSource(25, list.get(0)));
        }
    }

    /**
     * The empty check here uses StringUtils.isEmpty, and the list check uses
     * BaseCollectionUtils.isNullOrEmpty. The first content ad is forwarded with tag 35.
     */
    public void loadContentAd(String data, ICupidAdDataSource.ILoadCupidADCallback callback) {
        if (StringUtils.isEmpty(data)) {
            return;
        }

        ContentAdParser parser = new ContentAdParser();
        List<CupidAD<ContentAdData>> list = parser.getCupidAds(data);
        if (!BaseCollectionUtils.isNullOrEmpty(list)) {
            callback.onCupidADLoaded(new QYAdDataSource(35, list.get(0)));
        }
    }

    /**
     * Takes the ad id directly and repeats loadPreAd's show == 1 branch. It neither copies ad type
     * or slot type onto the creative nor attaches the raw JSON as source data.
     */
    public void onAdReady(int adId, ICupidAdDataSource.ILoadCupidADCallback callback) {
        PreADParser p = new PreADParser();
        String cupidJson = Cupid.getAdExtraInfo(adId);
        PlayerLog.logInfoFormatted("CupidADRepositoryPLAY_SDK_AD_MAIN", " onAdReady. cupidJson: ", cupidJson);
        CupidAD<PreAD> preAD = p.getCupidPreAd(cupidJson);
        PlayerLog.logInfoFormatted("CupidADRepositoryPLAY_SDK_AD_MAIN", " onAdReady. getAd after parse: ", preAD);
        if (preAD != null) {
            if (preAD.getCreativeObject() == null) {
                return;
            }
            // Uses the same template mapping as loadPreAd: template 6 gives type 3, and anything
            // else gives 0.
            QYAdDataSource dataSource = new QYAdDataSource((preAD.getTemplateType() == 6) ? 3 : 0, preAD);
            callback.onCupidADLoaded(dataSource);
        }
    }
}
