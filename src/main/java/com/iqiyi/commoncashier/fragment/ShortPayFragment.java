/*
 * Runs a cashier screen that builds an order from the fragment's argument URI, asks a presenter
 * for program data and shows either the buy panel or the unlock dialog, chosen by the returned
 * shortType. Data comes back through the IShortPayView callbacks. onDataLoaded stores programData,
 * binds the matching view and sends shortType as a local broadcast. A payment goes through
 * PayManager.pay3 with a QosDataModel filled from the order, and success, cancellation and failure
 * all report through showResultToast. Each exit calls finishWithResult, which broadcasts shortType
 * 0, puts result extras on the activity and finishes it. A local "close_short_pay" broadcast
 * triggers the same exit.
 */
package com.iqiyi.commoncashier.fragment;

import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.IResultDesk;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayResultData;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.commoncashier.presenter.ShortPayPresenter;

import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.ShortProgramData;
import com.iqiyi.commoncashier.view.ShortBuyPannelDialog;
import com.iqiyi.commoncashier.view.ShortUnlockDialog;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import com.iqiyi.payment.model.ShortPayOrder;

import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.commoncashier.utils.PlayerInfo;

import com.iqiyi.basepay.log.DbLog;

import com.iqiyi.payment.payparams.PayChannelMapper;

import com.iqiyi.basepay.toast.PayToast;

import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.utils.TimeUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;

import com.iqiyi.commoncashier.contract.IShortPayPresenter;
import com.iqiyi.commoncashier.contract.IShortPayView;
import com.iqiyi.commoncashier.contract.IToastCallback;

public class ShortPayFragment extends ComBaseFragment implements IShortPayView, IResultDesk {

    /**
     * Built in initData from the URI and replaced by the panel's onPay and onSuiteChanged
     * callbacks. finishWithResult and the QoS calls read it without a null check.
     */
    private ShortPayOrder payOrder;
    /**
     * Raw "short_data" query value, sent unchanged with every data request.
     */
    private String shortDataParam;

    private IShortPayPresenter payPresenter;

    private Uri dataUri;

    private ShortUnlockDialog unlockDialog;
    private ShortBuyPannelDialog buyDialog;
    private View backButton;

    /**
     * Last result accepted by onDataLoaded. Its shortType (1 or 2) decides which dialog the
     * lifecycle methods touch.
     */
    private ShortProgramData programData;

    /**
     * Non-null only while registered, so the null check in registerCloseReceiver keeps a second
     * call from registering twice.
     */
    private CloseReceiver closeReceiver;

    private PayManager payManager;
    /**
     * Created lazily on the first payment, then replaced by the model the pay callback returns on
     * success.
     */
    private QosDataModel qosData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated runs initData, because updateBuyPanel only
        // requests data when payPresenter is non-null.
        createPresenter();
        registerCloseReceiver(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The onCreate registration makes this call a no-op. It re-registers when the view is
        // rebuilt after onDestroyView cleared the receiver.
        registerCloseReceiver(getActivity());
        View view = inflater.inflate(R.layout.p_short_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager is created before initData so that it exists when the loaded panel starts a
        // payment.
        initPayManager(this);
        initStatusBar();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset and drop the manager so a destroyed fragment holds no pay state. startPay would
        // recreate it if called again.
        if (this.payManager != null) {
            this.payManager.reset();
            this.payManager = null;
        }
        if (payPresenter != null) {
            payPresenter.release();
        }
        // Only the dialog matching the current shortType is running a countdown, so only that one
        // is cancelled.
        if (programData != null && programData.shortType == 2 && unlockDialog != null) {
            unlockDialog.cancelCountdown();
        }
        if (programData != null && programData.shortType == 1 && buyDialog != null) {
            buyDialog.cancelCountDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payManager != null) {
            payManager.resumePay();
        }
        // Both branches rebind the buy panel with the current data and order. When a first load
        // set shouldShow, it is cleared first so that later resumes no longer see a first load.
        if (programData != null && programData.shortType == 1) {
            if (buyDialog != null) {
                if (buyDialog.shouldShow && (programData != null)) {
                    buyDialog.shouldShow = false;
                    buyDialog.setProgramData(programData, payOrder);
                } else if (programData != null){
                    buyDialog.setProgramData(programData, payOrder);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Countdowns stop while paused. For shortType 1, onResume rebinds the panel through
        // setProgramData.
        if (programData != null && programData.shortType == 2 && unlockDialog != null) {
            unlockDialog.cancelCountdown();
        }
        if (programData != null && programData.shortType == 1 && buyDialog != null) {
            buyDialog.cancelCountDown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. The receiver lives only while the view
        // does.
        unregisterCloseReceiver();
    }

    private void createPresenter() {
        payPresenter = new ShortPayPresenter(this);
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.short_back);
        // Both dialogs are views in the layout and both get callbacks. Only the one matching
        // programData.shortType receives data.
        buyDialog = view.findViewById(R.id.short_buy);
        buyDialog.setBuyActivity(getActivity());
        buyDialog.setBuyPannelCallback(new ShortBuyPannelDialog.BuyPannelCallback() {
            @Override
            public void onPay(ShortPayOrder order) {
                // The chosen order is stored before paying, so a later refresh or finishWithResult
                // sees the same suite.
                payOrder = order;
                startPay(order);
            }

            @Override
            public void onSuiteChanged(ShortPayOrder order) {
                payOrder = order;
            }

            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onRefresh() {
                // Requests data again with isFirstLoad false, so the panel is rebound without the
                // first-load flag.
                updateBuyPanel(false);
            }
        });
        unlockDialog = view.findViewById(R.id.short_unlock);
        unlockDialog.setUnlockCallback(new ShortUnlockDialog.UnlockCallback() {
            @Override
            public void onResult(Boolean success, String message) {
                // A successful unlock finishes as a pay-button result with no amount. A failure
                // only shows a toast and keeps the screen open.
                if (success) {
                    finishWithResult(true, null);
                } else {
                    //兑换失败，toast提示
                    showResultToast(success, message, null);
                }
            }

            @Override
            public void onClose() {
                close();
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments or a parseable URI, payOrder stays null and no data request is made.
        if (bundle == null) {
            return;
        }
        dataUri = UriBundle.toUri(bundle);
        if (dataUri == null) {
            return;
        }
        // Each field takes the query value of the same name, or null if absent; for example
        // "?videoQipuId=123&s2=a" gives videoQipuId "123", s2 "a" and ps2 null. bizType,
        // cashierType and memberType are fixed.
        payOrder = new ShortPayOrder();
        payOrder.adImpressionId = dataUri.getQueryParameter("adImpressionId");
        payOrder.albumQipuId = dataUri.getQueryParameter("albumQipuId");
        payOrder.videoQipuId = dataUri.getQueryParameter("videoQipuId");
        payOrder.bizType = "BASELINE";
        payOrder.source = dataUri.getQueryParameter("source");
        payOrder.cashierType = "shortCashier";
        payOrder.memberType = "PAY_SPECIFY_UNLOCK";
        dataUri.getQueryParameter("r_area");
        payOrder.isAutoPullAd = dataUri.getQueryParameter("is_auto_pull_ad");
        payOrder.s2 = dataUri.getQueryParameter("s2");
        payOrder.s3 = dataUri.getQueryParameter("s3");
        payOrder.s4 = dataUri.getQueryParameter("s4");
        payOrder.ps2 = dataUri.getQueryParameter("ps2");
        payOrder.ps3 = dataUri.getQueryParameter("ps3");
        payOrder.ps4 = dataUri.getQueryParameter("ps4");
        payOrder.abTextInfo = dataUri.getQueryParameter("ab_text_info");

        shortDataParam = dataUri.getQueryParameter("short_data");
        // First load: shouldShow is set to true before the request goes out.
        updateBuyPanel(true);
    }

    private void initStatusBar() {
        if (needSetStatusBar()) {
            StringUtils2.setStatusBarColor(getActivity(), Color.BLACK);
        }
    }

    private void initPayManager(IResultDesk iResultDesk) {
        // The fragment is passed as the IResultDesk, but its onPayResult is empty. Results are
        // handled in the pay3 callback instead.
        payManager = PayManager.create(2, getActivity(), iResultDesk);
    }

    private void startPay(ShortPayOrder order) {
        // The manager is null again after onDestroy, so it is recreated here on demand.
        if (payManager == null) {
            initPayManager(this);
        }
        if (qosData == null) {
            qosData = new QosDataModel();
        }
        // The fixed flags and empty ids are written on every payment. ps2 to ps4 go to s2 to s4,
        // with null or empty becoming "".
        qosData.diy_autorenew = "0";
        //cashier code
        qosData.diy_cashier = order.cashierType;
        //payTYpe code
        qosData.diy_paytype = order.payType;
        qosData.s2 = StringUtils2.isEmpty(order.ps2) ? "" : order.ps2;
        qosData.s3 = StringUtils2.isEmpty(order.ps3) ? "" : order.ps3;
        qosData.s4 = StringUtils2.isEmpty(order.ps4) ? "" : order.ps4;
        //payType name
        qosData.diy_payname = PayChannelMapper.toChannelName(order.payType);
        qosData.diy_pid = "";
        qosData.diy_bossplat = DeviceIdProvider.getBossPlatform();
        qosData.diy_quiet = "0";
        qosData.diy_testmode = "0";
        qosData.diy_appid = "";
        qosData.diy_sku = "";
        // Registers this manager as the shared PayManager instance before the payment starts.
        PayManager.setInstance(payManager);
        payManager.pay3(order.payType, order, qosData, true, new IPay.IPayCallback() {
            @Override
            public void onSuccess(Object o, Object o1, String s, String s1, QosDataModel qosDataModel) {
                // Only a CashierPayResultInternal counts as success. Any other second argument is
                // reported as a generic failure.
                if (o1 instanceof CashierPayResultInternal) {
                    qosData = qosDataModel;
                    CashierPayResultInternal internalResult = (CashierPayResultInternal) o1;
                    // The unlock count and amount come from the order captured by this call, not
                    // from the payOrder field.
                    onPaySuccess(internalResult, order.unlockVideoCount, order.amount);
                } else {
                    showPayFailure(null);
                }

            }

            @Override
            public void onActionError(Object o, PayError error) {
                if (error != null) {
                    // Only a THIRD_SDK_CANCEL code shows the cancelled toast. Any other code, or a
                    // null error, goes to showPayFailure.
                    if (error.getCode() == PayError.THIRD_SDK_CANCEL) {
                        showCancelled();
                    } else {
                        showPayFailure(error);
                    }
                } else {
                    showPayFailure(null);
                }
            }
        });
    }

    private void showPayFailure(PayError error) {
        // Starts from the generic resource text and switches to the error's own message when it is
        // non-empty. Only in that case does error code "-90001" also trigger a non-first-load data
        // request.
        String message = getString(R.string.pay_failed);
        if (error != null && !StringUtils2.isEmpty(error.getErrorMsg())) {
            message = error.getErrorMsg();
            if ("-90001".equals(error.getErrorCode())) {
                updateBuyPanel(false);
            }
        }
        showResultToast(false, message, null);
    }

    private void showCancelled() {
        showResultToast(false, "已取消支付", null);
    }

    @Override
    public void onDataLoaded(ShortProgramData result, String buttonArea) {
        // A null result or shortType 0 shows a failure toast and then closes. shortType 3 shows
        // the auto-exchange outcome and closes; it expects data.exchangeRightInfo.autoExchangeInfo
        // to be present.
        if (result == null || result.shortType == 0) {
            showResultToast(false, "数据请求失败，请继续尝试", new IToastCallback() {
                @Override
                public void onToastShown(boolean success) {
                    close();
                }
            });
            return;
        } else if (result.shortType == 3) {
            // 自动兑换权益成功/失败
            ShortProgramData.AutoExchangeInfoBean autoExchangeInfoBean = result.data.exchangeRightInfo.autoExchangeInfo;
            showResultToast(autoExchangeInfoBean.autoExchangeSuccess, autoExchangeInfoBean.errorMsg, new IToastCallback() {
                @Override
                public void onToastShown(boolean success) {
                    close();
                }
            });
            return;
        }

        if (payOrder != null) {
            // 当前播放的视频与支付订单不一致时关闭
            if (!StringUtils2.isEmpty(PlayerInfo.getCurrentTvId()) && !TextUtils.equals(payOrder.videoQipuId, PlayerInfo.getCurrentTvId())) {
                DbLog.log("BuyWeiDuanJuManager, tvid=", payOrder.videoQipuId, ", currentTvid=", PlayerInfo.getCurrentTvId());
                finishWithResult(false, null);
                return;
            }
        }
        // The back button appears only once data is accepted. onDataFailed hides it.
        backButton.setVisibility(View.VISIBLE);
        programData = result;
        // shortType 1 binds the buy panel and 2 binds the unlock dialog. Any other value binds
        // neither but is still broadcast and reported.
        if (programData.shortType == 1 && buyDialog != null) {
            buyDialog.setProgramData(programData, payOrder);
        } else if (programData.shortType == 2 && unlockDialog != null) {
            unlockDialog.bindData(programData, payOrder);
        }
        // 发送短剧付费状态
        sendShortTypeBroadcast(programData.shortType);
        // The timestamp comes from System.nanoTime, and ps2 to ps4 fall back to "" as in startPay.
        sendPageShowQos("shortCashier", buttonArea, "", "", TimeUtils.toTimeString(System.nanoTime()),
                StringUtils2.isEmpty(payOrder.ps2) ? "" : payOrder.ps2,
                StringUtils2.isEmpty(payOrder.ps3) ? "" : payOrder.ps3,
                StringUtils2.isEmpty(payOrder.ps4) ? "" : payOrder.ps4
        );
    }

    private void sendShortTypeBroadcast(int shortType) {
        // videoQipuId is added only when payOrder exists. Activity id and type are added only when
        // activityListId is non-empty. String.valueOf turns a null id into the text "null".
        Intent intent = new Intent();
        intent.setAction("wei_duan_ju_buy_manager");
        intent.putExtra("shortType", shortType);
        if (payOrder != null) {
            intent.putExtra("videoQipuId", String.valueOf(payOrder.videoQipuId));
            if (programData != null && programData.data != null) {
                ShortProgramData.DataBean dataBean = programData.data;
                if (dataBean.marketingInfoBean != null) {
                    ShortProgramData.MarketingInfoBean marketingInfoBean = dataBean.marketingInfoBean;
                    // 携带活动id和活动类型
                    if(!StringUtils2.isEmpty(marketingInfoBean.activityListId)) {
                        intent.putExtra("activityId", String.valueOf(marketingInfoBean.activityListId));
                        intent.putExtra("activityType", String.valueOf(marketingInfoBean.activityListType));
                    }
                }
            }
        }
        // sendBroadcastSync delivers to the matching local receivers before it returns, so they
        // see the state before any finish that follows.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
    }

    @Override
    public void onLoadingStep(int step) {
        // Steps 0, 2 and 4 show a loading message. Steps 2 and 4 share the same text, and any
        // other step value does nothing.
        if (step == 0) {
            showLoading("加载中");
        } else if (2 == step) {
            showLoading(getString(R.string.pay_verifying_other));
        } else if (4 == step) {
            showLoading(getString(R.string.pay_verifying_other));
        }
    }

    @Override
    public void onDataFailed(String buttonArea, String buttonBlock, String rSeat, String message) {
        // The page-show QoS is still reported with the failing area, block and seat before the
        // toast. The screen closes after the toast.
        backButton.setVisibility(View.GONE);
        sendPageShowQos("shortCashier", buttonArea, buttonBlock, rSeat, "",
                StringUtils2.isEmpty(payOrder.ps2) ? "" : payOrder.ps2,
                StringUtils2.isEmpty(payOrder.ps3) ? "" : payOrder.ps3,
                StringUtils2.isEmpty(payOrder.ps4) ? "" : payOrder.ps4
        );
        showResultToast(false, message, new IToastCallback() {
            @Override
            public void onToastShown(boolean success) {
                close();
            }
        });
    }

    @Override
    public void onPayResult(String s1, String s2, PayResultData resultInfo) {

    }

    private void onPaySuccess(CashierPayResultInternal result, int unlockCount, String amount) {
        // If the server message is empty, the default text includes unlockCount. The callback
        // finishes only when success is true, which is always the case here because isSuccess is
        // true.
        showResultToast(true, StringUtils2.isEmpty(result.message) ? "支付成功，已解锁" + unlockCount + "集权益" : result.message,
                new IToastCallback() {
                    @Override
                    public void onToastShown(boolean success) {
                        if (success) {
                            finishWithResult(true, amount);
                        }
                    }
                });
    }

    /**
     * Exit without payment, shared by both dialogs' close callbacks and the data-failure paths.
     */
    public void close() {
        finishWithResult(false, null);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onPayStarted() {
        super.onPayStarted();
        // 直接购买型需要关闭购买弹窗
        if (programData != null && programData.shortType == 1) {
            if (buyDialog != null) {
                buyDialog.close();
            }
        }
    }

    private void finishWithResult(boolean clickPayButton, String amount) {
        Activity activity = getActivity();
        // A missing or finishing activity makes repeat calls, such as a close broadcast after a
        // success, do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 发送短剧付费状态为0
        sendShortTypeBroadcast(0);
        Intent intent = new Intent();
        Bundle args = new Bundle();
        // The result code is always RESULT_OK, so callers tell outcomes apart by these extras. The
        // type falls back to 0 without data, and the click flag is 1 or 0.
        args.putInt("KEY_FROM_TYPE_SHORT_PAY", programData != null ? programData.shortType : 0);
        args.putInt("KEY_CLICK_PAY_BUTTON", clickPayButton ? 1 : 0);
        // payOrder must be set here. A null isAutoPullAd becomes the text "null".
        args.putString("KEY_PULL_AWARD_AD", String.valueOf(payOrder.isAutoPullAd));
        // The amount is added only for a pay-button result with a non-empty amount; for example,
        // close() never carries one.
        if (clickPayButton && !TextUtils.isEmpty(amount)) {
            args.putString("KEY_PAY_AMOUNT", amount);
        }
        intent.putExtras(args);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void updateBuyPanel(boolean isFirstLoad) {
        if (buyDialog != null) {
            // shouldShow records whether this request is the first load, so onResume and the panel
            // can tell a refresh apart from a first load.
            buyDialog.shouldShow = isFirstLoad;
        }
        if (payPresenter != null) {
            // Each call resends the current payOrder, so a suite picked through onSuiteChanged is
            // what gets reloaded.
            payPresenter.requestData(payOrder, shortDataParam);
        }
    }

    private void registerCloseReceiver(FragmentActivity activity) {
        DbLog.log("BuyWeiDuanJuManager, activity=", (activity != null));
        if (activity == null) {
            return;
        }
        // Two calls happen, from onCreate and onCreateView, and this guard keeps a single
        // receiver.
        if (closeReceiver != null) {
            return;
        }
        // A close broadcast stops the unlock countdown, then finishes as a non-payment result.
        closeReceiver = new CloseReceiver(new CloseReceiver.CloseCallback() {
            @Override
            public void close() {
                if (programData != null && programData.shortType == 2
                        && unlockDialog != null) {
                    unlockDialog.cancelCountdown();
                }
                // 关闭，结果默认非支付
                finishWithResult(false, null);
            }
        });
        // The receiver is registered on the local broadcast manager only, filtered to the
        // "close_short_pay" action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(closeReceiver, new IntentFilter("close_short_pay"));
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Any failure while unregistering is printed, and the field is still cleared so the next
        // registerCloseReceiver creates a fresh receiver.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        closeReceiver = null;
    }

    private void showResultToast(final boolean isSuccess, final String toastMessage, final IToastCallback resultCallback) {
        // Posting to the main looper lets pay and presenter callbacks call this from any thread.
        // Loading is dismissed first, and the callback runs right after PayToast.show returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (isSuccess) {
                    PayToast.show(getActivity(), toastMessage, R.drawable.p_circle_success);
                } else {
                    PayToast.show(getActivity(), toastMessage, R.drawable.p_circle_fail);
                }
                if (resultCallback != null) {
                    resultCallback.onToastShown(isSuccess);
                }
            }
        });
    }

    /**
     * Static so that it holds no fragment reference of its own. Behaviour is supplied only through
     * the callback.
     */
    private static final class CloseReceiver extends BroadcastReceiver {

        public interface CloseCallback {
            void close();
        }

        @NonNull
        private final CloseCallback callback;

        private CloseReceiver(@NonNull CloseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so an intent with another action never triggers close.
            if (TextUtils.equals(intent.getAction(), "close_short_pay")) {
                this.callback.close();
            }
        }
    }
}
