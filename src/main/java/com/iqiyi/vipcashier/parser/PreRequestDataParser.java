/*
 * Turns a purchase-page pre-request response into PreRequestData. The parser is built with a tvid
 * that chooses which package starts selected. parse stops after code and message unless the code
 * is A00000. Otherwise it fills, in order: the select-all promotion, a password-free switch, text
 * locations, album info, the price map, the package list, currency and default index taken from
 * the packages, and pay types. Each static helper returns null for a missing input.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.payment.paytype.parser2.PayTypeParser;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.util.LocationParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreRequestDataParser extends PayBaseParser<PreRequestData> {
    /**
     * This value is compared with each package's tvId. A null value matches nothing and leaves
     * selectIndex unchanged.
     */
    private String mTvid;

    public PreRequestDataParser(String mTvid) {
        this.mTvid = mTvid;
    }

    private static PreRequestData.AlbumInfo readAlbumInfo(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        PreRequestData.AlbumInfo albumInfo = new PreRequestData.AlbumInfo();
        albumInfo.name = jsonObj.optString("name");
        albumInfo.albumId = jsonObj.optString("albumId");
        albumInfo.pid = jsonObj.optString("pid");
        albumInfo.skuId = jsonObj.optString("skuId");

        return albumInfo;
    }

    /**
     * Returns null both for a null or empty array and when no element is an object, so callers
     * never receive an empty list. unitPrice comes from originPrice and is 0 when that field is
     * absent. tvId defaults to "".
     */
    private static List<PreRequestData.PackageItem> readPackageList(JSONArray jsonArr) {
        if (jsonArr == null || jsonArr.length() <= 0) {
            return null;
        }
        List<PreRequestData.PackageItem> packageList = new ArrayList<PreRequestData.PackageItem>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject package_item_obj = jsonArr.optJSONObject(i);
            if (package_item_obj != null) {
                PreRequestData.PackageItem package_item = new PreRequestData.PackageItem();
                package_item.tvOrder = package_item_obj.optInt("tvOrder");
                package_item.name = package_item_obj.optString("name");
                package_item.tvId = package_item_obj.optString("tvId", "");
                package_item.unitPrice = package_item_obj.optInt("originPrice");
                package_item.skuId = package_item_obj.optString("skuId");
                package_item.pid = package_item_obj.optString("pid");
                package_item.currencySymbol = package_item_obj.optString("currencySymbol");
                package_item.currencyUnit = package_item_obj.optString("currencyUnit");
                packageList.add(package_item);
            }
        }
        if (packageList.size() < 1) {
            return null;
        }
        return packageList;
    }

    /**
     * Each key maps to a one-entry map holding only "price", which is "" when absent. Values that
     * are not objects are skipped, and an empty object yields an empty map rather than null.
     */
    private static Map<String, Map<String, String>> readPriceMap(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Map<String, Map<String, String>> priceMap = new HashMap<String, Map<String, String>>();
        Iterator<String> priceMapKeys = jsonObj.keys();
        while (priceMapKeys.hasNext()) {
            String priceKey = priceMapKeys.next();
            JSONObject priceObj = jsonObj.optJSONObject(priceKey);
            if (priceObj != null) {
                Map<String, String> priceData = new HashMap<>();
                priceData.put("price", priceObj.optString("price"));
                priceMap.put(priceKey, priceData);
            }
        }

        return priceMap;
    }

    /**
     * Returns null when selectAllPromotion is absent. marketingInfoList is set back to null when
     * the array is missing, empty or has no object elements. Each amount defaults to 0.
     */
    private static PreRequestData.SelectAllPromotion readSelectPromotion(JSONObject marketingInfoObj) {
        if (marketingInfoObj == null) {
            return null;
        }

        JSONObject selectAllPromotionObj = marketingInfoObj.optJSONObject("selectAllPromotion");
        if (selectAllPromotionObj == null) {
            return null;
        }
        PreRequestData.SelectAllPromotion selectAllPromotion = new PreRequestData.SelectAllPromotion();
        selectAllPromotion.defaultText = selectAllPromotionObj.optString("defaultText");
        JSONArray marketingInfoList = selectAllPromotionObj.optJSONArray("marketingInfoList");
        if (marketingInfoList != null && marketingInfoList.length() > 0) {
            selectAllPromotion.marketingInfoList = new ArrayList<PreRequestData.MarketingInfo>();
            for (int i = 0; i < marketingInfoList.length(); i++) {
                JSONObject json = marketingInfoList.optJSONObject(i);
                if (json != null) {
                    PreRequestData.MarketingInfo marketingInfo = new PreRequestData.MarketingInfo();
                    marketingInfo.amount = json.optInt("amount");
                    marketingInfo.code = json.optString("code");
                    marketingInfo.text = json.optString("text");
                    selectAllPromotion.marketingInfoList.add(marketingInfo);
                }
            }
            if (selectAllPromotion.marketingInfoList.size() <= 0) {
                selectAllPromotion.marketingInfoList = null;
            }
        }

        return selectAllPromotion;
    }

    @Nullable
    @Override
    public PreRequestData parse(@NonNull JSONObject obj) {
        if (obj == null) {
            return null;
        }

        PreRequestData data = new PreRequestData();
        data.code = obj.optString("code");
        data.message = obj.optString("message");
        // For any other code the result carries only code and message, and all data fields keep
        // their defaults.
        if (!"A00000".equals(data.code)) {
            return data;
        }

        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            // 营销活动
            JSONObject marketingInfoObj = dataObj.optJSONObject("marketingInfo");
            if (marketingInfoObj != null) {
                data.selectAllPromotion = readSelectPromotion(marketingInfoObj);
            }

            // 开关
            JSONObject storeSwitches = dataObj.optJSONObject("storeSwitches");
            if (storeSwitches != null) {
                // optString turns a JSON boolean true into "true", so both true and "true" enable
                // the switch. Any other value leaves it false.
                data.showPasswordFreeWindow = "true".equals(storeSwitches.optString("showPasswordFreeWindow"));
            }

            // 文案
            JSONObject storeNodeLocation = dataObj.optJSONObject("storeNodeLocation");
            if (storeNodeLocation != null) {
                data.FAQLoaction = LocationParser.parseLocation(storeNodeLocation.optJSONObject("FAQLocation"));
                data.customServiceLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("customServiceLocation"));
                data.vodTitleLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("vodTitleLocation"));
                data.extraTipsLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("extraTipsLocation"));
                data.detailsDescLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("detailsDescLocation"));
                data.selectAllLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("selectAllLocation"));
                // The pay button text is read from the newButtonText key.
                data.payButtonLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("newButtonText"));
                // 要拼接第一个 第二个
                Location agreementText1 = LocationParser.parseLocation(storeNodeLocation.optJSONObject("newAgreementText1"));
                Location agreementText2 = LocationParser.parseLocation(storeNodeLocation.optJSONObject("newAgreementText2"));
                if (agreementText1 != null) {
                    if (agreementText2 != null) {
                        agreementText1.text = agreementText1.text + agreementText2.text;
                    }
                    data.vipServiceAgreementLocation = agreementText1;
                }
            }

            // 专辑信息(可能为空)
            JSONObject albumInfo = dataObj.optJSONObject("albumInfo");
            if (albumInfo != null) {
                data.albumInfo = readAlbumInfo(albumInfo);
            }

            // 价格信息
            JSONObject priceMap = dataObj.optJSONObject("priceMap");
            if (priceMap != null) {
                data.priceMap = readPriceMap(priceMap);
            }

            JSONArray packageList = dataObj.optJSONArray("packageList");
            if (packageList != null) {
                data.packageList = readPackageList(packageList);
            }
            // 根据 mTvid 判定一下默认 select 的 pos
            if (data.packageList != null && data.packageList.size() > 0) {
                PreRequestData.PackageItem tempItem = data.packageList.get(0);
                data.assistInfo.currencySymbol = tempItem.currencySymbol;
                data.assistInfo.currencyUnit = tempItem.currencyUnit;
                for (int n = 0; n < data.packageList.size(); n++) {
                    PreRequestData.PackageItem packageItem = data.packageList.get(n);
                    if (packageItem != null && mTvid != null && mTvid.equals(packageItem.tvId)) {
                        data.assistInfo.selectIndex = n;
                        break;
                    }
                }
            }

            // 支付方式
            JSONArray payTypeOptions = dataObj.optJSONArray("payTypeOptions");
            // The call runs even when payTypeOptions is absent, so the parser receives null in
            // that case.
            data.payTypeList = PayTypeParser.parseByType(payTypeOptions, 3);
        }
        return data;
    }
}
