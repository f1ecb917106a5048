/*
 * Shows a list of payment methods for caller-supplied products, fetched from a cashier request,
 * and reports the resulting price and pixel height to a ViewCallback. setData stores the activity,
 * partner and products and creates the PayManager that uses this view as its PayUi. getData turns
 * each product's raw JSON into request entries, then checks the response and finds selectedProduct
 * in the merged productMap. bindPayTypes then fills the RecyclerView. Each selection or "show
 * more" rebuilds the visible list and the row counters that calculateHeight turns into a height.
 * Detaching from the window resets and drops the PayManager.
 */
package com.iqiyi.payment.paytype.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackFactory;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayStep;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.paytype.adapter.ComPayViewAdapter;
import com.iqiyi.payment.paytype.models.EasyCashierInfo;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.payparams.requests.PayRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComPayView extends RelativeLayout implements PayUi {
    /**
     * Product passed in by the caller; parseFields fills productId, price, productCode and actCode
     * from rawJson.
     */
    public static class ProductInfo {
        public String productId = "";
        public long price = 0;
        public String rawJson;

        private String productCode = "";
        private String actCode = "";

        /**
         * Leaves the fields alone when rawJson is null or empty; malformed JSON fails in the
         * JSONObject constructor before any field is assigned, so nothing changes. Missing keys
         * become "" through optString and 0 through optLong.
         */
        private void parseFields() {
            if (!StringUtils2.isEmpty(rawJson)) {
                try {
                    JSONObject j = new JSONObject(rawJson);
                    productId = j.optString("productId");
                    productCode = j.optString("productCode");
                    price = j.optLong("price");
                    actCode = j.optString("actcode");
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * onPriceChanged receives the product's off_price plus the chosen pay type's offset;
     * onHeightChanged receives pixels computed by calculateHeight.
     */
    public interface ViewCallback {
        void onPriceChanged(Long price);
        void onHeightChanged(int height);
    }

    public static class ColorTheme {
        public int primaryColor;
        public int accentColor;
        public int textColor;
        public int buttonColor;
        public String titleText;
        public String subtitleText;
        public String footerText;
    }

    /**
     * Created once in initViews and sent as diy_tag with every QoS pingback from this view.
     */
    private String pingbackTag = "";
    private ViewCallback callback;
    private RecyclerView payListView;
    private View rootView;
    private List<ProductInfo> products = null;
    private String actCode = "";
    private ColorTheme colors = null;
    private ComPayViewAdapter payAdapter;
    /**
     * Row counters rebuilt by buildPayTypeList and refreshPayTypes: plain viewtype-1 rows, promo
     * rows (a promotion, or CARDPAY without a cardId), and extraCount, a 0/1 flag for any visible
     * row of another viewtype.
     */
    private int normalCount = 0;
    private int promoCount = 0;
    private int extraCount = 0;
    /**
     * Keeps the first response's map and merges later ones into it, so products from earlier
     * requests stay available.
     */
    private Map<String, EasyCashierInfo.ComProduct> productMap = null;
    private String selectedProductCode = "";
    private EasyCashierInfo.ComProduct selectedProduct = null;
    private QosDataModel qosModel = null;
    private Activity activity;
    private LoadingDialogFactory loadingDialog;
    /**
     * Created in setData and set to null on detach; setOnResume does nothing while it is null.
     */
    private  PayManager loader;
    private String partner;

    public ComPayView(Context context) {
        super(context);
        initViews();
    }

    public ComPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ComPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // re-measure and lay out with the current bounds once the request has been queued
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /**
     * Because inflate is given this view as the root, the layout is attached here and rootView is
     * this view itself.
     */
    public void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        rootView = layoutInflater.inflate(R.layout.p_com_pay_view, this);
        payListView = rootView.findViewById(R.id.payList);
        pingbackTag = QosPingbackSender.createTag();
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    public void setColors(ColorTheme newColors) {
        if (newColors != null) {
            colors = newColors;
        }
    }

    /**
     * Must run before getData and before any loading UI, since both rely on the activity and
     * partner stored here.
     */
    public void setData(Activity act, String partner, List<ProductInfo> ps) {
        activity = act;
        this.partner = partner;
        products = ps;
        loader = PayManager.create(4, act, this);
    }

    /**
     * Closes any verifying dialog, then lets the PayManager continue a payment that was in
     * progress.
     */
    public void setOnResume() {
        if (loader != null) {
            dismissLoading();
            loader.resumePay();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(loader != null){
            loader.reset();
            loader = null;
        }
    }

    /**
     * Returns without showing anything when there is no activity, when it is finishing, or when a
     * dialog is already on screen, so repeated calls never stack dialogs.
     */
    public void showLoading()
    {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialogFactory.create(activity);
        loadingDialog.showLoading(getContext().getResources().getString(R.string.pay_verifying_other), 0,"pay_loading.json",0);
    }
    @Override
    public void showProgress(int arg0) {
        showLoading();
    }
    @Override
    public void showLoading2(String title, String message, PayStep step) {
    }
    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void resetState() {
    }

    /**
     * Default theme used only when setColors was never given a non-null theme; setColors ignores
     * null, so a theme once set cannot be cleared.
     */
    private void ensureColors() {
        if (colors == null) {
            colors = new ColorTheme();
            colors.primaryColor = 0xFF040F26;
            colors.accentColor = 0xFFFF7E00;
            colors.textColor = 0xffffffff;
            colors.buttonColor = 0xFF8D939E;
            colors.titleText = "";
            colors.subtitleText = "";
            colors.footerText = "";
        }
    }

    /**
     * Height in dp is 47 per plain row plus 58 per promo row, plus 16 when there is no extra row
     * or 8 plus 48 per extra row. Each term is converted to pixels on its own. For example, 2
     * plain rows and 1 promo row give 94+58+16=168dp; with extraCount 1 they give
     * 94+58+8+48=208dp.
     */
    private void calculateHeight() {
        int h = 0;
        if (extraCount <= 0) {
            h = normalCount * StringUtils2.dip2px(getContext(), 47) + promoCount * StringUtils2.dip2px(getContext(), 58) +
                    StringUtils2.dip2px(getContext(), 16);
        } else {
            h = normalCount * StringUtils2.dip2px(getContext(), 47) + promoCount * StringUtils2.dip2px(getContext(), 58) +
                    StringUtils2.dip2px(getContext(), 8) + extraCount * StringUtils2.dip2px(getContext(), 48);
        }
        Log2.d("ComPayView", "total:" + h + " (show1:" + normalCount + ",show2:" + promoCount + ",show3:" + extraCount);
        if (callback != null) {
            callback.onHeightChanged(h);
        }
    }

    /**
     * "Show more" path: sets is_hide to "0" on every pay type and recounts viewtype-1 rows,
     * leaving extraCount at 0. It drops the final entry when that entry is viewtype 2, then
     * returns the product's own list, changed in place. selectedProduct must be non-null with at
     * least one pay type, or the get on the last index throws.
     */
    private List<PayType> refreshPayTypes() {
        normalCount = promoCount = extraCount = 0;
        for (int i = 0; i < selectedProduct.payTypes.size(); ++i) {
            selectedProduct.payTypes.get(i).is_hide = "0";
            if (1 == selectedProduct.payTypes.get(i).viewtype) {
                if ("CARDPAY".equals(selectedProduct.payTypes.get(i).payType) && StringUtils2.isEmpty(selectedProduct.payTypes.get(i).cardId)) {
                    ++promoCount;
                } else if (!StringUtils2.isEmpty(selectedProduct.payTypes.get(i).promotion)) {
                    ++promoCount;
                } else {
                    ++normalCount;
                }
            }
        }
        if (selectedProduct.payTypes.get(selectedProduct.payTypes.size() - 1).viewtype == 2) {
            selectedProduct.payTypes.remove(selectedProduct.payTypes.size() - 1);
        }
        return selectedProduct.payTypes;
    }

    /**
     * selectIndex is a position in the full payTypes list, not in the returned list. For example,
     * with [A, B hidden, C] and selectIndex 2 the result is [A, C] and only C has recommend "1".
     * Hidden rows keep their old recommend value and add nothing to the counters.
     */
    private List<PayType> buildPayTypeList(int selectIndex) {
        selectedProduct.selectPaytypeIndex = selectIndex;
        List<PayType> payTypes = new ArrayList<>();
        normalCount = promoCount = extraCount = 0;
        if (selectedProduct.payTypes != null) {
            for (int i = 0; i < selectedProduct.payTypes.size(); ++i) {
                if (!"1".equals(selectedProduct.payTypes.get(i).is_hide)) {
                    if (selectIndex == i) {
                        selectedProduct.payTypes.get(i).recommend = "1";
                    } else {
                        selectedProduct.payTypes.get(i).recommend = "0";
                    }
                    payTypes.add(selectedProduct.payTypes.get(i));
                    if (1 == selectedProduct.payTypes.get(i).viewtype) {
                        if ("CARDPAY".equals(selectedProduct.payTypes.get(i).payType) && StringUtils2.isEmpty(selectedProduct.payTypes.get(i).cardId)) {
                            ++promoCount;
                        } else if (!StringUtils2.isEmpty(selectedProduct.payTypes.get(i).promotion)) {
                            ++promoCount;
                        } else {
                            ++normalCount;
                        }
                    } else {
                        extraCount = 1;
                    }
                }
            }
        }
        return payTypes;
    }

    private void bindPayTypes() {
        setVisibility(VISIBLE);
        ensureColors();

        List<PayType> payTypes = buildPayTypeList(selectedProduct.selectPaytypeIndex);
        // The adapter gets the stored index as its initial selection and the listener below for
        // user actions.
        payAdapter = new ComPayViewAdapter(getContext(), payTypes, selectedProduct.selectPaytypeIndex, colors, new ComPayViewAdapter.OnPayTypeListener() {
            @Override
            public void onSelected(int idx, Long price) {
                Log2.d("ComPayView", "onSelected:" + idx);

                // Rebuilding the list rewrites the recommend flags and counters before the adapter
                // is refreshed and the height is computed.
                List<PayType> pays = buildPayTypeList(idx);
                payAdapter.setSelectIndex(pays, idx);
                payAdapter.notifyDataSetChanged();

                if (callback != null) {
                    // The height is only recalculated when a callback exists, since
                    // calculateHeight only reports through it.
                    callback.onPriceChanged(selectedProduct.off_price + price);
                    calculateHeight();
                }
            }

            @Override
            public void onShowMore() {
                // Shows every pay type; the adapter is given the product's own list, which
                // refreshPayTypes changed in place.
                payAdapter.setList(refreshPayTypes());
                payAdapter.notifyDataSetChanged();
                calculateHeight();
            }
        });

        if (callback != null) {
            // Reports the starting price and height only when the stored index points inside the
            // pay type list; otherwise the caller gets neither until a selection is made.
            if (selectedProduct.selectPaytypeIndex < selectedProduct.payTypes.size()) {
                PayType payType = selectedProduct.payTypes.get(selectedProduct.selectPaytypeIndex);
                callback.onPriceChanged(selectedProduct.off_price + payType.offPrice);
                calculateHeight();
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        payListView.setLayoutManager(manager);
        payListView.setAdapter(payAdapter);
        // The partner string is sent as the pingback's data value.
        sendPingback(partner);
    }

    /**
     * Each product's raw JSON is parsed here first, so the fields are only valid after this loop.
     * actCode ends up as the last product's actcode, even when that product has no productId.
     */
    private void getData() {
        JSONArray jsonArray = new JSONArray();
        if (products != null && products.size() >= 1) {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).parseFields();
                actCode = products.get(i).actCode;
                // Products without a productId stay out of the JSON array, but the full products
                // list is still given to the request builder.
                if (!StringUtils2.isEmpty(products.get(i).productId)) {
                    try {
                        JSONObject obj = new JSONObject();
                        // A missing productCode is sent as "EMPTY_PRODUCT".
                        obj.put("product_code", StringUtils2.isEmpty(products.get(i).productCode) ? "EMPTY_PRODUCT" : products.get(i).productCode);
                        obj.put("product_id", products.get(i).productId);
                        obj.put("price", products.get(i).price);
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        HttpRequest<EasyCashierInfo> req = PayRequests.buildEasyInfoRequest(partner, jsonArray.toString(), actCode, products);
        // Start time for the diy_reqtm value sent in every QoS pingback below.
        final long beign_time = System.nanoTime();
        req.sendRequest(new INetworkCallback<EasyCashierInfo>() {
            @Override
            public void onErrorResponse(Exception e) {
                String req_time = TimeUtil.elapsedMillis(beign_time);
                resetState();
                sendQosPingback(req_time, PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(e), "", "0");
            }

            @Override
            public void onResponse(EasyCashierInfo data) {
                String req_time = TimeUtil.elapsedMillis(beign_time);
                if (data == null) {
                    resetState();
                    sendQosPingback(req_time, PingbackDefaultValue.DATA_ERROR, PingbackCode.NULL_DATA, "", "0");
                    return;
                }
                // Any code other than "", including null, is treated as a server error and sent as
                // the fail code.
                if (!"".equals(data.code)) {
                    resetState();
                    sendQosPingback(req_time, PingbackDefaultValue.DATA_ERROR, data.code, "", "0");
                    return;
                }
                if (data.productMap == null) {
                    resetState();
                    sendQosPingback(req_time, PingbackDefaultValue.DATA_ERROR, PingbackCode.NO_PRODUCT, "", "0");
                    return;
                }
                if (productMap == null) {
                    productMap = data.productMap;
                } else {
                    productMap.putAll(data.productMap);
                }
                // selectedProductCode must match a key in the merged map; otherwise the response
                // is reported as having no product.
                selectedProduct = productMap.get(selectedProductCode);
                if (selectedProduct == null) {
                    resetState();
                    sendQosPingback(req_time, PingbackDefaultValue.DATA_ERROR, PingbackCode.NO_PRODUCT, "", "0");
                    return;
                }

                if (selectedProduct.payTypes == null || selectedProduct.payTypes.size() <= 0) {
                    resetState();
                    sendQosPingback(req_time, PingbackDefaultValue.DATA_ERROR, PingbackCode.NO_PAY_TYPE, "", "0");
                    return;
                }

                // A successful draw is reported with empty fail type and fail code.
                bindPayTypes();
                sendQosPingback(req_time, "", "", "", "0");
            }
        });
    }

    /**
     * Builds a new model on each call and replaces the stored qosModel. Everything except the
     * timing, failure fields and cache flag is fixed for this cashier.
     */
    protected void sendQosPingback(String diy_reqtm, String diy_failtype, String diy_failcode, String diy_drawtm, String diy_iscache) {
        qosModel = new QosDataModel();
        qosModel.diy_step = QosStep.REQUEST;
        qosModel.diy_tag = pingbackTag;
        qosModel.diy_reqtm = diy_reqtm;
        qosModel.diy_backtm = "";
        qosModel.diy_failtype = diy_failtype;
        qosModel.diy_failcode = diy_failcode;
        qosModel.diy_src = "";
        qosModel.diy_drawtm = diy_drawtm;
        qosModel.diy_cashier = "common_easy";
        qosModel.diy_partner = partner;
        qosModel.diy_quiet = "0";
        qosModel.diy_testmode = "0";
        qosModel.diy_getskutm = "0";
        qosModel.diy_iscache = diy_iscache;
        QosPingbackSender.send(qosModel);
    }

    /**
     * Sends the page pingback for this cashier view, with the given code as one of its entries.
     */
    public void sendPingback(String datahcode) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("", "22");
        pingback.add("rpage", "pay_common_cashier_easy");
        pingback.add("business", "55_1_2");
        pingback.add("", "55");
        pingback.add("", datahcode);
        pingback.send();
    }
}
