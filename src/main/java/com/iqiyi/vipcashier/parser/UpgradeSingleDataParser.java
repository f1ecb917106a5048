package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.payment.paytype.parser2.PayTypeParser;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.ProductInfo;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.util.LocationParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import gift.GiftItem;

/**
 * The single purchase checkout (vodCheckout.action): code and message at the top, the rest in
 * "data", switches and texts as PreRequestDataParser reads them, the other keys named as the model's
 * members.
 */
public class UpgradeSingleDataParser extends PayBaseParser<UpgradeSingleData> {

    private static List<ProductInfo> readProductList(JSONArray jsonArr) {
        if (jsonArr == null || jsonArr.length() <= 0) {
            return null;
        }
        List<ProductInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ProductInfo info = new ProductInfo();
            info.productId = obj.optString("productId");
            info.productCode = obj.optString("productCode");
            info.productName = obj.optString("productName");
            info.productDesc = obj.optString("productDesc");
            info.productType = obj.optString("productType");
            info.goodsInfo = obj.optString("goodsInfo");
            info.amount = obj.optInt("amount");
            info.autoRenew = obj.optString("autoRenew");
            info.selected = obj.optString("selected");
            info.bubbleText = obj.optString("bubbleText");
            info.pricePrefix = obj.optString("pricePrefix");
            info.vipCode = obj.optString("vipCode");
            info.vipProductCode = obj.optString("vipProductCode");
            info.vipName = obj.optString("vipName");
            info.vipPrice = obj.optInt("vipPrice");
            info.vipPriceSuffix = obj.optString("vipPriceSuffix");
            info.vodName = obj.optString("vodName");
            info.vodDesc = obj.optString("vodDesc");
            info.vodPrice = obj.optInt("vodPrice");
            info.vodPriceSuffix = obj.optString("vodPriceSuffix");
            info.price = obj.optInt("price");
            info.discountAmount = obj.optInt("discountAmount");
            info.originalPrice = obj.optInt("originalPrice");
            info.serviceFee = obj.optInt("serviceFee");
            info.displayType = obj.optInt("displayType");
            info.qrcodeUrl = obj.optString("qrcodeUrl");
            info.qrcodeType = obj.optString("qrcodeType");
            info.payTypes = PayTypeParser.parseByType(obj.optJSONArray("payTypeOptions"), 3);
            list.add(info);
        }
        return list.isEmpty() ? null : list;
    }

    /** The gift cards, read as UpgradeSingleResultParser reads the result page's cards. */
    private static List<GiftItem> readGiftList(JSONArray jsonArr) {
        if (jsonArr == null || jsonArr.length() <= 0) {
            return null;
        }
        List<GiftItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            GiftItem gift = new GiftItem();
            gift.imageUrl = obj.optString("imgUrl");
            gift.title = obj.optString("title");
            gift.url = obj.optString("url");
            gift.subTitle = obj.optString("subTitle");
            gift.bubble = obj.optString("bubble");
            gift.type = obj.optString("type");
            gift.fvCode = obj.optString("fv");
            gift.fcCode = obj.optString("fc");
            gift.vipType = obj.optString("vipType");
            gift.aCode = obj.optString("aCode");
            gift.sCode = obj.optString("sCode");
            gift.cCode = obj.optString("cCode");
            list.add(gift);
        }
        return list.isEmpty() ? null : list;
    }

    @Nullable
    @Override
    public UpgradeSingleData parse(@NonNull JSONObject obj) {
        UpgradeSingleData data = new UpgradeSingleData();
        data.code = obj.optString("code");
        data.msg = obj.optString("message");
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null) {
            return data;
        }
        data.productType = dataObj.optString("productType");
        data.productName = dataObj.optString("productName");
        data.productDeadline = dataObj.optString("productDeadline");
        data.productSubName = dataObj.optString("productSubName");
        data.productExpire = dataObj.optString("productExpire");
        data.productPeriodText = dataObj.optString("productPeriodText");
        data.cost = dataObj.optString("cost");
        data.productEpisodeNum = dataObj.optString("productEpisodeNum");
        data.productEpisodeDesc = dataObj.optString("productEpisodeDesc");
        data.productShelf = dataObj.optString("productShelf");
        data.isPreSale = dataObj.optBoolean("isPreSale");
        data.preSaleText = dataObj.optString("preSaleText");
        data.preSaleIcon = dataObj.optString("preSaleIcon");

        JSONObject storeSwitches = dataObj.optJSONObject("storeSwitches");
        if (storeSwitches != null) {
            data.showPasswordFreeWindow = "true".equals(storeSwitches.optString("showPasswordFreeWindow"));
        }

        JSONObject storeNodeLocation = dataObj.optJSONObject("storeNodeLocation");
        if (storeNodeLocation != null) {
            data.FAQLoaction = LocationParser.parseLocation(storeNodeLocation.optJSONObject("FAQLocation"));
            data.payButtonLocation = LocationParser.parseLocation(storeNodeLocation.optJSONObject("newButtonText"));
            data.agreementUpdate = LocationParser.parseLocation(storeNodeLocation.optJSONObject("agreementUpdate"));
            data.expcodeData = LocationParser.parseLocation(storeNodeLocation.optJSONObject("expcodeData"));
            Location agreementText1 = LocationParser.parseLocation(storeNodeLocation.optJSONObject("newAgreementText1"));
            Location agreementText2 = LocationParser.parseLocation(storeNodeLocation.optJSONObject("newAgreementText2"));
            if (agreementText1 != null) {
                if (agreementText2 != null) {
                    agreementText1.text = agreementText1.text + agreementText2.text;
                }
                data.vipServiceAgreementLocation = agreementText1;
            }
        }

        data.productList = readProductList(dataObj.optJSONArray("productList"));
        data.giftCardLocationGroup = readGiftList(dataObj.optJSONArray("giftCardLocationGroup"));
        return data;
    }
}
