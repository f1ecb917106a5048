/*
 * Turns the cashier JSON response into a FunCashierInfo. parse reads code and msg from the top
 * level and returns early with only those when data is absent. Otherwise it fills the rest from
 * data through private helpers, each mapping one JSON shape: links, user info, products and
 * resource groups. The order of steps matters because each product copies the auto-renew settings
 * already stored on the result, so showAutoRenew, the bubble flag and the second autoRenewNotice
 * item are read before any product.
 */
package com.iqiyi.pay.fun.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.fun.models.FunCashierInfo;
import com.iqiyi.pay.vip.models.AutoRenewTip;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunCashierInfoParser extends
        PayBaseParser<FunCashierInfo> {

    @Nullable
    @Override
    public FunCashierInfo parse(JSONObject jsonObject) {
        // A null input yields null rather than an empty model.
        if (jsonObject == null) return null;
        FunCashierInfo resource = new FunCashierInfo();
        resource.code = readString(jsonObject, "code");
        resource.msg = readString(jsonObject, "msg");
        // Without a data object the result carries only code and msg.
        JSONObject dataObj = readObj(jsonObject, "data");
        if (dataObj == null) {
            return resource;
        }
        JSONArray privilegeArr = readArr(dataObj, "privilege");
        if (privilegeArr != null) {
            resource.privilegeList = new ArrayList<>(privilegeArr.length());
            for (int i = 0; i < privilegeArr.length(); ++i) {
                // Entries that are not JSON objects come back null from optJSONObject and are
                // skipped, so the list can be shorter than the array.
                Location contract = parseLocation(privilegeArr.optJSONObject(i));
                if (contract != null) {
                    resource.privilegeList.add(contract);
                }
            }
        }
        JSONArray agreementArr = readArr(dataObj, "agreement");
        if (agreementArr != null) {
            resource.agreementList = new ArrayList<>(agreementArr.length());
            for (int i = 0; i < agreementArr.length(); ++i) {
                Location location = parseLocation(agreementArr.optJSONObject(i));
                if (location != null) {
                    resource.agreementList.add(location);
                }
            }
        }
        // Only the first two entries are read: element 0 is appended after the agreement links,
        // and element 1 becomes autoRenewData, whose text later fills each product's auto-renew
        // tip; any further entries are ignored.
        JSONArray autoRenewNoticeArr = readArr(dataObj, "autoRenewNotice");
        if (autoRenewNoticeArr != null) {
            if (autoRenewNoticeArr.optJSONObject(0) != null) {
                Location agreementItem = parseLocation(autoRenewNoticeArr.optJSONObject(0));
                if (null != agreementItem) {
                    // "agreement" may be absent while the notice is present
                    if (resource.agreementList == null) {
                        resource.agreementList = new ArrayList<>();
                    }
                    resource.agreementList.add(agreementItem);
                }
            }
            if (autoRenewNoticeArr.optJSONObject(1) != null) {
                resource.autoRenewData = parseLocation(autoRenewNoticeArr.optJSONObject(1));
            }
        }
        {
            JSONArray resourceLocationGroupArray = readArr(dataObj, "resourceLocationGroup");
            if (resourceLocationGroupArray != null) {
                parseResourceLocationGroup(resource, resourceLocationGroupArray);
            }
        }
        // These must be set before the product lists below, since parseVipProduct copies them into
        // every product; an absent showAutoRenew becomes an empty string and an absent bubble flag
        // becomes false.
        resource.showAutoRenew = dataObj.optString("showAutoRenew", "");
        resource.autoRenewRemindBubble = dataObj.optBoolean("autoRenewRemindBubble");
        resource.vipType = readInt(dataObj, "vipType");
        resource.vipTypeName = readString(dataObj, "vipTypeName");
        // monthProduct goes to monthProducts and renewProduct to autoProductList; an absent array
        // leaves that list null rather than empty.
        parseVipProduct(readArr(dataObj, "monthProduct"), resource, false);
        parseVipProduct(readArr(dataObj, "renewProduct"), resource, true);
        resource.userInfo = parseUserInfo(readObj(dataObj, "userInfo"));
        resource.subTitle = parseLocation(readObj(dataObj, "subTitle"));
        resource.morePrivilege = parseLocation(readObj(dataObj, "morePrivilege"));
        resource.commonQuesData = parseLocation(readObj(dataObj, "FAQ"));
        resource.partner= readString(dataObj, "partner");
        return resource;
    }

    /**
     * Returns null for a missing userInfo object, so callers must check userInfo before use.
     */
    private UserInfo parseUserInfo(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        UserInfo userInfo=new UserInfo();
        userInfo.isVipUser=readString(jsonObject, "isVipUser", "");
        userInfo.vipSuperscript=readString(jsonObject, "vipSuperscript", "");
        userInfo.vipDeadline=readString(jsonObject, "vipDeadline", "");
        // keep only the date part of the deadline
        if (userInfo.vipDeadline.contains(" ")) {
            // Cuts at the first space, so a value such as "A B C" keeps only "A"; a value without
            // a space is kept whole.
            int index = userInfo.vipDeadline.indexOf(" ");
            userInfo.vipDeadline = userInfo.vipDeadline.substring(0, index);
        }
        return userInfo;
    }

    /**
     * Maps one icon/text/url object and returns null for a null input; optString turns absent keys
     * into empty strings.
     */
    private Location parseLocation(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Location contract = new Location();
        contract.icon = jsonObject .optString("icon");
        contract.text = jsonObject.optString("text");
        contract.url = jsonObject.optString("url");
        return contract;
    }

    /**
     * Builds one product list, dropping entries that are not objects, then stores
     * PayBaseModel.sort of it in autoProductList when isAutoRenew is true, otherwise in
     * monthProducts.
     */
    private void parseVipProduct(@Nullable JSONArray productArray, FunCashierInfo vipCashierWrapper, boolean isAutoRenew) {
        if (productArray == null) {
            return;
        }
        List<VipProduct> products = new ArrayList<>(productArray.length());
        for (int i = 0; i < productArray.length(); ++i) {
            VipProduct data = parseVipProduct(productArray.optJSONObject(i), vipCashierWrapper, isAutoRenew);
            if (data != null) {
                products.add(data);
            }
        }

        if (isAutoRenew) {
            vipCashierWrapper.autoProductList = PayBaseModel.sort(products);
        } else {
            vipCashierWrapper.monthProducts = PayBaseModel.sort(products);
        }
    }

    /**
     * Maps one product object, storing the name key as text3 and reading originalPrice from the
     * originPrice key.
     */
    private VipProduct parseVipProduct(JSONObject jsonObject, FunCashierInfo vipCashierWrapper, boolean isAutoRenew) {
        if (jsonObject == null) {
            return null;
        }
        VipProduct vipProduct = new VipProduct();
        vipProduct.amount = readInt(jsonObject, "amount");
        vipProduct.id = readInt(jsonObject, "productId");
        vipProduct.price = readInt(jsonObject, "price");
        vipProduct.payAutoRenew = readString(jsonObject, "payAutoRenew");
        vipProduct.text3 = readString(jsonObject, "name");
        vipProduct.recommend = readString(jsonObject, "recommend");
        vipProduct.sort = readInt(jsonObject, "sort");
        vipProduct.originalPrice = readInt(jsonObject, "originPrice");
        vipProduct.promotion = readString(jsonObject, "promotion");
        vipProduct.moneyUnit = readString(jsonObject, "moneyUnit");
        vipProduct.type=readInt(jsonObject, "type");

        // Every product gets its own AutoRenewTip that combines its autorenewTip with the
        // page-wide showAutoRenew, bubble flag and notice text already on the wrapper; text stays
        // unset when no second notice entry parsed.
        vipProduct.autoRenew = new AutoRenewTip();
        vipProduct.autoRenew.autorenewTip = readString(jsonObject, "autorenewTip");
        vipProduct.autoRenew.showAutoRenew = vipCashierWrapper.showAutoRenew;
        vipProduct.autoRenew.autoRenewRemindBubble = vipCashierWrapper.autoRenewRemindBubble;
        if(vipCashierWrapper.autoRenewData!=null) {
            vipProduct.autoRenew.text = vipCashierWrapper.autoRenewData.text;
        }
        return vipProduct;
    }

    /**
     * Replaces mResourceLocationGroups with a fresh list even when the array is empty, skipping
     * entries that are not objects.
     */
    private void parseResourceLocationGroup(@NonNull FunCashierInfo VipCashierInfo, @NonNull JSONArray resourceLocationGroupArray) {
        VipCashierInfo.mResourceLocationGroups = new ArrayList<>();
        for (int i = 0; i < resourceLocationGroupArray.length(); i++) {
            JSONObject item = resourceLocationGroupArray.optJSONObject(i);
            if (item != null) {
                ResourceLocationGroup ResourceLocationGroup = new ResourceLocationGroup();
                ResourceLocationGroup.style = item.optString("style");
                ResourceLocationGroup.text = item.optString("text");
                ResourceLocationGroup.imgUrl = item.optString("imgUrl");
                ResourceLocationGroup.redirectUrl = item.optString("redirectUrl");
                ResourceLocationGroup.isScrollable = item.optString("isScrollable");
                // optInt gives 0 for an absent key, and negative values are raised to 0, so
                // interval is never below zero; for example, -5 becomes 0.
                ResourceLocationGroup.interval = item.optInt("interval");
                if(ResourceLocationGroup.interval<0){
                    ResourceLocationGroup.interval=0;
                }
                VipCashierInfo.mResourceLocationGroups.add(ResourceLocationGroup);
            }
        }
    }

}
