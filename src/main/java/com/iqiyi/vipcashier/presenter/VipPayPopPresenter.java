/*
 * Loads the product list for a pop-up pay panel and decides which product starts out selected.
 * startPay checks connectivity and sends the simple-products request. On code "A00000" it merges
 * the regular and auto-renew lists, sorts them, records the default selection and clears some
 * check flags before handing the data to the view. Other codes, an empty merged list, null data
 * and network errors go to view.updateError, followed by a failed pingback result and a send.
 * getPayType returns the index chosen by the latest "A00000" response, or 0 before any.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.api.PayCallback;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import org.velreren.android.video.basepay.util.ContextUtil;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.vipcashier.contract.IVipPayPopContract$IVipPayView;
import com.iqiyi.vipcashier.contract.PayRequest;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.pingback.QosReporter;
import com.iqiyi.vipcashier.request.VipStoreRequests;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

public class VipPayPopPresenter implements PayRequest {
    private IVipPayPopContract$IVipPayView view;
    /**
     * Position of the default product in the sorted list. It is written only by
     * applySortedProducts, so it stays 0 until a response with code "A00000" arrives.
     */
    private int selectedIndex = 0;

    public VipPayPopPresenter(IVipPayPopContract$IVipPayView vipPayView) {
        this.view = vipPayView;
        this.view.setPresenter(this);
    }

    @Override
    public int getPayType() {
        return selectedIndex;
    }

    @Override
    public void startPay(CashierParams cashierParams, PayCallback payCallback) {
        if(!StringUtils2.isNetAvailable(ContextUtil.getApplicationContext())){
            if(view!=null){
                view.updateError("", "0","",PingbackDefaultValue.NET_ERROR, PingbackCode.NO_NETWORK,"");
            }
            return;
        }
        HttpRequest<VipPayData> request = VipStoreRequests.buildSimpleProductsRequest(cashierParams, payCallback);
        // The pingback is named after the product in the params, so cashierParams must be non-null
        // here and in the QoS call below.
        PingbackSender.begin(cashierParams.productName, 0);
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<VipPayData>() {
            @Override
            public void onResponse(VipPayData data) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (data != null) {
                    if ("A00000".equals(data.code)) {
                        // Runs before the emptiness check, so the list tested next is the merged
                        // one; a response with only auto-renew products still counts as non-empty.
                        applySortedProducts(data);
                        // At least one product must remain after merging; otherwise the response
                        // is reported as empty data even though its code was "A00000".
                        if (data.productList != null && data.productList.size() >= 1 && view != null) {
                            PingbackSender.setResult(qtime, PingbackSender.RESULT_SUCCESS, 0);
                            view.updateSuccess(data, qtime, data.cost, data.backPingBackData);
                        } else if (view != null) {
                            view.updateError(data.msg, qtime, data.cost,
                                    PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA, data.backPingBackData);
                            PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                            PingbackSender.send();
                        }
                    } else if (view != null) {
                        view.updateError(data.msg, qtime, data.cost, PingbackDefaultValue.DATA_ERROR, data.code,data.backPingBackData);
                        PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                        PingbackSender.send();
                    }
                } else if (view != null) {
                    view.updateError("", qtime,"", PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA,"");
                    PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                    PingbackSender.send();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateError("", qtime,"", PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(e),"");
                    PingbackSender.setResult(qtime, PingbackSender.RESULT_NET_ERROR, 0);
                    PingbackSender.send();
                }
            }
        });
        // Runs as soon as sendRequest returns, not from the callbacks, with "0" as the last
        // argument.
        QosReporter.sendQosEvent(QiyueTypeNames.getQiyueType(cashierParams.vipType), cashierParams.diyTag, cashierParams.fc, cashierParams.productName, cashierParams.s2, cashierParams.s3, cashierParams.s4,"0");
    }

    // If an enabled and selected option exists, uncheck the options of type 1 and 2.
    private void resetProductChecks(VipPayData data) {
        // Set by the first non-null product that is both enabled and selected, whatever its type;
        // the loop stops there.
        boolean hasDefaultAutoRenewProduct = false;
        if (data != null && data.productList != null && data.productList.size() > 0) {
            for (int i = 0; i < data.productList.size(); i++) {
                CashierPayModel cashierProduct = data.productList.get(i);
                if (cashierProduct != null
                        && cashierProduct.enabled && cashierProduct.selected) {
                    hasDefaultAutoRenewProduct = true;
                    break;
                }
            }

            if (hasDefaultAutoRenewProduct) {
                // The second pass clears checked on every non-null product of type 1 or 2,
                // including the selected product itself if it has one of those types.
                for (int i = 0; i < data.productList.size(); i++) {
                    CashierPayModel model = data.productList.get(i);
                    if (model != null && (model.type == 2
                            || model.type == 1)) {
                        data.productList.get(i).checked = false;
                    }
                }
            }

        }
    }

    private void applySortedProducts(VipPayData data) {
        // Regular products go in first and auto-renew products after them before PayBaseModel.sort
        // orders the combined list; a null list is simply skipped.
        List<CashierPayModel> samecode_goods = new ArrayList<CashierPayModel>();
        if (data.productList != null) {
            samecode_goods.addAll(data.productList);
        }
        if (data.autoProductList != null) {
            samecode_goods.addAll(data.autoProductList);
        }
        data.productList = PayBaseModel.sort(samecode_goods);
        // The default is picked after sorting, so selectedIndex refers to positions in the sorted
        // list that the view receives.
        int index = selectDefaultIndex(data.productList);
        selectedIndex = index;
        resetProductChecks(data);
    }
    /**
     * Returns the position of the first selected product, or 0 if none is selected; in that case
     * the first product is marked selected so that index 0 matches a selected item. For example,
     * selected flags [false, true, true] give 1, and [false, false] give 0 with the first flag set
     * to true. An empty list returns 0 and changes nothing.
     */
    private int selectDefaultIndex(List<CashierPayModel> products) {
        int index = 0;
        boolean hasDefaultProduct = false;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).selected) {
                hasDefaultProduct = true;
                index = i;
                break;
            }

        }
        if (!hasDefaultProduct && products.size() > 0) {
            products.get(0).selected = true;
        }
        return index;
    }
}
