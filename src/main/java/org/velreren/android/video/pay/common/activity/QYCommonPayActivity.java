/*
 * Routes a payment launch Uri to one of several cashier fragments shown inside a transparent host
 * screen. onCreate reads the Uri from the intent into mUri, then switchPages picks a page. A known
 * cashierType query value opens its fragment directly. Without one, a Uri with the expected scheme
 * uses its fromtype to pick either a network fetch of cashier info or a single-pay page chosen by
 * product id. The fetch is kept in the request field so onDestroy can cancel it, and the kind of
 * object it returns decides which fragment opens. Any input that cannot be routed ends the
 * activity after a toast.
 */
package org.velreren.android.video.pay.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.velreren.android.video.basepay.exception.PayExceptionTools;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.common.constants.CashierType;
import org.velreren.android.video.pay.common.constants.CommonPayJumpUri;
import org.velreren.android.video.pay.common.fragments.CommonPayFragment;
import org.velreren.android.video.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.common.models.CashierModel;
import org.velreren.android.video.pay.common.request.CommonPayRequestBuilder;
import org.velreren.android.video.pay.order.constants.VipPayJumpUri;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeFragment;
import org.velreren.android.video.pay.qidou.models.RechargeInfo;
import org.velreren.android.video.pay.qidouphone.fragments.QiDouTelPayFragment;
import org.velreren.android.video.pay.single.fragments.SinglePayFragment;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Host screen for the payment pages; each route places its fragment in the container through
 * replaceContainerFragmemt.
 */
public class QYCommonPayActivity extends PayBaseActivity {

    /**
     * The data uri passed in from cashier system.
     */
    private Uri mUri;
    /**
     * HTTP队列请求，目前只用来获取收银台信息
     */
    private Request<CashierModel> request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_transparent);
        BaseCoreUtil.hideSoftkeyboard(this);
        // With no intent there is no Uri to route, so the screen closes at once.
        if (getIntent() == null) {
            finish();
        } else {
            // initialize data
            initData();
            // initData ran first, so a null here means the intent carried no data Uri.
            if (mUri == null) {
                // PTFLAG is turned on only around this one debug toast and turned off right after
                // it.
                PayToast.PTFLAG = true;
                PayToast.showDebugToast(this, "URI not found in intent.getData()");
                PayToast.PTFLAG = false;
                finish();
            } else {
                // switch page
                switchPages();
            }
        }
    }

    /**
     * get data from intent and initialize the date to use.
     */
    private void initData() {
        mUri = BaseCoreUtil.getData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // mUri is not read again here, so the page is routed from the Uri read in onCreate.
        super.onNewIntent(intent);
        // switch page
        switchPages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseCoreUtil.hideSoftkeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request is only set by getCashierModel, so it stays null unless a cashier-info fetch was
        // started.
        if (request != null) {
            request.cancel();
        }
        // 解绑银行卡界面的sdk调用控件
        WBankCardJumpUtil.unsetStaticListener();
    }

    /**
     * Get the cashier type and then switch to different UI.
     */
    public void switchPages() {
        // The cashierType parameter takes priority; the fromtype routing below runs only when it
        // is missing or empty.
        String cashierType = mUri.getQueryParameter(CommonPayJumpUri.URI_CASHIER_TYPE);
        if (!TextUtils.isEmpty(cashierType)) {
            switch (cashierType) {
                case CashierType.CASHIER_TYPE_DEFAULT:
                    toCommonPayCashier();
                    break;
                case CashierType.CASHIER_TYPE_WITHHOLDING:
                    toWithholdingCashier();
                    break;
                case CashierType.CASHIER_TYPE_QD:
                    toQiDouRechargeCashier();
                    break;
                case CashierType.CASHIER_TYPE_TEL_QD:
                    toQiDouRechargeByTelCashier();
                    break;
                // A cashierType outside the four handled values, including "single", closes the
                // screen.
                default:
                    // 暂时使用PayToast打印日志
                    PayToast.showDebugToast(this, "请按正确方式调起支付页面！！！");
                    finish();
                    break;
            }
        } else {
            if (mUri != null && "iqiyi".equals(mUri.getScheme())) {
                // remove all fragment
                clearFragMentStack();
                // begin to switch pager
                int fromType = getFromType(mUri);
                // These twelve fromtype values need cashier info from the server first. A missing
                // or unparsable fromtype gives 0 from getFromType, so it falls to the product-id
                // branch; for example fromtype=1003 is not listed and also goes there.
                if (fromType == 1000
                        || fromType == 1005
                        || fromType == 1001
                        || fromType == 1006
                        || fromType == 1007
                        || fromType == 1008
                        || fromType == 1009
                        || fromType == 1010
                        || fromType == 1011
                        || fromType == 1002
                        || fromType == 1012
                        || fromType == 1013) {
                    getCashierModel(mUri);
                } else {
                    // other from types open the single pay page by product id
                    int productId = VipPayJumpUri.getProductId(mUri);
                    // Only product ids 10002, 10003 and 10004 open the single-pay page; any other
                    // id closes the screen.
                    if (productId == 10002
                            || productId == 10003
                            || productId == 10004) {
                        toSinglePayPage(mUri);
                    } else {
                        PayToast.showDebugToast(this, "请按输入正确的页面id");
                        finish();
                    }
                }
            } else {
                // 暂时使用PayToast打印日志
                PayToast.showDebugToast(this, "请按正确方式调起支付页面！！！");
                finish();
            }
        }
    }

    private void toSinglePayPage(Uri uri) {
        SinglePayFragment singlePayFragment = new SinglePayFragment();
        Bundle bundle = setUriData(uri);
        singlePayFragment.setArguments(bundle);
        replaceContainerFragmemt(singlePayFragment, true);
    }

    /**
     * The entry
     *
     * @param uri Input data
     */
    public void getCashierModel(Uri uri) {
        // show loading
        showDefaultLoading();
        // query cashier info via http
        request = CommonPayRequestBuilder.getCashierInfoReq(this, uri);
        // Both callbacks call dismissLoading before routing. A null model, a null payload or a
        // payload of an unknown type each go to onGetCashierModelError, which closes the screen.
        request.sendRequest(new IHttpCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel cashierModel) {
                dismissLoading();
                if (cashierModel == null) {
                    onGetCashierModelError(new HttpException("CashierModel is null"));
                } else if (cashierModel.cashierInfoObject == null) {
                    onGetCashierModelError(new HttpException("CashierModel" + "$cashierInfoObject is null"));
                } else if (cashierModel.cashierInfoObject instanceof CashierInfo) {
                    // The payload's runtime type picks the page: CashierInfo opens the common
                    // cashier and RechargeInfo goes on to the recharge checks.
                    toCommonPayFragment(mUri, (CashierInfo) cashierModel.cashierInfoObject);
                } else if (cashierModel.cashierInfoObject instanceof RechargeInfo) {
                    onGetRechargeInfoSuccess((RechargeInfo) cashierModel.cashierInfoObject);
                } else {
                    onGetCashierModelError(new HttpException("CashierModel" + "$cashierInfoObject can not be known"));
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {

                dismissLoading();
                onGetCashierModelError(e);
            }
        });
    }

    /**
     * 解析奇豆充值信息成功
     *
     * @param info
     */
    private void onGetRechargeInfoSuccess(RechargeInfo info) {
        // The recharge payload must report the qidou cashier type; fromtype 1012 then opens the
        // phone-fee page and any other fromtype opens the recharge page with the fetched info.
        if (CashierType.CASHIER_TYPE_QD.equals(info.cashier_type)) {
            if (getFromType(mUri) == 1012) {
                toQiDouPhonePayFragment(mUri);
            } else {
                toQiDouRechargeFragment(info, mUri);
            }
        } else {
            // 返回类型不对
            onGetCashierModelError(new HttpException("QYCommonPayActivity" + ".QYCommonPayActivity failed1"));
            return;
        }
    }

    /**
     * 解析收银台信息失败
     */
    private void onGetCashierModelError(HttpException e) {
        // Every failure path shows the same toast, reports the exception at low priority and then
        // closes the screen.
        PayToast.showPayToast(this, "网络数据获取异常！");
        PayExceptionTools.sendLowPriority("Get CashierModel on CommonPayAct", e);
        finish();
    }

    /**
     * 跳到常规收银台界面
     *
     * @param data         活动的uri
     * @param cashierInfos 收银台对象
     */
    private void toCommonPayFragment(Uri data, CashierInfo cashierInfos) {
        // The stack is cleared before the new page is added, so back does not return to an earlier
        // cashier page.
        clearFragMentStack();
        showPageFloat();
        replaceContainerFragmemt(CommonPayFragment.newInstance(data, cashierInfos), true);
    }

    /**
     * 跳到qd首页界面
     *
     * @param info
     */
    private void toQiDouRechargeFragment(RechargeInfo info, Uri data) {
        clearFragMentStack();
        replaceContainerFragmemt(QiDouRechargeFragment.newInstance(info, data), true);
    }

    /**
     * 跳转到手机充值的首页
     *
     * @param uri
     */
    private void toQiDouPhonePayFragment(Uri uri) {
        // This builds the page from mUri, which is the same Uri passed in from
        // onGetRechargeInfoSuccess.
        replaceContainerFragmemt(QiDouTelPayFragment.newInstance(mUri), true);
    }


    /**
     * Get from type data <br>
     *
     * @param uri uri
     * @return int
     */
    private int getFromType(Uri uri) {
        // Returns 0 for a null Uri, another scheme, an empty value or a non-numeric value; for
        // example fromtype=abc gives 0 and fromtype=1005 gives 1005.
        int fromType = 0;
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            String fromTypeString = uri.getQueryParameter("fromtype");
            if (!BaseCoreUtil.isEmpty(fromTypeString)) {
                try {
                    fromType = Integer.parseInt(fromTypeString);
                } catch (Exception e) {
                    fromType = 0;
                }
            }
        }
        return fromType;
    }

    /**
     * Makes the page background fully transparent.
     */
    private void showPageFullscreen() {
        // Looks up the root view of the layout set in onCreate; it is null-checked in case that id
        // is absent.
        View root = findViewById(R.id.pay_root_layout);
        if (root != null) {
            root.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Makes the page float with a half-transparent background.
     */
    private void showPageFloat() {
        View root = findViewById(R.id.pay_root_layout);
        if (root != null) {
            root.setBackgroundResource(R.color.transparent60);
        }
    }

    /**
     * common pay cashier
     */
    private void toCommonPayCashier() {
        // The default and withholding types both open CommonPayFragment built from the Uri alone,
        // without fetched cashier info.
        clearFragMentStack();
        showPageFloat();
        replaceContainerFragmemt(CommonPayFragment.newInstance(mUri), true);
    }

    /**
     * Withholding cashier
     */
    private void toWithholdingCashier() {
        clearFragMentStack();
        showPageFloat();
        replaceContainerFragmemt(CommonPayFragment.newInstance(mUri), true);
    }


    /**
     * to QdRecharge Fragment.<br>
     */
    private void toQiDouRechargeCashier() {
        // Unlike the default and withholding routes, this one does not clear the fragment stack or
        // change the background.
        replaceContainerFragmemt(QiDouRechargeFragment.newInstance(mUri), true);
    }


    /**
     * Recharge by phone number
     * </br> call phone fee
     */
    private void toQiDouRechargeByTelCashier() {
        replaceContainerFragmemt(QiDouTelPayFragment.newInstance(mUri), true);
    }

    /**
     * Returns the Uri read from the launching intent; it is null until initData has run.
     */
    public Uri getmUri() {
        return mUri;
    }
}
