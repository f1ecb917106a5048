/*
 * Implements one handler per ad kind: each parses its JSON with the matching parser and passes the
 * result to ILoadCupidADCallback inside a QYAdDataSource tagged with a fixed integer type code.
 * Most handlers forward only the first parsed ad; the view-point and render handlers forward the
 * whole parsed map. Empty input returns early without a callback, and so does a parse that yields
 * nothing, so the callback is not invoked for every payload. Both pre-ad handlers load the ad's
 * JSON through Cupid.getAdExtraInfo using a result id and parse it with PreADParser.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.source;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.ICupidAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.BannerCommonADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CommonOverlayParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CommonPauseADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CornerADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.PreADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.RateADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.RenderTabADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.ViewPointADParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.WholeCornerADParser;
import com.norvabex.cupid.Cupid;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 广告数据中心
 */
public class CupidADRepository implements ICupidAdDataSource{

    public CupidADRepository(){
        super();
    }

    /**
     * The incoming JSON only carries ids. ad_id selects the payload fetched through
     * Cupid.getAdExtraInfo, while ad_type and slot_type (each -1 when absent) are copied onto the
     * creative after parsing.
     */
    @Override
    public void onPreAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        CupidAD<PreAD> ad;
        PreADParser parser = new PreADParser();
        try {
            JSONObject object = new JSONObject(cupidJson);
            int adId = object.optInt("ad_id", -1);
            int adType = object.optInt("ad_type", -1);
            int slotType = object.optInt("slot_type", -1);
            String json = Cupid.getAdExtraInfo(adId);
            DebugLog.log("PLAY_SDK_AD-PreAd", " onPreAdDataSourceReady. cupidJson: ", json);
            ad = parser.getCupidPreAd(json);
            // getCupidPreAd returns null only for a null string, so this check covers a null
            // getAdExtraInfo result. A payload without a creative is caught by the next check
            // instead.
            if (ad == null) {
                return;
            }
            if (ad.getCreativeObject() == null) {
                return;
            }

            ad.getCreativeObject().setAdType(adType);
            ad.getCreativeObject().setSlotType(slotType);
            // Template type 6 is wrapped with type code 3 and every other template with 0. For
            // example, templateType 6 gives new QYAdDataSource(3, ad), and templateType 4 gives
            // new QYAdDataSource(0, ad).
            callback.onCupidADLoaded(new QYAdDataSource(ad.getTemplateType() == 6 ? 3:0, ad));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onPreAdDataSourceReady, except the result id arrives directly and no ad_type or
     * slot_type is set on the creative.
     */
    @Override
    public void onAdReady(int cupidResultId, final ILoadCupidADCallback callback){
        PreADParser parser = new PreADParser();
        CupidAD<PreAD> ad;
        String json = Cupid.getAdExtraInfo(cupidResultId);
        DebugLog.log("PLAY_SDK_AD-PreAd", " onAdReady. cupidJson: ", json);
        ad = parser.getCupidPreAd(json);
        if (ad == null) {
            return;
        }
        if (ad.getCreativeObject() == null) {
            return;
        }

        callback.onCupidADLoaded(new QYAdDataSource(ad.getTemplateType() == 6 ? 3:0, ad));
    }

    @Override
    public void onCommonOverlayerAdDataSourceReady(String cupidJson,ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        CommonOverlayParser parser=new CommonOverlayParser();
        List<CupidAD<CommonOverlay>> ads=parser.getCupidAds(cupidJson);
        // Only the first parsed overlay ad is forwarded; any further entries in the list are
        // dropped.
        if(!StringUtils.isEmpty(ads,1)){
            callback.onCupidADLoaded(new QYAdDataSource(21, ads.get(0)));
        }
    }

    @Override
    public void onWholeCornerAdDataSourceReady(String cupidJson,ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        DebugLog.d("PLAY_SDK_AD", "cupid data ready whole corner json = ", cupidJson);
        WholeCornerADParser parser=new WholeCornerADParser();
        List<CupidAD<WholeCornerAD>> ads=parser.getCupidAds(cupidJson);
        if(!StringUtils.isEmpty(ads,1)){
            callback.onCupidADLoaded(new QYAdDataSource(32,ads.get(0)));
        }
    }

    @Override
    public void onPauseAdDataSourceReady(String cupidJson,ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        CommonPauseADParser parser=new CommonPauseADParser();
        List<CupidAD<CommonPauseAD>> ads=parser.getCupidAds(cupidJson);
        if(!StringUtils.isEmpty(ads,1)){
            callback.onCupidADLoaded(new QYAdDataSource(22, ads.get(0)));
        }
    }

    @Override
    public void onCornerAdDataSourceReady(String cupidJson,ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        CornerADParser parser=new CornerADParser();
        List<CupidAD<CornerAD>> ads=parser.getCupidAds(cupidJson);
        // Forwards the first corner ad when the list has any entry. The list is dereferenced
        // directly, so CornerADParser must return a non-null list here.
        if(!ads.isEmpty()){
            callback.onCupidADLoaded(new QYAdDataSource(10, ads.get(0)));
        }
    }

    @Override
    public void onViewPointAdDataSourceReady(String cupidJson,ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        ViewPointADParser parser=new ViewPointADParser();
        // Stays null if parsing throws JSONException, which suppresses the callback. Otherwise the
        // whole Integer-keyed map is forwarded rather than a single ad.
        HashMap<Integer,ArrayList<CupidAD<ViewPointAD>>> ads = null;
        try {
            ads = parser.getCupidAdsViewPoint(cupidJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(ads != null){
            callback.onCupidADLoaded(new QYAdDataSource(17, ads));
        }
    }

    @Override
    public void onRenderAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        RenderTabADParser parser=new RenderTabADParser();
        Object object=null;
        try {
            // The JSONObject constructor and the parser call share one try. Malformed JSON and a
            // null result from RenderTabADParser both end without a callback; a non-null result is
            // that parser's template-type map.
            object = parser.getCreativeObject(new JSONObject(cupidJson));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(object != null){
            callback.onCupidADLoaded(new QYAdDataSource(13, object));
        }
    }

    @Override
    public void onRateAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        RateADParser parser=new RateADParser();
        // The raw List means ads.get(0) is handed to QYAdDataSource as a plain Object.
        List ads=parser.getCupidAdsRateAD(cupidJson);
        if(!StringUtils.isEmpty(ads,1)){
            callback.onCupidADLoaded(new QYAdDataSource(23, ads.get(0)));
        }
    }

    @Override
    public void onBannerCacheAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback) {
        if(TextUtils.isEmpty(cupidJson))return;
        BannerCommonADParser parser=new BannerCommonADParser();
        List ads=parser.getCupidAdsBannerCacheAD(cupidJson);
        if(!StringUtils.isEmpty(ads,1)){
            callback.onCupidADLoaded(new QYAdDataSource(25, ads.get(0)));
        }
    }

    @Override
    public void onBannerEpisodeAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback) {
        // Uses the same getCupidAdsBannerCacheAD call as onBannerCacheAdDataSourceReady. Only the
        // type code differs, 27 instead of 25.
        if(TextUtils.isEmpty(cupidJson))return;
        BannerCommonADParser parser=new BannerCommonADParser();
        List ads=parser.getCupidAdsBannerCacheAD(cupidJson);
        if(!StringUtils.isEmpty(ads,1)){
            callback.onCupidADLoaded(new QYAdDataSource(27, ads.get(0)));
        }
    }
}
