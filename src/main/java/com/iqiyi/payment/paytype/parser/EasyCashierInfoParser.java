/*
 * Parses a cashier response into an EasyCashierInfo whose productMap holds one ComProduct per
 * object entry under "data". A product id is suffixed with "_" and the price of the first
 * ProductInfo in the constructor's list with that id. Each product's pay types are parsed through
 * PayTypeParser and then folded. Visible entries come first and hidden ones after them, followed
 * by a synthetic "more" entry when any are hidden. At most one visible entry stays recommended,
 * and its index is stored on the product.
 */
package com.iqiyi.payment.paytype.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.payment.paytype.parser2.PayTypeParser;
import com.iqiyi.payment.paytype.models.EasyCashierInfo;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.ComPayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EasyCashierInfoParser extends PayBaseParser<EasyCashierInfo> {
    /**
     * May be null, in which case map keys are the bare product ids.
     */
    private List<ComPayView.ProductInfo> mList;

    public EasyCashierInfoParser(List<ComPayView.ProductInfo> list) {
        this.mList = list;
    }

    @Nullable
    @Override
    public EasyCashierInfo parse(@NonNull JSONObject object) {
        EasyCashierInfo info = new EasyCashierInfo();
        info.code = object.optString("code");
        info.msg = object.optString("msg");

        JSONObject data = object.optJSONObject("data");
        // A missing or non-object "data" yields null for the whole result, dropping the code and
        // msg read above.
        if (data == null) {
            return null;
        }
        info.productMap = new HashMap<>();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String productId = it.next();
            String key = productId;
            JSONObject productData = data.optJSONObject(productId);
            // Entries whose value is not a JSON object are skipped and get no map key.
            if (productData != null) {
                if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        // The first match wins: id "p1" with a list price of 1500 gives key
                        // "p1_1500", while an id absent from the list keeps "p1".
                        if (mList.get(i).productId.equals(productId)) {
                            key = productId + "_" + mList.get(i).price;
                            break;
                        }
                    }
                }
                info.productMap.put(key, parseProduct(productData));
            }
        }
        return info;
    }

    private EasyCashierInfo.ComProduct parseProduct(JSONObject productData) {
        EasyCashierInfo.ComProduct product = new EasyCashierInfo.ComProduct();
        product.productCode = productData.optString("productCode");
        product.cashier_type = productData.optString("cashier_type");
        // optLong gives 0 when off_price is missing or not a number.
        product.off_price = productData.optLong("off_price");
        JSONObject walletJo = readObj(productData, "wallet_info");
        // Without wallet_info, walletInfo and isFingerprintOpen keep their defaults.
        if (walletJo != null) {
            product.walletInfo = walletJo.toString();
            product.isFingerprintOpen = readString(walletJo, "is_fp_open");
        }
        product.payTypes = PayTypeParser.parseByType(readArr(productData, "pay_type_list"), 16);
        // The parsed list is replaced by its folded form, which also writes selectPaytypeIndex on
        // the product.
        product.payTypes = foldPaytypeList(product.payTypes, product);
        return product;
    }

    /**
     * Returns a new list but changes recommend on the given PayType objects in place, so the input
     * entries are no longer as parsed.
     */
    private List<PayType> foldPaytypeList(List<PayType> pays, EasyCashierInfo.ComProduct picProductInfo) {
        List<PayType> visiblePays = new ArrayList<>();
        List<PayType> hidePays = new ArrayList<>();
        //折叠非必显支付方式
        for (int i = 0; i < pays.size(); i++) {
            if ("1".equals(pays.get(i).is_hide)) {
                // Hidden entries are forced to "0" so they can never be the default choice.
                pays.get(i).recommend = "0"; // 隐藏的支付方式不需要推荐
                hidePays.add(pays.get(i));
            } else {
                visiblePays.add(pays.get(i));
            }
        }
        picProductInfo.selectPaytypeIndex = 0;
        // The first visible entry marked "1" becomes the selection, else index 0; visible
        // recommends of "0","1","1" select index 1 and are rewritten to "0","1","0". With no
        // visible entries the index stays 0 and nothing is marked.
        for (int j = 0; j < visiblePays.size(); j++) { // 默认选择第一个支付方式
            if ("1".equals(visiblePays.get(j).recommend)) {
                picProductInfo.selectPaytypeIndex = j;
                break;
            }
        }
        for (int m = 0; m < visiblePays.size(); m++) {
            if (picProductInfo.selectPaytypeIndex == m) {
                visiblePays.get(m).recommend = "1";
            } else {
                visiblePays.get(m).recommend = "0";
            }
        }
        // Visible entries lead the result, so selectPaytypeIndex is also the position in the
        // returned list.
        List<PayType> tPayTypes = new ArrayList<PayType>();
        tPayTypes.addAll(visiblePays);

        // Pays of hidden A, then B and C, fold to B, C, A, more; the "more" entry is a blank
        // PayType with viewtype 2 and is_hide "0".
        if (hidePays.size() > 0) {
            tPayTypes.addAll(hidePays);
            PayType morePayType = new PayType();
            morePayType.viewtype = 2;
            morePayType.is_hide = "0";
            tPayTypes.add(morePayType);
        }
        return tPayTypes;
    }
}
