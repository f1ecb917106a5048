/*
 * Routes a payment URI, taken from the launching or re-delivered intent, to one of three cashier
 * screens inside a single container layout. onCreate and onNewIntent both feed switchPages.
 * switchPages rejects URIs with another scheme, clears the fragment stack, appends a cashier type
 * derived from productid, then picks the vip, fun or subscription-management fragment. The vip and
 * subscription paths pair their fragment with a presenter before showing it. onActivityResult
 * forwards every result to the in-app billing singleton, and onDestroy drops a static listener and
 * the inherited dialog references.
 */
package com.iqiyi.pay.vip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.fun.fragments.FunPayFragment;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.monthly.fragments.MonthlyManagerFragment;
import com.iqiyi.pay.monthly.presenters.AutoRenewPresenter;
import com.iqiyi.pay.vip.fragments.VipPayFragment;
import com.iqiyi.pay.vip.presenters.VipPayPresenter;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;

import org.velreren.android.video.pay.R;

public class PhonePayActivity extends PayBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_white_maincontainer);

        /** 隐藏软键盘 */
        BaseCoreUtil.hideSoftkeyboard(this);

        Intent intent = getIntent();
        // With no intent there is nothing to route, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = BaseCoreUtil.getData(intent);
        // A missing URI also closes the activity; the toast only appears in debug builds.
        if (uri == null) {
            PayToast.showDebugToast(this, "URI not found in intent.getData()");
            finish();
            return;
        }
        switchPages(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is static, so it is cleared here to stop it outliving this activity.
        WBankCardJumpUtil.unsetStaticListener();
        mPayDialog = null;
        mDeLayPayDialog = null;
    }

    /**
     * 根据uri参数决定唤起哪个收银台
     * @param uri
     */
    public void switchPages(Uri uri) {
        // The null check matters because onNewIntent passes the result of getData straight in
        // without checking it.
        if(uri==null || !"iqiyi".equals(uri.getScheme())){
            PayToast.showDebugToast(this, "请按VipPayJumpUri.buildUriString 方式调起支付页面！！！");
            finish();
            return;
        }
        // Popping the stack first makes a re-delivered intent replace the current page rather than
        // stack on it.
        popAllFragments();
        //根据productid补充vipCashierType参数
        uri = translate(uri);
        String type = uri.getQueryParameter("vipCashierType");
        String autoRenewType = uri.getQueryParameter("autorenewtype");
        // Only the vip-family types check for a suspended account; fun and subscription pages skip
        // that check.
        if ("vip".equals(type) || "tennis".equals(type) || "allvips".equals(type)) {
            if (UserInfoTools.isVipSuspended()) {
                PayVipInfoUtils.toSuspendActivity();
                finish();
            } else {
                toVipPage(uri);
            }
        } else if ("fun".equals(type)) {
            toFunPage(uri);
        } else if("1".equals(autoRenewType) ||
                "7".equals(autoRenewType) ||
                "16".equals(autoRenewType) ||
                "4".equals(autoRenewType) ||
                "13".equals(autoRenewType)){
            // Reached only when vipCashierType matches none of the four values above; any other
            // autorenewtype leaves the container empty after the pop.
            toMonthlyFragment(uri);
        }
    }

    /**
     * 按productid在uri后追加对应的vipCashierType，不改动uri原有结构
     * @param uri
     * @return
     */
    private Uri translate(Uri uri){
        String productId = uri.getQueryParameter("productid");
        if(!BaseCoreUtil.isEmpty(productId)){
            // Only these three productid values add a type; any other value, or an empty
            // productid, returns the uri unchanged. The suffix is appended as raw text to the
            // existing string.
            if(productId.equals("10009")){
                //拼接上vipCashierType=fun
                uri = Uri.parse(uri.toString() + "&vipCashierType=fun");
            }else if(productId.equals("10006")){//网球
                uri = Uri.parse(uri.toString() + "&vipCashierType=tennis");
            }else if(productId.equals("10001")){//全部会员
                uri = Uri.parse(uri.toString() + "&vipCashierType=vip");
            }
        }
        return uri;
    }

    /**
     * 打开fun 收银台
     * @param uri
     */
    private void toFunPage(Uri uri) {
        FunPayFragment funPayFragment = FunPayFragment.newInstance(uri);
        showFragment(funPayFragment, true);
    }

    /**
     * 打开vip收银台
     * @param uri
     */
    private void toVipPage(Uri uri) {
        VipPayFragment vipPayFragment = new VipPayFragment();
        // The presenter is not stored here; constructing it with the fragment is what links the
        // two.
        new VipPayPresenter(this, vipPayFragment);
        vipPayFragment.setArguments(PayUriDataUtils.setUriData(uri));
        showFragment(vipPayFragment, true);
    }

    /**
     * 打开 月月订阅管理界面
     * @param uri
     */
    private void toMonthlyFragment(Uri uri){
        MonthlyManagerFragment pageFragment = new MonthlyManagerFragment();
        new AutoRenewPresenter(pageFragment);
        pageFragment.setArguments(PayUriDataUtils.setUriData(uri));
        showFragment(pageFragment, true);
    }

    /**
     * 页面已存在时再次调起，按新的intent数据切换页面
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getData may give null, which switchPages handles by finishing.
        switchPages(BaseCoreUtil.getData(intent));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IabService.getInstance().handleActivityResult(requestCode,resultCode,data);
    }
}
