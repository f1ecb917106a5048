/*
 * A fragment page runs a safety check before a sensitive account action, such as binding or
 * changing a phone, setting the main device or changing a password. It then sends the user to that
 * action's page, to a verification step, or to a blocked screen. On first show, loadData starts a
 * spinner, a PassportApi.checkEnv request and, if the result carries a token, a fetchVerifyToken
 * request, alongside a 3-second timer. Whichever of the timer and the request chain finishes
 * second triggers onLoadData, which branches on the check level (1, 2 or 3) and its auth type.
 * Tokens move between steps through the PassportSession singleton. When the page is shown again
 * with a UI_ACTION of 200–204, handleSecondVerify repeats the routing using the account info
 * stored in LoginInfoManager.
 */
package org.velreren.android.video.ui.account.inspection;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * The page state lives in one layout with three panels: rl_inspecting for the spinner,
 * rl_no_network for the offline prompt and rl_inspect for the result. Each show method makes
 * exactly one of them visible.
 */
public class PhoneSafetyInspectionUI extends AccountBaseUIPage {
    public static final String TAG = "PhoneSafetyInspectionUI";
    /**
     * Selects the action being protected. Values 2, 6, 7, 8 and 11 drive the routing switches, 0
     * means no argument was passed, and PAGE_ACTION_FORBIDDEN shows the blocked screen at once.
     */
    private int mPageAction;
    private String mPhoneNum;
    private String mPhoneAreaCode;

    private ImageView iv_inspecting_outer;
    private RelativeLayout rl_inspecting , rl_no_network , rl_inspect;
    private TextView tv_inspect;
    private TextView tv_inspect_btn1;
    /**
     * Counts arrivals at canLoadData since the last loadDataOrNetError reset. The result is shown
     * only on the arrival that makes it exactly 2.
     */
    private AtomicInteger loadDataFlag = new AtomicInteger();
    /**
     * Assigned only when checkEnv answers with code "A00000". If it stays null, the pingbackBack
     * stats are skipped and onFristInspectVerify falls back to onFirstInspectDefault.
     */
    private AccountInfo checkEnvResult;
    private String mUserEmail;
    private ValueAnimator valueAnimator;
    /**
     * Sentinel page action that skips the check request and shows the blocked result directly, as
     * used by startForbidden.
     */
    private static final int PAGE_ACTION_FORBIDDEN = -300;
    private static final String MODPSD_NOVERIFY = "modpsd_noverify";
    /**
     * The UI_ACTION value read from the transform data. Only 200–204 start a second verification
     * in onHiddenChanged; for level-1 accounts, onLevel1SecondVerify maps each value to a target
     * page.
     */
    private int mSecondInspectAction;

    /**
     * Set to true only in handleSecondVerify and never reset here. It is forwarded as
     * "from_second_inspect" and suppresses the loading bar after a slide result.
     */
    private boolean isFromSecondInspect = false;
    /**
     * Stays null until initViewOnLoadData binds the result views, so several show methods test it
     * to bind lazily.
     */
    private ImageView iv_inspect;


    /**
     * Opens this page with only page_action_vcode set to -300, so onViewCreated goes straight to
     * showForbidden without a network check.
     */
    public static void startForbidden(PUIPageActivity activity){
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode",PAGE_ACTION_FORBIDDEN);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Returns null, so every pingback and ConfirmDialog call below receives a null rpage.
     */
    @Override
    protected String getRpage() {

        return null;
    }

    @Override
    protected String getPageTag() {
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    /**
     * Stores the same keys that onViewCreated reads back on restore, so a recreated fragment keeps
     * its action, phone, area code and email without re-reading the activity's transform data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putInt("UI_ACTION",mSecondInspectAction);
        outState.putString("phoneNumber", mPhoneNum);
        outState.putString("areaCode", mPhoneAreaCode);
        outState.putString("email", mUserEmail);
    }

    /**
     * Restores or reads the arguments, then chooses one of three paths: leave the page, show the
     * blocked screen, or start the network check.
     */
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.includeView = v;

        // A fresh creation reads from the activity's transform data; a recreation uses the saved
        // bundle instead.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            mSecondInspectAction = savedInstanceState.getInt("UI_ACTION");
            mUserEmail = savedInstanceState.getString("email");
            mPhoneNum = savedInstanceState.getString("phoneNumber");
            mPhoneAreaCode = savedInstanceState.getString("areaCode");
        }

        // Bundle.getInt returns 0 for a missing key, so a page opened without page_action_vcode is
        // closed immediately through the back key.
        if (mPageAction == 0) { // 参数异常
            mActivity.sendBackKey();
        } else if (mPageAction == PAGE_ACTION_FORBIDDEN) {
            rl_inspecting  = (RelativeLayout)includeView.findViewById(R.id.rl_inspecting);
            rl_no_network = (RelativeLayout)includeView.findViewById(R.id.rl_no_network);
            rl_inspect = (RelativeLayout)includeView.findViewById(R.id.rl_inspect);
            showForbidden();
        } else {
            // The spinner image is bound only on this path, because showInspecting needs it to
            // rotate.
            rl_inspecting  = (RelativeLayout)includeView.findViewById(R.id.rl_inspecting);
            rl_no_network = (RelativeLayout)includeView.findViewById(R.id.rl_no_network);
            rl_inspect = (RelativeLayout)includeView.findViewById(R.id.rl_inspect);
            iv_inspecting_outer = (ImageView)includeView.findViewById(R.id.iv_inspecting_outer);
            // Starts the first check, or shows the offline panel when no network is available.
            loadDataOrNetError();
        }
    }

    /**
     * Runs each time this fragment is un-hidden, for example when another page on top of it
     * returns. Only then is the second-verification flow started.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
           // Re-reads the transform data so that a UI_ACTION handed back by the previous page
           // replaces the value stored here.
           getTransformData();
           // UI_ACTION defaults to 0 when absent. Any value outside 200–204 leaves the page as it
           // is.
           switch (mSecondInspectAction) {
               case 200:
               case 201:
               case 202:
               case 203:
               case 204:
                   showInspecting();
                   handleSecondVerify();
                   break;
               default:
                   break;
           }
        }
    }


    /**
     * Overwrites the five argument fields only when the activity supplies a Bundle; any other
     * object, including null, leaves the current values unchanged.
     */
    private void getTransformData(){
        Object object = mActivity.getTransformData();
        if(object instanceof Bundle){
            Bundle bundle = (Bundle) object;
            mPageAction = bundle.getInt("page_action_vcode");
            mSecondInspectAction = bundle.getInt("UI_ACTION",0);
            mPhoneNum = bundle.getString("phoneNumber");
            mPhoneAreaCode = bundle.getString("areaCode");
            mUserEmail = bundle.getString("email");
        }
    }

    /**
     * Entry point for a new check, also used by the offline panel's click handler and by the
     * default branch of onLevel2SecondVerify.
     */
    private void loadDataOrNetError() {
        // Resetting the counter here means a retry needs two fresh arrivals, from its own timer
        // and its own request chain, before the result shows.
        loadDataFlag.set(0);
        if(ScreenCapture.getAvailableNetWorkInfo(mActivity) == null){
           showNetError();
        }else{
           loadData();
        }
    }

    /**
     * Shows only the offline panel. Tapping anywhere on it retries the check through
     * loadDataOrNetError, which tests the network again.
     */
    private void showNetError(){
        rl_inspecting.setVisibility(View.GONE);
        rl_inspect.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.VISIBLE);
        rl_no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataOrNetError();
            }
        });
    }

    /**
     * Does nothing once the fragment is detached, because the views and mActivity may no longer be
     * usable.
     */
    private void showInspecting(){
        if(isAdded()){
            rl_inspecting.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
            rl_inspect.setVisibility(View.GONE);
            // Stops any earlier animator first, so repeated calls never leave two animators
            // rotating the same image.
            clearAnimator();
            // Turns the outer ring from 0 to 360 degrees every 600 ms, forever and at constant
            // speed, until clearAnimator cancels it.
            valueAnimator = ValueAnimator.ofFloat(0, 360);
            valueAnimator.setDuration(600);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    iv_inspecting_outer.setRotation((Float) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Shows the spinner and sends the check request, then posts a 3-second timer. The timer's
     * canLoadData call is one of the two arrivals that gate onLoadData, so the spinner stays up
     * for at least 3 s even when the request answers sooner.
     */
    private void loadData() {
        //初始化检测数据显示
        showInspecting();
        // 发请求检测
        checkEnvAndInitPage();
        //检测不少于3s
        new Handler().postDelayed(new Runnable() {
           @Override
            public void run() {
                // The delayed runnable can fire after the user has left. Without this guard,
                // onLoadData would touch views that no longer exist.
                if (!isAdded() || getView() == null) {
                    return;
                }
                // Example: if the check chain finishes at 1 s, the counter is 1; the timer at 3 s
                // makes it 2 and shows the result. If the chain takes 5 s instead, the timer makes
                // it 1 and the chain's callback makes it 2.
                if(canLoadData()){
                    onLoadData();
                }
            }
        },3000);
    }

    /**
     * Routes a second verification using the account info held by LoginInfoManager rather than
     * checkEnvResult. Level 1 goes straight to the target, level 2 goes to a verification step
     * chosen by auth type, and level 3 shows the blocked screen.
     */
    private void handleSecondVerify(){
        isFromSecondInspect = true;
       // If no account info is stored, or its level is not 1–3, nothing further happens here and
       // the spinner started by the caller keeps running.
       AccountInfo accountInfo = LoginInfoManager.getInstance().getAccountInfo();
        if(accountInfo!= null) {
            switch (accountInfo.getLevel()) {
                case 1:
                    onLevel1SecondVerify();
                    break;
                case 2:
                    onLevel2SecondVerify(accountInfo.getAuthType());
                    break;
                case 3:
                    showForbidden();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Level 1 needs no extra verification, so the second-inspect action maps directly to its page:
     * 200 and 201 change the password, 202 sets the main device, 203 binds a phone and 204 changes
     * it.
     */
    private void onLevel1SecondVerify(){
        switch (mSecondInspectAction) {
            case 200:
            case 201:
                jumpToChangePwdPage();
                break;
            case 202:
                toSetOrChangeMainDevice(false);
                break;
            case 203:
                jumpToBindPhoneNumPage();
                break;
            case 204:
                jumpToChangePhoneNumPage();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a level-2 auth type to a verification step, passing false so no loading bar is shown.
     * Types 2, 3 and 9 first pass through the slide page when a slide token exists, with request
     * codes 101, 100 and 102 respectively; without a token, all three fall back to SMS.
     */
    private void onLevel2SecondVerify(int authType){
        switch (authType) {
            case 1:
            case 6:
            case 7:
                obtainSMSAndToVerifyPage(false);
                break;
            case 2:
                String token = PassportSession.getInstance().getSlideToken();
                if(!TextUtils.isEmpty(token)){
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 101,PhoneSafetyInspectionUI.this,token);
                }else{
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            case 3:
                String token2 = PassportSession.getInstance().getSlideToken();
                if(!TextUtils.isEmpty(token2)){
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 100,PhoneSafetyInspectionUI.this,token2);
                }else{
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            case 4:
                jumpToUpSmsVerifyPage();
                break;
            case 5:
                obtainEmailCodeAndToVerifyPage(false);
                break;
            case 8:
                showForbidden();
                break;
            case 9:
                String token3 = PassportSession.getInstance().getSlideToken();
                if(!TextUtils.isEmpty(token3)){
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 102,PhoneSafetyInspectionUI.this,token3);
                }else{
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            // An unknown auth type restarts the whole check from the spinner, resetting the
            // arrival counter.
            default:
                loadDataOrNetError();
                break;
        }
    }

    /**
     * Clears the session tokens and stored account info first, so the later steps only see tokens
     * set by this check.
     */
    private void checkEnvAndInitPage() {
        PassportSession.getInstance().setVerifyToken(null);
        PassportSession.getInstance().setSecureToken(null);
        PassportSession.getInstance().setSlideToken(null);
        PassportSession.getInstance().setSessionId(null);
        LoginInfoManager.getInstance().setAccountInfo((AccountInfo) null);
        // The request type sent with the check is derived from the page action through
        // RequestTypeMapper.
        PassportApi.checkEnv(mPhoneNum,mPhoneAreaCode, RequestTypeMapper.getRequestType(mPageAction),new ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(final AccountInfo data) {
               // Any code other than "A00000" is handed to this callback's own onFailed, which
               // counts as the chain's single arrival at canLoadData.
               if("A00000".equals(data.getCode())){
                   checkEnvResult = data;
                   final String token = data.getToken();
                   // A non-empty token means a verification may be needed. The verify token is
                   // stored and the chain continues to initVerifyPage, which then supplies the
                   // arrival; with no token, this callback arrives itself.
                   if(!ScreenCapture.isEmpty(token)){
                       //  校验安全验证的前提，获取secure
                       PassportSession.getInstance().setVerifyToken(data.getToken());
                       initVerifyPage(data);
                   }else{
                       if (canLoadData()) {
                           onLoadData();
                       }
                   }
               }else{
                   //验证接口，返回失败
                   onFailed(data.getMsg());
               }



            }

            @Override
            public void onFailed(Object data) {
                // A failed check still arrives at the gate. checkEnvResult then stays null, so
                // onFristInspectVerify takes the default route.
                if (canLoadData()) {
                    onLoadData();
                }
            }

        });
    }

    /**
     * Second step of the check chain. It obtains the tokens that the verification steps send with
     * their requests, and its callbacks provide the chain's single arrival at canLoadData.
     */
    private void initVerifyPage(final AccountInfo checkEnvResult) {

        PassportApi.fetchVerifyToken(mPhoneNum,mPhoneAreaCode,new ResultCallback<LoginResponse>() {
                @Override
                public void onSuccess(final LoginResponse loginResponse) {
                    // Level 2 with auth type 3, the direct slide case, uses the response's main
                    // token as the secure token. Every other result uses its backup token.
                    if("A00000".equals(loginResponse.getCode())){
                        // 走到验证安全流程的前提
                        if(checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3){
                            // 设置校验安全的验证token
                            PassportSession.getInstance().setSecureToken(loginResponse.getToken());
                        }else{
                            PassportSession.getInstance().setSecureToken(loginResponse.getBackupToken());
                        }
                        if (canLoadData()) {
                            onLoadData();
                        }
                    }else{
                        // A non-success code goes through this callback's onFailed, so it still
                        // counts as an arrival and the page leaves the spinner.
                        onFailed(loginResponse.getMsg());
                    }
                }

            @Override
            public void onFailed(Object data) {
                if (canLoadData()) {
                    onLoadData();
                }
            }
        });
    }

    /**
     * Returns true for exactly one caller: the one whose increment makes the counter 2. A third
     * arrival, if any, returns false, so onLoadData runs at most once per check.
     */
    private boolean canLoadData() {
        // 必须有2次回调（检测接口回调&生成verify回调） 才会加载数据
        return loadDataFlag.incrementAndGet() == 2;
    }

    /**
     * Stops the spinner, then shows the result only for the page actions this page routes. For any
     * other value the spinner stops and the panels are left unchanged.
     */
    private void onLoadData() {
        //先停止动画
        clearAnimator();
        switch (mPageAction){
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
                onFristInspectVerify();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the phone and area code to the primary-device page. page_action_primary is 11 when
     * the cached device type is "1" and 14 otherwise.
     */
    private void jumpToMainDevidePage() {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putString("phoneNumber", mPhoneNum);

        if("1".equals(MdeviceCache.getInstance().getDeviceType())){
            bundle.putInt("page_action_primary", 11);
        }else{
            bundle.putInt("page_action_primary", 14);
        }
        mActivity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, bundle);
    }

    /**
     * Asks the session to set or change the main device. The showLoading flag only controls
     * whether a loading bar covers the request. Success returns to the primary-device page with a
     * toast that depends on the cached device type.
     */
    private void toSetOrChangeMainDevice(boolean showLoading){
        if(showLoading){
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportSession.getInstance().changeMainDevice(new PassportActionCallback() {
            @Override
            public void onSuccess() {
                // Every callback checks isAdded first, because the request can finish after the
                // fragment has been detached.
                if (isAdded()) {
                    clearAnimator();
                    mActivity.dismissLoadingBar();
                    if("1".equals(MdeviceCache.getInstance().getDeviceType())){
                        PassportManager.getInstance().showSuccessToast(mActivity,mActivity.getString(R.string.psdk_inspect_change_main_device_success));
                    }else{
                        PassportManager.getInstance().showSuccessToast(mActivity,mActivity.getString(R.string.psdk_inspect_set_main_device_success));
                    }
                    jumpToMainDevidePage();
                }
            }

            @Override
            public void onFailed(final String code, final String failMsg) {
                if (isAdded()) {
                    clearAnimator();
                    PassportPingback.pingbackError(getRpage(), code);

                    // "P00159" shows the blocked screen. "P00223" starts a second verification.
                    // Any other code is shown in a confirm dialog.
                    if ("P00159".equals(code)) {
                        mActivity.dismissLoadingBar();
                        showForbidden();
                    } else if("P00223".equals(code)){//二次校验的情形
                        // Without stored account info or its token, no fresh verify token can be
                        // fetched, so routing starts directly from the stored account info.
                        if(LoginInfoManager.getInstance().getAccountInfo() == null || ScreenCapture.isEmpty(LoginInfoManager.getInstance().getAccountInfo().getToken())){
                            mActivity.dismissLoadingBar();//需要重新验证检测接口
                            handleSecondVerify();
                        }else{
                            // Fetches new tokens before the second verification and applies the
                            // same secure-token rule as initVerifyPage, keyed on the stored
                            // account info.
                            PassportApi.fetchVerifyToken(mPhoneNum,mPhoneAreaCode,new ResultCallback<LoginResponse>() {
                                @Override
                                public void onSuccess(final LoginResponse loginResponse) {
                                    if(isAdded()) {
                                        if ("A00000".equals(loginResponse.getCode())) {
                                            mActivity.dismissLoadingBar();
                                            // The full login response is saved in the session
                                            // before routing, then the slide token is cleared, so
                                            // a slide step must produce a new one.
                                            PassportSession.getInstance().setLoginResponse(loginResponse);
                                            AccountInfo info = LoginInfoManager.getInstance().getAccountInfo();
                                            // 走到验证安全流程的前提
                                            if (info!=null &&info.getLevel() == 2 && info.getAuthType() == 3) {
                                                // 设置校验安全的验证token
                                                PassportSession.getInstance().setSecureToken(loginResponse.getToken());
                                            } else {
                                                PassportSession.getInstance().setSecureToken(loginResponse.getBackupToken());
                                            }
                                            PassportSession.getInstance().setSlideToken(null);
                                            handleSecondVerify();
                                        } else {//需要重新验证检测接口
                                            mActivity.dismissLoadingBar();
                                            handleSecondVerify();
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(Object data) {
                                    if (isAdded()) {
                                        mActivity.dismissLoadingBar();
                                        // Shows the message and code from the original
                                        // changeMainDevice failure, not from this fetch.
                                        ConfirmDialog.show(
                                                mActivity, failMsg, code,
                                                getRpage());
                                    }
                                }
                            });
                        }
                    }else{
                        // All failure codes other than the two above end here, after the loading
                        // bar is dismissed.
                        mActivity.dismissLoadingBar();
                        ConfirmDialog.show(
                                mActivity, failMsg, code,
                                getRpage());
                    }
                }
            }

            // A network error stops the animation and the loading bar and shows a retry toast; the
            // page stays where it is.
            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    clearAnimator();
                    mActivity.dismissLoadingBar();
                    PassportPingback.pingbackClick("psprt_timeout", getRpage());
                    PassportManager.getInstance().showToast(mActivity,R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Fallback routing used when the check failed or returned no level, and also for auth type 3
     * without a slide token. Each page action goes straight to its own target page.
     */
    private void onFirstInspectDefault() {
        switch (mPageAction) {
            case 2:
                jumpToBindPhoneNumPage();
                break;
            case 6:
                toSetOrChangeMainDevice(false);
                break;
            case 7:
                jumpToChangePhoneNumPage();
                break;
            case 8:
                jumpToPhoneEntrancePage();
                break;
            case 11:
                directToChangeOrFindPwdPage();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the password-entrance page with the inspect flag set and the current page action.
     */
    private void jumpToPhoneEntrancePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG",true);
        bundle.putInt("page_action_vcode", mPageAction);
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), bundle);
    }

    /**
     * Always sends page action 2, whatever the current action, because the binding page is opened
     * only for this purpose.
     */
    private void jumpToBindPhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG",true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Level-1 result: no extra verification. It shows the level-1 icon and action text, and the
     * button runs the action directly.
     */
    private void onFirstInspectLevel1() {
        rl_inspect.setVisibility(View.VISIBLE);
        rl_inspecting.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
        iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level1);
        showFirstInspectLevelText();
        tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.pingbackClick("modpsd_noverify_button", MODPSD_NOVERIFY);
                onFirstInspectLevel1Action();
            }
        });
    }

    /**
     * Same targets as onFirstInspectDefault, except that 8 and 11 both go to the change-password
     * page, and action 6 shows a loading bar while the main-device request runs.
     */
    private void onFirstInspectLevel1Action() {
        switch (mPageAction) {
            case 2:
                jumpToBindPhoneNumPage();
                break;
            case 6:
                toSetOrChangeMainDevice(true);
                break;
            case 7:
                jumpToChangePhoneNumPage();
                break;
            case 8:
            case 11:
                jumpToChangePwdPage();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces this page with the change-phone page, always using page action 7 and the inspect
     * flag.
     */
    private void jumpToChangePhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG",true);
        bundle.putInt("page_action_vcode", 7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Picks the message and button text for level 1 from the page action. Action 6 distinguishes
     * changing from setting the main device by the cached device type "1". Actions 8 and 11 also
     * send a show stat.
     */
    private void showFirstInspectLevelText() {
        switch (mPageAction) {
            case 2:
                tv_inspect.setText(R.string.psdk_inspect_bind_phone_level1);
                tv_inspect_btn1.setText(R.string.psdk_inspect_bind_phone);
                break;
            case 6:
                if("1".equals(MdeviceCache.getInstance().getDeviceType())){
                    tv_inspect.setText(R.string.psdk_inspect_change_main_device_level1);
                    tv_inspect_btn1.setText(R.string.psdk_inspect_change_main_device);
                }else{
                    tv_inspect.setText(R.string.psdk_inspect_set_main_device_level1);
                    tv_inspect_btn1.setText(R.string.psdk_inspect_set_main_device);
                }
                break;
            case 7:
                tv_inspect.setText(R.string.psdk_inspect_change_phone_level1);
                tv_inspect_btn1.setText(R.string.psdk_inspect_change_phone);
                break;
            case 8:
            case 11:
                tv_inspect.setText(R.string.psdk_inspect_pwd_level0);
                tv_inspect_btn1.setText(R.string.psdk_modify_pwd_title);
                PassportPingback.pingbackShow(MODPSD_NOVERIFY);
                break;
            default:
                break;
        }
    }

    /**
     * 验证特殊处理
     */
    private void onFirstInspectLevel2(int authType) {
        // Level 2 is split by auth type: 1, 2 and 4 show a phone-based button, 3 tries a direct
        // slide, and 5 and 9 show an email-based button. Any other type is only logged, leaving
        // the result panel with no text set here.
        switch (authType) {
            case 1:
            case 2:
            case 4:
                onFirstInspectLevel2AuthType124(authType);
                break;
            case 3:
                onFirstInspectLevel2AuthType3();
                break;
            case 5:
            case 9:
                showEmailInspectPwdLevel2(authType);
                break;
            default:
                PassportLog.debug(TAG,"not in switch case : ",authType);
                break;
        }
    }

    /**
     * 如果没有slide token，走默认跳转
     */
    private void onFirstInspectLevel2AuthType3() {
        // Request code 100 tells onActivityResult to run the page action directly once the slide
        // succeeds.
        String token = PassportSession.getInstance().getSlideToken();
        if(!TextUtils.isEmpty(token)){
            int requestType = RequestTypeMapper.getRequestType(mPageAction);
            jumpToSlidePage(mActivity, requestType, 100,this,token);
        }else{
            // Without a slide token, no verification step is shown and the action's default page
            // opens instead.
            onFirstInspectDefault();
            PassportLog.debug(TAG,"no slide token ,so default to modifypwd page");
        }
    }

    /**
     * Level 3 blocks the action for every routed page action; the password actions 8 and 11 also
     * send a block stat.
     */
    private void onFirstInspectLevel3() {
        switch (mPageAction) {
            case 2:
            case 6:
            case 7:
                showForbidden();
                break;
            case 8:
            case 11:
                showForbidden();
                PassportPingback.pingbackShow("modpsd_hiskblock");
                break;
            default:
                break;
        }
    }

    private void onFristInspectVerify() {
        // Binds the result views before dispatching, so each level handler can use iv_inspect,
        // tv_inspect and tv_inspect_btn1. An unknown level only logs the result, with the result
        // panel visible but untouched.
        if(checkEnvResult != null && "A00000".equals(checkEnvResult.getCode())){
            initViewOnLoadData();
            switch (checkEnvResult.getLevel()) {
                case 1:
                    onFirstInspectLevel1();
                    break;
                case 2:
                    onFirstInspectLevel2(checkEnvResult.getAuthType());
                    break;
                case 3:
                    onFirstInspectLevel3();
                    break;
                default:
                   PassportLog.debug(TAG,checkEnvResult.toString());
                   break;
            }
        }else{
           // Reached when checkEnv failed, answered with a non-success code, or never set
           // checkEnvResult.
           onFirstInspectDefault();
        }
    }

    /**
     * Thin wrapper. The level parameter carries the mapped request type, and requestCode comes
     * back in onActivityResult to pick the next step.
     */
    private void jumpToSlidePage(PUIPageActivity activity, int level, int requestCode , Fragment fragment,String slideToken) {
        PassportHelper.toSlideInspection(activity, fragment, requestCode, slideToken, level);
    }

    /**
     * 隐藏检测中状态，初始化检测结果视图
     */
    private void initViewOnLoadData() {
        // Binds the result views and the help link, and swaps the spinner panel for the result
        // panel. It is safe to call more than once, since it only re-reads the same views.
        includeView.findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportManager.getHelper().openProblems(mActivity);
            }
        });
        rl_inspecting.setVisibility(View.GONE);
        includeView.findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);
        iv_inspect = (ImageView) includeView.findViewById(R.id.iv_inspect);
        tv_inspect = (TextView) includeView.findViewById(R.id.tv_inspect);
        tv_inspect_btn1 = (TextView) includeView.findViewById(R.id.tv_inspect_btn1);
    }

    /**
     * 按检测级别发送返回键的点击统计
     */
    private void pingbackBack() {
        // Sends a back-button stat named after the check level. Nothing is sent when the check
        // never succeeded.
        if(checkEnvResult != null){
            switch (checkEnvResult.getLevel()){
              case 1:
                  PassportPingback.pingbackClick("modpsd_noverify_back",MODPSD_NOVERIFY);
                  break;
              case 2:
                  PassportPingback.pingbackClick("modpsd_smsverify_back",MODPSD_NOVERIFY);
                  break;
              case 3:
                  PassportPingback.pingbackClick("modpsd_hiskblock_back",MODPSD_NOVERIFY);
                  break;
              default:
                  break;
            }
        }
    }

    /**
     * Blocked result: shows the level-3 icon and text, and the button labelled as acknowledgement
     * sends a stat and leaves through the back key.
     */
    private void showForbidden() {
        // Binds the views lazily, because this can run from startForbidden or a second
        // verification before onLoadData has bound them.
        if(iv_inspect == null){
            initViewOnLoadData();
        }
        rl_inspect.setVisibility(View.VISIBLE);
        rl_inspecting.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
        iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level3);
        tv_inspect.setText(R.string.psdk_inspect_pwd_level3);

        tv_inspect_btn1.setText(R.string.psdk_iknown);
        tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.pingbackClick("modpsd_hiskblock_button",MODPSD_NOVERIFY);
                mActivity.sendBackKey();
            }
        });
    }

    /**
     * Level-2 result offering email verification. The button shows the formatted address and is
     * set only when mUserEmail is non-empty; otherwise its text and click handler are left
     * unchanged.
     */
    private void showEmailInspectPwdLevel2(final int emailAuthType) {
        if(iv_inspect == null){
            initViewOnLoadData();
        }
        rl_inspect.setVisibility(View.VISIBLE);
        rl_inspecting.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
        iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level2);
        tv_inspect.setText(R.string.psdk_inspect_pwd_level12);

        if(!TextUtils.isEmpty(mUserEmail)){
            String formatEmail = FormatStringUtils.getFormatEmail(mUserEmail);
            tv_inspect_btn1.setVisibility(View.VISIBLE);
            tv_inspect_btn1.setText(String.format(mActivity.getString(R.string.
                            psdk_modify_pwd_entrance_email_full),
                    formatEmail));
            tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.pingbackClick("modpsd_emailverify_button",MODPSD_NOVERIFY);
                    // Auth type 5 sends the email code directly. Type 9 first passes through the
                    // slide page with request code 102 when a slide token exists.
                    if(emailAuthType == 5){
                        obtainEmailCodeAndToVerifyPage();
                    }else if(emailAuthType == 9){
                        // 有slide token时先经过slide页
                        String token = PassportSession.getInstance().getSlideToken();
                        if(!TextUtils.isEmpty(token)){
                            int requestType = RequestTypeMapper.getRequestType(mPageAction);
                            jumpToSlidePage(mActivity,requestType,102,PhoneSafetyInspectionUI.this,token);
                        }else{
                            obtainEmailCodeAndToVerifyPage();
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces this page with the password-change page, passing the page action, email, phone and
     * area code with the inspect flag.
     */
    private void jumpToChangePwdPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG",true);
        bundle.putInt("page_action_vcode", mPageAction);
        bundle.putString("email", mUserEmail);
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    /**
     * Used by onFirstInspectDefault for page action 11, going directly to the password-change page
     * without a verification step.
     */
    private void directToChangeOrFindPwdPage() {
       //直接进入修改密码页面
       jumpToChangePwdPage();
    }

    /**
     * Level-2 result for phone-based auth types. It shows a level-2 message and a button labelled
     * with the formatted number.
     */
    private void onFirstInspectLevel2AuthType124(final int authType) {
        if(iv_inspect == null){
            initViewOnLoadData();
        }
        rl_inspect.setVisibility(View.VISIBLE);
        rl_inspecting.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
        onFirstInspectLevel2AuthType124Text();
        // The button text and click handler are set only when both the phone and the area code are
        // present, and only while the fragment is attached.
        if(!TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPhoneAreaCode)){
            String formatNumber = FormatStringUtils.getFormatNumber(mPhoneAreaCode, mPhoneNum);
            if(isAdded()){
                tv_inspect_btn1.setText(String.format(mActivity.getString(R.string.
                                psdk_modify_pwd_entrance_phone_full),
                        formatNumber));
                tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.pingbackClick("modpsd_smsverify_button", MODPSD_NOVERIFY);
                        onFirstInspectLevel2AuthType124Action(authType);
                    }
                });
            }
        }
    }

    /**
     * Sets the level-2 icon and a message by page action. Actions 2 and 7 share the change-phone
     * text, and action 6 again depends on the cached device type.
     */
    private void onFirstInspectLevel2AuthType124Text(){
        iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level2);
        switch (mPageAction) {
            case 2:
            case 7:
                tv_inspect.setText(R.string.psdk_inspect_change_phone_level2);
                break;
            case 6:
                if("1".equals(MdeviceCache.getInstance().getDeviceType())){
                    tv_inspect.setText(R.string.psdk_inspect_change_main_device_level2);
                }else{
                    tv_inspect.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;
            case 8:
            case 11:
                tv_inspect.setText(R.string.psdk_inspect_pwd_level12);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 sends an SMS code, type 2 passes through the slide page first when a slide token
     * exists, and type 4 goes to upstream-SMS verification. Each path that sends a code shows the
     * loading bar.
     */
    private void onFirstInspectLevel2AuthType124Action(int authType) {
        switch (authType) {
            case 1:
                obtainSMSAndToVerifyPage();
                break;
            case 2:
                String token = PassportSession.getInstance().getSlideToken();
                if(!TextUtils.isEmpty(token)){
                    int requestType = RequestTypeMapper.getRequestType(mPageAction);
                    jumpToSlidePage(mActivity, requestType, 101, this,token);
                }else{
                    obtainSMSAndToVerifyPage();
                }
                break;
            case 4:
                jumpToUpSmsVerifyPage();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the spinner with the view, so the update listener never rotates a detached ImageView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAnimator();
    }

    /**
     * Removes the listener before cancelling, then drops the reference, so the next showInspecting
     * builds a fresh animator.
     */
    private void clearAnimator() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    /**
     * Sends the level-based back stat, then leaves the key handling to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            pingbackBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared callback for sending the email code. It dismisses the loading bar in every outcome;
     * on success it opens the email-code page, and on failure it shows the code in a dialog.
     */
    private PassportActionCallback sendEmailCodeCallback = new PassportActionCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                mActivity.dismissLoadingBar();
                jumpToEmailCodeVeifyPage();
            }
        }

        @Override
        public void onFailed(String code, String fail) {
            if (isAdded()) {
                mActivity.dismissLoadingBar();
                PassportPingback.pingbackError(getRpage(), code);
                ConfirmDialog.show(
                        mActivity, fail, code,
                        getRpage());
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                mActivity.dismissLoadingBar();
                PassportPingback.pingbackClick("psprt_timeout", getRpage());
                PassportManager.getInstance().showToast(mActivity,R.string.psdk_tips_network_fail_and_try);
            }
        }
    };

    /**
     * Default used by button clicks, which show the loading bar.
     */
    private void obtainEmailCodeAndToVerifyPage() {
        obtainEmailCodeAndToVerifyPage(true);
    }

    /**
     * Sends the email code using the verify token and session id held in PassportSession. Whether
     * the loading bar is shown is decided by the caller.
     */
    private void obtainEmailCodeAndToVerifyPage(boolean showLoading) {
        if(showLoading){
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendEmailCode(PassportSession.getInstance().getVerifyToken(),
                PassportSession.getInstance().getSessionId(),
                sendEmailCodeCallback);
    }

    /**
     * The email-code page receives from_second_inspect, so it can tell the first check from a
     * second verification.
     */
    private void jumpToEmailCodeVeifyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putString("email", mUserEmail);
        bundle.putInt("page_action_vcode", mPageAction);
        bundle.putBoolean("from_second_inspect", isFromSecondInspect);
        mActivity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    private void obtainSMSAndToVerifyPage() {
        obtainSMSAndToVerifyPage(true);
    }

    /**
     * Sends the SMS code with the phone, area code, verify token and session id. The result
     * arrives in callback below.
     */
    private void obtainSMSAndToVerifyPage(boolean showLoading) {
        if(showLoading){
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendSmsCode(mPhoneNum,PassportSession.getInstance().getVerifyToken(), PassportSession.getInstance().getSessionId(),mPhoneAreaCode, callback);
    }

    /**
     * SMS result handler. Success shows a toast, hides the keyboard and opens the code-entry page.
     * Failure and network error mirror the email callback.
     */
    private SmsCodeCallback callback = new SmsCodeCallback() {
        @Override
        public void onSuccess() {
            if(isAdded()){
                mActivity.dismissLoadingBar();
                PassportManager.getInstance().showToast(mActivity,R.string.psdk_phone_email_register_vcodesuccess);
                PassportHelper.hideSoftkeyboard(mActivity);
                jumpToVerifySmsCodePage();
            }
        }

        @Override
        public void onFailed(String code, String fail) {
            if(isAdded()){
                mActivity.dismissLoadingBar();
                PassportPingback.pingbackError(getRpage(),code);
                ConfirmDialog.show(mActivity, fail, code, getRpage());
            }

        }

        @Override
        public void onNetworkError() {
            if(isAdded()){
                mActivity.dismissLoadingBar();
                PassportPingback.pingbackClick("psprt_timeout", getRpage());
                PassportManager.getInstance().showToast(mActivity,R.string.psdk_tips_network_fail_and_try);
            }
        }

        // Handles the SMS-over-limit case with a two-button dialog. Cancel only records a stat;
        // the other button switches to upstream-SMS verification.
        @Override
        public void onVerifyUpSMS() {
            if(isAdded()){
                mActivity.dismissLoadingBar();
                PassportPingback.pingbackClick("psprt_P00174", getRpage());
                ConfirmDialog.show(mActivity,mActivity.getString(R.string.psdk_sms_over_limit_tips),mActivity.getString(R.string.psdk_btn_cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       PassportPingback.pingbackClick("psprt_P00174_1/2", getRpage());
                    }
                },mActivity.getString(R.string.psdk_sms_btn_use_up),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToUpSmsVerifyPage();
                        PassportPingback.pingbackClick("psprt_P00174_2/2", getRpage());
                    }
                });
            }
        }

    };

    /**
     * Opens the SMS code-entry page with the page action read through getPageAction and the
     * second-inspect flag.
     */
    private void jumpToVerifySmsCodePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber",mPhoneNum);
        bundle.putString("areaCode",mPhoneAreaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect",isFromSecondInspect);
        bundle.putInt("page_action_vcode",getPageAction());
        mActivity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    /**
     * Opens the upstream-SMS verification page with the same extras as the SMS code page.
     */
    private void jumpToUpSmsVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber",mPhoneNum);
        bundle.putString("areaCode",mPhoneAreaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect",isFromSecondInspect);
        bundle.putInt("page_action_vcode",getPageAction());
        // The pending upstream-SMS flag is cleared before the switch.
        LoginInfoManager.getInstance().setUpSmsPending(false);
        mActivity.replaceUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * Stores the token returned by the slide page in the session, replacing any earlier slide
     * token for the steps that follow.
     */
    private void obtainSlidePageReturnToken(Intent data) {
        String retToken = data.getStringExtra("token");
        PassportSession.getInstance().setSlideToken(retToken);
    }

    /**
     * Exposes the current page action; the SMS pages read it through this getter when building
     * their extras.
     */
    public int getPageAction() {
        return mPageAction;
    }

    /**
     * Handles the slide page's result. Only RESULT_OK continues; any other result leaves the page
     * as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // The returned token is stored before branching, so the next request can use it.
            obtainSlidePageReturnToken(data);

            // 100 runs the page action directly, 101 sends an SMS code and 102 sends an email
            // code. The loading bar is shown only outside a second verification.
            if (requestCode == 100) {
                onDirectSlide();
            }else if(requestCode == 101){
                obtainSMSAndToVerifyPage(!isFromSecondInspect);
            }else if(requestCode == 102){
                obtainEmailCodeAndToVerifyPage(!isFromSecondInspect);
            }
        }
    }

    /**
     * slide之后，验证页面直接跳转
     */
    private void onDirectSlide(){
        // After a successful slide, goes straight to the action's page with no code step, using
        // the same targets as onFirstInspectLevel1Action.
        switch (mPageAction) {
            case 2:
                jumpToBindPhoneNumPage();
                break;
            case 6:
                toSetOrChangeMainDevice(!isFromSecondInspect);
                break;
            case 7:
                jumpToChangePhoneNumPage();
                break;
            case 8:
            case 11:
                jumpToChangePwdPage();
                break;
            default:
                break;
        }
    }
}
