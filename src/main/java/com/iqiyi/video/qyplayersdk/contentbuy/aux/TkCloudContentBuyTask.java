/*
 * Builds the signed request URL for the product float and turns its JSON response into a BuyInfo
 * carrying a TkCloudBuyData. buildRequestUrl takes the content id and a second value from the
 * request params and hands them to buildProductFloatUrl, which gathers client, device and login
 * fields, signs them and appends them as query parameters. parseBuyInfo then reads each optional
 * response section and fills in only the ones present, so absent sections leave defaults instead
 * of failing. Expand entries reuse the static parser of TkCloudPreviewTipTask.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.aux;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.contentbuy.ticketcloud.util.TkCloudSignatureUtil;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.tkcloud.TkCloudBuyData;
import org.velreren.android.corejar.model.tkcloud.TkCloudPreviewTipData;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 请求并解析云票商品浮层数据
 */
public class TkCloudContentBuyTask extends PlayerRequestSafeImpl {

    /**
     * Turned off so the request goes out with only the parameters built and signed in
     * buildProductFloatUrl.
     */
    public TkCloudContentBuyTask() {
        disableAutoAddParams();
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // Without params there is no content id, so an empty URL is returned.
        if (params == null || params.length < 1) {
            return "";
        }

        // Each param becomes a string by concatenation, so a null entry becomes the text "null"
        // and a missing second param becomes ""; for example, params ("123") give qipuId "123" and
        // buyScreen "".
        String qipuId = (params.length >= 1 ? params[0] : "")+"";
        String buyScreen = (params.length >= 2 ? params[1] : "")+"";
        return buildProductFloatUrl(context, qipuId, buyScreen);
    }

    public BuyInfo parseBuyInfo(String dataStr) {
        // A BuyInfo is always returned; empty input yields one with no code, message or buy data.
        BuyInfo result = new BuyInfo();
        if (StringUtils.isEmpty(dataStr)) {
            return result;
        }

        result.jsonStr = dataStr;
        JSONObject data = null;
        // A malformed body is only logged, so data stays null and the result keeps just the raw
        // string.
        try {
            data = new JSONObject(dataStr + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            result.code = data.optString("code", "");
            result.msg = data.optString("msg", "");
            // has() is true even when "data" is not an object; optJSONObject then gives null, and
            // parseBuyData turns that into an empty TkCloudBuyData.
            if (data.has("data")) {
                result.mTkCloudBuyData = parseBuyData(data.optJSONObject("data"));
            }
        }
        return result;
    }

    /**
     * Never returns null; every top-level section is optional and its setters run only when that
     * section is present.
     */
    private TkCloudBuyData parseBuyData(@Nullable JSONObject targetObject) {
        TkCloudBuyData buyData = new TkCloudBuyData();
        if (targetObject == null) {
            return buyData;
        }

        JSONObject headObject = targetObject.optJSONObject("head");
        if (headObject != null) {
            buyData.setHeadViewingTip(headObject.optString("viewingTip", ""));
            buyData.setHeadSubheading(headObject.optString("subheading", ""));

            // Entries that are not objects are skipped, so the list can be shorter than the array;
            // an empty array still sets an empty list.
            JSONArray clickExpands = headObject.optJSONArray("clickExpands");
            if (clickExpands != null) {
                List<TkCloudPreviewTipData.TkCloudExpandData> expandDataList = new ArrayList<>();
                for (int i = 0; i < clickExpands.length(); ++i) {
                    JSONObject element = clickExpands.optJSONObject(i);
                    if (element != null) {
                        expandDataList.add(TkCloudPreviewTipTask.parseExpandData(element));
                    }
                }
                buyData.setExpandDataList(expandDataList);
            }
        }

        JSONObject bottomObject = targetObject.optJSONObject("bottom");
        if (bottomObject != null) {
            buyData.setLoginTip(bottomObject.optString("loginTip", ""));
        }

        JSONArray playList = targetObject.optJSONArray("playList");
        // Unlike clickExpands, an empty playList leaves mReplayDataList unassigned here.
        if (playList != null && playList.length() > 0) {
            buyData.mReplayDataList = new ArrayList<>();
            for (int i = 0; i < playList.length(); ++i) {
                JSONObject elementObject = playList.optJSONObject(i);
                if (elementObject != null) {
                    QiyiComBuyData.TkCloudReplayData replayData = new QiyiComBuyData.TkCloudReplayData();
                    replayData.rePlayTip = elementObject.optString("playTip", "");
                    replayData.rseat = elementObject.optString("rseat", "");
                    replayData.type = elementObject.optInt("type");
                    buyData.mReplayDataList.add(replayData);
                }
            }
        }

        JSONObject cloudTicketFloatObject = targetObject.optJSONObject("cloudTicketFloat");
        if (cloudTicketFloatObject != null) {
            // The float button goes through the same button parser as the purchase entries.
            buyData.setCloudTicketFloat(parseButtonInfo(cloudTicketFloatObject));
        }

        JSONObject organization = targetObject.optJSONObject("organization");
        if (organization != null) {
            parsePurchaseList(buyData, organization);
        }

        JSONObject statistics = targetObject.optJSONObject("statistics");
        if (statistics != null) {
            // The pingback map is set only when the conversion returns a non-null map.
            Map<String, String> pingback = TkCloudSignatureUtil.toStringMap(statistics);
            if (pingback != null) {
                buyData.setPingback(pingback);
            }
        }

        JSONObject product = targetObject.optJSONObject("product");
        if (product != null) {
            // detailPic is read twice: once into the product object and once as the top-level
            // picture.
            buyData.setCloudProduct(parseProduct(product));
            buyData.setPicture(product.optString("detailPic", ""));
        }

        // The action keeps only text, type, addr and rseat, without subText or tipStyle, and is
        // stored as the auto-pull action.
        JSONObject action = targetObject.optJSONObject("action");
        if (action != null) {
            QYPurchaseInfo purchaseInfo = new QYPurchaseInfo();
            purchaseInfo.setButtonText(action.optString("text", ""));
            purchaseInfo.setButtonType(action.optString("type", ""));
            purchaseInfo.setButtonAddr(action.optString("addr", ""));
            purchaseInfo.setButtonRseat(action.optString("rseat", ""));
            buyData.setAutoPullAction(purchaseInfo);
        }

        return buyData;
    }

    /**
     * Each object entry of organization.purchase becomes one QYPurchaseInfo; the list is set only
     * when purchase is an array.
     */
    private void parsePurchaseList(TkCloudBuyData buyData, JSONObject organization) {
        JSONArray purchase = organization.optJSONArray("purchase");
        if (purchase != null) {
            List<QYPurchaseInfo> purchaseList = new ArrayList<>();
            for (int i = 0; i < purchase.length(); ++i) {
                JSONObject purchaseObj = purchase.optJSONObject(i);
                if (purchaseObj != null) {
                    purchaseList.add(parseButtonInfo(purchaseObj));
                }
            }
            buyData.setPurchaseData(purchaseList);
        }
    }

    /**
     * An entry without a button object still yields an empty QYPurchaseInfo rather than being
     * skipped.
     */
    private QYPurchaseInfo parseButtonInfo(@NonNull JSONObject purchaseObj) {
        QYPurchaseInfo purchaseData = new QYPurchaseInfo();
        JSONObject button = purchaseObj.optJSONObject("button");
        if (button != null) {
            purchaseData.setButtonText(button.optString("text", ""));
            purchaseData.setButtonType(button.optString("type", ""));
            purchaseData.setButtonAddr(button.optString("addr", ""));
            purchaseData.setButtonSubText(button.optString("subText", ""));
            purchaseData.setButtonTipStyle(button.optString("tipStyle", ""));
            purchaseData.setButtonRseat(button.optString("rseat", ""));
        }
        return purchaseData;
    }

    private TkCloudBuyData.TkCloudProduct parseProduct(@NonNull JSONObject product) {
        TkCloudBuyData.TkCloudProduct tkCloudProduct = new TkCloudBuyData.TkCloudProduct();
        if (product != null) {
            tkCloudProduct.detailPic = product.optString("detailPic","");
            // vodSource falls back to 0 when missing or not numeric.
            tkCloudProduct.vodSource = product.optInt("vodSource", 0);
        }
        return tkCloudProduct;
    }

    /**
     * The params sit in a HashMap, so query parameter order follows hash order, not insertion
     * order.
     */
    private String buildProductFloatUrl(@NonNull Context context, String qipuId, String buyScreen) {
        Map<String, String> params = new HashMap<>();
        params.put("qipuId", qipuId);
        // requestId, ts and nonce each read the clock separately, so their values can differ by a
        // millisecond.
        params.put("requestId", System.currentTimeMillis() + "");
        params.put("version", QyContext.getClientVersion(context));
        params.put("ck", PlayerPassportUtils.getAuthCookie());
        params.put("os", "Android " + DeviceUtil.getOsVersion());
        // The package check selects both src and platform: a pad package gives "gpad" and
        // "AndroidPad", otherwise "mainapp" and "Android".
        params.put("src", ApkInfoUtil.isQiyiHdPackage(context) ? "gpad" : "mainapp");
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("platform", ApkInfoUtil.isQiyiHdPackage(context) ? "AndroidPad" : "Android");
        params.put("dfp", PlayerEnvironmentHelper.getDfp());
        params.put("appid", PlayerEnvironmentHelper.getAppId());
        params.put("ts", System.currentTimeMillis() + "");
        params.put("nonce", System.currentTimeMillis() + "");
        params.put("buyScreen", "1");
        params.put("hasNext", buyScreen);

        // 签名基于以上全部参数
        String sig = TkCloudSignatureUtil.sign(PlayerEnvironmentHelper.getSignKey(), params);
        // sig is added after signing, so it is not part of the signed set.
        params.put("sig", sig);

        Uri.Builder builder = Uri.parse("https://tkcloud.example/ticketcloud/v1/activity/baseline/getProductFloat").buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            // Null values are appended as empty parameters, so the key is still sent.
            builder.appendQueryParameter(k, v == null ? "":v);
        }
        return builder.build().toString();
    }
}
