/*
 * Builds router registration strings for card clicks that open plugins, and starts them. The
 * five-argument gotoPluginByRegister is the usual entry point. It first asks getAdJson for ad
 * interaction data, which is produced only when the clicked block's card is a whole ad card of a
 * native video, image or multi-image type. It then rewrites the registration JSON through
 * beforJump and passes both to the four-argument overload. That overload appends the ad data under
 * "ad_extra_info" before handing the string to ActivityRouter. All members are static and share no
 * mutable state.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.card.v3.cupid.CardV3BaseCupidAdHelper;
import org.velreren.basecard.common.libs.CupidAdType;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.RegJsonHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.router.router.ActivityRouter;

public class CardV3BasePluginUtils {
    private static final String TAG = "CardV3BasePluginUtils";
    private static final String ADVERTISE_EXTRA_INFO = "ad_extra_info";

    public static void jumpVrPlugin(Context context, Event event) {
    }

    /**
     * The extras map is created only when ad JSON is non-empty, so a null map tells the overload
     * below to start the route without appending anything.
     */
    public static void gotoPluginByRegister(Context context, ICardAdapter cardAdapter, EventData eventData, String pluginId, String regStr) {
        String adJson = getAdJson(cardAdapter, eventData, pluginId);
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(adJson)) {
            map = new HashMap<>();
            map.put(ADVERTISE_EXTRA_INFO, adJson);
        }
        gotoPluginByRegister(context, pluginId, beforJump(eventData, regStr), map);
    }

    /**
     * Parses regStr as JSON and changes it in one case only. The case needs biz_id 102, a nested
     * biz_params object with biz_sub_id 104, and a non-empty nested "biz_params" string. That
     * string then gets the current danmaku flag appended; for example, "a=1" becomes
     * "a=1&isDanmakuEnable=false". Any exception during parsing or editing is logged, and the
     * original regStr is returned unchanged.
     */
    public static String beforJump(EventData eventData, String regStr) {
        try {
            JSONObject json = new JSONObject(regStr);
            //弹幕功能
            if (json.optInt("biz_id") == 102) {
                JSONObject biz_params = json.optJSONObject("biz_params");
                if (biz_params.optInt("biz_sub_id") == 104) {
                    String route_params = biz_params.optString("biz_params");
                    if (!StringUtils.isEmpty(route_params)) {
                        boolean isDanmakuEnable = isDanmakuEnable(eventData);
                        // The "&" separator fits a string that already holds parameters, which is
                        // why the append happens only when the string is non-empty.
                        route_params += "&isDanmakuEnable=" + isDanmakuEnable;
                        biz_params.put("biz_params", route_params);
                    }
                }
            }
            // The JSON is serialised again even when nothing changed, so the returned text can
            // differ in formatting from the input.
            regStr = json.toString();
        } catch (Exception e) {
            CardLog.d(TAG, e);
        }
        return regStr;
    }

    /**
     * Walks the holder's row models from last to first and returns the flag of the first row that
     * has video data. The result is false when there is no holder, the list is empty, or no row
     * carries video data.
     */
    private static boolean isDanmakuEnable(EventData eventData) {
        CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
        if (cardModelHolder != null) {
            List<AbsRowModel> rowModelList = cardModelHolder.getModelList();
            int size = CollectionUtils.size(rowModelList);
            for (int i = size - 1; i >= 0; i--) {
                AbsRowModel rowModel = rowModelList.get(i);
                CardVideoData cardVideoData = rowModel.getVideoData();
                if (cardVideoData != null) {
                    return cardVideoData.isDanmakuEnable();
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the event has no block, the block has no card, the card is not entirely an
     * ad card, or its ad type is outside the three native types. Otherwise it returns whatever
     * interaction data the ad helper builds for this block.
     */
    public static String getAdJson(ICardAdapter cardAdapter, EventData eventData, String pluginId) {
        Block block = CardDataUtils.getBlock(eventData);
        if (block == null || block.card == null) {
            return null;
        }
        Card card = block.card;
        String adJson = null;

        if (CupidDataUtils.entireCupidCard(card)) {
            CupidAdType cupidAdType = CupidDataUtils.getAdType(card);
            if (cupidAdType == CupidAdType.NATIVE_VIDEO
                    || cupidAdType == CupidAdType.NATIVE_IMAGE
                    || cupidAdType == CupidAdType.NATIVE_MULTI_IMAGE){
                adJson = CardV3BaseCupidAdHelper.getInteractionData(cardAdapter, block);
            }
        }

        return adJson;
    }

    /**
     * When extras is null, regStr is started as given. When extras exists but lacks the ad key,
     * appendAdInfo receives null and also leaves regStr untouched.
     */
    public static void gotoPluginByRegister(Context context, String pluginId, String regStr, Map<String, String> extras) {
        String adJson = null;
        if (extras != null) {
            adJson = extras.get(ADVERTISE_EXTRA_INFO);
            regStr = appendAdInfo(regStr, adJson);
        }
        ActivityRouter.getInstance().start(context, regStr);
    }

    /**
     * Returns regStr unchanged for null or empty ad JSON; otherwise RegJsonHelper adds the ad JSON
     * under the "ad_extra_info" key.
     */
    public static String appendAdInfo(String regStr, String adJson) {
        if (!TextUtils.isEmpty(adJson)) {
            regStr = RegJsonHelper.append(regStr, ADVERTISE_EXTRA_INFO, adJson);
        }
        return regStr;
    }
}
