/*
 * Builds a verification request URL and parses its JSON reply into a VipMultipleData.
 * buildRequestUrl reads up to five positional arguments and adds account, device, network and
 * location parameters from global helpers. The nested parser walks a fixed path through the reply
 * and returns null as soon as a required node is missing. The cover code then decides how many
 * VipMarketButton objects are filled. Token, phone and area code from the reply's first data entry
 * are copied into every button it creates.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.video.qyplayersdk.util.RequestParamProvider;
import com.velreren.baselib.privacy.PrivacyApi;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.DeviceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipMarketButton;
import org.velreren.android.corejar.model.VipMultipleData;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.PlayerGpsLocationUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class VipMultipleInterceptTask extends PlayerRequestSafeImpl {

    @Override
    public String buildRequestUrl(Context context, Object... objs) {
        // Arguments are positional: play_overload, phoneNumber, ptid, samenet, payContent. Each
        // missing trailing argument keeps its default, so objs = {1} sends play_overload=1,
        // payContent=0 and empty values for the rest. A null element becomes the text "null"
        // through string concatenation.
        String play_overload = "0";
        if (objs != null && objs.length >= 1) {
            play_overload = "" + objs[0];
        }

        String phoneNumber = "";
        if (objs != null && objs.length >= 2) {
            phoneNumber = "" + objs[1];
        }

        String ptid = "";
        if (objs != null && objs.length >= 3) {
            ptid = "" + objs[2];
        }

        String samenet = "";
        if (objs != null && objs.length >= 4) {
            samenet = "" + objs[3];
        }

        String payContent = "0";
        if (objs != null && objs.length >= 5) {
            payContent = "" + objs[4];
        }

        // Uri.Builder encodes every value. P00001 carries the auth cookie, or an empty value when
        // there is none, and ip is left empty when PrivacyApi reports mini mode. The generated
        // messageId makes each call return a different URL even for identical arguments.
        return Uri.parse("https://tc.vip.videoservice.example/concurrCnter/verification").buildUpon()
                .appendQueryParameter("interfaceCode", "82b47e52a946174f")
                .appendQueryParameter("P00001", StringUtils.isEmpty(PlayerPassportUtils.getAuthCookie()) ? "" : PlayerPassportUtils
                        .getAuthCookie())
                .appendQueryParameter("platform", PlatformUtil.getBossPlatform(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("appVersion", QyContext.getClientVersion(context))
                .appendQueryParameter("version", "1.0")
                .appendQueryParameter("lang", ModeContext.getSysLangString())
                .appendQueryParameter("app_lm", "cn")
                .appendQueryParameter("cellphoneModel", StringUtils.maskNull(DeviceUtil.getDeviceModel()))
                .appendQueryParameter("phoneOperator", DeviceUtils.getOperatorCode())
                .appendQueryParameter("ip", PrivacyApi.isAppMiniMode(context) ? "" : NetworkHelper2.getNetworkDescription(true))
                // 请求地理历史信息
                .appendQueryParameter("qylct", PlayerGpsLocationUtils.getLocationSafe())
                .appendQueryParameter("qybdlct", PlayerGpsLocationUtils.getLocationBDSafe())
                .appendQueryParameter("qyctxv", "" + PlayerGpsLocationUtils.getLocationSafeVer())
                .appendQueryParameter("play_overload", play_overload)
                //冷却期分根据ptid来取数据
                .appendQueryParameter("ptid", ptid)
                .appendQueryParameter("agentType", PlayerPassportUtils.getAgentType())
                //messageId:每次请求随机生成；payContent：表示是否购买
                .appendQueryParameter("messageId", RequestParamProvider.generateUuid())
                .appendQueryParameter("payContent", payContent)
                .appendQueryParameter("phoneNumber", phoneNumber)
                .appendQueryParameter("samenet", samenet)
                .build().toString();
    }


    /**
     * Turns the verification reply into a VipMultipleData. isSuccessData accepts everything, so a
     * failed or incomplete reply shows up only as null from parse.
     */
    public static class VipMultipleDataParser extends BaseResponseAdapter<VipMultipleData> {

        @Override
        public boolean isSuccessData(VipMultipleData data) {
            return true;
        }

        @Override
        public VipMultipleData convert(byte[] bytes, String s) {
            return null;
        }

        @Override
        public VipMultipleData parse(String data) {
            // Malformed JSON is caught and printed, which leaves the result null.
            VipMultipleData multipleData = null;
            try {
                JSONObject jsonObject = new JSONObject(data);
                multipleData = parse(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return multipleData;
        }

        @Override
        public VipMultipleData parse(JSONObject jsonObj) {
            // Required path: code equal to "A00000", data[0], interfaceData.respData, covers[0]
            // and its detail. Each missing link, or an empty array, returns null and discards the
            // fields already read.
            VipMultipleData multipleData = new VipMultipleData();
            if (jsonObj == null) {
                return null;
            }

            String code = jsonObj.optString("code");
            if (!"A00000".equals(code)) {
                return null;
            }
            JSONArray dataArray = jsonObj.optJSONArray("data");
            if (dataArray == null || dataArray.length() <= 0) {
                return null;
            }
            JSONObject interfaceFirst = dataArray.optJSONObject(0);

            if (interfaceFirst == null) {
                return null;
            }
            // token, phone and areaCode are not stored on multipleData itself; they are passed
            // down to each button helper.
            String token = interfaceFirst.optString("token");
            String phone = interfaceFirst.optString("phone");
            String areaCode = interfaceFirst.optString("areaCode");
            multipleData.interfaceCode = interfaceFirst.optString("interfaceCode");

            JSONObject interfaceObjData = interfaceFirst.optJSONObject("interfaceData");
            if (interfaceObjData == null) {
                return null;
            }

            JSONObject respDataObj = interfaceObjData.optJSONObject("respData");
            if (respDataObj == null) {
                return null;
            }
            multipleData.strategyCode = respDataObj.optString("strategyCode");
            JSONArray coversArray = respDataObj.optJSONArray("covers");
            if (coversArray == null || coversArray.length() <= 0) {
                return null;
            }
            JSONObject coversFirst = coversArray.optJSONObject(0);
            if (coversFirst == null) {
                return null;
            }
            multipleData.coverCode = coversFirst.optString("code");
            JSONObject detailObj = coversFirst.optJSONObject("detail");
            if (detailObj == null) {
                return null;
            }
            multipleData.title = detailObj.optString("text1");
            // Only three cover codes produce buttons. The first two set showType 1 or 2 with one
            // button read from linkType, and the third sets showType 3 with buttons from
            // linkType1, linkType2 and linkType3. Any other code returns the title and codes with
            // showType and all buttons left unset.
            if ("a393250354433072".equals(multipleData.coverCode)) {
                //一个按钮
                multipleData.showType = 1;
                // The button helpers copy interfaceCode, strategyCode and coverCode from
                // multipleData, so they must run after those fields are assigned above.
                parseOneButton(multipleData, coversFirst, detailObj, "linkType", token, phone, areaCode);

            } else if ("94706ec6841eb97e".equals(multipleData.coverCode)) {
                // 一个按钮
                multipleData.showType = 2;
                parseOneButton(multipleData, coversFirst, detailObj, "linkType", token, phone, areaCode);
            } else if ("85dece32aad2ec47".equals(multipleData.coverCode)) {
                //一个模块两个按钮一个问题反馈
                multipleData.showType = 3;
                parseOneButton(multipleData, coversFirst, detailObj, "linkType1", token, phone, areaCode);
                parseTwoButton(multipleData, coversFirst, detailObj, token, phone, areaCode);
                parseThreeButton(multipleData, coversFirst, detailObj, "linkType3", token, phone, areaCode);
            }

            return multipleData;
        }

        /**
         * Fills button1 from detail text2 and the cover's fc, fv and rpage, with mKey choosing the
         * link object. Without that object the button is still created, but its product, cashier,
         * renewal, type and url fields stay unset.
         */
        private void parseOneButton(VipMultipleData multipleData, JSONObject coversFirst, JSONObject detailObj, String mKey, String token, String phone, String areaCode) {
            JSONObject linkType = detailObj.optJSONObject(mKey);

            multipleData.button1 = new VipMarketButton();
            // All reads use optString, so absent keys give empty strings rather than exceptions.
            multipleData.button1.text = detailObj.optString("text2");
            multipleData.button1.fc = coversFirst.optString("fc");
            multipleData.button1.fv = coversFirst.optString("fv");
            multipleData.button1.rPage = coversFirst.optString("rpage");
            multipleData.button1.token = token;
            multipleData.button1.phone = phone;

            multipleData.button1.areaCode = areaCode;
            multipleData.button1.interfaceCode = multipleData.interfaceCode;
            multipleData.button1.strategyCode = multipleData.strategyCode;
            multipleData.button1.coverCode = multipleData.coverCode;

            if (linkType != null) {
                multipleData.button1.vipProduct = linkType.optString("vipProduct");
                multipleData.button1.vipCashierType = linkType.optString("vipCashierType");
                multipleData.button1.marketExtendContent = linkType.optString("marketExtendContent");
                multipleData.button1.autoRenew = linkType.optString("autoRenew");
                multipleData.button1.type = linkType.optString("type");
                multipleData.button1.url = linkType.optString("url");
            }
        }

        /**
         * Works like parseOneButton but fills button2: text comes from text4, the bubble from
         * text6, and the link key is always linkType2 rather than a parameter.
         */
        private void parseTwoButton(VipMultipleData multipleData, JSONObject coversFirst, JSONObject detailObj,
                                    String token, String phone, String areaCode) {
            multipleData.button2 = new VipMarketButton();
            multipleData.button2.text = detailObj.optString("text4");
            multipleData.button2.fc = coversFirst.optString("fc");
            multipleData.button2.fv = coversFirst.optString("fv");
            multipleData.button2.rPage = coversFirst.optString("rpage");
            multipleData.button2.bubble = detailObj.optString("text6");
            multipleData.button2.token = token;
            multipleData.button2.phone = phone;
            multipleData.button2.areaCode = areaCode;
            multipleData.button2.interfaceCode = multipleData.interfaceCode;
            multipleData.button2.strategyCode = multipleData.strategyCode;
            multipleData.button2.coverCode = multipleData.coverCode;

            JSONObject linkType2 = detailObj.optJSONObject("linkType2");
            if (linkType2 != null) {
                multipleData.button2.vipProduct = linkType2.optString("vipProduct");
                multipleData.button2.vipCashierType = linkType2.optString("vipCashierType");
                multipleData.button2.marketExtendContent = linkType2.optString("marketExtendContent");
                multipleData.button2.autoRenew = linkType2.optString("autoRenew");
                multipleData.button2.type = linkType2.optString("type");
                multipleData.button2.url = linkType2.optString("url");
            }
        }

        private void parseThreeButton(VipMultipleData multipleData, JSONObject coversFirst, JSONObject detailObj, String mKey, String token, String phone, String areaCode) {
            JSONObject linkType3 = detailObj.optJSONObject(mKey);
            // button3 is created only when its link object exists and carries a non-empty type.
            // Otherwise it stays unset, and showType 3 still applies with two buttons.
            if (linkType3 != null) {

                String type = linkType3.optString("type");
                if (StringUtils.isEmpty(type)) {
                    return;
                }
                multipleData.button3 = new VipMarketButton();
                // Unlike the other buttons, this label is a fixed string and is not read from
                // detail.
                multipleData.button3.text = "查看问题详情";

                multipleData.button3.fc = coversFirst.optString("fc");
                multipleData.button3.fv = coversFirst.optString("fv");
                multipleData.button3.rPage = coversFirst.optString("rpage");
                multipleData.button3.token = token;
                multipleData.button3.phone = phone;
                multipleData.button3.areaCode = areaCode;
                multipleData.button3.interfaceCode = multipleData.interfaceCode;
                multipleData.button3.strategyCode = multipleData.strategyCode;
                multipleData.button3.coverCode = multipleData.coverCode;

                multipleData.button3.vipProduct = linkType3.optString("vipProduct");
                multipleData.button3.vipCashierType = linkType3.optString("vipCashierType");
                multipleData.button3.marketExtendContent = linkType3.optString("marketExtendContent");
                multipleData.button3.autoRenew = linkType3.optString("autoRenew");
                multipleData.button3.type = type;
                multipleData.button3.url = linkType3.optString("url");
            }
        }


    }
}
