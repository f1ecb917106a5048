/*
 * Runs an account environment check and shows the result as one of three inspection screens. For
 * the forbidden page action it shows the blocked screen straight away instead. loadData starts a
 * spinner, clears the register tokens and calls PassportApi.checkEnv, then requests an auth token
 * when a token comes back. A 3-second timer races the network callbacks, and the shared counter in
 * canLoadData lets onLoadData run only on the second arrival, so the spinner shows for at least
 * three seconds. The level picks the icon, text and buttons, and a button tap returns
 * RESULT_LEVEL1, RESULT_LEVEL21 or RESULT_LEVEL22 together with the request type.
 */
package org.velreren.android.video.ui.account.inspection;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.bean.AuthTokenResult;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.PassportUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

public class SafetyInspectionActivity extends AccountBaseActivity {

    /**
     * Intent extra holding the page action. When it is absent it reads as 0, and onCreate finishes
     * at once.
     */
    private static final String KEY_PAGE_ACTION      = "KEY_PAGE_ACTION";
    /**
     * Page action that skips the check and shows the level-3 screen directly.
     */
    private static final int    PAGE_ACTION_FORBIDDEN = -300;
    public static final int     PAGE_ACTION_SECONDARY = -301;

    public static final String KEY_INSPECT_FLAG = "KEY_INSPECT_FLAG";
    public static final String REQUEST_TYPE = "inspect_request_type";
    /**
     * RESULT_LEVEL1 is also set, without an intent, when the check fails or returns a non-success
     * code.
     */
    public static final int RESULT_LEVEL1 = 200;
    public static final int RESULT_LEVEL21 = 201;
    public static final int RESULT_LEVEL22 = 202;
    public static final int RESULT_OLD_LOGIC = -100;

    private RelativeLayout rl_inspecting;
    private RelativeLayout rl_no_network;
    private ImageView iv_inspecting_outer;
    private ImageView iv_inspect;
    private TextView tv_inspect;
    private TextView tv_inspect_btn1;
    private TextView tv_inspect_btn2;

    private ValueAnimator valueAnimator;

    private int pageAction;
    private CheckEnvResult checkEnvResult;
    /**
     * Counts how many times the timer and the network chain have arrived; see canLoadData.
     */
    private AtomicInteger loadDataFlag = new AtomicInteger();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * creates the activity. onDestroy clears it.
     */
    private final Handler timerHandler = new Handler();

    /**
     * The result goes back to the fragment through its own startActivityForResult. The context is
     * used only to build the intent.
     */
    public static void start(Activity context, Fragment fragment, int requestCode, int pageAction) {
        Intent intent = new Intent(context, SafetyInspectionActivity.class);
        intent.putExtra(KEY_PAGE_ACTION, pageAction);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Started without asking for a result, because the forbidden screen only closes when tapped.
     */
    public static void startForbidden(Activity context, Fragment fragment) {
        Intent intent = new Intent(context, SafetyInspectionActivity.class);
        intent.putExtra(KEY_PAGE_ACTION, PAGE_ACTION_FORBIDDEN);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, which is treated as invalid.
        pageAction = PassportUtil.getIntExtra(getIntent(), KEY_PAGE_ACTION, 0);
        if(pageAction == 0) {
            finish();
            return;
        }

        setContentView(R.layout.psdk_safety_inspection);

        rl_inspecting = (RelativeLayout) findViewById(R.id.rl_inspecting);
        // rl_inspecting is bound before this check because showForbidden reaches
        // initViewOnLoadData, which hides it. This path never starts the check or binds the
        // no-network views.
        if(pageAction == PAGE_ACTION_FORBIDDEN){
            showForbidden();
            return;
        }

        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        iv_inspecting_outer = (ImageView) findViewById(R.id.iv_inspecting_outer);

        loadDataOrNetError();
    }

    private void loadDataOrNetError() {
        // A null network info counts as offline. Tapping the no-network panel runs this same check
        // again.
        if(PassportUtil.getAvailableNetWorkInfo(this) == null){
            showNetError();
        }else {
            loadData();
        }
    }

    private void showNetError() {
        rl_inspecting.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.VISIBLE);
        rl_no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataOrNetError();
            }
        });
    }

    private void loadData() {
        rl_inspecting.setVisibility(View.VISIBLE);
        rl_no_network.setVisibility(View.GONE);

        // Rotates the outer ring from 0 to 360 degrees every 600 ms, at a steady rate, repeating
        // until cancelAnimator runs.
        valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setDuration(600);//设置持续时间
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv_inspecting_outer.setRotation((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();

        // Clears tokens from an earlier check so that only values from this run are stored.
        RegisterManager.getInstance().setEnvToken(null);
        RegisterManager.getInstance().setAuthToken(null);

        PassportApi.checkEnv(RequestTypeMapper.getRequestType(pageAction), new ResultCallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult data) {
                // A00000 is the success code checked in both callbacks. Any other code calls this
                // callback's own onFailed, which only counts the arrival and leaves checkEnvResult
                // null, so onLoadData ends with RESULT_LEVEL1.
                if("A00000".equals(data.code)){
                    checkEnvResult = data;
                    if(!PassportUtil.isEmpty(data.token)){
                        RegisterManager.getInstance().setEnvToken(data.token);
                        // When a token is present, the arrival is counted only after the
                        // auth-token call returns, whether it succeeds or fails. The network side
                        // therefore still adds exactly one to the counter.
                        PassportApi.requestAuthToken(new ResultCallback<AuthTokenResult>() {
                            @Override
                            public void onSuccess(AuthTokenResult data) {
                                if("A00000".equals(data.code)){
                                    RegisterManager.getInstance().setAuthToken(data.authToken);

                                    if (canLoadData()) {
                                        onLoadData();
                                    }
                                }else {
                                    // Calls this inner callback's onFailed, which counts the
                                    // arrival without storing an auth token. checkEnvResult is
                                    // already kept, so the level screen still shows.
                                    onFailed(data.msg);
                                }
                            }

                            @Override
                            public void onFailed(Object error) {
                                if(canLoadData()){
                                    onLoadData();
                                }
                            }
                        });
                    }else {
                        if(canLoadData()){
                            onLoadData();
                        }
                    }

                }else {
                    onFailed(data.msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                if(canLoadData()){
                    onLoadData();
                }
            }
        });

        // Second arrival for the counter. It fires after 3 s whatever the network outcome.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canLoadData()) {
                    onLoadData();
                }
            }
        }, 3000);
    }

    private boolean canLoadData(){
        // Returns true only on the second increment. If the callback comes at 1 s and the timer at
        // 3 s, the counts are 1 then 2, so onLoadData runs at 3 s. If the callback comes at 5 s,
        // it runs at 5 s. Every later increment returns false.
        boolean result = loadDataFlag.incrementAndGet() == 2;
        return result;
    }

    private void onLoadData() {
        cancelAnimator();

        // Null means checkEnv failed or gave a non-success code. The caller then gets
        // RESULT_LEVEL1 without an intent carrying REQUEST_TYPE.
        if(checkEnvResult == null
                || !"A00000".equals(checkEnvResult.code)) {
            setResult(RESULT_LEVEL1);
            finish();
            return;
        }

        // Binds the result views, which the switch below writes to.
        initViewOnLoadData();

        // Level 1 sets up one button that returns RESULT_LEVEL1, level 2 hands off to showInspect
        // and level 3 to showForbidden. Any other level only logs and leaves the result panel as
        // it is in the layout.
        switch (checkEnvResult.level){
            case 1:
                iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level1);
                // Only page action 8 replaces the inspection text; every other action keeps the
                // text from the layout.
                if(pageAction == 8){
                    tv_inspect.setText(R.string.psdk_inspect_pwd_level0);
                }

                tv_inspect_btn1.setText(R.string.psdk_modify_pwd_title);
                tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResultAndFinish(RESULT_LEVEL1);
                    }
                });
                break;

            case 2:
                showInspect();
                break;

            case 3:
                showForbidden();
                break;

            default:
                PassportLog.d("CheckEnvResult", checkEnvResult.toString());
                break;
        }
    }

    private void setResultAndFinish(int result) {
        Intent intent = new Intent();
        // Returns the request type mapped from pageAction, so the caller receives it along with
        // the level result code.
        intent.putExtra(REQUEST_TYPE, RequestTypeMapper.getRequestType(pageAction));
        setResult(result, intent);
        finish();
    }

    private void initViewOnLoadData() {
        findViewById(R.id.phoneTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdkFacade.getClient().openHelpPage(SafetyInspectionActivity.this);
            }
        });

        // Swaps the spinner panel for the result panel.
        rl_inspecting.setVisibility(View.GONE);
        findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);

        iv_inspect = (ImageView) findViewById(R.id.iv_inspect);
        tv_inspect = (TextView) findViewById(R.id.tv_inspect);
        tv_inspect_btn1 = (TextView) findViewById(R.id.tv_inspect_btn1);
        tv_inspect_btn2 = (TextView) findViewById(R.id.tv_inspect_btn2);
    }

    private void showForbidden(){
        // A null iv_inspect means the result views are not bound yet. That happens on onCreate's
        // forbidden path, which reaches here before onLoadData has run.
        if(iv_inspect == null){
            initViewOnLoadData();
        }

        iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level3);
        if(pageAction == 8){
            tv_inspect.setText(R.string.psdk_inspect_pwd_level3);
        }

        tv_inspect_btn1.setText(R.string.psdk_iknown);
        tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so a caller that used start receives
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    private void showInspect(){
        if(iv_inspect == null){
            initViewOnLoadData();
        }

        iv_inspect.setImageResource(R.drawable.psdk_icon_inspect_level2);
        if(pageAction == 8){
            tv_inspect.setText(R.string.psdk_inspect_pwd_level12);
        }

        // bindPhone holds the area code, which FormatStringUtils combines with the phone number.
        String userPhone = PassportUserInfo.getUserPhone();
        String bindPhone = PassportUserInfo.getUserAreaCode();
        String bindEmail = PassportUserInfo.getEmail();
        // Button 1 is set up only when both the phone number and the area code exist. Otherwise it
        // keeps the layout's text and gets no click handler here.
        if(!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(bindPhone)){
            String formatNumber = FormatStringUtils.getFormatNumber(bindPhone, userPhone);
            tv_inspect_btn1.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_phone_full), formatNumber));
            tv_inspect_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResultAndFinish(RESULT_LEVEL21);
                }
            });
        }

        // Button 2 is made visible only when an email is bound; otherwise its layout visibility is
        // left unchanged.
        if(!TextUtils.isEmpty(bindEmail)){
            String formatEmail = FormatStringUtils.getFormatEmail(bindEmail);
            tv_inspect_btn2.setVisibility(View.VISIBLE);
            tv_inspect_btn2.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_email_full), formatEmail));
            tv_inspect_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResultAndFinish(RESULT_LEVEL22);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so the 3 s runnable cannot call onLoadData
        // after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        cancelAnimator();
    }

    private void cancelAnimator() {
        if(valueAnimator != null){
            // Listeners are removed before cancelling so no more rotation is applied. The field is
            // then set to null, so a second call does nothing.
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }
}
