/*
 * Serves coupon entries by interface code from three tiers: an in-memory map, a JSON response
 * stored in SharedPreferences, and an asynchronous network request. fetchSingleCouponsData checks
 * the map, then re-parses the stored JSON. Only when that yields nothing does it start a request.
 * The request's callback parses the response, refills the map and stores the raw JSON under each
 * parsed interface code. Because that result arrives later, the first call for a new key returns
 * null and later calls find the data. getBlockValue and getRseatValue build tracking keys from a
 * parsed model's codes.
 */
package com.iqiyi.video.qyplayersdk.coupons;

import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceCouponsTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CouponsUtils
{
    /**
     * Static cache from interface code to the last parsed model. parseData writes every accepted
     * entry into it, including when re-parsing stored JSON, and a later entry with the same code
     * replaces the earlier one.
     */
    public static Map<String, CouponsData> cupidData = new HashMap<>(2);

    /**
     * 按接口类型获取仍在有效期内的券数据，内存和本地缓存都没有时发起网络请求
     * @param key
     * @return
     */
    public static CouponsData fetchSingleCouponsData(String key) {
        DebugLog.log("PLAY_COUPONS", "CouponsUtils", "fetchCouponsData. type: ", key);
        CouponsData model = cupidData.get(key);
        Calendar calendar = Calendar.getInstance();
        // A cached model counts only while now is before its validDate; a missing or expired one
        // falls through to the stored JSON.
        if (model != null && model.getValidDate() != null && calendar.getTime().before(model.getValidDate())) {
            return model;
        }else{
            // The stored value is a whole response saved by a network parse; a missing or
            // unreadable value makes parseData return an empty list or null.
            String json = SharedPreferencesFactory
                    .get(PlayerGlobalStatus.playerGlobalContext, "COUPONSDATA" + key, "");
            // Re-parsing also refreshes cupidData and computes validDate again from the current
            // time. So a stored entry with validPeriod 1 or more is dated at least the next
            // midnight and passes the check below.
            List<CouponsData> result = parseData(json, key,false);
            if(!StringUtils.isEmpty(result)){
                // Only the first qualifying item whose interface code matches key is used.
                for (CouponsData data : result) {
                    if(data != null && TextUtils.equals(key, data.getCouponsInterfaceCode())
                            && calendar.getTime().before(data.getValidDate())){
                        return data;
                    }
                }
                // The stored response has entries, but none matches key and is unexpired: null is
                // returned and no network request is started.
                return null;
            }else{
                // Nothing usable is stored: the request runs asynchronously and null is returned
                // at once. The response fills cupidData and storage for later calls.
                fetchDataFromNetwork(key);
                return null;
            }
        }
    }
    /**
     * 解析数据
     * @param json
     * @param typeList
     * @param isSaved
     * @return
     */
    private static List<CouponsData> parseData(String json, String typeList,  boolean isSaved) {
        DebugLog.i("CouponsUtils", "parseData: ", typeList, ".  ", json);
        List<CouponsData> result = new ArrayList<>();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("code");
            if (!TextUtils.equals("A00000", code))
            {
                return null;
            }
            JSONArray data = jsonObject.optJSONArray("data");
            if (data == null || data.length() == 0)
                return null;
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // An item is kept only with an interface code, a success respCode, respData, a
                // non-empty covers array, a first cover with detail, non-empty text1 and a
                // linkType object. Any other item is skipped without logging.
                if (item != null && !TextUtils.isEmpty(item.optString("interfaceCode"))) {
                    String interfaceCode = item.optString("interfaceCode");
                    JSONObject interfaceData = item.optJSONObject("interfaceData");//承接interfaceData
                    if (interfaceData != null) {
                        String respCode = interfaceData.optString("respCode");//承接respCode
                        if (TextUtils.equals("A00000", respCode)) {
                            JSONObject respData = interfaceData.optJSONObject("respData");//承接respData
                            if (respData != null) {
                                // A missing validPeriod defaults to 1 day.
                                int validPeriod = respData.optInt("validPeriod", 1);//承接validPeriod
                                String strategyCode = respData.optString("strategyCode");//承接strategyCode
                                JSONArray covers = respData.optJSONArray("covers");//承接covers
                                if (covers == null || covers.length() == 0)
                                    continue;
                                JSONObject cover = covers.optJSONObject(0);//承接array_covers

                                if (cover != null) {
                                    String coverCode = cover.optString("code");//承接coverCode
                                    JSONObject detail = cover.optJSONObject("detail");//承接detail
                                    if (detail != null) {
                                        String text1 = detail.optString("text1");//承接text1
                                        JSONObject linkType = detail.optJSONObject("linkType");//承接linkType
                                        if (!TextUtils.isEmpty(text1) && linkType != null) {
                                            CouponsData model = new CouponsData();
                                            model.setRespCode(respCode);
                                            model.setCouponsInterfaceCode(interfaceCode);
                                            model.setStrategyCode(strategyCode);
                                            model.setCoverCode(coverCode);
                                            model.setText(text1);
                                            model.setText2(detail.optString("text2"));

                                            model.setFc(cover.optString("fc"));
                                            model.setFv(cover.optString("fv"));

                                            model.setUrl(linkType.optString("url"));
                                            model.setType(linkType.optInt("type", 0));
                                            model.setAmount(transferProduct(linkType.optString("vipProduct")));
                                            model.setVipPayAutoRenew(transferAutoRenew(linkType.optString("autoRenew")));
                                            // Expiry is validPeriod days ahead with hour and
                                            // minute zeroed, while seconds and milliseconds keep
                                            // their current values. For example, parsing at
                                            // 15:30:20 on the 10th with validPeriod 2 gives
                                            // 00:00:20 on the 12th.
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.add(Calendar.DATE, validPeriod);
                                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                                            calendar.set(Calendar.MINUTE, 0);
                                            model.setValidDate(calendar.getTime());
                                            cupidData.put(interfaceCode, model);
                                            // Only network parses save. The whole response, not
                                            // just this item, is stored under each interface code,
                                            // so a later re-parse for any one key reloads every
                                            // entry.
                                            if (isSaved)
                                            {
                                                /* cupid请求过来的数据在SharedPreferences保存一份。 */
                                                SharedPreferencesFactory
                                                    .set(PlayerGlobalStatus.playerGlobalContext,
                                                        "COUPONSDATA" + interfaceCode, json);
                                            }

                                            result.add(model);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (JSONException e) {
            DebugLog.i("PLAY_COUPONS", "CouponsUtils", "; parse err =", e.getMessage());
        }
        return result;
    }
    /**
     * 请求接口，返回的数据中vipProduct代表套餐信息，字段为空时使用默认值
     */
    public static String transferProduct(String vipProduct){
        return TextUtils.isEmpty(vipProduct) ? "12" : vipProduct ;
    }

    /**
     * 请求接口，返回的数据中autoRenew代表自动续费状态，字段为空时使用默认值
     */
    public static String transferAutoRenew(String autoRenew){
        return TextUtils.isEmpty(autoRenew) ? "3" : autoRenew ;
    }

    /**
     * Sends an IfaceCouponsTask with typeList as its argument. On success a non-empty String
     * response is parsed with isSaved true, which fills cupidData and SharedPreferences; failures
     * are only logged.
     */
    private static void fetchDataFromNetwork(final String typeList) {
        final IfaceCouponsTask couponsTask = new IfaceCouponsTask();
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int what, Object response) {
                if (couponsTask != null && response != null) {
                    String result = (String) response;
                    if (!TextUtils.isEmpty(result)) {
                        parseData(result, typeList, true);

                        DebugLog.i("PLAY_COUPONS", "CouponsUtils", "; request content buy success.", result);
                    }
                }
            }

            @Override
            public void onFail(int what, Object response) {
                DebugLog.i("PLAY_COUPONS", "CouponsUtils", "; request content buy fail. reason =", response);
            }
        };
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, couponsTask, callback, typeList);
    }

    /**
     * 获取contentBuy接口返回的block 组成key
     * blockValue = couponsInterfaceCode_strategyCode_coverCode_block
     * @param cupidData  数据源
     * @return 返回block_key
     *
     */
    public static String getBlockValue(CouponsData cupidData) {
        String result = null;
        if (cupidData != null) {
            result = getBlockOrRseatValueInternal(cupidData, 1);
        }
        return result;
    }

    /**
     * 获取contentBuy接的口返回的rseat 组成key
     * rseatValue = couponsInterfaceCode_strategyCode_coverCode_rseat
     * @param cupidData 数据源
     * @return  返回rseat_key
     */
    public static String getRseatValue(CouponsData cupidData) {
        String result = null;
        if (cupidData != null) {
            result = getBlockOrRseatValueInternal(cupidData, 2);
        }
        return result;
    }

    /**
     * Joins the interface, strategy and cover codes with underscores and adds a suffix: type 1
     * adds block, type 2 adds rseat, and any other type returns null. For example, codes ic, s1
     * and c2 give ic_s1_c2_block. The StringBuilder constructor needs a non-null interface code,
     * which every model from parseData has.
     */
    private static String getBlockOrRseatValueInternal(CouponsData cupidData, int type) {
        String result = null;
        if (cupidData != null) {
            StringBuilder sb = new StringBuilder(cupidData.getCouponsInterfaceCode());
            sb.append("_")
                    .append(cupidData.getStrategyCode()).append("_")
                    .append(cupidData.getCoverCode()).append("_");
            if (type == 1) {
                result = sb.append("block").toString();
            } else if (type == 2) {
                result = sb.append("rseat").toString();
            }
        }
        return result;
    }
}
