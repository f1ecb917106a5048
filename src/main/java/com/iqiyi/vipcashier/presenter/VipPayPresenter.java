/*
 * Loads cashier data for the main VIP pay page in one of two modes chosen by
 * cashierParams.moreVip. The first is a single-store request, whose result goes to
 * view.updateSuccess or updateError. The second is an all-VIP request, whose result goes to
 * updateAllVipSuccess or updateAllVipError. Both modes check connectivity first, begin a pingback
 * named from the product name and treat code "A00000" as success. On failure they set a failed or
 * net-error pingback result and send it. The store style type is kept between responses, and only
 * the single-store request is held in a field, so a new one can cancel the previous one.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import com.iqiyi.vipcashier.contract.IVipPayContract$IVipPayView;
import com.iqiyi.vipcashier.contract.PayStarter;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.pingback.QosReporter;
import com.iqiyi.vipcashier.request.VipStoreRequests;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class VipPayPresenter implements PayStarter {
    private IVipPayContract$IVipPayView view;
    /**
     * The in-flight single-store request, held so the next requestVipPay call can cancel it; the
     * all-VIP request is not stored here.
     */
    private HttpRequest<VipPayData> pendingRequest;
    /**
     * Last non-empty style type seen in a single-store response; it survives later responses that
     * omit the field.
     */
    private String storeStyleType;

    public VipPayPresenter(IVipPayContract$IVipPayView vipPayView) {
        view = vipPayView;
        view.setPresenter(this);
    }

    @Override
    public void startPay(CashierParams cashierParams, PayCallback payCallback) {
        if(!StringUtils2.isNetAvailable(ContextUtil.getApplicationContext())){
            if(view!=null){
                view.updateError("", "0","",PingbackDefaultValue.NET_ERROR, PingbackCode.NO_NETWORK,"");
            }
            return;
        }
        // Both branches report the same QoS fields; the last argument is "0" for the single-store
        // path and "1" for the all-VIP path.
        if (!cashierParams.moreVip) {
            requestVipPay(cashierParams, payCallback);
            QosReporter.sendQosEvent(QiyueTypeNames.getQiyueType(cashierParams.vipType), cashierParams.diyTag, cashierParams.fc, cashierParams.productName, cashierParams.s2, cashierParams.s3, cashierParams.s4,"0");
        } else {
            requestMoreVip(cashierParams, payCallback);
            QosReporter.sendQosEvent(QiyueTypeNames.getQiyueType(cashierParams.vipType), cashierParams.diyTag, cashierParams.fc, cashierParams.productName, cashierParams.s2, cashierParams.s3, cashierParams.s4,"1");
        }
    }

    private void requestVipPay(CashierParams cashierParams, PayCallback payCallback) {
        // The old request is cancelled and cleared before the new one is built, so the field only
        // ever tracks the latest single-store request.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        pendingRequest = VipStoreRequests.buildVipStoreRequest(cashierParams, payCallback);
        PingbackSender.begin(cashierParams.productName, 0);
        final long beign_time = System.nanoTime();
        pendingRequest.sendRequest(new INetworkCallback<VipPayData>() {
            @Override
            public void onResponse(VipPayData data) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (data != null) {
                    if ("A00000".equals(data.code)) {
                        // Captured when handling begins, so the value given to
                        // TimeUtil.millisSince below starts here rather than at the request start.
                        long resultTime = System.currentTimeMillis();
                        // An empty style type keeps the stored one. For example, a first response
                        // with "1" followed by one with no style type still renders as style "1".
                        if (!StringUtils2.isEmpty(data.storeStyleType))
                            storeStyleType = data.storeStyleType;
                        String errorcode = "";
                        // Only styles "1" and "2" are accepted. Anything else, including null when
                        // no response has ever supplied a style, yields STYLE_ERROR and routes the
                        // response to updateError.
                        if (!("2".equals(storeStyleType) || "1".equals(storeStyleType))) {
                            errorcode = PingbackCode.STYLE_ERROR;
                        }
                        Map<String, VipPayData> vipDataMap = new HashMap<>();
                        // The view takes a map keyed by pidkey; here it holds exactly this one
                        // response.
                        vipDataMap.put(data.pidkey, data);
                        if (view != null) {
                            if (StringUtils2.isEmpty(errorcode)) {
                                PingbackSender.setResult(qtime, PingbackSender.RESULT_SUCCESS, TimeUtil.millisSince(resultTime));
                                view.updateSuccess(data.storeCode, storeStyleType, data.titleList, vipDataMap, qtime, data.cost, data.backPingBackData);
                            } else {
                                view.updateError("", qtime,data.cost, PingbackDefaultValue.DATA_ERROR, errorcode, data.backPingBackData);
                                PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                                PingbackSender.send();
                            }
                        }
                    } else {
                        // The failed pingback is set and sent whether or not a view is attached.
                        if (view != null) {
                            view.updateError(data.msg, qtime,data.cost, PingbackDefaultValue.DATA_ERROR, data.code,data.backPingBackData);
                        }
                        PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                        PingbackSender.send();
                    }
                } else {
                    if (view != null) {
                        view.updateError("", qtime,"", PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA,"");
                    }
                    PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                    PingbackSender.send();
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateError("", qtime,"", PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(error),"");
                }
                PingbackSender.setResult(qtime, PingbackSender.RESULT_NET_ERROR, 0);
                PingbackSender.send();
            }
        });
    }
    /**
     * Each call builds a fresh request that lives only in this local variable, so the presenter
     * has no handle to cancel it on a later call.
     */
    private void requestMoreVip(CashierParams cashierParams, PayCallback payCallback) {
        HttpRequest<MoreVipData> mMoreVipRequest = VipStoreRequests.buildMoreVipDataRequest(cashierParams, payCallback);
        // The ".allvip" suffix keeps this pingback apart from the single-store one, which uses the
        // bare product name.
        PingbackSender.begin(cashierParams.productName + ".allvip", 0);
        final long beign_time = System.nanoTime();
        mMoreVipRequest.sendRequest(new INetworkCallback<MoreVipData>() {
            @Override
            public void onResponse(MoreVipData data) {
                // All response handling, the pingback result included, is skipped when the view is
                // null.
                if (view != null) {
                    String qtime = TimeUtil.elapsedMillis(beign_time);
                    if (data != null) {
                        if ("A00000".equals(data.code)) {
                            long resultTime = System.currentTimeMillis();
                            // A success code without a vip type list is reported as NO_VIP_TYPE
                            // rather than passed on to updateAllVipSuccess.
                            if (data.vipTypeInfoList != null) {
                                PingbackSender.setResult(qtime, PingbackSender.RESULT_SUCCESS, TimeUtil.millisSince(resultTime));
                                view.updateAllVipSuccess(data.storeCode, data.storeStyleType, data, data.titleList, qtime, "");
                            } else {
                                view.updateAllVipError("", qtime,"", PingbackDefaultValue.DATA_ERROR, PingbackCode.NO_VIP_TYPE);
                                PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                                PingbackSender.send();
                            }
                        } else {
                            view.updateAllVipError(data.msg, qtime,"", PingbackDefaultValue.DATA_ERROR, data.code);
                            PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                            PingbackSender.send();
                        }
                    } else {
                        view.updateAllVipError("", qtime,"", PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA);
                        PingbackSender.setResult(qtime, PingbackSender.RESULT_FAIL, 0);
                        PingbackSender.send();
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateAllVipError("", qtime,"", PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(error));
                    PingbackSender.setResult(qtime, PingbackSender.RESULT_NET_ERROR, 0);
                    PingbackSender.send();
                }
            }
        });
    }
}
