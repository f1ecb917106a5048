/*
 * Entry activity for the pay cashiers. It checks login, reads the intent's data URI and decides
 * which pay fragment to show. switchPages tries the cashierType query parameter first, then
 * singleCashierType, which translate may add from productid. Finally, for the app's own scheme, it
 * checks fromtype against a whitelist; a match starts a cashier-info request whose response type
 * selects the common pay or recharge fragment. Any unrecognised input ends the activity, and the
 * running request is kept so onDestroy can cancel it.
 */
package com.iqiyi.pay.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.fragments.CommonPayFragment;
import com.iqiyi.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.common.models.CashierModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.iqiyi.pay.coupon.fragments.GetCouponFragment;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeFragment;
import com.iqiyi.pay.qidou.models.RechargeInfo;
import com.iqiyi.pay.qidouphone.fragments.QiDouSmsFragment;
import com.iqiyi.pay.single.fragments.SinglePayFragment;
import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class QYCommonPayActivity extends PayBaseActivity {
    /**
     * The cashier-info request in flight, held so onDestroy can cancel it.
     */
    private HttpRequest<CashierModel> request;
    /**
     * URI from the launching intent; onNewIntent does not replace it.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);

        // Login is checked before the intent is read, so a logged-out user is turned away whatever
        // the URI.
        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showCustomToast(this, "请先登录");
            this.finish();
            return;
        }

        BaseCoreUtil.hideSoftkeyboard(this);

        if (getIntent() == null) {
            finish();
            return;
        }

        mUri = BaseCoreUtil.getData(getIntent());
        if (mUri == null) {
            PayToast.showDebugToast(this, "URI not found in intent.getData()");
            finish();
            return;
        }
        switchPages(mUri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null URI here reaches switchPages, which finishes the activity.
        switchPages(BaseCoreUtil.getData(intent));
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseCoreUtil.hideSoftkeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != request) {
            request.cancel();
        }
        FinanceExternalControlJumpUtilForPay.unsetStaticListener();
        mPayDialog = null;
    }


    public void switchPages(Uri data) {
        if (null == data) {
            finish();
            return;
        }
        // Translation runs first so a productid can supply singleCashierType; an explicit
        // cashierType still wins because it is checked first.
        Uri uri = translate(data);
        String cashierType = uri.getQueryParameter("cashierType");
        String singleCashierType = uri.getQueryParameter("singleCashierType");
        int type;
        // Each string is mapped to an int and then dispatched; unknown values map to -1 and finish
        // the activity. Example: cashierType=qidou gives 2 and opens the recharge fragment from
        // the URI alone.
        if (!BaseCoreUtil.isEmpty(cashierType)) {
            switch (cashierType) {
                case "common":
                    type = 0;
                    break;
                case "withholding":
                    type = 1;
                    break;
                case "qidou":
                    type = 2;
                    break;
                case "tel_qidou":
                    type = 3;
                    break;
                case "coupon":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    toCommonPayCashier(uri);
                    break;
                case 1:
                    toWithholdingCashier(uri);
                    break;
                case 2:
                    toQiDouRechargeCashier(uri);
                    break;
                case 3:
                    toQiDouRechargeByTelCashier(uri);
                    break;
                case 4:
                    toGetCouponByTel();
                    break;
                default:
                    finish();
                    break;
            }
        } else if (!BaseCoreUtil.isEmpty(singleCashierType)) {
            // All three single cashier types open the same single-pay page; the value itself
            // travels on inside the URI arguments.
            switch (singleCashierType) {
                case "demand":
                    type = 0;
                    break;
                case "educate":
                    type = 1;
                    break;
                case "live":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                case 1:
                case 2:
                    toSinglePayPage(uri);
                    break;
                default:
                    finish();
                    break;
            }
        } else if ("iqiyi".equals(uri.getScheme())) {
            // Fragments are popped before the fromtype check, so a rejected fromtype still clears
            // the stack before finishing.
            popAllFragments();
            int fromType = getFromType(uri);
            // Only these twelve fromtype values load cashier info from the server; any other value
            // finishes the activity.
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
                getCashierModel(uri);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private Uri translate(Uri uri) {
        // Only productid 10002, 10003 and 10004 are mapped; for example, ...?productid=10003
        // becomes ...&singleCashierType=live. Other or missing ids leave the URI unchanged.
        String product_id = uri.getQueryParameter("productid");
        if (!BaseCoreUtil.isEmpty(product_id)) {
            if (product_id.equals("10002"))
                uri = Uri.parse(uri.toString() + "&singleCashierType=" + "demand");
            else if (product_id.equals("10003"))
                uri = Uri.parse(uri.toString() + "&singleCashierType=" + "live");
            else if (product_id.equals("10004"))
                uri = Uri.parse(uri.toString() + "&singleCashierType=" + "educate");
        }
        return uri;
    }

    private void toSinglePayPage(Uri data) {
        SinglePayFragment spf = new SinglePayFragment();
        // The URI is handed to the fragment as its arguments through PayUriDataUtils.
        spf.setArguments(PayUriDataUtils.setUriData(data));
        showFragment(spf, true);
    }

    /**
     * 收银台接口请求
     *
     * @param uri 收银台接口入参
     */
    public void getCashierModel(Uri uri) {
        showDefaultLoading();
        request = CommonPayRequestBuilder.getCashierInfoReq(QYCommonPayActivity.this, uri);
        request.sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel info) {
                // Dismissed first in both callbacks, before any branch, so no outcome leaves it
                // open.
                mPayDialog.dismiss();
                if (info == null) {
                    onGetCashierModelError();
                    return;
                }
                // cashierInfoObject decides the page: CashierInfo opens the common pay fragment
                // with that data, and RechargeInfo goes to the recharge check. Null or any other
                // type is treated as a data error.
                Object obj = info.cashierInfoObject;
                if (obj == null) {
                    onGetCashierModelError();
                    return;
                }
                if (obj instanceof CashierInfo) {
                    toCommonPayFragment(uri, (CashierInfo) obj);
                } else if (obj instanceof RechargeInfo) {
                    onGetRechargeInfoSuccess(uri, (RechargeInfo) obj);
                } else {
                    onGetCashierModelError();
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                mPayDialog.dismiss();
                onGetCashierModelError();
            }
        });
    }

    private void onGetRechargeInfoSuccess(Uri uri, RechargeInfo rechargeInfo) {
        // Only a "qidou" cashier_type is accepted. fromtype 1012 then goes to the SMS fragment,
        // which takes only the URI; every other fromtype gets the recharge fragment with the
        // fetched info.
        if ("qidou".equals(rechargeInfo.cashier_type)) {
            if (getFromType(uri) == 1012) {
                toQiDouPhonePayFragment(uri);
            } else {
                toQiDouRechargeFragment(rechargeInfo, uri);
            }
        } else {
            onGetCashierModelError();
        }
    }

    private void onGetCashierModelError() {
        // Every cashier-info failure path ends here: a toast, then the activity closes.
        PayToast.showCustomToast(this, "网络数据获取异常！");
        finish();
    }

    /**
     * 打开支付界面
     */
    private void toCommonPayFragment(Uri uri, CashierInfo cashierInfo) {
        popAllFragments();
        showPageFloat();
        showFragment(CommonPayFragment.newInstance(uri, cashierInfo), true);
    }

    /**
     * 奇豆充值页面
     *
     * @param rechargeInfo 充值信息
     * @param uri          URl
     */
    private void toQiDouRechargeFragment(RechargeInfo rechargeInfo, Uri uri) {
        popAllFragments();
        showFragment(QiDouRechargeFragment.newInstance(rechargeInfo, uri), true);
    }

    //奇豆充值-短信
    private void toQiDouPhonePayFragment(Uri uri) {
        // Unlike the recharge fragment path, existing fragments are not popped first.
        showFragment(QiDouSmsFragment.newInstance(uri), true);
    }

    /**
     * 提取收银台调用方标示
     *
     * @param uri 收银台接口对应的请求实体
     * @return 调用方标志
     */
    private int getFromType(Uri uri) {
        String fromTypeStr;
        int fromType = 0;
        // Only URIs with the app's own scheme are read for fromtype; anything else returns 0, and
        // 0 is also passed to ParseUtil.parseInt as the fallback value.
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            fromTypeStr = uri.getQueryParameter("fromtype");
            fromType = ParseUtil.parseInt(fromTypeStr, 0);
        }
        return fromType;
    }

    private void showPageFloat() {
        // Does nothing if the layout has no pay_root_layout view.
        View rootView = findViewById(R.id.pay_root_layout);
        if (rootView != null)
            rootView.setBackgroundResource(R.color.transparent60);
    }

    /**
     * 打开收银台
     */
    private void toCommonPayCashier(Uri uri) {
        popAllFragments();
        showPageFloat();
        showFragment(CommonPayFragment.newInstance(uri), true);
    }

    /**
     * 打开代扣收银台
     */
    private void toWithholdingCashier(Uri uri) {
        // Shows the same fragment with the same arguments as toCommonPayCashier; the URI, which
        // still holds cashierType=withholding, is the only input.
        popAllFragments();
        showPageFloat();
        showFragment(CommonPayFragment.newInstance(uri), true);
    }

    /**
     * 打开奇豆充值
     */
    private void toQiDouRechargeCashier(Uri uri) {
        // Opens directly from the URI, without fetching recharge info and without popping existing
        // fragments.
        showFragment(QiDouRechargeFragment.newInstance(uri), true);
    }

    /**
     * 打开奇豆充值短信
     */
    private void toQiDouRechargeByTelCashier(Uri uri) {
        showFragment(QiDouSmsFragment.newInstance(uri), true);
    }

    private void toGetCouponByTel() {
        // Takes no URI: the coupon fragment is created without arguments.
        showPageFloat();
        showFragment(GetCouponFragment.newInstance(), true);
    }

    /**
     * Returns the URI read in onCreate, not one delivered later through onNewIntent.
     */
    public Uri getmUri() {
        return mUri;
    }
}
