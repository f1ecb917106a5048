/*
 * Builds a horizontal strip of alternative login entries for a lite login page and sends each tap
 * to the matching login flow. setType must be called after construction. It stores the fragment,
 * the third-party callback and the source page, then fills loginTypes from the fragment kind,
 * LiteLoginHelper's list and a stored biometrics flag, and drops one entry by type code.
 * refreshLoginTypes then trims the list to four entries plus a fold item while folded and hands it
 * to the adapter with a computed spacing. Taps come back through onItemClick, which runs the fold,
 * password and SMS entries directly. All other entries pass a click throttle and the protocol
 * check before handleLoginType dispatches them.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.adapter.LiteItemDecoration;
import com.iqiyi.pui.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.ClickThrottle;
import com.iqiyi.pui.util.XiaomiHandler;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.ExceptionUtils;

import psdk.otherway.PCheckBox;
import psdk.v.PRL;

/**
 * Lite其他登录方式View
 **/
public class LiteOtherLoginView extends PRL implements LiteOtherLoginAdapter.OnLoginTypeClickListener {
    /**
     * Set in initViews only when the inflating context is a LiteAccountActivity; the login
     * handlers and computeItemSpacing all use it.
     */
    private LiteAccountActivity mActivity;
    private ThirdPartyListener mThirdPartyCallback;
    private String mFromPage;

    private PBLiteBaseFragment mFragment;
    private RecyclerView mRecyclerView;
    private LiteOtherLoginAdapter mAdapter;
    private LiteItemDecoration mItemDecoration;

    /**
     * Full ordered list of type codes filled by initLoginTypes; the adapter never holds this list
     * itself, only the copy built in refreshLoginTypes.
     */
    private final List<String> loginTypes = new ArrayList<>();
    /**
     * Only unfoldLoginTypes changes this, from 0 to 1, and nothing sets it back.
     */
    private int mFoldState = 0; // 0:折叠状态, 1:展开状态

    /**
     * constructor
     **/
    public LiteOtherLoginView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Constructor
     **/
    public LiteOtherLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiteOtherLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 指纹
     **/
    private void addFingerLogin() {
        // Appended after the helper's list, so the fingerprint entry is always the last code.
        if (FingerLoginHelper.matchFingerLogin()) {
            loginTypes.add("PSDK_FINGER");
        }
    }

    /**
     * 百度帐号登录
     */
    private void goToAccountLogin() {
        // The lite flag is cleared before the full account page is opened, and the lite activity
        // is closed afterwards.
        LoginManager2.getInstance().setLiteLogin(false);
        PBUIHelper.toAccountActivity(mActivity, 6);
        mActivity.finish();
    }

    private void unfoldLoginTypes() {
        // Acts only while folded; once unfolded the fold item is no longer in the list
        // refreshLoginTypes builds.
        if (mFoldState == 0) {
            PingbackSender.clickPingback("more_login", "Passport", mFromPage);
            mFoldState = 1;
            refreshLoginTypes();
            // The 200 ms delay lets the RecyclerView take the new items before scrolling to the
            // end; with 7 codes it scrolls to position 6.
            mRecyclerView.postDelayed(new Runnable() {
                public void run() {
                    mRecyclerView.scrollToPosition(loginTypes.size() - 1);
                }
            }, 200L);
        }
    }

    /**
     * 手机号密码登录
     */
    private void showPhonePwdLogin() {
        PingbackSender.clickPingback("pssdkhf-ph-ps", "Passport", mFromPage);
        LitePhonePwdLoginUI.show(mActivity);
    }

    /**
     * 扫码登录
     **/
    private void showQrLogin() {
        LiteQrLoginUI.show(mActivity);
    }

    /**
     * 短信登录
     */
    private void showSmsLogin() {
        PingbackSender.clickPingback("pssdkhf-ph-dx", "Passport", mFromPage);
        // On the no-validate and re-SNS pages, the SMS entry returns to the activity's default
        // login instead of stacking a new SMS page.
        if (mFragment instanceof LiteNoValidateLoginUI || mFragment instanceof LiteReSnsLoginUI) {
            mActivity.jumpToDefaultLogin(true);
        } else {
            LiteSmsLoginUI.show(mActivity);
        }
    }

    /**
     * 小米登录
     */
    private void showXiaomiLogin() {
        // Without network it shows a toast and never creates the handler.
        if (!StringUtils2.isNetworkAvailable(mActivity)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        XiaomiHandler xiaomiHandler = new XiaomiHandler(mActivity);
        xiaomiHandler.startXiaomiLogin();
    }

    /**
     * 指纹登录
     */
    private void showFingerLogin() {
        FingerLoginHelper.requestFingerLogin(this.mActivity, true);
    }

    void refreshLoginTypes() {
        List<String> types = new ArrayList<>();
        // With 6 codes while folded, the adapter gets the first 4 plus "LITE_FOLD_ITEM" (5 items).
        // With 4 or fewer codes, or once unfolded, it gets all of them.
        if (mFoldState == 0 && loginTypes.size() > 4) {
            types.addAll(loginTypes.subList(0, 4));
            types.add("LITE_FOLD_ITEM");
        } else {
            types.addAll(loginTypes);
        }
        populateItems(types);
    }

    /**
     * 设置类型
     *
     * @param fragment          PBLiteBaseFragment instance
     * @param thirdPartyListener ThirdPartyListener instance
     * @param fromPage          fromPage
     **/
    public void setType(PBLiteBaseFragment fragment,
                        ThirdPartyListener thirdPartyListener, String fromPage) {
        // Type 0 matches no case in applyTypeFilter, so no entry is removed.
        setType(fragment, thirdPartyListener, 0, fromPage);
    }

    private void initViews(Context context) {
        if (context instanceof LiteAccountActivity) {
            this.mActivity = (LiteAccountActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.lite_bottom_other_login_layout, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.psdk_lite_other_login_rv);
        // The layout manager catches IndexOutOfBoundsException from onLayoutChildren and only
        // prints it, so that layout pass is dropped instead of crashing.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new LiteOtherLoginAdapter(mActivity, this);
        mRecyclerView.setAdapter(mAdapter);

        // The 25 dp gap is only a starting value; populateItems replaces it on each refresh.
        mItemDecoration = new LiteItemDecoration(StringUtils2.dpToPx(25f));
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    /**
     * 刷新登录方式的数据，重设间距
     **/
    private void populateItems(List<String> types) {
        // An empty list returns early, leaving the adapter's previous items and spacing in place.
        if (types == null || types.size() == 0) return;
        List<LiteOtherLoginAdapter.LoginType> mItems = new ArrayList<>();
        for (String type : types) {
            // View kind 0 marks the text entries for password and SMS, 2 marks the fold item, and
            // 1 marks every other icon entry.
            if ("LITE_PWD_OTHER".equals(type) || "LITE_SMS_OTHER".equals(type)) {
                mItems.add(new LiteOtherLoginAdapter.LoginType(type, 0));
            } else if ("LITE_FOLD_ITEM".equals(type)) {
                mItems.add(new LiteOtherLoginAdapter.LoginType(type, 2));
            } else {
                mItems.add(new LiteOtherLoginAdapter.LoginType(type, 1));
            }
        }
        int width = computeItemSpacing(mItems);
        // The computed gap never drops below 15 dp, even when many icons would make the formula
        // small or negative.
        if (width < StringUtils2.dpToPx(15f)) {
            width = StringUtils2.dpToPx(15f);
        }
        mItemDecoration.setSpacing(width);
        mAdapter.setLoginTypes(mItems);
    }

    /**
     * For 2 to 5 items, the gap is the width left after two 32 dp margins and the icons, shared
     * out over the gaps between items. Example in dp: 5 items on a 360 dp-wide portrait screen
     * take 4*30+76=196 for the icons, so the gap is (360-64-196)/4=25. With 1 item, or with 6 or
     * more, it keeps 25 dp, and the size check also keeps the divisor above zero.
     */
    public int computeItemSpacing(List<LiteOtherLoginAdapter.LoginType> types) {
        int width = StringUtils2.dpToPx(25f);
        if (types != null && types.size() > 1 && types.size() < 6) {
            int screenWidth = PBUIHelper.getScreenWidth(mActivity);
            int screenHeight = PBUIHelper.getScreenHeight(mActivity);
            int realScreenWidth;
            int pad = StringUtils2.dpToPx(400f);
            // The shorter screen side is used, so landscape lays out as if in portrait.
            if (screenWidth > screenHeight)  {
                realScreenWidth = screenHeight;
            } else {
                realScreenWidth = screenWidth;
            }
            // A centered view uses a fixed 400 dp width instead of the screen width.
            if (mActivity.isCenterView()) {
                realScreenWidth = pad;
            }

            // 图标与图标间隔所占的总宽度
            int login_icon = StringUtils2.dpToPx((float) ((types.size() - 1) * 30 + 76));
            int seperator_padding = StringUtils2.dpToPx(32f) * 2;
            width = (realScreenWidth - seperator_padding - login_icon) / (types.size() - 1);
        }
        return width;
    }

    private void sendLoginPingback(String type) {
        // These defaults apply to any code not listed below, such as interflow login types.
        String rseat = "iqauth_btn";
        String rpage = "iqauth";
        switch (type) {
            case "PSDK_WECHAT":
                rseat = "pssdkhf-ph-wx";
                rpage = "Passport";
                break;
            case "PSDK_QQ":
                rseat = "pssdkhf-ph-qq";
                rpage = "Passport";
                break;
            case "PSDK_SINA":
                rseat = "pssdkhf-ph-sina";
                rpage = "Passport";
                break;
            case "PSDK_BAIDU":
                rseat = "pssdkhf-ph-bd";
                rpage = "Passport";
                break;
            case "PSDK_QR":
                rseat = "pssdkhf-ph-other";
                rpage = "Passport";
                break;
            case "PSDK_XIAOMI":
                rseat = "pssdkhf-otxm";
                rpage = "Passport";
                break;
            case "PSDK_FINGER":
                rseat = "pssdkhf-ph-f";
                rpage = "Passport";
                break;
            default:
                break;
        }
        PingbackSender.clickPingback(rseat, rpage, this.mFromPage);
    }

    /**
     * 添加短信或者密码
     **/
    private void addSmsOrPwdOther() {
        // On the mobile, SMS and SMS-verify pages the alternative offered is password login; on
        // every other page it is SMS.
        if (mFragment instanceof LiteMobileLoginUI || mFragment instanceof LiteSmsLoginUI || mFragment instanceof LiteUpSmsVerifyUI) {
            loginTypes.add("LITE_PWD_OTHER");
        } else {
            loginTypes.add("LITE_SMS_OTHER");
        }
    }

    /**
     * Order matters because folding keeps only the first four: the SMS or password entry comes
     * first, then the helper's ways, then fingerprint.
     */
    private void initLoginTypes() {
        addSmsOrPwdOther();
        LiteLoginHelper.addLoginWays(mActivity, loginTypes);
        String thirdMsg = PassportSpHelper.getThirdLoginMsg();
        // Fingerprint is offered only when the stored third-login message contains "biometrics"
        // and FingerLoginHelper also matches.
        if (!StringUtils2.isEmpty(thirdMsg) && thirdMsg.contains("biometrics")) {
            addFingerLogin();
        }
    }

    /**
     * 微信登录
     **/
    public void loginWeixin() {
        // Uses the callback stored by setType.
        mThirdPartyCallback.doWeixinLogin(mActivity);
    }

    /**
     * 微博登录
     **/
    public void loginSina() {
        // When Sina web login applies, it opens the full account page and closes the lite
        // activity. Otherwise it goes through the SDK callback.
        if (StringUtils2.isSinaWebLogin(mActivity)) {
            PBUIHelper.toAccountActivity(mActivity, 39);
            mActivity.finish();
        } else {
            mThirdPartyCallback.doSinaWeiboSdkLogin(mActivity);
        }
    }

    /**
     * QQ登录
     **/
    public void loginQQ() {
        mThirdPartyCallback.doQQSdkLogin(mActivity);
    }

    public void setType(PBLiteBaseFragment fragment,
                        ThirdPartyListener thirdPartyListener, int type, String fromPage) {
        // These fields are stored before filtering because addSmsOrPwdOther reads mFragment and
        // later taps read the callback and source page.
        mThirdPartyCallback = thirdPartyListener;
        mFragment = fragment;
        this.mFromPage = fromPage;
        applyTypeFilter(type);
        refreshLoginTypes();
    }

    private void applyTypeFilter(int type) {
        initLoginTypes();
        // Only the exact values 1, 2 and 4 remove one entry each; any other value keeps the full
        // list.
        switch (type) {
            case 1:
                loginTypes.remove("PSDK_WECHAT");
                break;
            case 2:
                loginTypes.remove("PSDK_QQ");
                break;
            case 4:
                loginTypes.remove("PSDK_SINA");
                break;
        }
    }

    /**
     * 显示协议
     **/
    private void showProtocolDialog(final String type) {
        // The first listener points at the unchecked box, sends a pingback and shakes the protocol
        // area. The second listener ticks the box, records consent and resumes the same login.
        ConfirmDialog.showAgreementDialog(mActivity, mActivity.getString(R.string.psdk_default_protocol), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showBubbleTips(mActivity, LiteLoginHelper.getCheckBox(mFragment), R.string.psdk_not_select_protocol_info);
                PingbackSender.clickPingbackWithRpage(LiteOtherLoginView.this.mFromPage, "pssdkhf-xy");
                PBUIHelper.protocolShakeAnimator(LiteLoginHelper.getProtocolLayout(mFragment));
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                View protocol_bar = LiteLoginHelper.getCheckBox(mFragment);
                if (protocol_bar instanceof PCheckBox) {
                    ((PCheckBox) protocol_bar).setChecked(true);
                }
                LoginManager2.getInstance().setProtocolChecked(true);
                // This calls handleLoginType directly, skipping the throttle and the pingback that
                // onItemClick already ran.
                handleLoginType(type);
            }
        }, mFromPage, R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * 业务逻辑：点击触发登录对应的事件
     **/
    public void handleLoginType(final String type) {
        // The re-SNS login type is cleared before any dispatch.
        PassportSpHelper.setReSnsLoginType("");
        switch (type) {
            case "PSDK_WECHAT":
                loginWeixin();
                break;
            case "PSDK_QQ":
                loginQQ();
                break;
            case "PSDK_SINA":
                loginSina();
                break;
            case "PSDK_BAIDU":
                goToAccountLogin();
                break;
            case "PSDK_QR":
                showQrLogin();
                break;
            case "PSDK_XIAOMI":
                showXiaomiLogin();
                break;
            case "PSDK_FINGER":
                showFingerLogin();
                break;
            default:
                // Any code not matched above is passed to the interflow caller together with the
                // activity.
                LiteLoginHelper.loginWithInterflowCaller(type, mActivity);
        }
    }

    /**
     * 其他登录方式点击事件
     **/
    @Override
    public void onItemClick(String _type) {
        // The fold, password and SMS entries skip the click throttle and the protocol check.
        if ("LITE_FOLD_ITEM".equals(_type)) {
            unfoldLoginTypes();
            return;
        }
        if ("LITE_PWD_OTHER".equals(_type)) {
            showPhonePwdLogin();
            return;
        }
        if ("LITE_SMS_OTHER".equals(_type)) {
            showSmsLogin();
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            Logger.log("LiteOtherLoginView-->", "click so fast, so return");
            return;
        }

        // 短信验证页默认勾选协议
        if (mFragment instanceof LiteUpSmsVerifyUI) {
            // Consent is set before the check, so on the SMS-verify page the agreement dialog is
            // never shown.
            LoginManager2.getInstance().setProtocolChecked(true);
        }
        final String type = _type;

        // The flag is read again after this block instead of being cached, so the second check
        // sees any change made here.
        if (!LoginManager2.getInstance().isProtocolChecked()) {
            LiteLoginHelper.updateProtocolState(LiteLoginHelper.getCheckBox(mFragment));
        }
        // The pingback is sent before the protocol check, so it fires even when the dialog
        // interrupts the login.
        sendLoginPingback(type);
        if (!LoginManager2.getInstance().isProtocolChecked()) {
            showProtocolDialog(type);
            return;
        }
        handleLoginType(type);
    }
}
