/*
 * Shows a paged grid of alternative login methods and runs the one the user taps. At construction
 * it builds a list of login items from a stored config string and from per-method availability
 * checks, and splits it into pages of four in a ViewPager with one indicator dot per page. A tap
 * is routed by the view's Integer tag, either to another login page in the hosting activity or to
 * a third-party login flow. The view is the callback target of ThirdLoginPresenter and
 * MultiAccountManager, and their results drive the toasts, pingbacks, verification pages and the
 * final finish. The host supplies the current fragment through setFragment for the
 * agreement-checkbox check, and should call releaseResources when the view is no longer used.
 */
package psdk.v;


import psdk.otherway.PCheckBox;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.AbsPwdLoginUI;
import com.iqiyi.pui.login.LoginByMobileUI;
import com.iqiyi.pui.login.LoginByQRCodeUI;
import com.iqiyi.pui.login.LoginByResmsUI;
import com.iqiyi.pui.login.LoginByResnsUI;
import com.iqiyi.pui.login.LoginBySMSUI;
import org.velreren.android.video.ui.account.login.OtherWayPageAdapter;
import org.velreren.android.video.ui.account.login.OtherWayPageChangeListener;
import com.iqiyi.pui.login.LoginChecker;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;
import com.iqiyi.pui.util.XiaomiHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Handed to ThirdLoginPresenter and MultiAccountManager as their callback target, so the
 * overridden methods below run when their login or account requests finish.
 */
public class OWV extends RelativeLayout implements ThirdPartyConfig, View.OnClickListener, MultiAccountCallback {
    /**
     * Taken from the constructor's Context. Most navigation methods cast it to PUIPageActivity, so
     * the host is expected to be one.
     */
    private PBActivity activity;
    /**
     * Stays null until setFragment is called. It is read only to find the agreement checkbox of
     * the login page that hosts this view.
     */
    private Fragment fragment;
    private ThirdLoginPresenter presenter;
    /**
     * A new handler is made on each login tap of this kind. releaseResources clears its pending
     * messages.
     */
    private XiaomiHandler xiaomiHandler;

    private ViewPager viewPager;
    /**
     * Maps a page index starting at 0 to the items on that page, at most four per page.
     */
    private SparseArray<List<LoginItem>> pageItems;
    /**
     * One dot per page when there are two or more pages. The list is empty when there is one page,
     * and null when there are none.
     */
    private List<View> pointViews;

    /**
     * Stays null when the user was already logged in at construction, and releaseResources skips
     * it in that case.
     */
    private LoginSuccessReceiver receiver;
    private MultiAccountOperations multiAccountPresenter;
    private MultiAccountHandler multiAccountHelper;
    private MultiAccountDialog accountDialog;
    /**
     * Name of the login page that hosts this view. getRpage, onClick and gotoPhoneLogin compare it
     * with fixed page names to pick pingback labels and navigation targets.
     */
    private String currentPage = "";
    /**
     * Zero when no login items are available. In that case no pages are made and the indicator is
     * hidden.
     */
    private int pageCount = 0;

    /**
     * Only read by onThirdLoginSuccess, which sends extra pingbacks for login types 29 and 4 when
     * it is set.
     */
    private boolean fromConLoginVerify;

    public OWV(Context context) {
        super(context);

        init(context);
    }

    public OWV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout here, so the findViewById calls below
        // can find its children.
        inflate(context, R.layout.psdk_other_login_way, this);

        currentPage = LoginSession.getInstance().getLibraryAccount();
        viewPager = findViewById(R.id.vp_content);
        // The context must be a PBActivity or PUIPageActivity, otherwise the cast throws
        // ClassCastException.
        if (context instanceof PBActivity) {
            activity = (PBActivity) context;
        } else {
            activity = (PUIPageActivity) context;
        }
        // The presenter reports back through the ThirdPartyConfig callbacks this class overrides,
        // such as showLoading and onThirdLoginSuccess.
        presenter = new ThirdLoginPresenter(this);
    }

    private void init(Context context) {
        // initView must run first, because the pager code needs viewPager and the availability
        // checks in addPhoneItem and isWeixinAvailable need activity.
        initView(context);
        initPagerAdapter(context);

        // The receiver is registered only while logged out. When another flow broadcasts a login,
        // it finishes the activity once login is confirmed.
        if (!PassportSdkFacade.isLogin()) {
            receiver = new LoginSuccessReceiver(activity);
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("BRORDCAST_INTERFLOW_LOGIN_SUCCESS"));
        }
    }

    private void collectLoginItems(List<LoginItem> items) {
        addConfiguredItems(items);
    }

    /**
     * 加载并配置支持的登录方式
     */
    private void addConfiguredItems(List<LoginItem> items) {
        // The config is matched by substring, in a fixed order. For example, "qq,weibo" yields
        // finger (if matched), phone, qq (if available), password, and weibo (if available). The
        // phone and password items are added whatever the config says.
        String configLoginWay = PassportSpHelper.getThirdLoginMsg();
        if (StringUtils2.isEmpty(configLoginWay)) {
            // An empty config means every method is offered, each still subject to its own
            // availability check.
            addAllItems(items);
        } else {
            addFingerItem(items);
            addPhoneItem(items);
            if (configLoginWay.contains("wechat")) {
                addWeixinItem(items);
            }
            if (configLoginWay.contains("qq")) {
                addQqItem(items);
            }
            addPwdItem(items);
            if (configLoginWay.contains("weibo")) {
                addWeiboItem(items);
            }
            if (configLoginWay.contains("baidu")) {
                addBaiduItem(items);
            }
            if (configLoginWay.contains("xiaomi")) {
                addXiaomiItem(items);
            }
        }
    }

    /**
     * 加载全部第三方登录方式
     */
    private void addAllItems(List<LoginItem> items) {
        addFingerItem(items);
        addPhoneItem(items);
        addWeixinItem(items);
        addQqItem(items);
        addPwdItem(items);
        addWeiboItem(items);
        addBaiduItem(items);
        addXiaomiItem(items);
    }

    /**
     * 添加指纹登录选项
     */
    private void addFingerItem(List<LoginItem> items) {
        // Uses id 16, which onClick routes to fingerLogin.
        if (FingerLoginHelper.matchFingerLogin()) {
            items.add(new LoginItem(16, R.string.psdk_login_by_finger, R.drawable.psdk_share_login_finger));
        }
    }

    /**
     * 添加手机号登录选项，根据是否开通一键登录，展示一键登录或短信验证码登录选项
     */
    private void addPhoneItem(List<LoginItem> items) {
        boolean isMobileLoginEnabled = PassportSdkFacade.getConfig().getSession().isPhoneLoginEnabled();
        boolean availMobileLoginTest = MobileLoginHelper.isMobileLoginEnabled(activity);
        boolean canFetch = MobileLoginHelper.canUsePrefetch();
        // If any of the three checks fails, the fallback item with id 11 is added. It has the same
        // title and icon, but onClick opens the SMS page instead of the mobile page used by id 15.
        if (!isMobileLoginEnabled || !availMobileLoginTest || !canFetch) {
            addOnceLoginItem(items);
        } else {
            items.add(new LoginItem(15, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
        }
    }

    /**
     * 添加短信验证码登录选项
     */
    private void addOnceLoginItem(List<LoginItem> items) {
        items.add(new LoginItem(11, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
    }

    /**
     * 添加微信登录选项
     */
    private void addWeixinItem(List<LoginItem> items) {
        // Each third-party item is added only when its check passes, so a config that names a
        // method does not guarantee its item appears.
        if (isWeixinAvailable()) {
            items.add(new LoginItem(0, R.string.psdk_sns_title_weixin, R.drawable.psdk_share_login_wx));
        }
    }

    /**
     * 添加账号密码登录选项
     */
    private void addPwdItem(List<LoginItem> items) {
        items.add(new LoginItem(13, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_login_pwd));
    }

    /**
     * 添加QQ登录选项
     */
    private void addQqItem(List<LoginItem> items) {
        if (isQqAvailable()) {
            items.add(new LoginItem(1, R.string.psdk_sns_title_qq, R.drawable.psdk_share_login_qq));
        }
    }

    /**
     * 添加微博登录选项
     */
    private void addWeiboItem(List<LoginItem> items) {
        if (isWeiboAvailable()) {
            items.add(new LoginItem(3, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina));
        }
    }

    /**
     * 添加百度登录选项
     */
    private void addBaiduItem(List<LoginItem> items) {
        if (PassportSdkFacade.getConfig().getSession().isBaiduSdkLogin() && StringUtils2.isBaiduLoginSupported()) {
            items.add(new LoginItem(5, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu));
        }
    }

    /**
     * 添加小米登录选项
     */
    private void addXiaomiItem(List<LoginItem> items) {
        if (PassportSdkFacade.getConfig().getSession().isXiaomiLoginEnabled()
                && StringUtils2.isXiaomiLoginSupported()) {
            items.add(new LoginItem(4, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi));
        }
    }

    /**
     * These static install checks feed the message choice in checkWbWebLogin and checkQqWebLogin.
     */
    public static boolean isWxInstalled(Context context) {
        return PassportSdkFacade.getConfig().getSession().isWxInstalled(context);
    }

    public boolean isWeixinAvailable() {
        return LoginChecker.isWeixinAvailable(activity, false);
    }

    public static boolean isQqInstalled(Context context) {
        return StringUtils2.isAppInstalled(context, "com.tencent.mobileqq");
    }

    public boolean isQqAvailable() {
        return LoginChecker.isQqAvailable(activity);
    }

    public boolean isWeiboAvailable() {
        return LoginChecker.isWeiboAvailable(activity);
    }

    public static boolean isWeiboInstalled(Context context) {
        return StringUtils2.isAppInstalled(context, "com.sina.weibo");
    }

    private void initPagerAdapter(Context context) {
        initPages();

        OtherWayPageAdapter adapter = new OtherWayPageAdapter(context, pageItems, this);
        viewPager.setAdapter(adapter);

        initIndicator(context);

        OtherWayPageChangeListener changeListener = new OtherWayPageChangeListener(pointViews);
        viewPager.addOnPageChangeListener(changeListener);
    }

    /**
     * With 7 items, 7 % 4 is 3, so pageCount is 7 / 4 + 1 = 2. Page 0 gets items 0 to 3. Page 1
     * starts at 4 and its end of 8 is at least 7, so it takes subList(4, 6) plus item 6, which is
     * 3 items.
     */
    private void initPages() {
        List<LoginItem> list = new ArrayList<>();
        collectLoginItems(list);

        // An empty list leaves pageCount at 0, so the loop below puts nothing into pageItems.
        if (list.size() > 0) {
            if (list.size() % 4 == 0) {
                pageCount = list.size() / 4;
            } else {
                pageCount = list.size() / 4 + 1;
            }
        }

        pageItems = new SparseArray<>();
        int start = 0;
        for (int i = 0; i < pageCount; i++) {
            if (list.size() > 0) {
                int end = start + 4;
                // On the last page, taking subList up to size - 1 and then adding the last element
                // covers start to the end of the list. This holds whether the page is full or
                // partial.
                if (end >= list.size()) {
                    // subList returns a view of the source list, so it is copied into a new
                    // ArrayList before being stored.
                    List<LoginItem> subList = new ArrayList<>(list.subList(start, list.size() - 1));
                    subList.add(list.get(list.size() - 1));
                    pageItems.put(i, subList);
                } else {
                    pageItems.put(i, new ArrayList<>(list.subList(start, end)));
                }
                // Advances by four each time. After the last page start may pass the list size,
                // but the loop ends there.
                start = end;
            } else {
                pageItems.put(0, new ArrayList<LoginItem>(0));
            }
        }
    }

    private void initIndicator(Context context) {
        LinearLayout ll = findViewById(R.id.ll_point);
        // Clears any earlier dots so that a repeat call does not stack up duplicates.
        ll.removeAllViews();

        // With no pages the indicator row is hidden and pointViews stays null. The page-change
        // listener then receives null.
        if (pageCount == 0) {
            ll.setVisibility(GONE);
            return;
        }

        pointViews = new ArrayList<>(pageCount);

        // A single page gets one invisible 14 by 14 view, which keeps the row's height without
        // showing a dot. pointViews stays empty.
        if (pageCount == 1) {
            View v = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
            v.setLayoutParams(lp);
            v.setVisibility(INVISIBLE);
            ll.addView(v);
            return;
        }

        for (int i = 0; i < pageCount; i++) {
            View v = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
            // The first dot is fully opaque and the others are at 0.3 alpha with a 16 margin. This
            // marks page 0 as current until the page-change listener updates them.
            if (i != 0) {
                lp.leftMargin = 16;
                v.setAlpha(0.3f);
            }
            v.setLayoutParams(lp);
            v.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
            ll.addView(v);
            pointViews.add(v);
        }
    }

    @Override
    public void onClick(View v) {
        // A view without an Integer tag maps to -1, which hits the default case and does nothing.
        int id = v.getTag() instanceof Integer ? (int) v.getTag() : -1;
        // The stored re-SNS login type is cleared before any method runs, so an earlier value
        // cannot carry over.
        PassportSpHelper.setReSnsLoginType("");
        switch (id) {
            case 16: // 指纹登录
                fingerLogin();
                break;
            case 15: // 一键登录
                LoginSession.getInstance().setRetryCount(1);
                PingbackSender.sendPassportPingback("psprt_qkln_btn", "psprt_qkln");
                gotoMobileLogin();
                break;
            case 11: // 短信登录
                // On the mobile login page the click is logged as a numbered quick-login action.
                // Elsewhere a pingback is sent, labelled with getRpage.
                if ("LoginByMobileUI".equals(currentPage)) {
                    PassportPingbackUtils.logQuickLoginAction(2);
                } else {
                    PingbackSender.sendPassportPingback("psprt_go2sl", getRpage());
                }
                gotoSmsLogin(activity);
                break;
            case 0: // 微信登录
                // Third-party, QR and email-free paths that call checkProtocolSelected stop here
                // when it returns false. It has already shown a bubble tip in that case.
                if (!checkProtocolSelected()) return;
                if ("LoginByMobileUI".equals(currentPage)) {
                    PassportPingbackUtils.logQuickLoginAction(3);
                } else {
                    PingbackSender.sendPassportPingback("ol_go_wx", getRpage());
                }
                loginByWeixin(activity, false);
                break;
            case 1: // QQ登录
                if (!checkProtocolSelected()) return;
                if ("LoginByMobileUI".equals(currentPage)) {
                    PassportPingbackUtils.logQuickLoginAction(4);
                } else {
                    PingbackSender.sendPassportPingback("ol_go_qq", getRpage());
                }
                loginByQq(activity);
                break;
            case 13: // 账号密码登录
                if ("LoginByMobileUI".equals(currentPage)) {
                    PassportPingbackUtils.logQuickLoginAction(5);
                } else {
                    PingbackSender.sendPassportPingback("psprt_go2al", getRpage());
                }
                gotoPhoneLogin(activity);
                break;
            case 3: // 微博登录
                if (!checkProtocolSelected()) return;
                PingbackSender.sendPassportPingback("ol_go_wb", getRpage());
                startWeiboLogin(activity);
                break;
            // Ids 6 and 8 are not produced by addConfiguredItems, but if tagged they go straight
            // to startSnsLogin, which sends their pingbacks itself.
            case 6: // 支付宝登录
            case 8: // 谷歌登录
                if (!checkProtocolSelected()) return;
                startSnsLogin(activity, id);
                break;
            case 5: // 百度登录
                if (!checkProtocolSelected()) return;
                PingbackSender.sendPassportPingback("ol_go_bd", getRpage());
                loginByBaidu(activity);
                break;
            case 4: // 小米登录
                if (!checkProtocolSelected()) return;
                PingbackSender.sendPassportPingback("ol_go_xm", getRpage());
                initXiaomi(activity);
                break;
            case 10: // 邮箱登录
                PingbackSender.sendPassportPingback("psprt_go2mil", getRpage());
                gotoMailLogin(activity);
                break;
            case 12: // 二维码登录
                if (!checkProtocolSelected()) return;
                PingbackSender.sendPassportPingback("psprt_go2qr", getRpage());
                gotoQrLogin(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Turns currentPage into the rpage label for pingbacks. For example, "LoginByQRCodeUI" gives
     * "qr_login_ok" while an SMS login is pending, or "qr_login" otherwise. Any unlisted page
     * gives "other_loginpanel".
     */
    private String getRpage() {
        if (StringUtils2.isEmpty(currentPage)) {
            currentPage = "";
        }

        String aliasName = "";

        switch (currentPage) {
            case "LoginBySMSUI":
                aliasName = "sms_login";
                break;
            case "LoginByResmsUI":
                aliasName = "re_sms_login";
                break;
            case "LoginByQRCodeUI":
                if (LoginSession.getInstance().isPendingSmsLogin()) {
                    aliasName = "qr_login_ok";
                } else {
                    aliasName = "qr_login";
                }
                break;
            case "LoginByPhoneUI":
                aliasName = "account_login";
                break;
            default:
                aliasName = "other_loginpanel";
                break;
        }
        return aliasName;
    }

    /**
     * Returns the agreement checkbox of the hosting fragment when it is one of the listed login
     * page types. It returns null when fragment is unset or of another type.
     */
    private PCheckBox getCheckboxView() {
        if (fragment instanceof AbsPwdLoginUI) {
            return ((AbsPwdLoginUI) fragment).getCheckBox();
        } else if (fragment instanceof LoginBySMSUI) {
            return ((LoginBySMSUI) fragment).getCheckBox();
        } else if (fragment instanceof LoginByResmsUI) {
            return ((LoginByResmsUI) fragment).getCheckBox();
        } else if (fragment instanceof LoginByResnsUI) {
            return ((LoginByResnsUI) fragment).getCheckBox();
        } else if (fragment instanceof LoginByMobileUI) {
            return ((LoginByMobileUI) fragment).getCheckBox();
        } else if (fragment instanceof LoginByQRCodeUI) {
            return ((LoginByQRCodeUI) fragment).getCheckBox();
        }
        return null;
    }

    /**
     * Returns false only when activity is null, or when a checkbox exists and LoginManager2
     * reports isSmsVerify false. In that case a bubble tip is anchored to the checkbox. Without a
     * checkbox it always returns true.
     */
    private boolean checkProtocolSelected() {
        PCheckBox checkBox = getCheckboxView();

        if (activity == null) return false;

        if (checkBox != null) {
            if (!LoginManager2.getInstance().isSmsVerify()) {
                ToastHelper.showBubbleTips(activity, checkBox, R.string.psdk_not_select_protocol_info);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Navigates through the activity field, not the parameter. It replaces the current page with
     * the email login page.
     */
    private void gotoMailLogin(Activity activity) {
        PUIPageActivity pageActivity = (PUIPageActivity) this.activity;
        pageActivity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), null);
    }

    /**
     * 跳转手机号登录
     *
     * @param activity 上下文
     */
    public void gotoPhoneLogin(Activity activity) {
        // From the re-SMS page it replaces the current page with the LOGIN_REPWD page. From any
        // other page it uses LOGIN_PHONE.
        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        if ("LoginByResmsUI".equals(currentPage)) {
            pageActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), null);
        } else {
            pageActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
        }
    }

    private void gotoMobileLogin() {
        ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
    }

    private void gotoSmsLogin(Activity activity) {
        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        pageActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), null);
    }

    /**
     * 指纹登录
     */
    private void fingerLogin() {
        String cookie = PassportVipHelper.getAuthCookie();
        String phone = PassportVipHelper.getUserPhoneNumber();
        // The activity must also be an AccountBaseActivity for this cast to succeed. The stored
        // auth cookie and phone number are passed to the fingerprint request.
        FingerLoginHelper.requestFingerLoginReal((org.velreren.android.video.ui.account.base.AccountBaseActivity) activity, true, cookie, phone, true);
    }

    /**
     * Shows a loading bar, then loads accounts asynchronously. The result comes back through
     * onAccountsLoaded or onError. multiAccountPresenter is kept because the dialog and handler
     * built later reuse it.
     */
    protected void queryMultiAccount() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        multiAccountPresenter = new MultiAccountManager(this);
        multiAccountPresenter.loadAccounts();
    }

    private void gotoQrLogin(Activity activity) {
        // The login type is stored in the session before the QR page opens, so the QR flow can
        // read it.
        LoginSession.getInstance().setLoginType("qr_login");
        PUIPageActivity pageActivity = (PUIPageActivity) this.activity;
        pageActivity.replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), null);
    }

    /**
     * Only hands the activity to the presenter. Progress and results come back through
     * showLoading, onThirdLoginSuccess and onThirdLoginFailed.
     */
    public void loginByWeixin(Activity activity, boolean isAutoLogin) {
        presenter.doWeixinLogin(activity);
    }

    /**
     * When the strategy allows the QQ SDK path, checkQqSdkLogin must pass first. If it fails,
     * nothing further happens. The SDK login runs when the session reports it available, otherwise
     * the web path is tried if allowed. When the SDK path is not allowed, only the web path is
     * considered.
     */
    public void loginByQq(Activity activity) {
        Logger.log("OtherWayView", "do doQQLogin");
        if (ThirdLoginStrategy.showQQSdkLogin()) {
            String errMsg = activity.getString(R.string.psdk_qqsdk_cant_login);
            if (checkQqSdkLogin(activity, errMsg)) {
                if (PassportSdkFacade.getConfig().getSession().isQqLoginAvailable(activity)) {
                    Logger.log("OtherWayView", "do QQSDK login");
                    presenter.doQQSdkLogin(activity);
                    LoginStatistics.reportVerifyBegin(getRpage());
                } else if (ThirdLoginStrategy.showQQWebLogin()) {
                    loginByQqWeb(activity);
                }
            }
        } else if (ThirdLoginStrategy.showQQWebLogin()) {
            loginByQqWeb(activity);
        }
    }

    /**
     * Opens the SNS login page with id 1 only when checkQqWebLogin returns true.
     */
    private void loginByQqWeb(Activity activity) {
        activity.getString(R.string.psdk_qqweb_login_tips);
        if (checkQqWebLogin(activity, activity.getString(R.string.psdk_qqsdk_cant_login),
                activity.getString(R.string.psdk_login_shareplugin_not_installed_tips),
                activity.getString(R.string.psdk_qqweb_login_qq_not_installed_tips))) {
            startSnsLogin(activity, 1);
            Logger.log("OtherWayView", "do QQWeb login");
        }
    }

    /**
     * When PassportSpHelper.isAlwaysEnabled is true, it opens the generic SNS page configured as
     * "baidu" with login_type 1. Otherwise it opens the dedicated BAIDU_LOGIN page.
     */
    public void loginByBaidu(Activity activity) {
        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        if (PassportSpHelper.isAlwaysEnabled()) {
            SNSType snsType = new SNSType();
            snsType.config_name = "baidu";
            snsType.login_type = 1;
            pageActivity.openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
        } else {
            pageActivity.openUIPage(UiId.BAIDU_LOGIN.ordinal());
        }
    }

    private void initXiaomi(PBActivity activity) {
        // Kept in a field so that releaseResources can drop its queued messages when the view is
        // released.
        xiaomiHandler = new XiaomiHandler(activity);
        xiaomiHandler.startXiaomiLogin();
    }

    /**
     * The web path is taken when web login is preferred. Otherwise the SDK path is used if the
     * strategy allows it and the session reports the SDK available, after checkWbSdkLogin passes.
     * An unavailable SDK falls back to the web path.
     */
    public void startWeiboLogin(PBActivity activity) {
        if (StringUtils2.isWebLoginPreferred(activity)) {
            startWeiboWebLogin(activity);
        } else {
            if (ThirdLoginStrategy.showWbSdkSdkLogin()) {
                if (PassportSdkFacade.getConfig().getSession().isWbSdkAvailable(activity)) {
                    String errMsg = activity.getString(R.string.psdk_wbsdk_cant_login);
                    if (checkWbSdkLogin(activity, errMsg))
                        presenter.doSinaWeiboSdkLogin(activity);
                } else
                    startWeiboWebLogin(activity);
            } else if (ThirdLoginStrategy.showWbWebLogin()) {
                startWeiboWebLogin(activity);
            }
        }
    }

    private void startWeiboWebLogin(Activity activity) {
        if (checkWbWebLogin(activity,
                activity.getString(R.string.psdk_wbsdk_cant_login),
                activity.getString(R.string.psdk_login_shareplugin_not_installed_tips),
                activity.getString(R.string.psdk_wbweb_login_wb_not_installed_tips))) {
            // Id 3 makes startSnsLogin set config_name "weibo", the SINA bind type and login_type
            // 2.
            startSnsLogin(activity, 3);
        }
    }

    /**
     * Fills an SNSType from the tapped id, for example 6 gives "zhifubao" with login_type 5, and
     * sends a pingback for ids 1, 6 and 8. An unlisted id leaves the SNSType at its defaults, but
     * the SNS page still opens with it.
     */
    private void startSnsLogin(Activity activity, int id) {
        SNSType snsType = new SNSType();
        switch (id) {
            case 1:
                PingbackSender.sendPassportPingback("ol_go_QQ", getRpage());
                snsType.config_name = "qqWeb";
                snsType.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                snsType.login_type = 4;
                break;
            case 8:
                PingbackSender.sendPassportPingback("ol_go_gg", getRpage());
                snsType.config_name = "google";
                snsType.login_type = 32;
                break;
            case 4:
                snsType.config_name = "xiaomi";
                snsType.login_type = 30;
                break;
            case 3:
                snsType.config_name = "weibo";
                snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                snsType.login_type = 2;
                break;
            case 6:
                PingbackSender.sendPassportPingback("ol_go_zfb", getRpage());
                snsType.config_name = "zhifubao";
                snsType.login_type = 5;
                break;
            default:
                break;
        }

        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        pageActivity.openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
    }

    /**
     * Forwards an activity result to the presenter, so the host must route results here for that
     * flow to complete.
     */
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        presenter.onFacebookLoginResult(requestCode, resultCode, data);
    }

    /**
     * The activity is closed only when the session's library flag is set. It is shared by both
     * web-login checks after their message is shown.
     */
    private static void finishIfNeeded(Activity activity) {
        if (LoginSession.getInstance().isLibraryFlagSet()) {
            activity.finish();
        }
    }

    /**
     * Returns true to let the web login go ahead when no strategy is set, or when its action is
     * neither 1 nor 2. For action 2 a dialog is shown and the activity may be finished on dismiss.
     * For action 1 a toast is shown and the activity may be finished at once. Both return false.
     */
    public static boolean checkWbWebLogin(Activity activity, String errMsg, String sharePluginNotInstalledTips,
                                          String wbWebLoginWbNotInstalledTips) {
        ThirdLoginStrategy.Strategy strategy = LoginSession.getInstance().getThirdLoginStrategy().wbWeb;

        boolean isWxInstalled = OWV.isWxInstalled(activity);
        boolean isWeiboInstalled = OWV.isWeiboInstalled(activity);

        // The message depends on what is installed. Both apps installed gives the passed errMsg,
        // only the first gives msg1, only the second gives msg2, and neither gives msg. An empty
        // choice keeps the original errMsg.
        if (strategy != null) {
            String msg = strategy.msg;
            if (isWxInstalled && isWeiboInstalled) {
                msg = errMsg;
            } else if (isWxInstalled) {
                msg = strategy.msg1;
            } else if (isWeiboInstalled) {
                msg = strategy.msg2;
            }

            if (!TextUtils.isEmpty(msg)) {
                errMsg = msg;
            }

            if (strategy.action == 2) {
                PassportSdkFacade.callback.showTipsDialog(activity, errMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finishIfNeeded(activity);
                    }
                });
                return false;
            } else if (strategy.action == 1) {
                ToastHelper.showToast(activity.getApplicationContext(), errMsg);
                finishIfNeeded(activity);

                return false;
            }
        }
        return true;
    }

    /**
     * Works like checkWbWebLogin, but reads the qqWeb strategy and checks for the QQ app. It also
     * toasts with the activity, not the application context.
     */
    public static boolean checkQqWebLogin(Activity activity, String errMsg, String sharePluginNotInstalledTips,
                                          String qqWebLoginQqNotInstalledTips) {
        ThirdLoginStrategy.Strategy qqWeb = LoginSession.getInstance().getThirdLoginStrategy().qqWeb;

        boolean isWxInstalled = OWV.isWxInstalled(activity);
        boolean isQqInstalled = OWV.isQqInstalled(activity);

        if (qqWeb != null) {
            String msg = qqWeb.msg;
            if (isWxInstalled && isQqInstalled) {
                msg = errMsg;
            } else if (isWxInstalled) {
                msg = qqWeb.msg1;
            } else if (isQqInstalled) {
                msg = qqWeb.msg2;
            }

            if (!TextUtils.isEmpty(msg)) {
                errMsg = msg;
            }

            if (qqWeb.action == 2) {
                PassportSdkFacade.callback.showTipsDialog(activity, errMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finishIfNeeded(activity);
                    }
                });
                return false;
            } else if (qqWeb.action == 1) {
                ToastHelper.showToast(activity, errMsg);
                finishIfNeeded(activity);

                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the web checks, it has no install-based message choice. Neither branch calls
     * finishIfNeeded, so a blocked SDK login leaves the activity open.
     */
    public static boolean checkWbSdkLogin(Activity activity, String errMsg) {
        ThirdLoginStrategy.Strategy wbSdk = LoginSession.getInstance().getThirdLoginStrategy().wbSdk;
        if (wbSdk != null) {
            String msg = wbSdk.msg;
            if (!TextUtils.isEmpty(msg)) {
                errMsg = msg;
            }
            int action = wbSdk.action;
            if (action == 2) {
                PassportSdkFacade.callback.showTipsDialog(activity, errMsg, null);
                return false;
            } else if (action == 1) {
                ToastHelper.showToast(activity, errMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * Works like checkWbSdkLogin but reads the qqSdk strategy. It returns true when that strategy
     * is null or its action is not 1 or 2.
     */
    public static boolean checkQqSdkLogin(Activity activity, String errMsg) {
        ThirdLoginStrategy.Strategy qqSdk = LoginSession.getInstance().getThirdLoginStrategy().qqSdk;
        if (qqSdk != null) {
            String msg = qqSdk.msg;
            if (!TextUtils.isEmpty(msg)) {
                errMsg = msg;
            }
            int action = qqSdk.action;
            if (action == 2) {
                PassportSdkFacade.callback.showTipsDialog(activity, errMsg, null);
                return false;
            } else if (action == 1) {
                ToastHelper.showToast(activity, errMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * Sets result code 1000 before finishing, so the caller can tell this exit apart from others.
     */
    private void finishWithResult(PBActivity activity) {
        if (activity != null) {
            activity.setResult(1000);
            activity.finish();
        }
    }

    /**
     * Should run before the view is discarded. Otherwise the receiver stays registered with
     * LocalBroadcastManager and the Xiaomi handler may still deliver queued messages.
     */
    public void releaseResources() {
        if (xiaomiHandler != null) {
            xiaomiHandler.removeCallbacksAndMessages(null);
        }

        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /**
     * Holds the activity weakly so that a registered receiver does not keep a destroyed activity
     * in memory.
     */
    private static class LoginSuccessReceiver extends BroadcastReceiver {
        WeakReference<Activity> activityRef;

        public LoginSuccessReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // It finishes only when the activity is still reachable and the SDK confirms a login.
            // Receiving the broadcast alone is not enough.
            if (activityRef.get() != null) {
                if (PassportSdkFacade.isLogin()) {
                    activityRef.get().finish();
                }
            }
        }
    }

    public boolean isFromConLoginVerify() {
        return fromConLoginVerify;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFromConLoginVerify(boolean fromConLoginVerify) {
        this.fromConLoginVerify = fromConLoginVerify;
    }

    @Override
    public void showLoading() {
        // Called by the presenter while a third-party request is in progress. dismissLoading hides
        // the same bar.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginSuccess(int loginType) {
        PBLoginMgr.getInstance().setSnsLoginType(loginType);
        // The login type is saved as a string, for example 4 becomes "4", so the last used method
        // can be read back later.
        LoginWayUtil.saveLastLoginWay(String.valueOf(loginType));
        if (isFromConLoginVerify()) {
            if (loginType == 29) {
                PingbackSender.sendHuPingback("viplgctrl_wxsuc");
            } else if (loginType == 4) {
                PingbackSender.sendHuPingback("viplgctrl_qqsuc");
            }
        }

        if (loginType == 22) {
            PingbackSender.sendHuPingback("mba3rdlgnok_hw");
        } else if (loginType == 28) {
            PingbackSender.sendHuPingback("mba3rdlgnok_fb");
        } else if (loginType == 2) {
            PingbackSender.sendHuPingback("mba3rdlgnok_wb");
        }
        // A pingback labelled with getRpage is sent for every success, after any type-specific
        // ones above.
        PingbackSender.sendHuPingback(getRpage());

        ToastHelper.showToast(activity, activity.getString(R.string.psdk_sns_login_success, activity.getString(PassportHelper.getNameByLoginType(loginType))));

        // When the stored login type is not 1 and a phone binding is needed, the bind page
        // replaces the current one. Otherwise the flow continues to the multi-account query, which
        // ends in finishWithResult.
        int phoneLoginExTag = PassportVipHelper.getLoginType();
        if (phoneLoginExTag != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
            PUIPageActivity pageActivity = (PUIPageActivity) activity;
            pageActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
        } else {
            queryMultiAccount();
        }
    }

    @Override
    public void onProtect(String msg) {
        // The keyboard is hidden before the protect page opens so it does not cover that page.
        PBUIHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginProtectPage(activity, msg, getRpage());
    }

    @Override
    public void onNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void onNewDeviceH5() {
        PBUIHelper.hideSoftkeyboard(activity);
        PUIPageActivity actviity = (PUIPageActivity) activity;
        actviity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), null);
    }

    @Override
    public void onMustVerifyPhone() {
        PBUIHelper.hideSoftkeyboard(activity);
        // The session flags are set before the phone verification entrance opens, so that page
        // sees them.
        LoginSession.getInstance().setOneKeyLogin(true);
        LoginSession.getInstance().setLibraryFlag(false);
        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        pageActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onShowRegisterDialog(String errorCode, String errorMsg) {
        PBUIHelper.hideSoftkeyboard(activity);
        ConfirmDialog.showRegisterDialog(activity);
    }

    @Override
    public void onRemoteSwitchOff(String errMsg, String sns) {
        PBUIHelper.hideSoftkeyboard(activity);
        AuthDialogs.showSignInFailed(activity, errMsg, null);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginFailed(int loginType, String code, String errMsg) {
        // The loading bar is dismissed first on every failure, before any toast or page change.
        dismissLoading();
        // For types 29, 4 and 2 the failure is also broadcast locally with the type as a string
        // extra, so listeners outside this view learn of it.
        if (loginType == 29 || loginType == 4 || loginType == 2) {
            Intent localIntent = new Intent("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM");
            localIntent.putExtra("KEY_LOGIN_TYPE", String.valueOf(loginType));
            LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).sendBroadcast(localIntent);
        }
        RequestTracer tracer = RequestTracer.getInstance();
        // For type 4, this fixed code value is recorded and reported as a cancel rather than a
        // failure. Every other code is recorded with its own code and message.
        if (loginType == 4 && "\u767b\u5f55\u53d6\u6d88".equals(code)) {
            tracer.recordRequest("qq_auth_cancel", "qq_auth_cancel", "loginType_" + loginType);
            LoginStatistics.reportLoginCancel("OwvOnThirdLoginCancel");
        } else {
            tracer.recordRequest(code, errMsg, "loginType_" + loginType);
            LoginStatistics.reportLoginFailure("OwvOnThirdLoginFailed");
        }
        // For type 28 the session's logoutFacebook is called so a later attempt does not reuse the
        // session.
        if (loginType == 28) {
            PassportSdkFacade.getConfig().getSession().logoutFacebook();
        }
        // Second-verification codes go to SecondVerifyHandler instead of a toast. Other failures
        // show errMsg, or a built "login failed" text naming the method when errMsg is empty.
        if (SecondVerifyManager.INSTANCE.isSecondVerifyCode(code)) {
            SecondVerifyHandler handler = new SecondVerifyHandler(activity);
            handler.handleVerifyCode(code, errMsg);
        } else {
            if (StringUtils2.isEmpty(errMsg)) {
                errMsg = activity.getString(R.string.psdk_sns_login_fail, activity.getString(PassportHelper.getNameByLoginType(loginType)));
            }
            ToastHelper.showToast(activity, errMsg);
            // With fingerprint enabled and a PhoneAccountActivity host, prePhone is called after
            // the failure toast.
            if (LoginSession.getInstance().isFingerprintEnabled()) {
                if (activity instanceof PhoneAccountActivity) {
                    ((PhoneAccountActivity) activity).prePhone(false, true);
                }
            }
        }
    }

    @Override
    public void onAccountsLoaded(MultiAccountResponse response) {
        // Stops when the activity is no longer usable, so a response arriving after it closes
        // touches no UI.
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }
        activity.dismissLoadingBar();
        // A null or unsuccessful response skips the account dialog. It shows the fingerprint guide
        // and finishes with result 1000.
        if (response == null || !response.success) {
            FingerLoginHelper.showFingerGuideDialog(activity, false);
            finishWithResult(activity);
            return;
        }
        accountDialog = new MultiAccountDialog();
        // Closing the dialog ends the same way as a failed response: fingerprint guide, then
        // finishWithResult.
        accountDialog.setDismissListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerLoginHelper.showFingerGuideDialog(activity, false);
                finishWithResult(activity);
            }
        });

        accountDialog.setAccountData(multiAccountPresenter, response);
        accountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
        // Built after the dialog is shown and reused by onError, which forwards account switch
        // results to it.
        multiAccountHelper = new MultiAccountHandler(activity, multiAccountPresenter, getRpage());
    }

    @Override
    public void onError(String error, String msg, String data) {
        // Relies on onAccountsLoaded having created multiAccountHelper with a successful response
        // before an account switch reports back.
        multiAccountHelper.onSwitchReturn(error, msg, data);
    }

    /**
     * A login option with its title and icon resources. itemId uses the same numbers as the cases
     * in onClick, for example 13 for password login.
     */
    public class LoginItem {
        public int itemId;
        public int titleResId;
        public int iconResId;

        LoginItem(int id, int titleResId, int iconResId) {
            this.itemId = id;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }
    }
}
