/*
 * Maps the loan page response onto a WLoanModel. The code and msg come from the top level, and
 * every other field comes from the data object. The products and banners arrays are handed to
 * parseProducts and parseBanners, which build each entry through that model's own parse. If data
 * is missing, the model keeps its defaults: empty lists and entryPoint "0".
 */
package com.iqiyi.pay.finance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.finance.models.WLoanBannerModel;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WLoanProductModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLoanParser extends PayBaseParser<WLoanModel> {

    @Nullable
    @Override
    public WLoanModel parse(@NonNull JSONObject jsonObject) {
        WLoanModel wLoanModel = new WLoanModel();
        wLoanModel.code = readString(jsonObject, "code");
        wLoanModel.msg = readString(jsonObject, "msg");

        JSONObject data_json = readObj(jsonObject, "data");
        if (data_json != null) {
            wLoanModel.confirmed = readBoolean(data_json, "confirmed", false);
            wLoanModel.hasPhone = readBoolean(data_json, "has_phone", false);
            wLoanModel.channelId = readString(data_json, "channel_id");
            wLoanModel.imageUrl = readString(data_json, "image_url");
            wLoanModel.agreementUrl = readString(data_json, "agreement_url");
            wLoanModel.agreementName = readString(data_json, "agreement_name");
            wLoanModel.promptContent = readString(data_json, "prompt_content");
            wLoanModel.promptLink = readString(data_json, "prompt_link");
            wLoanModel.hasMultiProduct = readBoolean(data_json, "has_multi_product");
            wLoanModel.productSize = readInt(data_json, "product_size");
            wLoanModel.helpImage = readString(data_json, "help_image");
            wLoanModel.helpLink = readString(data_json, "help_link");
            wLoanModel.popupImage = readString(data_json, "popup_image");
            wLoanModel.popupText = readString(data_json, "popup_text");
            wLoanModel.agreementBtnText = readString(data_json, "agreement_btn_text");

            JSONArray productArrays = readArr(data_json, "products");
            parseProducts(wLoanModel, productArrays);

            JSONArray bannerArrays = readArr(data_json, "banners");
            parseBanners(wLoanModel, bannerArrays);
        }

        return wLoanModel;
    }

    /**
     * Replaces model.products only when the array has entries; an absent or empty array keeps the
     * list the model started with, which is empty for a fresh WLoanModel.
     */
    private void parseProducts(WLoanModel model, JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            model.products.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                WLoanProductModel productModel = new WLoanProductModel();
                try {
                    // An index read that throws JSONException is logged and that product is
                    // dropped, while later entries still load; a product is added only after its
                    // parse returns.
                    JSONObject productJSON = (JSONObject) jsonArray.get(i);
                    productModel.parse(productJSON);
                    model.products.add(productModel);
                } catch (JSONException e) {
                    DbLog.e(e);
                }


            }
        }
    }

    /**
     * Follows the same rules as parseProducts, applied to banners: the list is cleared only when a
     * non-empty array arrives, and entries keep the array order.
     */
    private void parseBanners(WLoanModel model, JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            model.banners.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                WLoanBannerModel bannerModel = new WLoanBannerModel();
                try {
                    // A JSONException from get is logged, that banner is skipped, and the loop
                    // continues with the next index.
                    JSONObject bannerJSON = (JSONObject) jsonArray.get(i);
                    bannerModel.parse(bannerJSON);
                    model.banners.add(bannerModel);
                } catch (JSONException e) {
                    DbLog.e(e);
                }

            }
        }
    }
}
