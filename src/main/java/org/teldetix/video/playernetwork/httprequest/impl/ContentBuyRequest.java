/*
 * Builds the query URL and cookie header for a content purchase lookup, then turns the JSON reply
 * into BuyInfo model objects. buildRequestUrl combines positional arguments, account, device and
 * location values, two A/B flags from shared preferences and caller-supplied extra parameters,
 * then passes the URL to a helper that appends common parameters. parseBuyInfo picks a parse path
 * from the shape of the reply: a "common" node, an alternative common node holding a promotion tip
 * and structured buy data, or flat fields with "data", "vipTypeDisplayGroup" and "c_areas" arrays.
 * Two fields are shared between the halves: tvid, set while building the URL, and ext, set while
 * parsing an organization node, are both copied into every parsed purchase button. Call
 * setCategoryId before buildRequestUrl, and build the URL before parsing, or buttons get a null or
 * stale tvid.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.vipact.request.ActShowRequest;
import com.iqiyi.vipact.strategy.JsonWrapper;
import com.iqiyi.vipact.strategy.VipInfo;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.tools.DeviceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.ButtonPolishText;
import org.velreren.android.corejar.model.BuyCommonData;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.android.corejar.model.PurchaseButtonStyle;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.RightsPerceptionRes;
import org.velreren.android.corejar.model.UpgradeTextDic;
import org.velreren.android.corejar.model.VipTypeDisplay;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.PlayerGpsLocationUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class ContentBuyRequest extends PlayerRequestSafeImpl {

    /**
     * Reused across calls and never cleared, so once the Cookie entry has been put it stays in the
     * map for later calls on this instance.
     */
    private final Map<String, String> requestHeaders = new HashMap<>();
    /**
     * May be null. It holds the caller's own map, so appendExtraParams writes any added entries
     * straight into that map.
     */
    private final HashMap<String, String> extraParams;
    /**
     * Stays 0 until setCategoryId is called. It is sent twice, as both categoryId and
     * fromCategoryId.
     */
    private int categoryId;
    /**
     * Written while parsing an organization node and read when each of its purchase buttons builds
     * its pingback map. An empty value is sent as "".
     */
    public String ext;
    /**
     * Written by buildRequestUrl from the second positional argument, or "" when that argument is
     * missing or not a String. parsePurchaseInfo later copies it into every button.
     */
    public String tvid;

    /**
     * The response is typed as String, which fits parseBuyInfo: it reads any response through its
     * string form.
     */
    public ContentBuyRequest(@Nullable HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
        setGenericType(String.class);
    }

    /**
     * Replaces userRights with a new list, even when the array is empty. Entries that are not JSON
     * objects are skipped, so the list can be shorter than the array. Missing ints read as 0 and
     * missing strings as "".
     */
    private void parseUserRights(BuyCommonData qiyiComBuyData, JSONArray userRightsJA) {
        List<BuyCommonData.UserRight> userRightList = new ArrayList<>();
        for (int i = 0; i < userRightsJA.length(); i++) {
            JSONObject userRightJo = userRightsJA.optJSONObject(i);
            if (userRightJo == null) {
                continue;
            }
            BuyCommonData.UserRight userRight = new BuyCommonData.UserRight();
            userRight.usable = userRightJo.optInt("usable");
            userRight.exchange = userRightJo.optString("exchange");
            userRight.exchangeType = userRightJo.optInt("exchangeType");
            userRight.info = userRightJo.optString("info");
            userRight.url = userRightJo.optString("url"); 
            userRight.rightsType = userRightJo.optInt("rightsType"); 
            userRight.imgUrl = userRightJo.optString("imgUrl"); 
            userRightList.add(userRight);
        } 
        qiyiComBuyData.userRights = userRightList;
    }

    /**
     * Returns null only when "common" is absent or is not an object. In that case parseBuyInfo
     * stores a null buyCommonData even though the key exists.
     */
    private BuyCommonData parseCommon(JSONObject rootObject) {
        JSONObject commonObject = rootObject.optJSONObject("common");
        if (commonObject == null) {
            return null;
        }
        BuyCommonData commonData = new BuyCommonData();
        // Only the exact value 1 takes the structured path. A missing key, 0 or any other number
        // falls through to the older contentInfo/userRights/purchase layout, so exactly one of the
        // two shapes is filled.
        int isNewVersion = commonObject.optInt("isNewVersion", 0);
        if (isNewVersion == 1) {
            // Uses the same parser as the alternative common node, so an organization "ext" read
            // here also overwrites the ext field.
            QiyiComBuyData qiyiComBuyData = parseQiyiComBuyData(commonObject);
            if (qiyiComBuyData != null) {
                commonData.setQiyiComBuyData(qiyiComBuyData);
            }
        } else {
            JSONObject contentInfoJO = commonObject.optJSONObject("contentInfo");
            if (contentInfoJO != null) {
                BuyCommonData.ContentInfo contentInfo = new BuyCommonData.ContentInfo();
                contentInfo.info = contentInfoJO.optString("info");
                commonData.contentInfo = contentInfo;
            }
            JSONArray userRightsJA = commonObject.optJSONArray("userRights");
            if (userRightsJA != null) {
                parseUserRights(commonData, userRightsJA);
            }
            JSONArray purchaseJA = commonObject.optJSONArray("purchase");
            if (purchaseJA != null) {
                parsePurchases(commonData, purchaseJA);
            }
        }
        return commonData;
    }

    /**
     * Never returns null. A missing polishTextObj gives an empty ButtonPolishText, so the caller
     * always has an instance to store.
     */
    private ButtonPolishText parseButtonPolishText(JSONObject polishTextJson) {
        ButtonPolishText buttonPolishText = new ButtonPolishText();
        if (polishTextJson == null) {
            return buttonPolishText;
        }
        buttonPolishText.setText(polishTextJson.optString("text"));
        buttonPolishText.setUpgradeText(polishTextJson.optString("upgradeText"));
        buttonPolishText.setTextTemplate(polishTextJson.optString("textTemplate"));
        JSONArray textDicJA = polishTextJson.optJSONArray("textDics");
        // The list is kept only when non-empty. A missing or empty array leaves textDics unset
        // rather than holding an empty list. optString(i) turns non-string elements into their
        // string form.
        if (textDicJA != null && textDicJA.length() > 0) {
            List<String> textDics = new ArrayList<>();
            for (int i = 0; i < textDicJA.length(); i++) {
                textDics.add(textDicJA.optString(i));
            }
            buttonPolishText.setTextDics(textDics);
        }
        JSONArray upgradeTextDicJA = polishTextJson.optJSONArray("upgradeTextDics");
        if (upgradeTextDicJA != null && upgradeTextDicJA.length() > 0) {
            buttonPolishText.setUpgradeTextDic(parseUpgradeTextDics(upgradeTextDicJA));
        }
        return buttonPolishText;
    }

    /**
     * Returns null for a null input, so a missing leftButton or rightButton node stores null in
     * the purchase info. The key names are lowercase ("fontsize", "landfontsize", "isbold") except
     * darkColor.
     */
    private UpgradeTextDic parseUpgradeTextDic(JSONObject upgradeTextDicJS) {
        if (upgradeTextDicJS == null) return null;
        UpgradeTextDic ur = new UpgradeTextDic();
        ur.setValue(upgradeTextDicJS.optString("value"));
        ur.setTransform(upgradeTextDicJS.optInt("transform"));
        ur.setColor(upgradeTextDicJS.optString("color"));
        ur.setFontSize(upgradeTextDicJS.optString("fontsize"));
        ur.setLandFontSize(upgradeTextDicJS.optString("landfontsize"));
        ur.setIsBold(upgradeTextDicJS.optString("isbold"));
        ur.setDarkColor(upgradeTextDicJS.optString("darkColor"));
        return ur;
    }

    /**
     * Must be called before buildRequestUrl, because the value is read only while the URL string
     * is built.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Positional arguments: index 0 is the aid, appended as is; index 1 is the tvid if it is a
     * String; index 3, if present, is the API version; index 2 is not read here. Returns "" when
     * the guard rejects the argument array.
     */
    @Override
    public String buildRequestUrl(Context context, Object... paramsArray) {
        if (StringUtils.isEmptyArray(paramsArray, 1)) {
            return "";
        }
        // A fresh random UUID per call makes messageId unique per request, e.g. "liteapp_"
        // followed by the 36-character UUID text.
        UUID ipRandomId = UUID.randomUUID();
        String androidBossPlat = PlatformUtil.getBossPlatform(context);
        // The messageId prefix depends only on the package check: "videoapp" when it matches,
        // otherwise "liteapp".
        String prefix = ApkInfoUtil.isQiyiPackage(context) ? "videoapp" : "liteapp";
        // A non-String second argument, such as a number, is not converted and leaves tvid empty.
        if (paramsArray.length >= 2 && paramsArray[1] instanceof String) {
            tvid = paramsArray[1].toString();
        } else {
            tvid = "";
        }
        // The stored A/B value is read once and sent inside the businessAbTestGroup JSON, not as a
        // separate query key.
        String timestampEnc = SharedPreferencesFactory.get(context, "PHA-ADR_PHA-APL_1_half_ply_autojump_casher", "");
        String businessAbTg = "";
        // The group JSON has two keys, the stored flag and a fixed "test2" of "0". It is
        // URL-encoded as a whole, so its braces and quotes are escaped in the query. If building
        // it fails, the parameter is sent empty.
        try {
            JSONObject businessAbTgJo = new JSONObject();
            businessAbTgJo.put("PHA-ADR_PHA-APL_1_half_ply_autojump_casher", timestampEnc);
            businessAbTgJo.put("test2", "0");
            businessAbTg = URLEncoder.encode(businessAbTgJo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The version is kept as a double, so StringBuffer writes it with a decimal part: the
        // default 21 goes out as "21.0", and an argument "22" also becomes "22.0". A fourth
        // argument that is not numeric throws NumberFormatException out of this method.
        double version = 21;
        if (paramsArray.length > 3) {
            version = Double.parseDouble(paramsArray[3].toString());
        }
        StringBuffer sb = new StringBuffer("https://serv.vip.videoapp.example/services/contentBuy.action");
        // Values go in as the helpers return them, and only the device model is passed through the
        // encoding helper. The auth cookie is sent both here as P00001 and in the Cookie header.
        sb.append('?')
            .append('&').append("aid").append('=').append(paramsArray[0])
            .append('&').append("tvid").append('=').append(tvid)
            .append('&').append("platform").append('=').append(androidBossPlat)
            .append('&').append("messageId").append('=').append(prefix + "_" + ipRandomId.toString())
            .append('&').append("platformType").append('=').append("app")
            .append('&').append("deviceType").append('=').append("2")
            .append('&').append("P00001").append('=').append(PlayerPassportUtils.getAuthCookie())
            .append('&').append("categoryId").append('=').append(categoryId)
            .append('&').append("app_version").append('=').append(QyContext.getClientVersion(context))
            .append('&').append("fromCategoryId").append('=').append(categoryId)
            .append('&').append("version").append('=').append(version)
            .append('&').append("qyid").append('=').append(QyContext.getQiyiId(context))
            .append('&').append("cellphoneModel").append('=').append(StringUtils.encoding(DeviceUtil.getDeviceModel()))
            .append('&').append("phoneOperator").append('=').append(DeviceUtils.getOperatorCode())
            .append('&').append("qylct").append('=').append(PlayerGpsLocationUtils.getLocationSafe())
            .append('&').append("qybdlct").append('=').append(PlayerGpsLocationUtils.getLocationBDSafe())
            .append('&').append("qyctxv").append('=').append(PlayerGpsLocationUtils.getLocationSafeVer())
            .append('&').append("businessAbTest").append('=').append(SharedPreferencesFactory.get(context, "PHA-ADR_PHA-APL_1_preview", ""))
            .append('&').append("businessAbTestGroup").append('=').append(businessAbTg);

        // Extra parameters come after the fixed ones. A key matching a fixed one, such as tvid,
        // makes it appear twice in the query rather than replacing it.
        appendExtraParams(sb);

        // The common-parameter helper runs last, so it sees the complete URL including extra
        // parameters. Its result is returned unchanged.
        String result = UrlAppendCommonParamTool.appendCommonParamsToUrlSafe(context, sb.toString(), 3);
        return result;
    }

    /**
     * The Cookie entry is added only when an auth cookie exists, but its value comes from the
     * login response's cookie_qencry. If there is no login response, or that field is null, the
     * header is "P00001=;".
     */
    @Override
    public Map<String, String> getRequestHeader() {
        UserInfo userInfo = PlayerPassportUtils.getUserInfo();
        // Checks the login response and its cookie field for null before reading, so a logged-out
        // user info does not throw here. userInfo itself is used without a check.
        String cookieQencry = userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null
            ? userInfo.getLoginResponse().cookie_qencry : "";
        if (PlayerPassportUtils.getAuthCookie() != null) {
            requestHeaders.put("Cookie", "P00001=" + cookieQencry + ";");
        }
        return requestHeaders;
    }

    /**
     * Appends each entry as "&key=value" without encoding. HashMap iteration order is unspecified,
     * so the order of extra parameters can vary between runs.
     */
    private void appendExtraParams(StringBuffer sb) {
        HashMap<String, String> params = this.extraParams;
        // In elder font mode, previewscene=eldership is always sent. A null map gets a fresh local
        // map; a non-null map is the constructor's map, so the entry stays in it for later builds.
        if (FontUtils.getFontType() == FontUtils.FontSizeType.ELDER) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("previewscene", "eldership");
        }
        // Both a null map and an empty map add nothing to the URL.
        if (params == null) {
            return;
        }
        Set<Map.Entry<String, String>> set = params.entrySet();
        if (set.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : set) {
            sb.append('&');
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }
    }

    /**
     * Always returns a BuyInfo, never null. A JSONException at any point is printed and the partly
     * filled object is returned as it stands. jsonStr keeps the raw text, so callers can reparse
     * it.
     */
    public BuyInfo parseBuyInfo(Object response) {
        BuyInfo buyInfo = new BuyInfo();
        try {
            // The string concatenation turns a null response into "null", which JSONObject
            // rejects. The result then has only jsonStr set to "null" and code and msg left unset.
            buyInfo.jsonStr = "" + response;
            JSONObject rootObj = new JSONObject(buyInfo.jsonStr);
            buyInfo.code = rootObj.optString("code", "");
            buyInfo.msg = rootObj.optString("msg", "");
            // "common" is checked first, so a reply with both common nodes is read only through
            // parseCommon. Both branches return early, and none of the flat fields below are read
            // for them.
            if (rootObj.has("common")) { 
                buyInfo.buyCommonData = parseCommon(rootObj);
                return buyInfo;
            } else if (rootObj.has("iQIYICommon")) { 
                parseIQiyiCommon(buyInfo, rootObj);
                return buyInfo;
            }
            // Flat layout: every field has a default here (0, false, "" or "0" for
            // vipContentType), so missing keys never throw. Only the array reads below can fail.
            buyInfo.personalTip = rootObj.optString("personalTip", "");
            // promotionTip holds JSON as a string. It is parsed a second time, and
            // newPromotionTips stays unset when the text is empty or parses to null.
            String promotionTip = rootObj.optString("promotionTip");
            if (!TextUtils.isEmpty(promotionTip)) {
                buyInfo.newPromotionTips = parsePromotionTipList(promotionTip);
            }
            buyInfo.supportVodCoupon = rootObj.optString("supportVodCoupon", "");
            buyInfo.couponType = rootObj.optString("couponType", "");
            buyInfo.contentChannel = rootObj.optInt("contentChannel", 0);
            buyInfo.hasValidCoupon = rootObj.optBoolean("hasValidCoupon", false);
            buyInfo.contentCategory = rootObj.optInt("contentCategory", 0);
            buyInfo.vipContentType = rootObj.optString("vipContentType", "0");
            buyInfo.vipType = rootObj.optInt("vipType", 0);
            buyInfo.vodCouponCount = rootObj.optString("vodCouponCount", "");
            buyInfo.leftCoupon = rootObj.optString("leftCoupon", "");
            buyInfo.useUrl = rootObj.optString("useUrl", "");
            buyInfo.hasUnDrawCouponCount = rootObj.optInt("hasUnDrawCouponCount", 0);
            buyInfo.drawCoponUrlAddr = rootObj.optString("drawCoponUrlAddr", "");
            buyInfo.preSaleFlag = rootObj.optString("preSaleFlag", "");
            buyInfo.vipTestCode = rootObj.optString("vipTestCode", "");
            buyInfo.testGroup = rootObj.optString("testGroup", "");
            buyInfo.groupInfo = rootObj.optString("groupInfo", "");
            buyInfo.pictureUrl = rootObj.optString("pictureUrl", "");
            buyInfo.videoUrl = rootObj.optString("videoUrl", "");
            buyInfo.audioUrl = rootObj.optString("audioUrl", "");
            buyInfo.copy = rootObj.optString("copy", "");

            buyInfo.episodeUnLockable = rootObj.optInt("episodeUnLockable", 0);
            buyInfo.lockContent = rootObj.optInt("lockContent", 0);

            // getJSONArray and getJSONObject throw when "data" or an element is not an array or
            // object. The list is assigned only after the loop ends, so a failing element leaves
            // mBuyDataList unset.
            if (rootObj.has("data")) {
                ArrayList<BuyData> buyDataArr = new ArrayList<BuyData>();
                JSONArray dataJsonArr = rootObj.getJSONArray("data");
                int size = dataJsonArr.length();
                for (int i = 0; i < size; i++) {
                    BuyData buyData = parseBuyData(dataJsonArr.getJSONObject(i));
                    buyDataArr.add(buyData);
                }
                buyInfo.mBuyDataList = buyDataArr;
            }

            // Same rule as "data": the list is stored only after every element has parsed. Element
            // parsing is handled by VipTypeDisplay.parse.
            if (rootObj.has("vipTypeDisplayGroup")) {
                JSONArray vipTypeJsonArry = rootObj.getJSONArray("vipTypeDisplayGroup");
                if (vipTypeJsonArry != null) {
                    ArrayList<VipTypeDisplay> vipTypeDisplayGroup = new ArrayList<VipTypeDisplay>();
                    int size = vipTypeJsonArry.length();
                    for (int i = 0; i < size; i++) {
                        vipTypeDisplayGroup.add(VipTypeDisplay.parse(vipTypeJsonArry.getJSONObject(i)));
                    }
                    buyInfo.vipTypeDisplayArrayList = vipTypeDisplayGroup;
                }
            }

            // ContentArea.parse turns each element into a model. A non-object element throws, so
            // contentAreaList stays unset and the catch below returns what was parsed before it.
            if (rootObj.has("c_areas")) { // areas
                ArrayList<ContentArea> areaList = new ArrayList<ContentArea>();
                JSONArray areas = rootObj.getJSONArray("c_areas");
                int size = areas.length();
                for (int i = 0; i < size; i++) {
                    areaList.add(ContentArea.parse(areas.getJSONObject(i)));
                }
                buyInfo.contentAreaList = areaList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buyInfo;
    }

    /**
     * 解析promotionTipsStr播控透传字段
     */
    private BuyInfo.NewPromotionTips parsePromotionTipList(String promotionTipsStr) {
        // Accepts only an envelope whose code is "A00000" and whose data array is non-empty.
        // Returns a tip for the first data entry that has a successful respCode, a respData, a
        // non-empty covers array and a first cover with a "detail" object. Every other path,
        // including a parse failure (which is logged), returns null.
        if (!TextUtils.isEmpty(promotionTipsStr)) {
            try {
                JSONObject promotionTipsJa = new JSONObject(promotionTipsStr);
                String code = promotionTipsJa.optString("code");
                if (!TextUtils.equals("A00000", code)) {
                    return null;
                }
                BuyInfo.NewPromotionTips tips = new BuyInfo.NewPromotionTips();
                tips.code = code;
                JSONArray dataJa = promotionTipsJa.optJSONArray("data");
                if (dataJa == null || dataJa.length() == 0) {
                    return null;
                }

                // respCode, strategyCode and interfaceCode are written before the covers check. A
                // skipped entry may set them, but the entry that returns overwrites all three
                // first. For example, if entry 0 has no covers and entry 1 has a full cover, the
                // tip carries entry 1's codes.
                for (int i = 0; i < dataJa.length(); i++) {
                    JSONObject dataJo = dataJa.optJSONObject(i);
                    if (dataJo != null) {
                        //先从对应的边遍历中拿到自己想要的code节点值
                        String interfaceCode = dataJo.optString("interfaceCode");//接口编号
                        JSONObject interfaceData = dataJo.optJSONObject("interfaceData");//接口返回内容
                        if (interfaceData == null) {
                            continue;
                        }
                        String respCode = interfaceData.optString("respCode");
                        // Entries with another respCode are skipped without touching tips, so
                        // failed interfaces never supply values.
                        if (TextUtils.equals("A00000", respCode)) {
                            tips.respCode = respCode;
                            JSONObject respData = interfaceData.optJSONObject("respData");
                            if (respData == null) {
                                continue;
                            }
                            tips.strategyCode = respData.optString("strategyCode"); //策略编码(播放器判断是否匹配对应的组件)
                            tips.interfaceCode = interfaceCode; //接口CODE
                            JSONArray coversJa = respData.optJSONArray("covers");
                            if (coversJa == null || coversJa.length() == 0) {
                                continue;
                            }
                            // Only the first cover is used; later covers in the same entry are
                            // never read. If the first element is not an object, the whole entry
                            // is skipped.
                            JSONObject coverJs = coversJa.optJSONObject(0);
                            if (coverJs == null) {
                                continue;
                            }
                            String coverCode = coverJs.optString("code");
                            JSONObject coverDetail = coverJs.optJSONObject("detail");
                            String fc = coverJs.optString("fc");
                            String fv = coverJs.optString("fv");
                            String rpage = coverJs.optString("rpage");

                            // A cover without "detail" produces nothing and the loop moves to the
                            // next data entry. fc, fv and rpage are read from the cover itself,
                            // not from detail.
                            if (coverDetail != null) {
                                BuyInfo.Cover cover = new BuyInfo.Cover();
                                cover.coverCode = coverCode; //Cover组件编码(播放器判断是否匹配对应的组件)
                                cover.fc = fc;
                                cover.fv = fv;
                                cover.rpage = rpage;
                                cover.text1 = coverDetail.optString("text1"); //标题
                                JSONObject linkType = coverDetail.optJSONObject("linkType");//弹层配置
                                if (linkType != null) {
                                    cover.type = linkType.optInt("type");
                                    cover.url = linkType.optString("url");//跳转地址
                                    cover.vipProduct = linkType.optString("vipProduct");
                                    cover.autoRenew = linkType.optString("autoRenew");
                                    cover.vipCashierType = linkType.optString("vipCashierType");
                                    cover.marketExtendContent = linkType.optString("marketExtendContent");
                                }

                                // The contentBuy text fields are copied as is. JSON keys with
                                // uppercase TVOD spellings map to camelCase fields, e.g. "TVODBtn"
                                // becomes tvodBtn.
                                JSONObject contentBuy = coverDetail.optJSONObject("contentBuy");
                                if (contentBuy != null) {
                                    cover.vipText = contentBuy.optString("vipText");
                                    cover.tvodBtn = contentBuy.optString("TVODBtn");
                                    cover.tvodText = contentBuy.optString("TVODText");
                                    cover.setBtn = contentBuy.optString("setBtn");
                                    cover.setText = contentBuy.optString("setText");
                                    cover.vipTvodPkgBtn = contentBuy.optString("vipTVODPkgBtn");
                                    cover.vipSetPkgBtn = contentBuy.optString("vipSetPkgBtn");
                                    cover.vipUnlockText = contentBuy.optString("vipUnlockText");
                                    cover.setTvodText = contentBuy.optString("setTVODText");
                                    cover.unlockedText = contentBuy.optString("unlockedText");
                                }

                                //动效配置
                                JSONObject supportDynamicEffect = coverDetail.optJSONObject("supportDynamicEffect");
                                if (supportDynamicEffect != null) {
                                    BuyInfo.SupportDynamicEffect effect = new BuyInfo.SupportDynamicEffect();
                                    effect.type = supportDynamicEffect.optString("type");
                                    // kineticType defaults to "" while type uses optString's own
                                    // default. Both read as "" when the key is absent.
                                    effect.kineticType = supportDynamicEffect.optString("kineticType", "");
                                    cover.supportDynamicEffect = effect;
                                }
                                tips.cover = cover;
                                // Returns on the first complete cover, so at most one cover is
                                // ever attached to a tip.
                                return tips;
                            }
                        }
                    }
                }
            } catch (JSONException exception) {
                PlayerLog.logInfoFormatted("IfaceGetContentBuyTask", "; parse err =", exception.getMessage());
            }
        }
        return null;
    }

    /**
     * Flattens a JSON object stored as text into a string map. Entries with an empty key or empty
     * value are dropped. For '{"color":"red","size":""}' the result holds only color. Empty text
     * or a parse error gives an empty map, never null.
     */
    private Map<String, String> parseStringMap(String jsonString) {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(jsonString)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key, "");
                if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                    continue;
                }
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析iQIYICommon节点
     */
    private void parseIQiyiCommon(BuyInfo buyInfo, JSONObject rootObj) {
        // Alternative common node: a missing node, or one that is not an object, leaves
        // newPromotionTips and mQiyiComBuyData unset.
        JSONObject iQIYICommonJS = rootObj.optJSONObject("iQIYICommon");
        if (iQIYICommonJS == null) return;

        // The promotion tip is optional, but the structured buy data below is always parsed once
        // the node exists.
        String promotionTipsStr = iQIYICommonJS.optString("promotionTip");
        if (!TextUtils.isEmpty(promotionTipsStr)) {
            buyInfo.newPromotionTips = parsePromotionTipList(promotionTipsStr);
        }

        buyInfo.mQiyiComBuyData = parseQiyiComBuyData(iQIYICommonJS);
    }

    /**
     * Never returns null. Sections that are absent (head, bottom, organization) leave their
     * setters uncalled, but both cashier responses are always wrapped. Parsing an organization
     * node also overwrites the ext field as a side effect.
     */
    public QiyiComBuyData parseQiyiComBuyData(JSONObject jb) {
        QiyiComBuyData qiyiComBuyData = new QiyiComBuyData();
        // The explain URL is set only when non-empty, so an absent key leaves the model's own
        // default.
        String explainUrl = jb.optString("explainUrl");
        if (!TextUtils.isEmpty(explainUrl)) { //优惠说明文案config配置地址
            qiyiComBuyData.setExplainUrl(explainUrl);
        }
        JSONObject headJO = jb.optJSONObject("head");
        if (headJO != null) {
            qiyiComBuyData.setHeadTitle(headJO.optString("title"));
            qiyiComBuyData.setHeadViewingTip(headJO.optString("viewingTip"));
            // The two style values are JSON objects carried as strings; parseStringMap turns each
            // into a map and drops empty entries.
            qiyiComBuyData.setHeadViewingTipStyle(parseStringMap(headJO.optString("viewingTipStyle")));
            qiyiComBuyData.setHeadAssetTip(headJO.optString("assetTip"));
            qiyiComBuyData.setHeadSubheading(headJO.optString("subheading"));
            qiyiComBuyData.setHeadSubheadingStyle(parseStringMap(headJO.optString("subheadingStyle")));
            qiyiComBuyData.setChildrenAudioUrl(headJO.optString("childrenAudioUrl"));
            qiyiComBuyData.setChildrenPictureUrl(headJO.optString("childrenPictureUrl"));
        }
        JSONObject bottomJO = jb.optJSONObject("bottom");
        if (bottomJO != null) {
            qiyiComBuyData.setLoginTip(bottomJO.optString("loginTip"));//登陆文案
            qiyiComBuyData.setBottomType(bottomJO.optString("type"));
            qiyiComBuyData.setBottomAddr(bottomJO.optString("addr"));
            // A present but empty array still stores an empty list. Only a missing array leaves
            // the setter uncalled. Non-object entries are skipped.
            JSONArray rightsPerceptionReses = bottomJO.optJSONArray("rightsPerceptionReses");
            if (rightsPerceptionReses != null) {
                List<RightsPerceptionRes> rightsPerceptionResList = new ArrayList<>();
                if (rightsPerceptionReses.length() > 0) {
                    for (int pos = 0; pos < rightsPerceptionReses.length(); pos++) {
                        JSONObject rightsPerceptionRe = rightsPerceptionReses.optJSONObject(pos);
                        if (rightsPerceptionRe != null) {
                            RightsPerceptionRes rightsPerceptionRes = new RightsPerceptionRes();
                            rightsPerceptionRes.setIcon(rightsPerceptionRe.optString("icon", ""));
                            rightsPerceptionRes.setCopywriter(rightsPerceptionRe.optString("copywriter", ""));
                            rightsPerceptionResList.add(rightsPerceptionRes);
                        }
                    }
                }
                qiyiComBuyData.setRightsPerceptionReses(rightsPerceptionResList);
            }
        }
        JSONObject organizationJO = jb.optJSONObject("organization");
        if (organizationJO != null) {
            // lockContent comes from the organization "type" and defaults to 1 when absent.
            qiyiComBuyData.setLockContent(organizationJO.optInt("type", 1));
            qiyiComBuyData.setExpireCopywriter(organizationJO.optString("expireCopywriter"));
            qiyiComBuyData.setAssetCopywriter(organizationJO.optString("assetCopywriter"));
            qiyiComBuyData.setShowBlock(organizationJO.optString("block"));
            qiyiComBuyData.setPicture(organizationJO.optString("picture"));
            qiyiComBuyData.setOrganizationAbTest(organizationJO.optString("abtest", ""));
            JSONObject nameObjJS = organizationJO.optJSONObject("nameObj");
            if (nameObjJS != null) {
                qiyiComBuyData.setOrganizationNameObj(nameObjJS.optString("text"));
            }
            // ext has to be set before parsePurchaseData, because each button's pingback map reads
            // it while being built.
            ext = organizationJO.optString("ext");
            parsePurchaseData(qiyiComBuyData, organizationJO);
        }
        // The cashier string is wrapped whether or not it is empty. A URL is taken only when the
        // wrapped code is "A00000", a detail exists, its pull_cashier value is the string "1" and
        // it yields linkType info; otherwise cashierUrl is not set.
        qiyiComBuyData.cashierResponse = ActShowRequest.wrap(jb.optString("cashier"));
        if ("A00000".equals(qiyiComBuyData.cashierResponse.code) && qiyiComBuyData.cashierResponse.hasDetail()) {
            JsonWrapper wrapper = qiyiComBuyData.cashierResponse.getDetail();
            if (wrapper != null && "1".equals(wrapper.getStringAt("pull_cashier"))) {
                VipInfo vipInfo = wrapper.getVipInfo("linkType");
                if (vipInfo != null) {
                    qiyiComBuyData.cashierUrl = vipInfo.url;
                }
            }
        }

        // Same rule as the cashier block, applied to the vertical cashier string; the result goes
        // to verticalCashierUrl.
        qiyiComBuyData.verticalCashierResponse = ActShowRequest.wrap(jb.optString("verticalCashier"));
        if ("A00000".equals(qiyiComBuyData.verticalCashierResponse.code)
            && qiyiComBuyData.verticalCashierResponse.hasDetail()) {
            JsonWrapper wrapper = qiyiComBuyData.verticalCashierResponse.getDetail();
            if (wrapper != null && "1".equals(wrapper.getStringAt("pull_cashier"))) {
                VipInfo vipInfo = wrapper.getVipInfo("linkType");
                if (vipInfo != null) {
                    qiyiComBuyData.verticalCashierUrl = vipInfo.url;
                }
            }
        }
        return qiyiComBuyData;
    }

    /**
     * Maps one entry of the flat "data" array. Prices are read as ints defaulting to 0. Returns
     * null for null input.
     */
    private BuyData parseBuyData(JSONObject json) {
        if (json != null) {
            BuyData data = new BuyData();
            data.code = json.optString("code", "");
            data.name = json.optString("name", "");
            data.period = json.optString("period", "");
            data.periodUnit = json.optString("periodUnit", "");
            data.price = json.optInt("price", 0);
            data.vipPrice = json.optInt("vipPrice", 0);
            data.originPrice = json.optInt("originPrice", 0);
            data.halfPrice = json.optInt("halfPrice", 0);
            data.type = json.optInt("type", 0);
            data.payUrl = json.optString("payUrl", "");
            data.pid = json.optString("pid", "");
            data.serviceCode = json.optString("serviceCode", "");
            data.discountPrice = json.optInt("discountPrice", 0);
            data.packageType = json.optInt("packageType", 0);
            return data;
        }
        return null;
    }

    /**
     * Sets the purchase list only when "purchase" is an array. Entries are kept in array order,
     * and non-object elements are skipped.
     */
    private void parsePurchaseData(QiyiComBuyData qiyiComBuyData, JSONObject organizationJO) {
        JSONArray purchasesJA = organizationJO.optJSONArray("purchase");
        if (purchasesJA != null) {
            ArrayList<QYPurchaseInfo> purchaseInfoList = new ArrayList<>();
            for (int i = 0; i < purchasesJA.length(); i++) {
                JSONObject purchaseJO = purchasesJA.optJSONObject(i);
                if (purchaseJO != null) {
                    parsePurchaseInfo(purchaseInfoList, purchaseJO);
                }
            }
            qiyiComBuyData.setPurchaseData(purchaseInfoList);
        }
    }

    /**
     * Builds one QYPurchaseInfo from the expireObj, button and viewing sub-objects and appends it
     * to the list. Each sub-object is optional; an absent one leaves its setters uncalled, but the
     * entry is still added.
     */
    private void parsePurchaseInfo(List<QYPurchaseInfo> purchaseInfoList, JSONObject purchaseJO) {
        QYPurchaseInfo purchaseInfo = new QYPurchaseInfo();
        purchaseInfo.setPurchaseType(purchaseJO.optInt("type"));
        // purchasable defaults to 0 and type uses optInt's default of 0.
        purchaseInfo.setPurchasable(purchaseJO.optInt("purchasable", 0));

        JSONObject expireObjJS = purchaseJO.optJSONObject("expireObj");
        if (expireObjJS != null) {
            purchaseInfo.setExpireObjText(expireObjJS.optString("text"));
            purchaseInfo.setExpireObjUpgradeText(expireObjJS.optString("upgradeText"));
            purchaseInfo.setExpireObjTextTemplate(expireObjJS.optString("textTemplate"));

            JSONArray textDicJA = expireObjJS.optJSONArray("textDics");
            if (textDicJA != null && textDicJA.length() > 0) {
                List<String> expireObjTextDics = new ArrayList<>();
                for (int i = 0; i < textDicJA.length(); i++) {
                    expireObjTextDics.add(textDicJA.optString(i));
                }
                purchaseInfo.setExpireObjTextDics(expireObjTextDics);
            }

            JSONArray upgradeTextDicJA = expireObjJS.optJSONArray("upgradeTextDics");
            if (upgradeTextDicJA != null && upgradeTextDicJA.length() > 0) {
                List<UpgradeTextDic> expireObjUpgradeTextDics = new ArrayList<>();
                // This inline mapping reads five keys (value, transform, color, fontsize, isbold);
                // the shared parseUpgradeTextDic also reads landfontsize and darkColor.
                for (int i = 0; i < upgradeTextDicJA.length(); i++) {
                    JSONObject upgradeTextDicJS = upgradeTextDicJA.optJSONObject(i);
                    UpgradeTextDic ur = new UpgradeTextDic();
                    ur.setValue(upgradeTextDicJS.optString("value"));//替换的文本
                    ur.setTransform(upgradeTextDicJS.optInt("transform"));
                    ur.setColor(upgradeTextDicJS.optString("color"));
                    ur.setFontSize(upgradeTextDicJS.optString("fontsize"));
                    ur.setIsBold(upgradeTextDicJS.optString("isbold"));
                    expireObjUpgradeTextDics.add(ur);
                }
                purchaseInfo.setExpireObjUpgradeTextDics(expireObjUpgradeTextDics);
            }
        }

        JSONObject buttonJO = purchaseJO.optJSONObject("button");
        if (buttonJO != null) {
            purchaseInfo.setButtonText(buttonJO.optString("text"));//购买按钮的文案
            purchaseInfo.setButtonType(buttonJO.optString("type")); //购买按钮所引导的购买流程
            purchaseInfo.setButtonAlertText(buttonJO.optString("textAlert"));
            purchaseInfo.setButtonAlertTextColor(buttonJO.optString("textAlertColor"));//购买按钮提示气泡文案颜色
            purchaseInfo.setButtonAddr(buttonJO.optString("addr"));
            purchaseInfo.setButtonBubble(buttonJO.optString("bubble"));//购买按钮气泡提示

            // An absent polishTextObj still stores an empty ButtonPolishText, because the parser
            // never returns null.
            ButtonPolishText polishText = parseButtonPolishText(buttonJO.optJSONObject("polishTextObj"));
            if (polishText != null) {
                purchaseInfo.setButtonPolishText(polishText);
            }
            purchaseInfo.setButtonBlock(buttonJO.optString("block"));  //购买按钮位置标识
            purchaseInfo.setButtonRseat(buttonJO.optString("rseat")); //购买按钮点击事件
            // A fresh pingback map per button. JSON keys are renamed to snake_case, e.g.
            // interPosiCode becomes inter_posi_code, and missing keys are stored as "" rather than
            // left out.
            Map<String, String> buttonPingbackMap = new HashMap<>();
            // bstp is a fixed value, not read from the reply.
            buttonPingbackMap.put("bstp", "56");
            buttonPingbackMap.put("rpage", buttonJO.optString("rpage"));
            buttonPingbackMap.put("block", buttonJO.optString("block"));
            buttonPingbackMap.put("rseat", buttonJO.optString("rseat"));
            buttonPingbackMap.put("fc", buttonJO.optString("fc"));
            buttonPingbackMap.put("fv", buttonJO.optString("fv"));
            buttonPingbackMap.put("inter_posi_code", buttonJO.optString("interPosiCode"));
            buttonPingbackMap.put("strategy_code", buttonJO.optString("strategyCode"));
            buttonPingbackMap.put("cover_code", buttonJO.optString("coverCode"));
            // Reads the ext set by the enclosing organization node, so every button in one
            // organization shares one ext value.
            buttonPingbackMap.put("ext", TextUtils.isEmpty(ext) ? "" : ext);
            purchaseInfo.setButtonPingback(buttonPingbackMap);
            purchaseInfo.setButtonExchangeType(buttonJO.optInt("exchangeType"));
            // Copies the tvid captured by the last buildRequestUrl call on this instance. It is
            // null if no URL was built first.
            purchaseInfo.setButtonTvid(tvid);

            // Background, frame color, bubble background and bubble frame color each become a
            // PurchaseButtonStyle of type and value, but only when their object is present.
            JSONObject backgroundJO = buttonJO.optJSONObject("background");
            if (backgroundJO != null) {
                PurchaseButtonStyle purchaseButtonStyle = new PurchaseButtonStyle();
                purchaseButtonStyle.type = backgroundJO.optInt("type");
                purchaseButtonStyle.value = backgroundJO.optString("value");
                purchaseInfo.setButtonBackground(purchaseButtonStyle);
            }

            JSONObject frameColorJO = buttonJO.optJSONObject("frameColor");
            if (frameColorJO != null) {
                PurchaseButtonStyle purchaseButtonStyle = new PurchaseButtonStyle();
                purchaseButtonStyle.type = frameColorJO.optInt("type");
                purchaseButtonStyle.value = frameColorJO.optString("value");
                purchaseInfo.setButtonFrameColor(purchaseButtonStyle);
            }

            JSONObject bubbleBackgroundJO = buttonJO.optJSONObject("bubbleBackground");
            if (bubbleBackgroundJO != null) {
                PurchaseButtonStyle purchaseButtonStyle = new PurchaseButtonStyle();
                purchaseButtonStyle.type = bubbleBackgroundJO.optInt("type");
                purchaseButtonStyle.value = bubbleBackgroundJO.optString("value");
                purchaseInfo.setButtonBubbleBackground(purchaseButtonStyle);
            }

            JSONObject bubbleFrameColorJO = buttonJO.optJSONObject("bubbleFrameColor");
            if (bubbleFrameColorJO != null) {
                PurchaseButtonStyle purchaseButtonStyle = new PurchaseButtonStyle();
                purchaseButtonStyle.type = bubbleFrameColorJO.optInt("type");
                purchaseButtonStyle.value = bubbleFrameColorJO.optString("value");
                purchaseInfo.setButtonBubbleFrameColor(purchaseButtonStyle);
            }

            // Uses the shared parser, which skips non-object elements, so the stored list can be
            // shorter than the array.
            JSONArray upgradeTextDicJA = buttonJO.optJSONArray("upgradeTextDics");
            if (upgradeTextDicJA != null && upgradeTextDicJA.length() > 0) {
                purchaseInfo.setButtonUpgradeTextDics(parseUpgradeTextDics(upgradeTextDicJA));
            }
            // The button's promotion is a single cover encoded as text, not the enveloped list
            // format, and parsePromotionTip may return null.
            purchaseInfo.setButtonPromotion(parsePromotionTip(buttonJO.optString("promotion")));
            purchaseInfo.mButtonInterfaceCode = buttonJO.optString("interfaceCode");
        }

        // type and bizType default to 1 when absent, unlike most ints in this file, which default
        // to 0.
        JSONObject viewingJO = purchaseJO.optJSONObject("viewing");
        if (viewingJO != null) {
            purchaseInfo.setViewingText(viewingJO.optString("text"));//文案带变量
            purchaseInfo.setViewingUpgradeText(viewingJO.optString("upgradeText"));
            purchaseInfo.setViewTextTemplate(viewingJO.optString("textTemplate"));
            purchaseInfo.setViewUseAddr(viewingJO.optString("useAddr"));
            purchaseInfo.setViewExtend(viewingJO.optString("extend")); //拓展参数
            purchaseInfo.setViewMethodType(viewingJO.optString("methodType"));
            purchaseInfo.setViewType(viewingJO.optInt("type", 1));
            purchaseInfo.setViewBizType(viewingJO.optInt("bizType", 1));

            JSONArray textDicJA = viewingJO.optJSONArray("textDics");//需要替换的变量
            if (textDicJA != null && textDicJA.length() > 0) {
                List<String> textDics = new ArrayList<>();
                for (int i = 0; i < textDicJA.length(); i++) {
                    textDics.add(textDicJA.optString(i));
                }
                purchaseInfo.setViewTextDics(textDics);
            }

            JSONArray upgradeTextDicJA = viewingJO.optJSONArray("upgradeTextDics");
            if (upgradeTextDicJA != null && upgradeTextDicJA.length() > 0) {
                purchaseInfo.setViewUpgradeTextDics(parseUpgradeTextDics(upgradeTextDicJA));
            }

            // Missing left or right button nodes store null, since parseUpgradeTextDic returns
            // null for null input.
            purchaseInfo.setLeftBtnUpgradeTextDic(parseUpgradeTextDic(viewingJO.optJSONObject("leftButton")));

            purchaseInfo.setRightBtnUpgradeTextDic(parseUpgradeTextDic(viewingJO.optJSONObject("rightButton")));
        }
        // Added unconditionally, so every object element of "purchase" yields exactly one entry,
        // even when all its sub-objects are missing.
        purchaseInfoList.add(purchaseInfo);
    }

    /**
     * Non-object elements are skipped, so [{...}, "x", {...}] yields a list of two.
     */
    private List<UpgradeTextDic> parseUpgradeTextDics(JSONArray jsonArray) {
        List<UpgradeTextDic> upgradeTextDics = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject upgradeTextDicJS = jsonArray.optJSONObject(i);
            if (upgradeTextDicJS != null) {
                upgradeTextDics.add(parseUpgradeTextDic(upgradeTextDicJS));
            }
        }
        return upgradeTextDics;
    }

    /**
     * Older layout purchases: replaces the purchases list, skipping non-object entries. The JSON
     * key "copywriting" fills the copyWriting field.
     */
    private void parsePurchases(BuyCommonData qiyiComBuyData, JSONArray purchasesJA) {
        List<BuyCommonData.Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < purchasesJA.length(); i++) {
            JSONObject purchaseJO = purchasesJA.optJSONObject(i);
            if (purchaseJO == null) {
                continue;
            }
            BuyCommonData.Purchase purchase = new BuyCommonData.Purchase();
            purchase.info = purchaseJO.optString("info");
            purchase.copyWriting = purchaseJO.optString("copywriting");
            purchase.type = purchaseJO.optInt("type");
            purchase.url = purchaseJO.optString("url");
            purchase.imgUrl = purchaseJO.optString("imgUrl");
            purchases.add(purchase);
        }
        qiyiComBuyData.purchases = purchases;
    }

    /**
     * Parses a single cover object with no envelope, so no success code is checked and respCode is
     * never set. The code is forced to "A00000". Returns null for empty text, a missing "detail"
     * or a parse error, which is logged.
     */
    private BuyInfo.NewPromotionTips parsePromotionTip(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject promotionTipsJa = new JSONObject(str);
                BuyInfo.NewPromotionTips tips = new BuyInfo.NewPromotionTips();
                tips.code = "A00000";
                tips.strategyCode = promotionTipsJa.optString("strategyCode"); //策略编码(播放器判断是否匹配对应的组件)
                tips.interfaceCode = promotionTipsJa.optString("interfaceCode"); //接口CODE

                String coverCode = promotionTipsJa.optString("code");
                JSONObject coverDetail = promotionTipsJa.optJSONObject("detail");
                String fc = promotionTipsJa.optString("fc");
                String fv = promotionTipsJa.optString("fv");
                String rpage = promotionTipsJa.optString("rpage");

                // Unlike the enveloped list format, contentBuy fields are not read here. Only the
                // title, linkType and dynamic-effect settings are copied.
                if (coverDetail != null) {
                    BuyInfo.Cover cover = new BuyInfo.Cover();
                    cover.coverCode = coverCode; //Cover组件编码(播放器判断是否匹配对应的组件)
                    cover.fc = fc;
                    cover.fv = fv;
                    cover.rpage = rpage;
                    cover.text1 = coverDetail.optString("text1"); //标题
                    JSONObject linkType = coverDetail.optJSONObject("linkType");//弹层配置

                    if (linkType != null) {
                        cover.type = linkType.optInt("type");
                        cover.url = linkType.optString("url");//跳转地址
                        cover.vipProduct = linkType.optString("vipProduct");
                        cover.autoRenew = linkType.optString("autoRenew");
                        cover.vipCashierType = linkType.optString("vipCashierType");
                        cover.marketExtendContent = linkType.optString("marketExtendContent");
                    }
                    //动效配置
                    JSONObject supportDynamicEffect = coverDetail.optJSONObject("supportDynamicEffect");

                    if (supportDynamicEffect != null) {
                        BuyInfo.SupportDynamicEffect effect = new BuyInfo.SupportDynamicEffect();
                        effect.type = supportDynamicEffect.optString("type");
                        effect.kineticType = supportDynamicEffect.optString("kineticType", "");
                        cover.supportDynamicEffect = effect;
                    }
                    tips.cover = cover;
                    return tips;
                }
            } catch (JSONException exception) {
                PlayerLog.logInfoFormatted("IfaceGetContentBuyTask", "; parse err =", exception.getMessage());
            }
        }
        return null;
    }
}
