/*
 * Builds a paged grid of alternative login entries for the account screens and runs the login flow
 * behind each entry. At construction the view reads the page tag, binds to its hosting account
 * activity, and collects WayItem entries in a fixed order from client config, SDK plugin checks
 * and device checks. It splits them into pages of four for a ViewPager with a dot indicator. A
 * click reads the item's integer code from the tapped view's tag and either moves the host to
 * another page (jumpToPage on InterflowActivity, a UiId page on PUIPageActivity) or starts a
 * third-party login through ThirdLoginPresenter. Presenter callbacks return through the contract
 * methods, where success leads to an optional bind-phone step, a multi-account check and finally
 * endLogin. WeChat results arrive as local broadcasts, and release is the teardown hook that
 * unregisters those receivers and clears pending Xiaomi handler messages.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.bean.SnsPluginHelper;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.finger.FingerManager;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.util.XiaomiHandler;
import psdk.v.PTV;

/**
 * Acts as the click listener for every grid item and as the view side of both the third-party
 * login contract and the multi-account contract, so the presenters call back into this class to
 * show loading, navigate or finish the host.
 */
public class OtherWayView extends RelativeLayout implements View.OnClickListener, MultiAccountContract.IView,
        ThirdLoginContract.View {
    private final String TAG = "OtherWayView";

    private PTV ptv_other_way;
    private ViewPager viewPager;
    /**
     * Maps a page index, from 0 to page - 1, to the entries shown on that page, at most four each;
     * it is rebuilt from scratch on every initDataSource call.
     */
    private SparseArray<List<WayItem>> pageViewArray;
    /**
     * One indicator dot per page, filled only when there is more than one page; with exactly one
     * page the list stays empty, and with zero pages it is never assigned.
     */
    private List<View> mPoints;

    /**
     * Page count, derived in initDataSource as the item count divided by four and rounded up.
     */
    private int page = 0;
    /**
     * Set once the Facebook SDK has been initialized, so initFbSdk runs the init at most once per
     * view and doFacebookLogin can choose between the SDK and the SNS web page.
     */
    private boolean isFbSdkInit;

    private AccountBaseActivity mActivity;
    private Fragment mFragment;
    private String pageTag;

    /**
     * WayItem code to drop from the mainland list; -1 means nothing is dropped. Set through
     * exclude.
     */
    private int excludeWay = -1;

    /**
     * Non-null only while registered on the LocalBroadcastManager; doWeixinLogin uses the null
     * check to avoid registering twice, and release sets it back to null.
     */
    private WxLoginSuccessReceiver mReceiver;
    private WxLoginEndReceiver mEndReceiver;

    private ThirdLoginPresenter thirdLoginPresenter;

    /**
     * Created by isSatisfyMultiAccount and reused by the multi-account dialog and onSwitchLogin,
     * so it is null until a multi-account check has started.
     */
    private MultiAccountContract.IPresenter mPresenter;

    public OtherWayView(Context context) {
        super(context);
        // Both constructors go through the same init, so views built in code and views inflated
        // from XML end up in the same state.
        init(context);
    }

    public OtherWayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // initView must run first: it sets mActivity, pageTag and thirdLoginPresenter, and the
        // entry checks in initDataView read all three (for example checkAddFb uses pageTag and the
        // Huawei branch calls the presenter).
        initView(context);
        initDataView(context);
    }

    private void initDataView(Context context) {
        initDataSource();
        // Each rebuild makes a new adapter from the freshly built pageViewArray and passes this
        // view as the listener argument, which is how taps reach onClick.
        OtherWayPageAdapter otherWayPageAdapter = new OtherWayPageAdapter(context, pageViewArray, this);
        viewPager.setAdapter(otherWayPageAdapter);

        //初始化 指示器
        initPoint(context);
        // The page-change listener receives the same mPoints list that initPoint just filled, so
        // the dots it updates are the ones in the layout.
        OtherWayPageChangeListener otherWayPageChangeListener = new OtherWayPageChangeListener(mPoints);
        viewPager.addOnPageChangeListener(otherWayPageChangeListener);
    }

    private void initView(Context context) {
        inflate(context, R.layout.psdk_other_login_way, this);
        // The page tag is read once here; later changes in LoginInfoManager are not seen by
        // getRpage, the SSO and Facebook checks, or the pingback branches in onClick.
        pageTag = LoginInfoManager.getInstance().getPageTag();
        viewPager =  findViewById(R.id.vp_content);
        ptv_other_way =  findViewById(R.id.ptv_other_way);
        // The host must be an InterflowActivity, a LiteAccountActivity or an PUIPageActivity;
        // any other context fails the last cast with ClassCastException.
        if (context instanceof InterflowActivity) {
            mActivity = (InterflowActivity) context;
        } else if (context instanceof LiteAccountActivity) {
            mActivity = (org.velreren.android.video.ui.account.lite.LiteAccountActivity) context;
        } else {
            mActivity = (PUIPageActivity) context;
        }
        // The presenter is created with this view as its callback target, before any entry check
        // that may call initHuaweiLogin or initFacebookSdk on it.
        thirdLoginPresenter = new ThirdLoginPresenter(this);
    }

    private void initDataSource() {
        List<WayItem> data = new ArrayList<>();
        // Taiwan mode picks a shorter list with a different order and no exclusion filtering;
        // every other mode uses the mainland list.
        if (PassportManager.getClient().isTaiwanMode()) {
            addItemNotMainland(data);
        } else {
            addItemMainland(data);
        }
        if (data.size() > 0) {
            // Rounds up to whole pages of four: 8 items give 8 / 4 = 2 pages, 9 items give 9 / 4 +
            // 1 = 3 pages. Both builders add the password entry unconditionally, so the list is
            // never empty here.
            page = (data.size() % 4 == 0 ? (data.size() / 4) : (data.size() / 4 + 1));
        }
        pageViewArray = new SparseArray<>();

        List<WayItem> list;
        int i = 0;
        // i is the start index of the current page inside data and advances by four per page.
        for (int j = 0; j < page; j++) {
            if (data.size() > 0) {
                // The final page takes everything from i to the end: with 9 items and i = 8,
                // subList(8, 8) is empty and the last item is appended, giving one entry; with 8
                // items and i = 4, subList(4, 7) plus item 7 gives four entries.
                if (i + 4 >= data.size()) {
                    list = new ArrayList<>(data.subList(i, data.size() - 1));
                    list.add(data.get(data.size() - 1));
                } else {
                    // Copying the subList gives each page its own list instead of a view backed by
                    // data.
                    list = new ArrayList<>(data.subList(i, i + 4));
                }
                pageViewArray.put(j, list);
                i = i + 4;
            } else {
                pageViewArray.put(0, new ArrayList(0));
            }
        }
    }

    private void addItemMainland(List<WayItem> data) {
        // The SSO entry needs three things: SSO enabled in config, interflow support on this
        // device, and a host page that is not the interflow page itself. It uses code 14, the same
        // value as WayItem.IQIYI, so onClick routes it to doInterFlowLogin.
        if (PassportManager.getClient().getConfig().isSsoLoginEnabled()
                && com.iqiyi.passportsdk.interflow.InterflowSdk.isInterflowAvailable(mActivity)
                && !"InterflowActivity".equals(pageTag)) {
            data.add(new WayItem(14, R.string.psdk_sms_iqiyi, R.drawable.psdk_share_login_iqiyi));
        }
        //先添加是否要加上 指纹登录
        checkAddFinger(data);
        //再添加是否要加上 一键登录
        checkAddPhone(data);
        //再添加是否要加上FaceBook登录
        checkAddFb(data);
        //再添加是否要加上WeChat登录
        checkAddWeixin(data);
        //再添加是否要加上QQ登录
        checkAddQQ(data);
        //再添加是否要加上 二维码登录
        checkAddQr(data);
        //再添加是否要加上 用户名+密码登录
        checkAddPwdOrMail(data);
        // 微博
        checkAddWeibo(data);
        // 百度
        if (PassportManager.getClient().getConfig().isBaiduLoginEnabled()) {
            data.add(new WayItem(WayItem.BD, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu));
        }

        // Huawei and Xiaomi never appear together; when the Huawei SDK check passes, Huawei login
        // is also initialized here as a side effect of building the list.
        if (PassportHelper.openHuaweiSdkLogin(getContext())) {
            thirdLoginPresenter.initHuaweiLogin(mActivity);
            data.add(new WayItem(WayItem.HW, R.string.psdk_sns_title_huawei, R.drawable.psdk_share_huawei));
        } else if (PassportManager.getClient().getConfig().isXiaomiLoginEnabled() && ScreenCapture.isMIUI()) {
            data.add(new WayItem(WayItem.XM, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi));
        }
        // Matches are collected first and removed afterwards, because removing from data while the
        // for-each loop walks it would throw ConcurrentModificationException. Every entry whose
        // code equals excludeWay is removed, for example exclude(WayItem.QR) drops code 12.
        if (excludeWay != -1) {
            List<WayItem> wayItemList = new ArrayList<>(0);
            for (WayItem e: data) {
                if (excludeWay == e.what) {
                    wayItemList.add(e);
                }
            }
            data.removeAll(wayItemList);
        }
    }

    /**
     * 判断是否显示微信登录入口
     */
    public boolean showWeixin(boolean isFingerLogin) {
        // Defaults to installed, so only the finger-login path actually asks the WeChat SDK
        // whether the app is present; the grid path relies on config and plugin checks alone.
        boolean isWxInstalled = true;
        if (isFingerLogin) {
            String wechatAppId = PassportManager.getClient().getConfig().getWeixinAppId();
            // Registering the app id with the SDK before asking isWXAppInstalled follows the
            // WeChat open SDK's usual setup order.
            IWXAPI weixinApi = WXAPIFactory.createWXAPI(mActivity, wechatAppId, true);
            weixinApi.registerApp(wechatAppId);
            isWxInstalled = weixinApi.isWXAppInstalled();
        }
        // All three must hold: WeChat login enabled in config, the WeChat plugin present, and (on
        // the finger path) the app installed.
        return PassportManager.getClient().getConfig().isWeixinLoginEnabled()
                && (SnsPluginHelper.hasWeixinPlugin() && isWxInstalled);
    }

    /**
     * 判断是否显示QQ登录入口
     */
    public boolean showQQ() {
        // QQ shows when it is enabled and either the QQ SDK plugin is present with the SDK
        // available for this activity, or the QQ web plugin is present as a fallback.
        return PassportManager.getClient().getConfig().isQQLoginEnabled() && ((SnsPluginHelper.hasQQSdkPlugin()
                && PassportManager.getClient().getConfig().isQQSdkAvailable(mActivity))
                || SnsPluginHelper.hasQQWebPlugin());
    }

    /**
     * 判断是否显示微博登录入口
     */
    public boolean showWeibo() {
        // Same structure as showQQ: enabled, plus either a usable Weibo SDK or the Weibo web
        // plugin.
        return PassportManager.getClient().getConfig().isWeiboLoginEnabled() && ((SnsPluginHelper.hasWeiboSdkPlugin()
                && PassportManager.getClient().getConfig().isWeiboSdkAvailable(mActivity))
                || SnsPluginHelper.hasWeiboWebPlugin());
    }

    /**
     * Used in Taiwan mode: no SSO, Weibo, Baidu, Huawei or Xiaomi entries, password before WeChat
     * and QQ, and excludeWay is not applied.
     */
    private void addItemNotMainland(List<WayItem> data) {
        //先添加是否要加上 指纹登录
        checkAddFinger(data);
        //再添加是否要加上 一键登录
        checkAddPhone(data);
        //再添加是否要加上FaceBook登录
        checkAddFb(data);
        //再添加是否要加上 二维码登录
        checkAddQr(data);
        //再添加是否要加上 用户名+密码登录
        checkAddPwdOrMail(data);
        //再添加是否要加上WeChat登录
        checkAddWeixin(data);
        //再添加是否要加上QQ登录
        checkAddQQ(data);
    }

    private void checkAddPhone(List<WayItem> data) {
        PassportManager.Client configBean = PassportManager.getClient().getConfig();
        boolean isPhoneCheckLog = configBean.isMobileLoginEnabled();
        boolean isPhoneLogin = configBean.isMobileSdkAvailable(mActivity);
        boolean isPermitOnceLogin = LoginInfoManager.getInstance().isPermitOnceLogin();
        // One-tap mobile login needs config support, SDK availability for this activity and
        // permission from LoginInfoManager; if any is missing the SMS entry is added instead, so
        // each list gets exactly one of the two.
        if (isPhoneCheckLog && isPhoneLogin && isPermitOnceLogin) {
            data.add(new WayItem(WayItem.MOBILE, R.string.psdk_once_login, R.drawable.psdk_once_login));
        } else {
            checkAddSMS(data);
        }
    }

    private void checkAddPwdOrMail(List<WayItem> data) {
        // Added with no condition, which guarantees every built list has at least one entry.
        data.add(new WayItem(WayItem.PWD, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_pwd));
    }

    private void checkAddQr(List<WayItem> data) {
        if (PassportManager.getClient().getConfig().isQrLoginEnabled()) {
            data.add(new WayItem(WayItem.QR, R.string.psdk_title_my_account_scan_login, R.drawable.psdk_share_qr));
        }
    }

    private void checkAddFb(List<WayItem> data) {
        // Offered only off the mainland IP range and never on the interflow page. The entry is
        // added even when the SDK cannot be initialized, in which case doFacebookLogin falls back
        // to the SNS web page.
        if (!PassportManager.getClient().isMainlandIP() && !"InterflowActivity".equals(pageTag)) {
            initFbSdk(mActivity);
            data.add(new WayItem(WayItem.FB, R.string.psdk_sns_title_facebook, R.drawable.psdk_share_facebook));
        }
    }

    private void checkAddFinger(List<WayItem> data) {
        // Fingerprint login needs the feature switch, a still-valid enrolled finger and device
        // support; all three are required.
        boolean isPermissionLogin = FingerManager.isFingerLoginEnabled();
        boolean isValidFinger = FingerManager.isCurrentFingerValid();
        boolean isValidDevice = FingerLoginHelper2.isPhoneSupportFinger();
        if (isPermissionLogin && isValidFinger && isValidDevice) {
            data.add(new WayItem(WayItem.FINGER, R.string.psdk_login_by_finger, R.drawable.psdk_share_login_finger));
        }
    }

    /**
     * Adds an item with code 11, equal to WayItem.SMS, so onClick sends it to doSmsLogin rather
     * than doMobileLogin.
     */
    private void checkAddSMS(List<WayItem> data) {
        //一键登录还是短信登录
        // 目前就只短信登录
        data.add(new WayItem(11, R.string.psdk_once_login, R.drawable.psdk_once_login));
    }

    private void checkAddWeixin(List<WayItem> data) {
        // Passing false skips the installed-app probe in showWeixin.
        if (showWeixin(false)) {
            data.add(new WayItem(WayItem.WX, R.string.psdk_sns_title_weixin, R.drawable.psdk_share_login_wx));
        }
    }

    private void checkAddQQ(List<WayItem> data) {
        if (showQQ()) {
            data.add(new WayItem(WayItem.QQ, R.string.psdk_sns_title_qq, R.drawable.psdk_share_login_qq));
        }
    }

    private void checkAddWeibo(List<WayItem> data) {
        if (showWeibo()) {
            data.add(new WayItem(WayItem.WB, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina));
        }
    }

    private void initPoint(Context context) {
        LinearLayout pointLayout = findViewById(R.id.ll_point);
        // Old dots are cleared first because exclude rebuilds the data and calls this again on the
        // same layout.
        pointLayout.removeAllViews();
        // Zero pages hides the whole indicator row.
        if (page == 0) {
            pointLayout.setVisibility(GONE);
        } else {
            mPoints = new ArrayList<>(page);
            // A single page gets one invisible 14 x 14 pixel placeholder, keeping the row's height
            // without showing a dot; mPoints stays empty so the page listener has nothing to
            // update.
            if (page == 1) {
                View point = new View(context);
                point.setLayoutParams(new LinearLayout.LayoutParams(14, 14));
                point.setVisibility(INVISIBLE);
                pointLayout.addView(point);
            } else {
                // Sizes are raw pixels because LinearLayout.LayoutParams takes pixels. The first
                // dot starts fully opaque and the others at 0.3 alpha with a 16 pixel gap, so page
                // 0 starts as the highlighted one.
                for (int i = 0; i < page; i++) {
                    View point = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
                    if (i != 0) {
                        params.leftMargin = 16;
                        point.setAlpha(0.3f);
                    }
                    point.setLayoutParams(params);
                    point.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
                    pointLayout.addView(point);
                    mPoints.add(point);
                }
            }
        }
    }

    public void initFbSdk(Context activity) {
        // Both the installed Facebook app and SDK availability are required; if either fails the
        // flag stays false and a later call retries.
        if (!isFbSdkInit) {
            if (PassportHelper.isFacebookInstalled(activity)
                    && PassportManager.getClient().getConfig().isFacebookSdkAvailable(activity)) {
                // init facebook sdk
                thirdLoginPresenter.initFacebookSdk();
                isFbSdkInit = true;
            }
        }
    }

    private String getRpage() {
        // Turns pageTag into the rpage string sent with pingbacks, for example "LoginBySMSUI"
        // gives "sms_login" and the QR page reports "qr_login_ok" or "qr_login" depending on QR
        // login state. Any other tag, including null, falls through to "other_loginpanel".
        return "LoginByPhoneUI".equals(pageTag) ? "account_login" :
                "LoginBySMSUI".equals(pageTag) ? "sms_login" :
                        "LoginByResmsUI".equals(pageTag) ? "re_sms_login" :
                                "LoginByQRCodeUI".equals(pageTag) ? (com.iqiyi.passportsdk.login.LoginInfoManager.getInstance().isQrLoginOk() ? "qr_login_ok" : "qr_login") :
                                        "InterflowActivity".equals(pageTag) ? "sso_login" : "other_loginpanel";
    }

    /**
     * The fragment is what doFacebookLogin hands to the presenter for SDK login; if it was never
     * set, null is passed.
     */
    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag is expected to hold the item's WayItem code as an Integer; a missing or
        // non-Integer tag makes the unboxing cast throw, the error is logged, and type stays -1 so
        // the switch does nothing.
        int type = -1;
        try {
            type = (int) v.getTag();
        } catch (Exception e) {
            PassportLog.d("OtherWayView", e.getMessage());
        }
        switch (type) {
            case WayItem.WX:
                // On the mobile login page the click is reported through the mobile page pingback
                // with a fixed index instead of the generic rpage click; the QQ, password and SMS
                // cases follow the same pattern.
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.sendMobilePageClick(3);
                } else {
                    PassportPingback.click("ol_go_wx", getRpage());
                }
                doWeixinLogin(mActivity, false);
                break;
            case WayItem.XM:
                PassportPingback.click("ol_go_xm", getRpage());
                doXiaomiLogin(mActivity);
                break;
            case WayItem.WB:
                PassportPingback.click("ol_go_wb", getRpage());
                doWeiboLogin(mActivity);
                break;
            case WayItem.QQ:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.sendMobilePageClick(4);
                } else {
                    PassportPingback.click("ol_go_qq", getRpage());
                }
                doQQLogin(mActivity);
                break;
            // Alipay and Google have no own flow and go straight to the SNS web login page, which
            // sends their pingbacks itself.
            case WayItem.ZFB:
            case WayItem.GG:
                doSNSLogin(mActivity, type);// 支付宝/google
                break;
            case WayItem.FB:
                doFacebookLogin(mActivity, mFragment);
                break;
            case WayItem.PWD:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.sendMobilePageClick(5);
                } else {
                    PassportPingback.click("psprt_go2al", getRpage());
                }
                doPwdLogin(mActivity);
                break;
            case WayItem.MAIL:
                PassportPingback.click("psprt_go2mil", getRpage());
                doMailLogin(mActivity);
                break;
            case WayItem.BD:
                PassportPingback.click("ol_go_bd", getRpage());
                doBaiduLogin(mActivity);
                break;
            case WayItem.HW:
                PassportPingback.click("ol_go_hw", getRpage());
                doHuaweiLogin();
                break;
            case WayItem.SMS:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.sendMobilePageClick(2);
                } else {
                    PassportPingback.click("psprt_go2sl", getRpage());
                }
                doSmsLogin(mActivity);
                break;
            case WayItem.MOBILE:
                // Marks the one-tap login as started from this panel before the click pingback and
                // navigation.
                LoginInfoManager.getInstance().setMobileLoginSource(1);
                PassportPingback.click("psprt_qkln_btn", "psprt_qkln");
                doMobileLogin();
                break;
            case WayItem.IQIYI:
                PassportPingback.click("psprt_go2sso", getRpage());
                doInterFlowLogin();
                break;
            case WayItem.QR:
                PassportPingback.click("psprt_go2qr", getRpage());
                doQrLogin(mActivity);
                break;
            case WayItem.FINGER:
                doFingerLogin();
                break;
            default:
                break;
        }
    }

    private void doFingerLogin() {
        // Fingerprint login reuses the stored user id and auth cookie of the current user.
        String uuid = PassportUserInfo.getUserId();
        String authCookie = PassportUserInfo.getAuthCookie();
        FingerLoginHelper.requestFingerLoginReal(mActivity, true, uuid, authCookie, true);
    }

    public void doWeiboLogin(AccountBaseActivity activity) {
        // With the Weibo SDK plugin, SDK login is used when the SDK is available and the plugin
        // check passes; otherwise web login is used. With only the web plugin, web login is used,
        // and with neither nothing happens.
        if (SnsPluginHelper.hasWeiboSdkPlugin()) {
            if (PassportManager.getClient().getConfig().isWeiboSdkAvailable(activity)) {
                if (SnsPluginHelper.checkWeiboSdkPlugin(activity, activity.getString(R.string.psdk_wbsdk_cant_login))) {
                    //do weibo sdk login
                    thirdLoginPresenter.doSinaWeiboSdkLogin(activity);
                }
            } else {
                doWeiboWebLogin(activity);
            }
        } else if (SnsPluginHelper.hasWeiboWebPlugin()) {
            doWeiboWebLogin(activity);
        }
    }

    private void doWeiboWebLogin(Activity activity) {
        // The web plugin check receives the failure, plugin-missing and app-missing messages; only
        // when it passes does the SNS page open with the Weibo settings.
        if (SnsPluginHelper.checkWeiboWebPlugin(activity, activity.getString(R.string.psdk_wbsdk_cant_login),
                activity.getString(R.string.psdk_login_shareplugin_not_installed_tips),
                activity.getString(R.string.psdk_wbweb_login_wb_not_installed_tips))) {
            doSNSLogin(activity, WayItem.WB);
        }
    }

    public void doQQLogin(Activity activity) {
        PassportLog.d("OtherWayView", "do doQQLogin");
        // The SDK plugin check must pass before anything else; after that, SDK login runs if the
        // SDK is available, otherwise the web plugin is tried. A failed SDK plugin check stops
        // here without trying the web path.
        if (SnsPluginHelper.hasQQSdkPlugin()) { //QQ SDK available
            if (SnsPluginHelper.checkQQSdkPlugin(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
                if (PassportManager.getClient().getConfig().isQQSdkAvailable(activity)) {
                    PassportLog.d("OtherWayView", "do QQSDK login");
                    thirdLoginPresenter.doQQSdkLogin(activity);
                } else if (SnsPluginHelper.hasQQWebPlugin()) { //QQ Web available
                    doQQWebLogin(activity);
                }
            }
        } else if (SnsPluginHelper.hasQQWebPlugin()) {
            doQQWebLogin(activity);
        }
    }

    private void doQQWebLogin(Activity activity) {
        String qqNotinstalledTips = activity.getString(R.string.psdk_qqweb_login_tips);
        if (SnsPluginHelper.checkQQWebPlugin(activity, activity.getString(R.string.psdk_qqsdk_cant_login),
                activity.getString(R.string.psdk_login_shareplugin_not_installed_tips),
                activity.getString(R.string.psdk_qqweb_login_qq_not_installed_tips))) {
            doSNSLogin(activity, WayItem.QQ);
            PassportLog.d("OtherWayView", "do QQWeb login");
        }
    }

    public void doQQSDkLogin(Activity activity) {
        PassportLog.d("OtherWayView", "do doQQSDK Login single");
        // A stricter variant with no web fallback: plugin present, SDK available and plugin check
        // passed are all needed, and the conditions are checked in that order.
        if (SnsPluginHelper.hasQQSdkPlugin()
                && PassportManager.getClient().getConfig().isQQSdkAvailable(activity)
                && SnsPluginHelper.checkQQSdkPlugin(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
            PassportLog.d("OtherWayView", "do QQSDK login");
            thirdLoginPresenter.doQQSdkLogin(activity);
        }
    }

    public void doBaiduLogin(Activity activity) {
        // Hosts other than InterflowActivity and PUIPageActivity are ignored, here and in the
        // other navigation helpers below.
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(6, null);
        } else if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) activity).openUIPage(UiId.BAIDU_LOGIN.ordinal());
        }
    }

    /**
     * Kept in a field so release can remove its pending callbacks and messages.
     */
    private XiaomiHandler xiaomiHandler;

    private void doXiaomiLogin(AccountBaseActivity activity) {
        // Each click makes a new handler, and the field then points only at the latest one.
        xiaomiHandler = new XiaomiHandler(activity);
        xiaomiHandler.doXiaomiLogin(activity);
    }

    private void doMailLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(23, null);
        } else if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) mActivity).replaceUIPage(UiId.LOGIN_MAIL.ordinal(), null);
        }
    }


    private void doSmsLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(10, null);
        } else if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_SMS.ordinal(), null);
        }
    }

    private void doQrLogin(Activity activity) {
        // The QR page is recorded as the last rpage before navigating.
        com.iqiyi.passportsdk.login.LoginInfoManager.getInstance().setLastRpage("qr_login");
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(11, null);
        } else if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) mActivity).replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), null);
        }
    }

    public void doPwdLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            InterflowActivity interflowActivity = ((InterflowActivity) activity);
            // On the interflow host the target page depends on whether a last logged-in user is
            // remembered.
            if (LoginInfoManager.getInstance().getLastLoginUser() == null) {
                interflowActivity.jumpToPage(24, null);
            } else {
                interflowActivity.jumpToPage(30, null);
            }
        } else if (activity instanceof PUIPageActivity) {
            PUIPageActivity activity1 = (PUIPageActivity) activity;
            // On the page host the re-SMS page goes to the re-password page; every other tag goes
            // to the phone-and-password page.
            if ("LoginByResmsUI".equals(pageTag)) {
                activity1.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), null);
            } else {
                activity1.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
            }
        }
    }

    private void doInterFlowLogin() {
        // Opens the SSO interflow screen as a new activity and finishes the current host with the
        // two-argument finish defined on AccountBaseActivity.
        Intent intent = new Intent(mActivity, InterflowActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish(0, 0);
    }

    public void doFacebookLogin(Activity activity, Fragment fragment) {
        PassportPingback.click("ol_go_fb", getRpage());
        // The SDK path is used only if initFbSdk succeeded earlier; otherwise the Facebook SNS web
        // page opens.
        if (isFbSdkInit) {
            thirdLoginPresenter.doFacebookLogin(fragment);
        } else {
            doSNSLogin(activity, WayItem.FB);
        }
    }

    /**
     * 手机登录, 新版一键登录
     */
    private void doMobileLogin() {
        // Uses the mActivity field rather than a parameter because onClick calls it without
        // arguments.
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(33, null);
        } else if (mActivity instanceof PUIPageActivity) {
            ((PUIPageActivity) mActivity).replaceUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
        }
    }

    private void doHuaweiLogin() {
        thirdLoginPresenter.doHuaweiLogin();
    }

    public void doWeixinLogin(Activity activity, boolean isFingerLogin) {
        // With no available network a toast is shown and nothing else changes, not even the login
        // way.
        if (ScreenCapture.getAvailableNetWorkInfo(activity) == null) {
            PassportManager.getUiClient().showToastRes(activity, R.string.psdk_toast_account_vip_net_failure);
        } else {
            // Login way 1 marks a WeChat login started from the fingerprint flow and 0 an ordinary
            // one; the value is stored before the plugin check.
            LoginInfoManager.getInstance().setLoginWay(LoginInfoManager.LoginWay.fromValue(isFingerLogin ? 1 : 0));
            // A failed plugin check shows the given message and skips both the login and the
            // receiver registration.
            if (SnsPluginHelper.checkWeixinPlugin(activity, activity.getString(R.string.psdk_wechat_cant_login))) {
                thirdLoginPresenter.doWeixinLogin(activity);

                // Result receivers are registered only for ordinary WeChat login and only once per
                // view, on the application-wide LocalBroadcastManager. They keep receiving until
                // endLogin or release unregisters them. A success broadcast goes to the multi-account check,
                // and an end broadcast closes the activity.
                if (!isFingerLogin) {
                    if (mReceiver == null) {
                        mReceiver = new WxLoginSuccessReceiver();
                        LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).registerReceiver(mReceiver,
                                new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
                    }
                    if (mEndReceiver == null) {
                        mEndReceiver = new WxLoginEndReceiver();
                        LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).registerReceiver(mEndReceiver,
                                new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_END"));
                    }
                }
            }
        }

    }

    private void doSNSLogin(Activity activity, int type) {
        // Fills the SNSType that the SNS login page reads: config_name and login_type for every
        // known case, plus bind_type only for Weibo and QQ. An unmatched type leaves the SNSType
        // with its defaults.
        SNSType sns = new SNSType();
        switch (type) {
            case WayItem.ZFB:           // 支付宝
                PassportPingback.click("ol_go_zfb", getRpage());
                sns.config_name = "zhifubao";
                sns.login_type = 5;
                break;
            case WayItem.WB:
                sns.config_name = "weibo";
                sns.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                sns.login_type = 2;
                break;
            case WayItem.FB:
                sns.config_name = "facebook";
                sns.login_type = 28;
                break;
            case WayItem.GG:
                PassportPingback.click("ol_go_gg", getRpage());
                sns.config_name = "google";
                sns.login_type = 32;
                break;
            case WayItem.XM:
                sns.config_name = "xiaomi";
                sns.login_type = 30;
                break;
            case WayItem.QQ:
                PassportPingback.click("ol_go_QQ", getRpage());
                sns.config_name = "qqWeb";
                sns.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                sns.login_type = 4;
                break;
        }

        // The interflow host gets the SNSType as a Serializable under "BUNDLEKEY", while the page
        // host receives the object directly through openUIPage.
        if (activity instanceof InterflowActivity) { //跳转interflow 的 concealedloginui
            InterflowActivity interflowActivity = ((InterflowActivity) activity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLEKEY", sns);
            interflowActivity.jumpToPage(25, bundle);
        } else if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) activity).openUIPage(UiId.SNSLOGIN.ordinal(), sns);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A View gets no activity results from the framework, so the host must forward them here
        // for the Facebook SDK result to reach the presenter.
        thirdLoginPresenter.onFacebookLoginResult(requestCode, resultCode, data);
    }

    /**
     * Clears pending Xiaomi handler work and unregisters the WeChat receivers. The owner should
     * call this when the view is torn down so no queued message runs against a finished activity.
     */
    public void release() {
        if (xiaomiHandler != null) {
            xiaomiHandler.removeCallbacksAndMessages(null);
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(mReceiver);
            // Resetting to null lets a later doWeixinLogin register a fresh receiver.
            mReceiver = null;
        }
        if (mEndReceiver != null) {
            LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(mEndReceiver);
            mEndReceiver = null;
        }
    }

    /**
     * 开启loading
     */
    @Override
    public void showLoading() {
        // Loading is shown on the host activity, so it stays visible even if this view scrolls or
        // changes.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * 第三方登录失败
     *
     * @param loginType 登录方式
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onThirdLoginFailed(int loginType) {
        // 28 is the login_type that doSNSLogin sets for the Facebook config, so a failed Facebook
        // login also logs out the Facebook session.
        if (loginType == 28) {
            //如果是fb登录,登出fb账号
            PassportManager.getClient().getConfig().logoutFacebook();
        }
        // The login type is turned into a display name for the failure toast by PassportHelper.
        PassportManager.getUiClient().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
        // The phone pre-fill is retried only when LoginInfoManager asks for it and the host is a
        // PhoneAccountActivity.
        if (LoginInfoManager.getInstance().needPrePhone() && mActivity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) mActivity).prePhone(false, true);
        }
    }

    /**
     * 第三方登录成功
     *
     * @param loginType 登录方式
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onThirdLoginSuccess(int loginType) {
        // The login type is stored both on the user info and as the last-used way before any
        // pingback or navigation.
        PassportUserInfo.setLoginType(loginType);
        UserBehavior.setLastLoginWay(String.valueOf(loginType));
        // Only some types send their own success pingback; 2 and 28 match the Weibo and Facebook
        // login_type values set in doSNSLogin.
        if (loginType == 22) {
            PassportPingback.show("mba3rdlgnok_hw");
        } else if (loginType == 28) {
            PassportPingback.show("mba3rdlgnok_fb");
        } else if (loginType == 2) {
            PassportPingback.show("mba3rdlgnok_wb");
        }
        PassportPingback.show(getRpage());
        PassportManager.getUiClient().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
        // Accounts whose state is not 1 go to the bind-phone page when binding is required after
        // login; every other success goes on to the multi-account check.
        if (PassportUserInfo.getAccountState() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
            if (mActivity instanceof InterflowActivity) {
                ((InterflowActivity) mActivity).jumpToPage(3, null);
            } else if (mActivity instanceof PUIPageActivity) {
                ((PUIPageActivity) mActivity).replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            isSatisfyMultiAccount();
        }
    }

    /**
     * 登录新设备
     */
    @Override
    public void onLoginNewDevice() {
        PassportHelper.hideSoftkeyboard(mActivity);
        Bundle bundle = new Bundle();
        // The device-verification page is told not to set this device as the primary one.
        bundle.putBoolean("isSetPrimaryDevice", false);
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(9, bundle);
        } else if (mActivity instanceof PUIPageActivity) {
            ((PUIPageActivity) mActivity).openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
        }
    }

    /**
     * 登录新设备H5
     */
    @Override
    public void onLoginNewDeviceH5() {
        PassportHelper.hideSoftkeyboard(mActivity);
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(29, null);
        } else if (mActivity instanceof PUIPageActivity) {
            ((PUIPageActivity) mActivity).openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), null);
        }
    }

    /**
     * 登录保护
     */
    @Override
    public void onLoginProtect(String msg) {
        // The protection dialog also gets the current rpage for its pingbacks.
        PassportHelper.hideSoftkeyboard(mActivity);
        ConfirmDialog.showLoginProtectTipsDialog(mActivity, msg, getRpage());
    }

    /**
     * 登录强制验证手机号
     */
    @Override
    public void onLoginMustVerifyPhone() {
        PassportHelper.hideSoftkeyboard(mActivity);
        // Both flags are set before navigating, so the verification page starts with verification
        // required and not yet done.
        LoginInfoManager.getInstance().setNeedVerifyPhone(true);
        LoginInfoManager.getInstance().setPhoneVerified(false);
        //跳到验证手机
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(16, null);
        } else if (mActivity instanceof PUIPageActivity) {
            ((PUIPageActivity) mActivity).openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String code, String msg) {
        // The code argument is not passed on; only the message reaches the dialog.
        PassportHelper.hideSoftkeyboard(mActivity);
        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
    }

    @Override
    public void onShowReigsterProtocol(String code, String msg) {
        // Only the protocol dialog is shown; code and message are not used.
        PassportHelper.hideSoftkeyboard(mActivity);
        ConfirmDialog.showRegisterProtocolDialog(mActivity);
    }

    public void exclude(int way) {
        // Rebuilds the whole list, adapter and indicator so the excluded entry disappears right
        // away; the filter applies only in the mainland builder.
        excludeWay = way;
        initDataView(getContext());
    }

    /**
     * 处理切换账号选择窗口
     */
    @Override
    public void popSelectBox(MultiAccountResponse accountInfo) {
        // Closes the loading bar that isSatisfyMultiAccount opened before the request.
        mActivity.dismissLoadingBar();
        // A successful response with account data opens the picker dialog; a null or failed
        // response goes on as a direct login.
        if (accountInfo != null && accountInfo.success) {
            mMultiAccountDialog = new MultiAccountDialog();
            // Closing the picker finishes the login the same way a direct login does: fingerprint
            // guide, then endLogin.
            mMultiAccountDialog.setDismissListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerLoginHelper.showFingerGuideDialog(mActivity, false);
                    endLogin();
                }
            });
            // The dialog gets the same presenter that made the request, so its choice comes back
            // through onSwitchLogin.
            mMultiAccountDialog.setData(mPresenter, accountInfo, mActivity);
            mMultiAccountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
        } else {
            //直接登录
            FingerLoginHelper.showFingerGuideDialog(mActivity, false);
            endLogin();
        }
    }

    /**
     * 切换账号登录返回结果
     *  @param code  向服务端交互时的返回码
     * @param msg   错误信息
     * @param token 切换账号token
     */
    @Override
    public void onSwitchLogin(String code, String msg, String token) {
        // The picker is closed whatever the result; the rest depends on whether a switch token
        // came back.
        mMultiAccountDialog.dismiss();
        if (token != null) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            mPresenter.switchLogin(token, new PassportActionCallback() {
                @Override
                public void onSuccess() {
                    mActivity.dismissLoadingBar();
                    // The toast names the chosen account, or shows an empty name if no switch
                    // account info is stored.
                    MultiAccountResponse.AccountItem user = LoginInfoManager.getInstance().getSwitchAccountInfo();
                    String s = String.format(mActivity.getString(R.string.psdk_use_account_login), user != null ? user.name : "");
                    PassportManager.getUiClient().showToast(mActivity, s);
                    mActivity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, code, getRpage());
                }

                @Override
                public void onNetworkError() {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    PassportManager.getUiClient().showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else if ("P00606".equals(code)) {
            // For code P00606 the phone verification page opens with the chosen account's phone
            // number, or an empty string if no switch account is stored.
            MdeviceCache.getInstance().setFromType(4);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", LoginInfoManager.getInstance().getSwitchAccountInfo() != null ? LoginInfoManager.getInstance().getSwitchAccountInfo().phone : "");
            //跳到验证手机
            if (mActivity instanceof InterflowActivity) {
                ((InterflowActivity) mActivity).jumpToPage(16, bundle);
            } else if (mActivity instanceof PUIPageActivity) {
                ((PUIPageActivity) mActivity).replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
            }
        } else if (msg != null) {
            // A server message is shown in a dialog with its code; with no token, no known code
            // and no message, the case is treated as a network timeout.
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        } else {
            PassportPingback.click("psprt_timeout", getRpage());
            PassportManager.getUiClient().showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    /**
     * 请求接口判断是否满足多账号
     */
    protected void isSatisfyMultiAccount() {
        // The server is asked only for a mainland IP outside Taiwan mode: a non-mainland IP, or a
        // mainland IP in Taiwan mode, skips the request and finishes at once.
        boolean isEnable = true;
        // 向服务器询问 是否为多账号用户 -- 国外,台湾不询问 直接登录
        if (PassportManager.getClient().isMainlandIP()) {
            if (PassportManager.getClient().isTaiwanMode()) {
                isEnable = false;
            }
        } else {
            isEnable = false;
        }

        if (isEnable) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            // A new presenter is created for each check; its answer arrives in popSelectBox.
            mPresenter = new MultiAccountPresenter(this);
            mPresenter.checkMultiAccount();
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity, false);
            endLogin();
        }
    }

    private void endLogin() {
        // Both receivers are unregistered before finishing, because they were registered on the
        // application-wide LocalBroadcastManager and would outlive the activity.
        LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(mEndReceiver);
        // The host returns result code 1000 to its caller before it finishes.
        mActivity.setResult(1000);
        mActivity.finish();
    }

    private MultiAccountDialog mMultiAccountDialog;

    /**
     * Triggered by the WX_LOGIN_SUCCESS broadcast; it runs the same multi-account check as a
     * direct third-party success.
     */
    private class WxLoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isSatisfyMultiAccount();
        }
    }

    /**
     * Triggered by the WX_LOGIN_END broadcast; it finishes the login right away with no
     * multi-account check.
     */
    private class WxLoginEndReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            endLogin();
        }
    }

    /**
     * A grid entry: what is the code that onClick switches on and that excludeWay compares
     * against, nameId is the label string resource and iconId the drawable. As a non-static inner
     * class, each instance needs an OtherWayView to create it.
     */
    public class WayItem {
        static final int WX = 0;
        static final int QQ = 1;
        static final int WB = 3;
        static final int XM = 4;
        static final int ZFB = 6;
        static final int FB = 7;
        static final int GG = 8;
        static final int HW = 9;
        static final int MAIL = 10;
        static final int SMS = 11;
        static final int QR = 12;
        static final int PWD = 13;
        static final int IQIYI = 14;
        public static final int MOBILE = 15;
        static final int BD = 5;
        static final int FINGER = 16;
        int what;
        int nameId;
        int iconId;

        WayItem(int what, int nameId, int iconId) {
            this.what = what;
            this.nameId = nameId;
            this.iconId = iconId;
        }
    }
}
