/*
 * Shows a pad login page that lists up to three recently used accounts, so a user can log in again
 * by tapping an avatar without re-verifying, or remove an account from the list.
 * onCreateContentView inflates the layout, and initView binds the views and calls updateUserData,
 * which reads the recent-user list, chooses the title text through initTitle and fills the avatar
 * slots. A tap runs clickNoVerifyLogin, then a protocol check, then doNoVerifyLogin, which
 * exchanges the saved key for a token; updateUserInfo then finishes the login and closes the
 * activity. On a failed login the account is dropped and updateUserData redraws the list, and the
 * delete dialog ends in the same redraw.
 */
package org.velreren.pad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.SwitchLoginUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginFlow;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;
import com.iqiyi.pui.dialog.PassportDialogs;

import com.iqiyi.passportsdk.PassportApi;
import dm.SecondVerifyExemptBean;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pad.DialogLoginActivity;
import org.velreren.pad.PadLoginUtils;
import org.velreren.pad.verify.PadLoginSecondVerify;

import psdk.otherway.PCheckBox;
import psdk.v.PLL;
import psdk.v.PRL;
import psdk.v.PTV;
import psdk.v.PVerifyView;

/**
 * Fragment whose whole UI is built once in onCreateContentView; the later redraws after a failure
 * or a delete only change visibility, text and margins on views that are already bound.
 */
public class PadNoVerifyLogin extends PadBaseFragment {

    public static final String TAG = "PadNoVerifyLogin";
    /**
     * Root view from getContentView; it is null until onCreateContentView sets it, and initView
     * and both background helpers look up child views through it.
     */
    private View includeView;

    /**
     * Three fixed avatar slots that updateUserData fills in list order; a slot with no account
     * behind it is set to GONE.
     */
    private PVerifyView loginFirst;
    private PVerifyView loginSecond;
    private PVerifyView loginThird;
    private PTV loginTitle, noHeadTitle;
    /**
     * titleLayout, loginTitle and subTitleLayout are used when recent accounts exist, and the
     * noHead* views are used when the list is empty.
     */
    private PLL titleLayout, headLayoutPll, noHeadTitleLayout, noHeadDefaultTitleLayout, subTitleLayout;

    /**
     * Reads the token and uid that are stored as view tags on the tapped avatar; if either tag is
     * missing or is not a String, the tap is ignored.
     */
    private final View.OnClickListener onHeadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object objToken = v.getTag(R.id.tag_token);
            Object objUid = v.getTag(R.id.tag_uid);
            if (objToken instanceof String && objUid instanceof String) {
                clickNoVerifyLogin((String) objToken, (String) objUid);
            }
        }
    };


    /**
     * Deleting only needs the uid tag, so a slot without a token can still be removed.
     */
    private final View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object objUid = v.getTag(R.id.tag_uid);
            if (objUid instanceof String) {
                showDeleteDialog((String) objUid);
            }
        }
    };

    /**
     * The pingback is sent on every tap before the protocol check, so its count includes taps that
     * stop at the protocol dialog.
     */
    private void clickNoVerifyLogin(String token, String uid) {
        PingbackSender.sendPagePingback("quick_login", "Passport", getRpage());
        if (!LoginFlow.get().isProtocolChecked()) {
            showLoginProtocolDialog(token, uid);
        } else {
            doNoVerifyLogin(token, uid);
        }
    }

    /**
     * Cancel shows a bubble tip next to the protocol checkbox and does not log in. Agree ticks the
     * checkbox if it exists, sets the shared protocol flag so later taps skip this dialog, and
     * then continues with the same token and uid.
     */
    private void showLoginProtocolDialog(String token, String uid) {
        PassportDialogs.showProtocolDialog(mActivity, mActivity.getString(R.string.psdk_default_protocol), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showBubbleTips(mActivity, getCheckBoxView(), R.string.psdk_not_select_protocol_info);
                PingbackSender.sendPagePingback("cancel_quick_login", "Passport", getRpage());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCheckBox checkBox = getCheckBoxView();
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
                PingbackSender.sendPagePingback("agree_quick_login", "Passport", getRpage());
                LoginFlow.get().setProtocolChecked(true);
                doNoVerifyLogin(token, uid);
            }
        }, "login_page", R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * An empty token returns without any message; with no network the user sees a toast and no
     * request is sent.
     */
    private void doNoVerifyLogin(final String token, final String uid) {
        if (StringUtils2.isEmpty(token)) return;
        if (!StringUtils2.isNetworkConnected(mActivity)) {
            ToastHelper.showToast(mActivity, R.string.psdk_net_err);
            return;
        }
        // Clears any exempt tip left from an earlier attempt so it cannot show up during this one.
        PsdkLoginSecVerifyManager.INSTANCE.setSecondVerifyExemptTips("");
        DebugLog2.logAction(getRpage(), "pnoverify");
        RequestTracer.getInstance().setEncodedPhone(uid);
        // The loading indicator shown here is dismissed on every path: in onFailed and
        // onNetworkError below, or inside updateUserInfo after a success.
        showLoginLoading();
        // Exchanges the saved quick-login key for a login token; on success that token is passed
        // straight to updateUserInfo.
        PassportApi.requestTokenByOptKey(token, new INetReqCallback<String>() {
            @Override
            public void onSuccess(String s) {
                updateUserInfo(s, uid);
            }

            @Override
            public void onFailed(String code, String errMsg) {
                dismissLoginLoading();
                // This code goes to PadLoginSecondVerify first; if that returns true it has taken
                // over the flow, otherwise the code falls through to the exempt check and then to
                // the generic failure below.
                if ("P00950".equals(code)) {
                    if (PadLoginSecondVerify.handleSecondLoginCode(mActivity, code, errMsg, null)) {
                        return;
                    }
                }
                PsdkLoginSecVerifyManager manager = PsdkLoginSecVerifyManager.INSTANCE;
                // Exempt path: when the manager accepts the code and holds an exempt bean,
                // exemptLogin retries the login. The loading indicator was already dismissed
                // above, and a failure here only shows a toast and keeps the account in the list.
                if (manager.isSecondVerifyExemptLogin(code)) {
                    SecondVerifyExemptBean verifyExemptBean = manager.getSecondVerifyExemptBean();
                    if (verifyExemptBean != null) {
                        LoginManager.getInstance().exemptLogin(verifyExemptBean, new SecondVerifyExemptBean.ExemptCallback() {
                            @Override
                            public void onSuccess(String token) {
                                updateUserInfo(token, uid);
                            }

                            @Override
                            public void onFail(String code, String msg) {
                                // An empty server message falls back to the generic no-verify
                                // failure text.
                                if (StringUtils2.isEmpty(msg)) {
                                    ToastHelper.showToast(mActivity, R.string.psdk_no_validate_login_fail);
                                } else {
                                    ToastHelper.showToast(mActivity, msg);
                                }
                            }

                            @Override
                            public void onVerifyPhone(String phone) {
                                ToastHelper.showToast(mActivity, R.string.psdk_no_validate_login_fail);
                            }
                        });
                        return;
                    }
                }

                // Generic failure: after the toast, the last-saved logout info is cleared, the
                // account is dropped from the recent list and the list is redrawn, so the entry
                // that failed disappears from the page.
                ToastHelper.showToast(mActivity, R.string.psdk_no_validate_login_fail);
                clearLastLoginInfo();
                SwitchLoginUtils.removeUser(uid);
                updateUserData();
                DebugLog2.logFailure(getRpage());
            }


            @Override
            public void onNetworkError(Throwable e) {
                // A network error leaves the account in the list, so the user can simply tap it
                // again.
                dismissLoginLoading();
                DebugLog2.logFailure(getRpage());
                AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_net_err, "");
            }
        });
    }

    /**
     * Reads the last saved uid from the shared passport prefs, then in that uid's own prefs file
     * (named by buildSpName) blanks the saved user info and sets the checked flag to "0". If no
     * uid was saved, the default "" is passed to buildSpName.
     */
    private void clearLastLoginInfo() {
        String uid = SharedPrefs.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefs.putString("LOGOUT_USER_INFO_LAST_SAVE", "", PassportSpHelper.buildSpName(uid));
        SharedPrefs.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportSpHelper.buildSpName(uid));
    }


    /**
     * An empty uid is ignored; otherwise this runs the same cleanup as a failed login but shows no
     * toast.
     */
    private void deleteUser(String uid) {
        if (StringUtils2.isEmpty(uid)) return;
        clearLastLoginInfo();
        SwitchLoginUtils.removeUser(uid);
        updateUserData();
    }

    private View getContentView() {
        return View.inflate(mActivity, R.layout.pad_dialog_noverify_layout, null);
    }

    /**
     * Uses the title stored in shared preferences and falls back to a built-in default when the
     * entry is empty or missing; getKaiPingSubTitle below works the same way for the subtitle.
     */
    private String getKaiPingTitle() {
        String title = SharedPreferencesFactory.get(mActivity, "kaiping_gpad_title", "");
        if (StringUtils2.isEmpty(title)) {
            title = "登录后享VIP特惠";
        }
        return title;
    }

    private String getKaiPingSubTitle() {
        String subTitle = SharedPreferencesFactory.get(mActivity, "kaiping_gpad_sub_title", "");
        if (StringUtils2.isEmpty(subTitle)) {
            subTitle = "最低4折起";
        }
        return subTitle;
    }


    /**
     * With accounts, the login scene from PBLoginFlow picks the avatar title. The playrecord,
     * download_opt and kaiping scenes set isVipTitle (top margin 120 dp), while any other scene
     * shows the tap hint, hides the subtitle and uses 135 dp. setPadHeadBgUrlNew runs last and may
     * replace the text and margin when a background image is configured.
     */
    private void initTitle(boolean hasAccount) {
        if (hasAccount) {
            titleLayout.setVisibility(View.VISIBLE);
            loginTitle.setVisibility(View.VISIBLE);
            subTitleLayout.setVisibility(View.VISIBLE);
            noHeadTitleLayout.setVisibility(View.GONE);
            String qiyiLoginScene = PBLoginFlow.get().getS2();
            boolean isVipTitle = false;
            //得到文字
            if ("playrecord".equals(qiyiLoginScene)) {
                isVipTitle = true;
                loginTitle.setText("登录后同步观看历史");
            } else if ("download_opt".equals(qiyiLoginScene)) {
                isVipTitle = true;
                loginTitle.setText("登录后可下载");
            } else if ("kaiping_old".equals(qiyiLoginScene)
                    || "kaiping_new".equals(qiyiLoginScene)) {
                isVipTitle = true;
                loginTitle.setText("登录后享VIP特惠");
            } else {
                loginTitle.setText("点击头像快速登录");
                subTitleLayout.setVisibility(View.GONE);
            }
            //设置上层的间距
            resetHeadTitleTopMargin(isVipTitle);
            setPadHeadBgUrlNew();
        } else {
            titleLayout.setVisibility(View.GONE);
            noHeadTitleLayout.setVisibility(View.VISIBLE);
            noHeadTitle.setVisibility(View.VISIBLE);
            noHeadDefaultTitleLayout.setVisibility(View.GONE);
            //得到文字
            String qiyiLoginScene = PBLoginFlow.get().getS2();
            if ("playrecord".equals(qiyiLoginScene)) {
                noHeadTitle.setText("登录后同步观看历史\n换端看剧无缝衔接");
            } else if ("download".equals(qiyiLoginScene)) {
                noHeadTitle.setText("登录后可下载\n没网也能看视频");
            } else if ("kaiping_old".equals(qiyiLoginScene)
                    || "kaiping_new".equals(qiyiLoginScene)) {
                noHeadTitle.setText(getKaiPingTitle() + "\n" + getKaiPingSubTitle());
            } else {
                noHeadTitle.setVisibility(View.GONE);
                noHeadDefaultTitleLayout.setVisibility(View.VISIBLE);
            }
            setPadNoHeadBgUrlNew();
        }
    }

    /**
     * Edits the title's existing LayoutParams object in place. Example: isVipTitle true gives
     * dpToPx(120) as the top margin, false gives dpToPx(135).
     */
    private void resetHeadTitleTopMargin(boolean isVipTitle) {
        int topMargin = StringUtils2.dpToPx(isVipTitle ? 120 : 135);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginTitle.getLayoutParams();
        params.topMargin = topMargin;
    }

    /**
     * Every view field must be bound before updateUserData runs at the end, because that method
     * and initTitle use them without null checks. A tap on the container hides the delete icons on
     * all three slots.
     */
    private void initView() {
        loginFirst = (PVerifyView) includeView.findViewById(R.id.verify_login_first_item);
        loginSecond = (PVerifyView) includeView.findViewById(R.id.verify_login_second_item);
        loginThird = (PVerifyView) includeView.findViewById(R.id.verify_login_third_item);
        titleLayout = (PLL) includeView.findViewById(R.id.no_verify_login_title_layout);
        subTitleLayout = (PLL) includeView.findViewById(R.id.tv_no_verify_login_subtitle);
        loginTitle = (PTV) includeView.findViewById(R.id.tv_no_verify_login_title);
        noHeadTitleLayout = (PLL) includeView.findViewById(R.id.no_head_login_title_layout);
        noHeadTitle = (PTV) includeView.findViewById(R.id.no_head_left_guide_text);
        noHeadDefaultTitleLayout = (PLL) includeView.findViewById(R.id.no_head_left_default_title);
        headLayoutPll = (PLL) includeView.findViewById(R.id.pad_noe_verify_login_head_area_pll);
        PRL psdkRelativeLayout = (PRL) includeView.findViewById(R.id.pad_no_verify_login_container);
        psdkRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenDeleteIcon();
            }
        });
        updateUserData();
    }

    private void hiddenDeleteIcon() {
        if (null != loginFirst) {
            loginFirst.hideDeleteIcon();
        }
        if (null != loginSecond) {
            loginSecond.hideDeleteIcon();
        }
        if (null != loginThird) {
            loginThird.hideDeleteIcon();
        }
    }


    /**
     * Reads the recent users and sets up the title, then fills at most the first three slots. The
     * mode passed to setUserInfo is the slot count (1, 2 or 3), raised by 3 (to 4, 5 or 6) when a
     * background image URL is configured.
     */
    private void updateUserData() {
        List<PsdkLoginInfoBean> list = SwitchLoginUtils.getRecentUsers();
        // A null or empty list gives false, and any list with one or more entries gives true.
        initTitle(StringUtils2.isListEmpty(list) ? false : 1 <= list.size());
        boolean hasImageUrl = !StringUtils2.isEmpty(PadLoginUtils.INSTANCE.getPadNewImageBgUrl());
        int topMargin;
        if (StringUtils2.isListEmpty(list)) {
            DebugLog2.log(TAG, "updateUserData size <= 0");
            topMargin = 0;
            loginSecond.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginThird.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginFirst.setVisibility(hasImageUrl ? View.GONE : View.GONE);
        } else if (list.size() == 1) {
            DebugLog2.log(TAG, "updateUserData size = 1");
            loginFirst.setUserInfo(list.get(0), hasImageUrl ? 4 : 1, onHeadClickListener, onDeleteClickListener);
            loginSecond.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginThird.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginFirst.setVisibility(View.VISIBLE);
            topMargin = StringUtils2.dpToPx(10);
        } else if (list.size() == 2) {
            DebugLog2.log(TAG, "updateUserData size = 2");
            loginFirst.setUserInfo(list.get(0), hasImageUrl ? 5 : 2, onHeadClickListener, onDeleteClickListener);
            loginSecond.setUserInfo(list.get(1), hasImageUrl ? 5 : 2, onHeadClickListener, onDeleteClickListener);
            loginSecond.setVisibility(hasImageUrl ? View.VISIBLE : View.VISIBLE);
            loginThird.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginFirst.setVisibility(hasImageUrl ? View.VISIBLE : View.VISIBLE);
            topMargin = StringUtils2.dpToPx(37);
        } else if (list.size() >= 3) {
            DebugLog2.log(TAG, "updateUserData size >= 3");
            loginFirst.setUserInfo(list.get(0), hasImageUrl ? 6 : 3, onHeadClickListener, onDeleteClickListener);
            loginSecond.setUserInfo(list.get(1), hasImageUrl ? 6 : 3, onHeadClickListener, onDeleteClickListener);
            loginThird.setUserInfo(list.get(2), hasImageUrl ? 6 : 3, onHeadClickListener, onDeleteClickListener);
            loginSecond.setVisibility(hasImageUrl ? View.VISIBLE : View.VISIBLE);
            loginThird.setVisibility(hasImageUrl ? View.VISIBLE : View.VISIBLE);
            loginFirst.setVisibility(hasImageUrl ? View.VISIBLE : View.VISIBLE);
            topMargin = StringUtils2.dpToPx(13);
            RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headLayoutPll.getLayoutParams();
            headLayoutParams.leftMargin = topMargin;
            headLayoutParams.rightMargin = topMargin;
            return;
        } else {
            DebugLog2.log(TAG, "updateUserData size <= 0");
            topMargin = 0;
            loginSecond.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginThird.setVisibility(hasImageUrl ? View.GONE : View.GONE);
            loginFirst.setVisibility(hasImageUrl ? View.GONE : View.GONE);
        }
        // The value kept in topMargin becomes the left and right margin of the avatar area.
        // Example: two accounts give dpToPx(37) on each side, one account dpToPx(10), and none 0.
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headLayoutPll.getLayoutParams();
        headLayoutParams.leftMargin = topMargin;
        headLayoutParams.rightMargin = topMargin;
    }

    /**
     * includeView has to be assigned before initView, because initView finds every child view
     * through it.
     */
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        includeView = getContentView();
        DebugLog2.log(TAG, "onCreateContentView");
        initView();
        return includeView;
    }


    /**
     * Cancel sends its pingback and only hides the delete icons. Confirm sends its pingback and
     * calls deleteUser, which clears the saved info, removes the uid and redraws the list.
     */
    private void showDeleteDialog(final String uid) {
        PassportDialogs.showTwoButtonDialog(mActivity,
                "删除账号后\n再次登录需重新验证",
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PingbackSender.sendPagePingback("cancel_delete_quick_login", "Passport", getRpage());
                        hiddenDeleteIcon();
                    }
                },
                "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PingbackSender.sendPagePingback("delete_quick_login", "Passport", getRpage());
                        deleteUser(uid);
                    }
                });
    }

    /**
     * Every pingback and debug log on this page uses this page name.
     */
    @Override
    protected String getRpage() {
        return "login_page";
    }


    /**
     * An empty token ends the attempt with the indicator dismissed and a failure logged, but shows
     * no message.
     */
    private void updateUserInfo(String token, final String uid) {
        if (StringUtils2.isEmpty(token)) {
            dismissLoginLoading();
            DebugLog2.logFailure(getRpage());
            return;
        }
        PassportSdkFacade.login(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                // If the fragment is no longer attached when the callback arrives, all UI work and
                // the activity finish are skipped.
                if (!isAdded()) return;
                PsdkLoginSecVerifyManager.INSTANCE.setSecondVerifyExemptTips("");
                ToastHelper.showToast(mActivity, R.string.psdk_login_success);
                dismissLoginLoading();
                clearLastLoginInfo();
                // Records this login way, and doUnderTakeAndFinishActivity runs last, after the
                // toast, cleanup and pingback.
                LoginWayUtil.saveLastLoginWay("LiteNoValidateLoginUI");
                PadLoginUtils.INSTANCE.sendPadShowPingBack("mbaquicklgnok");
                doUnderTakeAndFinishActivity();
            }

            @Override
            public void onFailed(String code, String msg) {
                dismissLoginLoading();
                // An empty message opens the error-guide dialog, while a non-empty one shows the
                // fixed failure toast rather than the message itself. In both cases the account is
                // then removed and the list redrawn, as in the generic failure above.
                if (StringUtils2.isEmpty(msg)) {
                    AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_no_validate_login_fail, "");
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_no_validate_login_fail);
                }
                clearLastLoginInfo();
                SwitchLoginUtils.removeUser(uid);
                updateUserData();
                DebugLog2.logFailure(getRpage());
            }

            @Override
            public void onNetworkError() {
                // Like the network error in doNoVerifyLogin, this keeps the account in the list.
                dismissLoginLoading();
                AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_net_err, "");
                DebugLog2.logFailure(getRpage());
            }
        });
    }

    /**
     * Only acts when a background image URL is configured. It replaces the title with the
     * configured first title, makes it white, makes the other-login text white at alpha 0xB2 (178
     * of 255) and tints both divider lines. When showTitleBottom is true, the 260 dp top margin
     * replaces the one set by resetHeadTitleTopMargin, because this method runs after it.
     */
    private void setPadHeadBgUrlNew() {
        String imageUrl = PadLoginUtils.INSTANCE.getPadNewImageBgUrl();
        if (StringUtils2.isEmpty(imageUrl)) {
            return;
        }
        TextView otherLoginView = (TextView) includeView.findViewById(R.id.tv_other_login);
        loginTitle.setText(PadLoginUtils.INSTANCE.getFirstTitleNew());
        loginTitle.setTextColor(Color.WHITE);
        otherLoginView.setTextColor(0xB2FFFFFF);
        includeView.findViewById(R.id.head_left_subtitle_line).setBackgroundColor(0x1cffffff);
        includeView.findViewById(R.id.head_right_subtitle_line).setBackgroundColor(0x1cffffff);
        if (PadLoginUtils.INSTANCE.showTitleBottom()) {
            LinearLayout.LayoutParams loginTitleLayoutParams = (LinearLayout.LayoutParams) loginTitle.getLayoutParams();
            loginTitleLayoutParams.topMargin = StringUtils2.dpToPx(260);
        }
    }

    /**
     * The no-account version of the helper above: when an image URL is set, it forces both title
     * layouts visible, hides the default image and fills the title and subtitle from
     * PadLoginUtils. When showTitleBottom is true the title's top margin becomes 120 dp, and the
     * dividers get the same translucent white.
     */
    private void setPadNoHeadBgUrlNew() {
        String imageUrl = PadLoginUtils.INSTANCE.getPadNewImageBgUrl();
        if (StringUtils2.isEmpty(imageUrl)) {
            return;
        }
        noHeadTitleLayout.setVisibility(View.VISIBLE);
        noHeadDefaultTitleLayout.setVisibility(View.VISIBLE);
        includeView.findViewById(R.id.no_head_left_default_image).setVisibility(View.GONE);
        noHeadTitle.setVisibility(View.VISIBLE);
        noHeadTitle.setText(PadLoginUtils.INSTANCE.getFirstTitleNew());
        noHeadTitle.setTextColor(Color.WHITE);
        TextView noHeadSubTitle = (TextView) includeView.findViewById(R.id.no_head_left_default_subtitle);
        noHeadSubTitle.setText(PadLoginUtils.INSTANCE.getSecondTitleNew());
        noHeadSubTitle.setTextColor(0xB2FFFFFF);
        if (PadLoginUtils.INSTANCE.showTitleBottom()) {
            LinearLayout.LayoutParams loginTitleLayoutParams = (LinearLayout.LayoutParams) noHeadTitle.getLayoutParams();
            loginTitleLayoutParams.topMargin = StringUtils2.dpToPx(120);
        }
        includeView.findViewById(R.id.no_head_left_subtitle_line).setBackgroundColor(0x1cffffff);
        includeView.findViewById(R.id.no_head_right_subtitle_line).setBackgroundColor(0x1cffffff);

    }


    /**
     * Creates a new instance and hands it to the base show method with TAG and the given id.
     */
    public static void show(DialogLoginActivity activity, int id) {
        PadNoVerifyLogin fragment = new PadNoVerifyLogin();
        fragment.show(activity, TAG, id);
    }

}
