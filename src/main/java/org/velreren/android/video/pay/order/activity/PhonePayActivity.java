/*
 * Turns a pay jump URI into one pay page inside this activity's container. onCreate and
 * onNewIntent both store the intent's data URI in mUri and then call switchPages. switchPages
 * checks the scheme that buildUriString writes, records the isfromtab flag, clears the fragment
 * stack and picks a page from the productid value. Gold and tennis ids open toVipPage, or the
 * banned-user screen for a suspended member, and the auto-renew id opens toMonthlyFragment;
 * fromMyMain, set there, decides in onDestroy whether an exit pingback is sent.
 */
package org.velreren.android.video.pay.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.android.video.banneduser.PayBannedUserTool;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.monthly.fragments.MonthlyManagerFragment;
import org.velreren.android.video.pay.order.constants.VipPayJumpUri;
import org.velreren.android.video.pay.order.constants.VipProductId;
import org.velreren.android.video.pay.order.fragments.PayKindsContainerFragment;
import org.velreren.android.video.pay.order.fragments.VipPayFragment;
import org.velreren.android.video.pay.order.presenters.VipPayPresenter;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;

public class PhonePayActivity extends PayBaseActivity{
    private Uri mUri;

    /**
     * Changed only in switchPages, and only when isfromtab is non-empty; a URI without it keeps
     * whatever value an earlier URI set.
     */
    private boolean fromMyMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_white_background);
        BaseCoreUtil.hideSoftkeyboard(this);

        Intent intent = getIntent();
        // With no intent there is no URI to route, so the activity closes without adding a page.
        if (intent == null) {
            finish();
        } else {
            mUri = BaseCoreUtil.getData(intent);
            if (mUri == null) {
                // PTFLAG is raised just for this one debug toast and lowered straight after, so
                // later toasts see it false again.
                PayToast.PTFLAG = true;
                PayToast.showDebugToast(this, "URI not found in intent.getData()");
                PayToast.PTFLAG = false;
                finish();
            } else {
                switchPages();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // 从我的tab进入时，退出开通页投递 WD_vip_back
        if (fromMyMain) {
            // Sent only when a URI carried isfromtab=true; URIs from the configuration overload of
            // buildUriString never include that value.
            PayPingbackHelper.add("t", "20").add("rseat", "WD_vip_back").send();
        }
        super.onDestroy();
        WBankCardJumpUtil.unsetStaticListener();
    }

    /**
     * 处理跳转，切换页面
     */
    public void switchPages() {
        Uri uri = mUri;
        if (null!=uri && "iqiyi".equals(uri.getScheme())) {
            //来自我的tab
            String fromTab = mUri.getQueryParameter(VipPayJumpUri.URI_ISFROMMYTAB);
            if (!TextUtils.isEmpty(fromTab)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so
                // isfromtab=1 or yes sets false.
                fromMyMain = Boolean.parseBoolean(fromTab);
            }
            // Clearing happens before the product id is read. An id that matches no branch, such
            // as the 0 that getProductId returns for a missing value, therefore leaves the
            // container empty.
            clearFragMentStack();
            int pageIndex = VipPayJumpUri.getProductId(uri);

            if (pageIndex == VipProductId.PRODUCTID_VIP_GOLD
                    || pageIndex == VipProductId.PRODUCTID_TENNIS) {
                if (UserInfoTools.isVipSuspendNow() || UserInfoTools.isVipSuspendForever()) {
                    //会员被封禁，直接展示被禁的界面
                    PayBannedUserTool.startBannedUserActivity(this);
                } else {
                    toVipPage(uri, pageIndex);
                }
            } else if (pageIndex == VipProductId.PRODUCTID_VIP_AUTORENEW){
                toMonthlyFragment(uri);
            }
        } else {
            PayToast.showDebugToast(
                    this,
                    "请按VipPayJumpUri.buildUriString " + "方式调起支付页面！！！");
            finish();
        }
    }


    private void toVipPage(Uri uri,int pageIndex){
        if (ContextUtil.isTWMode()) {
            //tw 版本直接进入vip开通页面
            VipPayFragment payFragment = new VipPayFragment();
            // The presenter is built with this activity and the fragment and is not stored here.
            new VipPayPresenter(this, payFragment);
            Bundle mBundle = setUriData(uri);
            payFragment.setArguments(mBundle);
            replaceContainerFragmemt(payFragment, true);
        } else {
            PayKindsContainerFragment frag = new PayKindsContainerFragment();
            Bundle args = setUriData(uri);
            // tabIndex receives the raw product id, 10001 for gold or 10006 for tennis, not a
            // zero-based position.
            args.putInt("tabIndex",pageIndex);
            frag.setArguments(args);
            replaceContainerFragmemt(frag,true);
        }
    }
    private void toMonthlyFragment(Uri uri){
        PayBaseFragment monthlyFragMent = new MonthlyManagerFragment();
        Bundle args = setUriData(uri);
        monthlyFragMent.setArguments(args);
        replaceContainerFragmemt(monthlyFragMent,true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // switchPages reads mUri, so it is taken from this intent's data first.
        mUri = BaseCoreUtil.getData(intent);
        // If the new intent has no data, mUri is null, so switchPages takes its else branch, shows
        // the debug toast and finishes.
        switchPages();
    }

}
