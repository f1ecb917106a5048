/*
 * Runs the account logout application of the passport module, plus a form for querying a logout's
 * progress or unfreezing the account. onViewCreated reads a bundle from the host activity. In
 * logout mode it shows preparation tips whose confirm button leads through a protocol dialog to
 * the logout request; otherwise it shows a form that takes an application ID and a phone number.
 * Each request records a page action (15, 16 or 17); a G00000 reply starts second verification,
 * and on return the recorded action is sent again. After a successful logout request a progress
 * bar counts down, and when it ends the page checks account rights, confirms the logout, shows the
 * application result and logs the user out.
 */
package org.velreren.android.video.ui.account.login.logout;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.LogoutApi;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verify.ReceiveSmsHandler;

/**
 * Implements ReceiveSmsHandler.IUI so mHandler, which is built with this page, can call countDown
 * and reCount. It listens for clicks on the query form's controls and on the result page's close
 * button.
 */
public class PassportLogoutUI extends AccountBaseUIPage implements View.OnClickListener, ReceiveSmsHandler.IUI {

    /**
     * Serves both as the page tag returned by getPageTag and as the log tag for JSON parse errors.
     */
    private static final String TAG = "PassportLogoutUI---> ";
    /**
     * 账号权益提示页面
     */
    private static final int ACCOUT_PAGE_RESULT = 1;

    /**
     * 注销申请提交之后
     */
    private static final int ACTION_PAGE_LOGOUT_SUBMIT_RESULT = 2;

    /**
     * 查询注销进度后显示的页面
     */
    private static final int ACTION_PAGE_LOGOUT_PROCESS = 3;

    /**
     * Upper bound of the inspecting progress bar. countDown shows MAX_PROCESS minus the handler's
     * index, so index 45 gives progress 15 and index 0 gives the full 60.
     */
    private static final int MAX_PROCESS = 60;

    /**
     * 提示信息的布局
     */
    private View mTipsLayoutView;

    /**
     * 进度条
     */
    private ProgressBar mProgressBar;

    private EditText mUserNameEt;

    private EditText mApplyIdEt;

    private ImageView mAppidDelIv;

    private ImageView mUserNameDelIv;

    /**
     * Phone number sent with requests and second verification. initDate fills it from the
     * logged-in user in logout mode; on the query form it is copied from the username field after
     * every edit.
     */
    private String mUserPhone;

    /**
     * Application ID from the query form; only setQueryOrUnfreezePageBtnEnable writes it, so it
     * stays null in logout mode.
     */
    private String mApplyId;

    private String mUserEmail;

    /**
     * 查询注销进度的按钮
     */
    private TextView mQueryProcessTv;

    /**
     * 解冻注销的按钮
     */
    private TextView mUnfreezeTv;

    /**
     * True when the activity's transform bundle marks a return from second verification;
     * onHiddenChanged then resends the request for mSecondPageAction.
     */
    private boolean isFromSecondCheck;

    /**
     * Action code read from the transform bundle, telling onHiddenChanged which request to resend
     * after verification.
     */
    private int mSecondPageAction;

    /**
     * Action of the latest request: 15 for sendLogoutRequest, 16 for requestUnfreezeLogout and 17
     * for queryLogoutProcess. It is passed to the verification pages as page_action_vcode and
     * picks reCount's next step.
     */
    private int mCurPageAction;

    /**
     * Built with this page as its IUI. Posting message 1 to it starts the inspecting countdown;
     * onDestroyView and reCount remove that message again.
     */
    private ReceiveSmsHandler mHandler = new ReceiveSmsHandler(this);

    private RecyclerView mTipsRv;

    /**
     * Each ViewStub holds one page state. Other states are hidden by setting their stubs GONE,
     * which applies to the inflated view once there is one and inflates nothing for a stub never
     * used.
     */
    private ViewStub mTipsVs;

    private ViewStub mInspectingVs;

    private ViewStub mPrepareLogoutTipsVs;

    private ViewStub mQueryLogoutOrUnfreezeVs;

    private ViewStub mUnfreezeResultVs;

    /**
     * Area code for mUserPhone; it is set only by initDate, which runs only in logout mode.
     */
    private String mAreaCode;

    /**
     * Chooses the first screen in onViewCreated: true shows the logout preparation tips, false
     * shows the progress query and unfreeze form.
     */
    private boolean mIsTryToLogout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_logout_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        // Must run before the mode check below, since it is what sets mIsTryToLogout.
        getTransformData();

        // Stubs are looked up once here; the show methods inflate them later, when needed.
        mPrepareLogoutTipsVs = (ViewStub) includeView.findViewById(R.id.psdk_vs_prepare_logout_tips);
        mInspectingVs = (ViewStub) includeView.findViewById(R.id.psdk_vs_inspecting_logout);
        mTipsVs = (ViewStub) includeView.findViewById(R.id.psdk_logout_tips_vs);
        mQueryLogoutOrUnfreezeVs = (ViewStub) includeView.findViewById(R.id.ll_login_query_vs);
        mUnfreezeResultVs = (ViewStub) includeView.findViewById(R.id.psdk_vs_unfreeze_success_page);
        onUICreated();

        // Nulls the shared session tokens before any request from this page, so an auth, phone or
        // slide token from an earlier flow is never sent. From this page they are set again only
        // by second verification and slide results.
        clearToekn();
        if (mIsTryToLogout) {
            showPrepareLogoutTipsLayout();
            // Loads the current user's phone, area code and email, which second verification and
            // the code pages use.
            initDate();
        } else {
            showQueryOrUnfreezePage();
        }
    }

    /**
     * Inflating a ViewStub a second time throws, so this must run only once; onViewCreated is its
     * one caller. The confirm button goes through onConfrimLogout to the protocol dialog.
     */
    private void showPrepareLogoutTipsLayout() {
        View mPrepareLogoutTips = mPrepareLogoutTipsVs.inflate();
        View logoutTv = mPrepareLogoutTips.findViewById(R.id.tv_confirm_logout);
        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfrimLogout();
            }
        });
    }

    /**
     * 根据类型显示提示布局并更新UI
     */
    private void showInnerTipsLayout(int typePage) {
        // Hides the preparation, inspecting and query states before showing the tips list; the
        // unfreeze result stub is left as it is.
        mPrepareLogoutTipsVs.setVisibility(View.GONE);
        mInspectingVs.setVisibility(View.GONE);
        mQueryLogoutOrUnfreezeVs.setVisibility(View.GONE);
        // A ViewStub has no parent after its first inflate, so later calls reuse the stored
        // mTipsLayoutView instead of inflating again, which would throw.
        if (mTipsVs.getParent() != null) {
            mTipsLayoutView = mTipsVs.inflate();
        }

        if (mTipsLayoutView != null) {
            // mTipsRv must be set before the show methods below, because buildRecyclerView fills
            // it.
            mTipsRv = (RecyclerView) mTipsLayoutView.findViewById(R.id.psdk_logout_rc);
            // Any other typePage value leaves the inflated layout unchanged.
            switch (typePage) {
                case ACCOUT_PAGE_RESULT://账号权益提示页面
                    showAccoutRightTips(mTipsLayoutView);
                    break;

                case ACTION_PAGE_LOGOUT_SUBMIT_RESULT://提交账号注销结果页面
                    showSubmitLogoutResultTips(mTipsLayoutView);
                    break;

                case ACTION_PAGE_LOGOUT_PROCESS://查询注销进度页面
                    showLogoutProcessTips(mTipsLayoutView);
                    break;
            }
        }

    }

    /**
     * 显示注销进度页面UI
     */
    private void showLogoutProcessTips(View mTipsLayoutView) {
        // Reuses the shared tips layout: it hides the icon and the second button, turns the first
        // button into a close action that finishes the activity, and puts a bold, left-aligned
        // progress title on top.
        mTipsLayoutView.findViewById(R.id.psdk_logout_img_title).setVisibility(View.GONE);
        TextView topLeftTv = (TextView) mTipsLayoutView.findViewById(R.id.psdk_logout_title);
        TextView topRightTv = (TextView) mTipsLayoutView.findViewById(R.id.psdk_logout_1_btn);
        mTipsLayoutView.findViewById(R.id.psdk_logout_2_btn).setVisibility(View.GONE);
        topRightTv.setText(mActivity.getString(R.string.psdk_close));
        topRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToPhoneUnderLoginPage();
            }
        });

        topLeftTv.setText(R.string.psdk_logout_process);
        topLeftTv.setGravity(Gravity.LEFT);
        topLeftTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Read after queryLogoutProcess succeeds. A null or empty array returns early, leaving the
        // header set but the list without an adapter.
        JSONArray jsonArray = LoginInfoManager.getInstance().getLogoutProcess();
        if (jsonArray == null || jsonArray.length() == 0) return;

        List<PassportLogoutAdapter.TipsEntry> tipsList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(i);
                PassportLogoutAdapter.TipsEntry entry = new PassportLogoutAdapter.TipsEntry();
                // time is in seconds and formatted by getStringDate, and a missing time gives 0. A
                // record that fails to parse is logged and skipped, so the list can be shorter
                // than the array.
                entry.title = getStringDate(jo.optLong("time"));
                entry.des = jo.optString("desc");
                tipsList.add(entry);
            } catch (JSONException e) {
                PassportLog.d(TAG, e.getMessage());
            }

        }
        // The flag is true only for this progress list; the rights and result lists pass false.
        buildRecyclerView(tipsList, true);
    }

    /**
     * 显示查询注销进度/解冻注销页面
     */
    private void showQueryOrUnfreezePage() {
        // The query and unfreeze buttons change their enabled state only in
        // setQueryOrUnfreezePageBtnEnable, which each text watcher below calls after every edit.
        View mQueryView = mQueryLogoutOrUnfreezeVs.inflate();
        mApplyIdEt = (EditText) mQueryView.findViewById(R.id.psdk_et_appid);
        mAppidDelIv = (ImageView) mQueryView.findViewById(R.id.psdk_iv_appid_del);
        mUserNameEt = (EditText) mQueryView.findViewById(R.id.psdk_et_username);
        mUserNameDelIv = (ImageView) mQueryView.findViewById(R.id.psdk_iv_username_del);
        mQueryProcessTv = (TextView) mQueryView.findViewById(R.id.psdk_query_process_tv);
        mUnfreezeTv = (TextView) mQueryView.findViewById(R.id.psdk_unfreeze_logout_tv);

        mAppidDelIv.setOnClickListener(this);
        mUserNameDelIv.setOnClickListener(this);
        mUnfreezeTv.setOnClickListener(this);
        mQueryProcessTv.setOnClickListener(this);
        mApplyIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the field has text, then updates the two
                // buttons.
                if (editable != null && editable.length() > 0) {
                    mAppidDelIv.setVisibility(View.VISIBLE);
                } else {
                    mAppidDelIv.setVisibility(View.GONE);
                }
                setQueryOrUnfreezePageBtnEnable();
            }
        });
        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    mUserNameDelIv.setVisibility(View.VISIBLE);
                } else {
                    mUserNameDelIv.setVisibility(View.GONE);
                }
                setQueryOrUnfreezePageBtnEnable();
            }
        });

    }

    private void setQueryOrUnfreezePageBtnEnable() {
        // Copies both fields into mUserPhone and mApplyId, which the query and unfreeze requests
        // send. Both buttons are enabled only when neither field is empty; for example, an ID with
        // a blank phone leaves both disabled.
        mUserPhone = mUserNameEt.getText().toString();
        mApplyId = mApplyIdEt.getText().toString();
        boolean isEable = !TextUtils.isEmpty(mApplyId) && !TextUtils.isEmpty(mUserPhone);
        mUnfreezeTv.setEnabled(isEable);
        mQueryProcessTv.setEnabled(isEable);
    }

    /**
     * 如果是注销流程，直接获取当前登录用户的信息；否则由用户在界面上手动输入。
     */
    private void initDate() {
        if (mIsTryToLogout) {
            mUserPhone = PassportUserInfo.getUserPhone();
            mAreaCode = PassportUserInfo.getAreaCode();
            mUserEmail = PassportUserInfo.getUserEmail();
        }
    }

    /**
     * Runs once per view creation, before any request, and resets the auth, phone and slide-result
     * tokens on the shared session.
     */
    private void clearToekn() {
        //初始化token
        PassportSession passportSession = PassportSession.getInstance();
        passportSession.setAuthToken(null);
        passportSession.setPhoneToken(null);
        passportSession.setSlideResultToken(null);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued countdown messages so the handler no longer calls back into a page whose
        // views are gone.
        mHandler.removeMessages(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the page becomes visible again, and re-reads the transform bundle on each
        // reveal.
        if (hidden) return;
        getTransformData();
        // After second verification the recorded action is resent: 15 repeats the logout request
        // with a loading bar, 16 the unfreeze request and 17 the progress query. Any other code
        // only dismisses the loading bar.
        if (isFromSecondCheck) {
            switch (mSecondPageAction) {
                case 15:
                    sendLogoutRequest(true);
                    break;

                case 16:
                    requestUnfreezeLogout();
                    break;

                case 17:
                    queryLogoutProcess();
                    break;

                default:
                    mActivity.dismissLoadingBar();
                    break;
            }
        }

    }

    /**
     * Reads three values when the transform data is a Bundle; absent keys give 0 or false. For any
     * other object the fields keep their previous values.
     */
    private void getTransformData() {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            mSecondPageAction = bundle.getInt("from_second_inspect_action");
            isFromSecondCheck = bundle.getBoolean("from_second_inspect");
            mIsTryToLogout = bundle.getBoolean("is_open_logout");
        }
    }

    /**
     * 确认注销
     */
    private void onConfrimLogout() {
        // Skips the dialog when the fragment is not attached, since the dialog needs the host
        // activity.
        if (!isAdded()) return;
        ConfirmDialog.showLogoutProtocolDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLogoutRequest(true);
            }
        });
    }

    /**
     * Replaces the preparation tips with the inspecting state and keeps its progress bar for
     * countDown.
     */
    private void showInspectingPage() {
        mPrepareLogoutTipsVs.setVisibility(View.GONE);
        View contentView = mInspectingVs.inflate();
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.psdk_logout_progress_bar);
    }

    private void sendLogoutRequest(boolean isShowLoading) {
        // Recorded before the request so second verification and reCount treat this as a logout
        // request.
        setPageAction(15);
        if (isShowLoading) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }

        // Sends the session's current auth token, which clearToekn nulled and a successful second
        // verification may have set.
        LogoutApi.requestLogout(34, PassportSession.getInstance().getAuthToken(), new PassportActionCallback() {
            @Override
            public void onSuccess() {
                // Like every callback here, it returns at once if the fragment is detached. On
                // success the inspecting page appears and message 1 starts the countdown that ends
                // in reCount.
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                showInspectingPage();
                mHandler.sendEmptyMessage(1);
            }


            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                // P00159 shows the forbidden page. G00000 starts second verification without
                // dismissing the loading bar, which onSecondVerify's callback dismisses instead.
                // Any other code shows the server message in a dialog.
                if ("P00159".equals(code)) {
                    mActivity.dismissLoadingBar();
                    showForbidPage();
                } else if ("G00000".equals(code)) {//二次校验
                    onSecondVerify(mUserPhone, mAreaCode, false);
                } else {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToastText(mActivity, mActivity.getString(R.string.psdk_net_err));
            }
        });

    }

    /**
     * Every outcome, including a failure or a code other than A00000, ends in handleSecondVerify,
     * which reads the account info to choose a verification method.
     */
    private void onSecondVerify(String phoneNumber, String areaCode, final boolean isShowLoading) {
        if (isShowLoading) {
            mActivity.showLoginLoadingBar(null);
        }
        PassportApi.requestSecondVerify(phoneNumber, areaCode, new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                mActivity.dismissLoadingBar();
                // On A00000 the response is saved and its tokens stored before a method is chosen,
                // so the SMS, email or slide request that follows carries them.
                if ("A00000".equals(loginResponse.getCode())) {
                    PassportSession.getInstance().saveResponse(loginResponse);
                    AccountInfo info = LoginInfoManager.getInstance().getAccountInfo();
                    // For level 2 with verify way 3 the response's token also serves as the phone
                    // token; otherwise its own phone token is used. The slide result is cleared so
                    // an old one is not sent.
                    if (info != null && info.getLevel() == 2 && info.getVerifyWay() == 3) {
                        PassportSession.getInstance().setPhoneToken(loginResponse.getToken());
                    } else {
                        PassportSession.getInstance().setPhoneToken(loginResponse.getPhoneToken());
                    }
                    PassportSession.getInstance().setAuthToken(loginResponse.getToken());
                    PassportSession.getInstance().setSlideResultToken(null);
                    handleSecondVerify();
                } else {
                    handleSecondVerify();
                }
            }

            @Override
            public void onFailed(Object object) {
                mActivity.dismissLoadingBar();
                handleSecondVerify();
            }
        });
    }

    /**
     * 二次校验
     */
    private void handleSecondVerify() {
        // Returns without account info. Levels 0 and 1 go to onLevel1SecondVerify, level 2 chooses
        // by verify way, level 3 shows the forbidden page, and any other level leaves the page as
        // it is.
        AccountInfo info = LoginInfoManager.getInstance().getAccountInfo();
        if (info == null) {
            return;
        }
        switch (info.getLevel()) {
            case 0:
            case 1:
                onLevel1SecondVerify();
                break;

            case 2:
                onLevel2SecondVerify(info.getVerifyWay());
                break;

            case 3:
                showForbidPage();
                break;
        }
    }

    /**
     * Ways 0, 1, 6 and 7 send an SMS code with a loading bar. Ways 2, 3 and 9 open the slide check
     * when a slide token exists and otherwise send an SMS code. Way 4 opens up-SMS, 5 sends an
     * email code, 8 shows the forbidden page, and other ways do nothing.
     */
    private void onLevel2SecondVerify(int way) {
        switch (way) {
            case 0:
            case 1:
            case 6:
            case 7:
                obtainSMSAndToVerifyPage(true);
                break;

            case 2:
                String dianTu = PassportSession.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(dianTu)) {
                    // The third argument (101 here, 100 and 102 below) is the value
                    // onActivityResult switches on afterwards: 101 then sends an SMS code, 100
                    // starts the countdown directly and 102 sends an email code.
                    jumpToSlidePage(mActivity, 34, 101, this, dianTu);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;

            case 3:
                String dianYuYin = PassportSession.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(dianYuYin)) {
                    jumpToSlidePage(mActivity, 34, 100, this, dianYuYin);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;

            case 4://上行验证码
                jumpToUpSmsVerifyPage();
                break;

            case 5://email验证码
                //进入邮件验证码页面
                obtainEmailCodeAndToVerifyPage(false);
                break;

            case 8:
                showForbidPage();
                break;

            case 9:
                String duanXinhao = PassportSession.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(duanXinhao)) {
                    jumpToSlidePage(mActivity, 34, 102, this, duanXinhao);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }

                break;
        }
    }

    /**
     * Reorders its arguments for PassportHelper.toSlideInspection, which takes the target before
     * tokenId and the token, with requestType last.
     */
    private void jumpToSlidePage(PUIPageActivity activity, int requestType, int tokenId, Fragment target, String token) {
        PassportHelper.toSlideInspection(activity, target, tokenId, token, requestType);
    }

    /**
     * 获取短信和跳转验证短信页面
     */
    private void obtainSMSAndToVerifyPage(final boolean isShowLoading) {
        if (isShowLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        // Sends the code to mUserPhone with the session's auth and phone tokens. The result
        // arrives in callback, whose success opens the SMS verify page.
        PassportApi.sendSmsCode(mUserPhone, PassportSession.getInstance().getAuthToken(),
                PassportSession.getInstance().getPhoneToken(), mAreaCode, callback);
    }

    private void jumpToVerifySmsCodePage() {
        // Carries the phone, area code, inspect flags and the current page action, so the verify
        // page knows which request the verification belongs to.
        Bundle smsBundle = new Bundle();
        smsBundle.putString("phoneNumber", mUserPhone);
        smsBundle.putString("areaCode", mAreaCode);
        smsBundle.putBoolean("KEY_INSPECT_FLAG", true);
        smsBundle.putBoolean("from_second_inspect", true);
        smsBundle.putInt("page_action_vcode", getPageAction());
        mActivity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), smsBundle);
    }

    private void jumpToUpSmsVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", mUserPhone);
        bundle.putString("areaCode", mAreaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", true);
        bundle.putInt("page_action_vcode", getPageAction());
        LoginInfoManager.getInstance().setUpSmsFlag(false);
        mActivity.replaceUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * Stores the slide page's token extra as the session's slide-result token; data must be
     * non-null, which onActivityResult checks first.
     */
    private void obtainSlidePageReturnToken(Intent data) {
        //滑动验证页面返回的token
        String token = data.getStringExtra("token");
        PassportSession.getInstance().setSlideResultToken(token);
    }

    private void onLevel1SecondVerify() {
    }


    /**
     * 查询用户的账号权益
     */
    private void obtainCurrentRight() {
        // Runs when the countdown after a logout request ends. If rights info exists, the rights
        // tips are shown; otherwise the logout is confirmed at once without a new loading bar.
        mActivity.showLoginLoadingBar(null);
        LogoutApi.queryRights(new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                //如果返回有权益信息
                if (LoginInfoManager.getInstance().getAccountRights() != null) {
                    showInnerTipsLayout(ACCOUT_PAGE_RESULT);
                } else {
                    confirmLogout(false);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                if ("P00159".equals(code)) {
                    mActivity.dismissLoadingBar();
                    showForbidPage();
                } else {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToastText(mActivity, mActivity.getString(R.string.psdk_net_err));
            }
        });
    }

    /**
     * The rights JSON is non-null here, as obtainCurrentRight checked. result 0 titles the page as
     * unable to log out and offers only close; result 1 titles it as logout with rights and offers
     * cancel or continue. An empty or missing detail array skips the page and confirms the logout
     * with a loading bar.
     */
    private void showAccoutRightTips(View tipsView) {
        JSONObject jsonObject = LoginInfoManager.getInstance().getAccountRights();
        int result = jsonObject.optInt("result");
        JSONArray jsonArray = jsonObject.optJSONArray("detail");
        if (jsonArray == null || jsonArray.length() == 0) {
            confirmLogout(true);
            return;
        }
        ImageView tipsIcon = (ImageView) tipsView.findViewById(R.id.psdk_logout_img_title);
        tipsIcon.setImageResource(result == 0 ? R.drawable.psdk_icon_dialog_warn : R.drawable.psdk_icon_dialog_warn);
        TextView topTv = (TextView) tipsView.findViewById(R.id.psdk_logout_title);
        topTv.setText(result == 0 ? R.string.psdk_inspect_cant_logout : R.string.psdk_inspect_logout_with_right);

        List<PassportLogoutAdapter.TipsEntry> tipsList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(i);
                PassportLogoutAdapter.TipsEntry entry = new PassportLogoutAdapter.TipsEntry();
                // Each detail record becomes one row from its rights and desc fields; a record
                // that fails to parse is logged and skipped.
                entry.title = jo.optString("rights");
                entry.des = jo.optString("desc");
                tipsList.add(entry);
            } catch (JSONException e) {
                PassportLog.d(TAG, e.getMessage());
            }

        }

        buildRecyclerView(tipsList, false);
        TextView topLeftTv = (TextView) tipsView.findViewById(R.id.psdk_logout_1_btn);
        TextView topRightTv = (TextView) tipsView.findViewById(R.id.psdk_logout_2_btn);
        // Any result other than 0 or 1 leaves both buttons as the layout defines them.
        if (result == 1) {
            topLeftTv.setText(R.string.psdk_cancel_logout);
            topLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToPhoneUnderLoginPage();
                }
            });

            topRightTv.setText(R.string.psdk_con_logout);
            topRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmLogout(true);
                }
            });

        } else if (result == 0) {
            topRightTv.setVisibility(View.GONE);
            topLeftTv.setText(R.string.psdk_close);
            topLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToPhoneUnderLoginPage();
                }
            });
        }
    }

    /**
     * Builds a new adapter and a vertical layout manager on every call; mTipsRv must already have
     * been found by showInnerTipsLayout.
     */
    private void buildRecyclerView(List<PassportLogoutAdapter.TipsEntry> tipsList, boolean flag) {
        PassportLogoutAdapter rightAdapter = new PassportLogoutAdapter(mActivity, tipsList, flag);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mTipsRv.setLayoutManager(mLayoutManager);
        mTipsRv.setAdapter(rightAdapter);
    }

    /**
     * Uses the unfreeze result layout, with the level-3 icon and text in place of the success
     * ones.
     */
    private void showForbidPage() {
        showUnfreezeSuccessOrForbiddenPage(true);
    }


    /**
     * 确认注销
     */
    private void confirmLogout(boolean isShowLoading) {
        // Submits the logout. On success the application result page is shown, and that page is
        // where doLogout runs; P00159 shows the forbidden page and other codes show the server
        // message.
        if (isShowLoading) {
            mActivity.showLoginLoadingBar(null);
        }

        LogoutApi.confirmLogout(new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                showInnerTipsLayout(ACTION_PAGE_LOGOUT_SUBMIT_RESULT);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                if ("P00159".equals(code)) {
                    showForbidPage();
                } else {
                    ConfirmDialog.show(mActivity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToastText(mActivity, mActivity.getString(R.string.psdk_net_err));
            }
        });
    }

    /**
     * 带申请结果的页面
     */
    private void showSubmitLogoutResultTips(View tipsLayout) {
        // Turns the tips layout into the application result: the first button saves a screenshot,
        // the second is hidden, and the application ID and freeze period come from the stored
        // apply result.
        ImageView imgResIv = (ImageView) tipsLayout.findViewById(R.id.psdk_logout_img_title);
        TextView topLeftTv = (TextView) tipsLayout.findViewById(R.id.psdk_logout_title);
        TextView appIdTv = (TextView) tipsLayout.findViewById(R.id.psdk_logout_appid);

        TextView topRightTv = (TextView) tipsLayout.findViewById(R.id.psdk_logout_1_btn);
        topRightTv.setText(R.string.psdk_cut_screen);
        tipsLayout.findViewById(R.id.psdk_logout_2_btn).setVisibility(View.GONE);
        topRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentScreen();
            }
        });

        imgResIv.setImageResource(R.drawable.psdk_set_password_ok);
        topLeftTv.setText(R.string.psdk_logout_commit_already);
        JSONObject secRight = LoginInfoManager.getInstance().getLogoutApplyResult();
        // Expects applyID and a frozen_time object in the apply result; its from and to values are
        // second timestamps.
        String againId = secRight.optString("applyID");
        JSONObject promptTime = secRight.optJSONObject("frozen_time");
        long startMills = promptTime.optLong("from");
        long endMills = promptTime.optLong("to");

        appIdTv.setVisibility(View.VISIBLE);
        appIdTv.setText(mActivity.getString(R.string.psdk_logout_appid_num, againId));
        List<PassportLogoutAdapter.TipsEntry> tipsList = new ArrayList<>();
        String title1 = mActivity.getString(R.string.psdk_logout_result_title_1);
        String des1 = mActivity.getString(R.string.psdk_logout_result_des_1);
        PassportLogoutAdapter.TipsEntry entry1 = new PassportLogoutAdapter.TipsEntry();
        entry1.title = title1;
        entry1.des = des1;
        tipsList.add(entry1);

        // The second row's title fills the freeze-time string with both formatted timestamps.
        String title2 = mActivity.getString(R.string.psdk_logout_freeze_time, getStringDate(startMills),
                getStringDate(endMills));
        String des2 = mActivity.getString(R.string.psdk_logout_result_des_2);
        PassportLogoutAdapter.TipsEntry entry2 = new PassportLogoutAdapter.TipsEntry();
        entry2.title = title2;
        entry2.des = des2;
        tipsList.add(entry2);

        String title3 = mActivity.getString(R.string.psdk_logout_result_title_3);
        String des3 = mActivity.getString(R.string.psdk_logout_result_des_3);
        PassportLogoutAdapter.TipsEntry entry3 = new PassportLogoutAdapter.TipsEntry();
        entry3.title = title3;
        entry3.des = des3;
        tipsList.add(entry3);

        buildRecyclerView(tipsList, false);

        // Runs last, after the apply result and freeze times have been read and shown.
        doLogout();

    }

    private void doLogout() {
        PassportManager.logout(false);
    }

    /**
     * 根据时间戳（秒）返回时间的字符串
     */
    private String getStringDate(long mills) {
        // Scales seconds to milliseconds (90 becomes 90000) and formats the result in the device's
        // default time zone and locale; 0 gives the epoch.
        Date date = new Date(mills * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 保存当前的screen到相册
     */
    private void saveCurrentScreen() {
        // The screenshot is written to the shared image store, which needs write-storage
        // permission below Android 10; from Android 10 on, the store takes it without.
        mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 50000, new AccountBaseActivity.IPermissionCallBack() {
            @Override
            public void onRequestPermissionsResult(String permission, boolean grantResult, boolean forbidAndCheck) {
                // On Android 10 (API 29) and above the image is saved even if the permission is
                // refused; below that, a refusal shows a toast instead.
                if (grantResult || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveCurrentScreenToPhoto(mActivity);
                } else {
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_not_have_write_right);
                }
            }

            @Override
            public void onNeverAskAgainChecked(boolean checked, boolean forbidAndCheck) {
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_not_have_write_right);
            }
        });
    }

    /**
     * 截图并保存到相册
     *
     * @param act 需要截屏的Activity
     */
    private void saveCurrentScreenToPhoto(Activity act) {
        // capture may return null; in that case a failure toast is shown and nothing is saved.
        Bitmap bitmap = ScreenCapture.capture(act, true);
        if (bitmap != null) {
            savePhotoToAlbum(act, bitmap);
        } else {
            PassportManager.getToastHelper().showToastText(act, act.getString(R.string.psdk_save_photo_to_album_fail));
        }
    }

    private void savePhotoToAlbum(Activity act, Bitmap bitmap) {
        // The file name is the current local time in yyyyMMdd_HHmmss form followed by .jpg.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String fileName = sDateFormat.format(new java.util.Date()) + ".jpg";

        String savedUri = MediaStore.Images.Media.insertImage(act.getContentResolver(),
                bitmap, fileName, null);
        // insertImage returns null when the insert fails, so only a non-null URI gives the success
        // toast.
        PassportManager.getToastHelper().showToastText(act, act.getString(savedUri != null
                ? R.string.psdk_save_photo_to_album_success : R.string.psdk_save_photo_to_album_fail));
    }

    private int getPageAction() {
        return mCurPageAction;
    }

    private void setPageAction(int mCurPageAction) {
        this.mCurPageAction = mCurPageAction;
    }

    /**
     * Sends an email code with the session tokens. The result arrives in sendEmailCodeCallback,
     * whose success opens the email verify page; the flag only controls the loading bar.
     */
    private void obtainEmailCodeAndToVerifyPage(boolean is) {
        if (is) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendEmailCode(PassportSession.getInstance().getAuthToken(), PassportSession.getInstance().getPhoneToken(), sendEmailCodeCallback);
    }

    /**
     * Like the SMS bundle, but adds the user's email, which is set only by initDate in logout
     * mode.
     */
    private void jumpToEmailCodeVeifyPage() {
        Bundle emailBundle = new Bundle();
        emailBundle.putBoolean("KEY_INSPECT_FLAG", true);
        emailBundle.putString("phoneNumber", mUserPhone);
        emailBundle.putString("areaCode", mAreaCode);
        emailBundle.putString("email", mUserEmail);
        emailBundle.putInt("page_action_vcode", getPageAction());
        emailBundle.putBoolean("from_second_inspect", true);
        mActivity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), emailBundle);
    }

    /**
     * 发送email验证码的回调
     */
    private PassportActionCallback sendEmailCodeCallback = new PassportActionCallback() {
        // Callback for sending the email code: success opens the email verify page, a failure
        // sends a pingback and shows the server message with its code, and a network error sends a
        // timeout pingback and shows a toast.
        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            jumpToEmailCodeVeifyPage();
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportPingback.sendFailure(getRpage(), code);
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportPingback.sendClick("psprt_timeout", getRpage());
            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * 获取短信验证码的回调
     */
    private SmsCodeCallback callback = new SmsCodeCallback() {

        // Callback for sending the SMS code, used by obtainSMSAndToVerifyPage; success shows a
        // toast, hides the keyboard and opens the SMS verify page.
        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PassportHelper.hideSoftkeyboard(mActivity);
            jumpToVerifySmsCodePage();

        }

        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportPingback.sendClick("psprt_P00174", getRpage());
            ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_sms_over_limit_tips), mActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendClick("psprt_P00174_1/2", getRpage());
                }
            }, mActivity.getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToUpSmsVerifyPage();
                    PassportPingback.sendClick("psprt_P00174_2/2", getRpage());
                }
            });
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportPingback.sendFailure(getRpage(), code);
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportPingback.sendClick("psprt_timeout", getRpage());
            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled. The slide token is saved to the session before the
        // follow-up request, and requestCode is the value passed to jumpToSlidePage.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String ticket = data.getStringExtra("token");
            PassportSession.getInstance().setSlideResultToken(ticket);
            obtainSlidePageReturnToken(data);
            switch (requestCode) {
                // Skips code verification and goes straight to the inspecting countdown.
                case 100:
                    showInspectingPage();
                    mHandler.sendEmptyMessage(1);
                    break;

                case 101:
                    obtainSMSAndToVerifyPage(true);
                    break;

                case 102:
                    obtainEmailCodeAndToVerifyPage(true);
                    break;
            }
        }
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }

    @Override
    protected String getRpage() {
        return "login_logout";
    }

    /**
     * 倒计时回调
     */
    @Override
    public void countDown(int index) {
        // Ticks are ignored while the page is hidden, and the bar exists only after
        // showInspectingPage.
        if (isHidden()) return;
        if (mProgressBar != null) {
            //因为进度条的max是60
            mProgressBar.setProgress(MAX_PROCESS - index);
        }
    }

    /**
     * 倒计时结束
     */
    @Override
    public void reCount() {
        // Stops further countdown messages, then continues the recorded action: 15 checks account
        // rights, while 16 and 17 repeat their requests.
        mHandler.removeMessages(1);
        switch (getPageAction()) {
            case 15://提交注销申请
                obtainCurrentRight();
                break;

            case 16://提交解冻注销申请
                requestUnfreezeLogout();
                break;

            case 17://查询注销进度
                queryLogoutProcess();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing a field fires its text watcher, which hides the clear icon and disables both
        // buttons.
        int viewId = view.getId();
        if (viewId == R.id.psdk_iv_appid_del) {
            mApplyIdEt.setText(null);
        } else if (viewId == R.id.psdk_iv_username_del) {
            mUserNameEt.setText(null);
        } else if (viewId == R.id.psdk_query_process_tv) {
            queryLogoutProcess();
        } else if (viewId == R.id.psdk_unfreeze_logout_tv) {
            requestUnfreezeLogout();
        } else if (viewId == R.id.psdk_logout_result_close) {
            jumpToPhoneUnderLoginPage();
        }
    }

    private void jumpToPhoneUnderLoginPage() {
        // Closing any result finishes the whole host activity, not just this page.
        mActivity.finish();
    }

    /**
     * 查询注销进度
     */
    private void queryLogoutProcess() {
        mActivity.showLoginLoadingBar(null);
        PassportHelper.hideSoftkeyboard(mActivity);
        // Recorded before the request, so RequestTypeMapper and any second verification after a
        // G00000 reply use action 17.
        setPageAction(17);
        String token = PassportSession.getInstance().getAuthToken();
        // Sends the application ID and phone from the form with the session token; success shows
        // the progress list.
        LogoutApi.queryLogoutProcess(mApplyId, mUserPhone, RequestTypeMapper.getRequestType(getPageAction()), token, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                showInnerTipsLayout(ACTION_PAGE_LOGOUT_PROCESS);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                if ("P00159".equals(code)) {
                    mActivity.dismissLoadingBar();
                    showForbidPage();
                } else if ("G00000".equals(code)) {
                    onSecondVerify(mUserPhone, mAreaCode, false);
                } else {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToastText(mActivity, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * 请求解冻注销
     */
    private void requestUnfreezeLogout() {
        // Recorded first, so the mapper and any second verification use action 16.
        setPageAction(16);
        PassportHelper.hideSoftkeyboard(mActivity);
        mActivity.showLoginLoadingBar(null);
        String token = PassportSession.getInstance().getAuthToken();

        LogoutApi.unfreezeLogout(mApplyId, mUserPhone, RequestTypeMapper.getRequestType(getPageAction()), token, new PassportActionCallback() {
            // The outcomes match the progress query, except that success shows the unfreeze result
            // page.
            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                //显示解冻结果
                showUnfreezeSuccessPage();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                if ("P00159".equals(code)) {
                    mActivity.dismissLoadingBar();
                    showForbidPage();
                } else if ("G00000".equals(code)) {//二次校验
                    onSecondVerify(mUserPhone, mAreaCode, false);
                } else {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToastText(mActivity, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * 显示解冻成功
     */
    private void showUnfreezeSuccessPage() {
        showUnfreezeSuccessOrForbiddenPage(false);
    }

    /**
     * 显示解冻信息
     *
     * @param isForbid 是否为禁止页面
     */
    private void showUnfreezeSuccessOrForbiddenPage(boolean isForbid) {
        // Hides the other states and inflates the result stub; its close button goes through
        // onClick, which finishes the activity.
        mPrepareLogoutTipsVs.setVisibility(View.GONE);
        mInspectingVs.setVisibility(View.GONE);
        mQueryLogoutOrUnfreezeVs.setVisibility(View.GONE);
        View unfreezeResultView = mUnfreezeResultVs.inflate();
        TextView closeTv = (TextView) unfreezeResultView.findViewById(R.id.psdk_logout_result_close);
        closeTv.setEnabled(true);
        closeTv.setOnClickListener(this);

        ImageView resultIv = (ImageView) unfreezeResultView.findViewById(R.id.psdk_logout_result_title_iv);
        TextView titleTv = (TextView) unfreezeResultView.findViewById(R.id.psdk_logout_result_title_tv);
        // isForbid chooses between the level-3 icon and text and the unfreeze success icon and
        // text.
        resultIv.setImageResource(isForbid ? R.drawable.psdk_icon_inspect_level3 : R.drawable.psdk_set_password_ok);
        titleTv.setText(isForbid ? R.string.psdk_inspect_pwd_level3 : R.string.psdk_accout_unfreeze_success);

    }

}
