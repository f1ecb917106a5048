/*
 * Shows a horizontal row of other login entries on a pad login screen and sends a tap to the
 * matching login flow. setType must run first. It stores the presenter and page name, turns the
 * channel list read from PassportPreferences.S() into item type strings in mDataList, and pushes
 * them to the adapter, folding long lists behind a more item. A tap arrives through onClickItem,
 * which may first ask the user to accept the login protocol in a dialog, then calls clickDirect.
 * clickDirect hands off to the presenter, starts another login screen, or runs app authorization
 * for a package name, and several of these paths finish the host activity.
 */
package org.velreren.pad.third;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cm.PassportCore;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.login.LoginManager;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.ErrorLogger;
import com.iqiyi.psdk.base.utils.LoginStateHelper;
import com.iqiyi.psdk.base.utils.PassportPreferences;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.adapter.LiteItemDecoration;
import com.iqiyi.pui.lite.LiteOtherLoginAdapter;
import com.iqiyi.pui.lite.LiteOtherLoginHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.FastClickUtils;
import com.iqiyi.pui.util.KeyboardUtils;

import ek.ApiCallback;
import ik.AppAuthManager;
import jm.DialogHelper;
import kk.UserInfoCallback;
import lk.Caller_registry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.pad.DialogLoginActivity;

import psdk.v.PCheckBox;
import psdk.v.PRL;

import yl.PassportAgent;
import zl.LoginFlowRecorder;

/**
 * The row's view and its item click listener; the click handlers read state that setType builds.
 */
public class PadOtherLoginView extends PRL implements LiteOtherLoginAdapter.OnItemClickListener {
    public static final String TAG = "PadOtherLoginView-->";
    private PadOtherLoginAdapter otherLoginAdapter;
    private RecyclerView otherLoginRv;
    /**
     * Item type strings in display order; addLoginChannel appends to it and updateAdapterItems
     * passes a folded or full copy to the adapter.
     */
    private final List<String> mDataList = new ArrayList<>();
    /**
     * Null when the view was inflated from a context that is not a PBActivity; several click paths
     * dereference it without a check.
     */
    private PBActivity mActivity;
    /**
     * Null until setType runs; the presenter-based click handlers need it set.
     */
    private ThirdLoginPresenter mPresenter;
    /**
     * Page name sent with pingbacks; setType replaces this default.
     */
    private String rPage = "login_page";

    public PadOtherLoginView(Context context) {
        super(context);
        init(context);
    }

    public PadOtherLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PadOtherLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 0 while the list is folded behind the more item, 1 after onClickFold has expanded it;
     * nothing here sets it back to 0.
     */
    private int foldType = 0;

    /**
     * Wraps each type string for the adapter, giving the fold marker view type 2 and every other
     * entry type 1. An empty or null list returns before setLoginTypes, so the adapter keeps what
     * it showed before.
     */
    private void addItemEntity(List<String> list) {
        if (list == null || list.size() == 0) return;
        List<LiteOtherLoginAdapter.ItemEntity> others = new ArrayList<>();
        for (String type : list) {
            if ("LITE_FOLD_ITEM".equals(type)) {
                others.add(new LiteOtherLoginAdapter.ItemEntity(type, 2));
            } else {
                others.add(new LiteOtherLoginAdapter.ItemEntity(type, 1));
            }
        }
        otherLoginAdapter.setLoginTypes(others);
    }

    /**
     * Parses the stored channel list as a JSON array of strings and adds entries for each element
     * in order. If parsing or reading any element throws JSONException, the defaults are appended
     * after any entries already added from earlier elements.
     */
    private void addLoginChannel() {
        String channelStr = PassportPreferences.S();
        try {
            JSONArray openChannels = new JSONArray(channelStr);
            int length = openChannels.length();
            for (int i = 0; i < length; i++) {
                String channel = openChannels.getString(i);
                addLoginType(channel, mDataList);
            }
        } catch (JSONException e) {
            ErrorLogger.a(e);
            addDefaultLoginType(mDataList);
        }
    }

    /**
     * Maps one channel name to its entries; names not in the switch add nothing, and a name for
     * which StringUtils2.f0 returns true returns at once. The parameter shadows the field, but the
     * only caller passes the field itself.
     */
    private void addLoginType(String type, List<String> mDataList) {
        if (StringUtils2.f0(type)) {
            return;
        }
        switch (type) {
            case "wechat":
                LiteOtherLoginHelper.n(mActivity, mDataList);
                break;
            case "qq":
                LiteOtherLoginHelper.k(mActivity, mDataList);
                break;
            case "weibo":
                LiteOtherLoginHelper.m(mActivity, mDataList);
                break;
            case "douyin":
                LiteOtherLoginHelper.h(mActivity, mDataList);
                break;
            // The biometric channel goes through checkAddFinger instead of a helper, and that
            // method appends straight to the field.
            case "biometrics":
                checkAddFinger();
                break;
            case "iqiyi":
                LiteOtherLoginHelper.f(mActivity, mDataList);
                break;
            case "baidu":
                LiteOtherLoginHelper.g(mDataList);
                break;
        }
    }

    private void addDefaultLoginType(List<String> mDataList) {
        LiteOtherLoginHelper.d(mActivity, mDataList, false);
    }

    /**
     * Appends PSDK_FINGER only when FingerLoginHelper.U accepts the activity, so the entry can be
     * missing even when the channel list names it.
     */
    private void checkAddFinger() {
        if (FingerLoginHelper.U(mActivity)) {
            mDataList.add("PSDK_FINGER");
        }
    }

    /**
     * Inflates the layout, sets up a horizontal list and attaches the adapter, which receives
     * mActivity as it stands and so may receive null.
     */
    private void init(Context context) {
        if (context instanceof PBActivity) {
            mActivity = (PBActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.pad_bottom_other_login_layout_rv, this);
        otherLoginRv = (RecyclerView) findViewById(R.id.psdk_lite_other_login_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            // An IndexOutOfBoundsException during child layout is caught and printed instead of
            // propagating out of the layout pass.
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
        otherLoginRv.setLayoutManager(linearLayoutManager);
        otherLoginAdapter = new PadOtherLoginAdapter(mActivity, this);
        otherLoginRv.setAdapter(otherLoginAdapter);
        // The decoration's spacing comes from passing 14.0F through StringUtils2.g.
        RecyclerView.ItemDecoration itemDecoration = new LiteItemDecoration(StringUtils2.g(14.0F));
        otherLoginRv.addItemDecoration(itemDecoration);
    }

    /**
     * Runs the D0-gated call on the agent, then g0 on PassportCore. It finishes the activity only
     * when the activity exists and is not already finishing.
     */
    public void doUnderTakeAndFinishActivity() {
        if (StringUtils2.D0()) {
            PassportAgent.d().h().I(mActivity, PassportCore.d().A(),
                    PassportCore.d().B());
        }
        PassportCore.d().g0();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * Unlike doUnderTakeAndFinishActivity, this finishes mActivity without a null check, so it
     * needs a PBActivity host.
     */
    private void onClickBaidu() {
        DebugLog2.a(TAG, "onClickBaidu");
        PassportCore.d().n0(false);
        KeyboardUtils.toAccountActivity(mActivity, 6);
        mActivity.finish();
    }

    /**
     * Does nothing unless the package name passes the f0 check and is a key of
     * Caller_registry.j(). Otherwise it asks AppAuthManager.o for user info and, based on the
     * returned bundle, either logs in directly or opens the authorization screen.
     */
    public void onClickAppAuth(final String pkgName, final PBActivity activity) {
        DebugLog2.a(TAG, "onClickAppAuth : " + pkgName);
        if (StringUtils2.f0(pkgName) || !Caller_registry.j().containsKey(pkgName)) {
            return;
        }
        AppAuthManager.o(new UserInfoCallback() {
            @Override
            public void onGetUserInfo(Bundle bundle) {
                boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
                //第三方应用配置是否需要iqiyi授权登录：默认需要
                boolean needIqiyiAuth = bundle.getBoolean("KEY_NEED_IQIYI_AUTH", true);
                if (isLogin) {
                    //仅限登录参数检测：
                    boolean isLimitedChange = false;

                    CallerInfo callerInfo = (CallerInfo) Caller_registry.j().get(pkgName);
                    String oldAuth2cookie = PassportPreferences.g(2);

                    // isLimitedChange becomes true only when caller info exists, its f field is
                    // not rejected by f0, and c0 returns false for the stored g(2) value and that
                    // field.
                    if (null != callerInfo && !StringUtils2.f0(callerInfo.f)) {
                        isLimitedChange = !StringUtils2.c0(oldAuth2cookie, callerInfo.f);
                    }

                    // A logged-in user goes to the authorization screen only when both flags are
                    // true. With isLimitedChange true but the need-auth flag false, direct login
                    // runs.
                    if (isLimitedChange && needIqiyiAuth) {
                        startAuthActivity(activity);
                    } else {
                        doAppAuthLoginDirect(activity);
                    }
                } else {
                    startAuthActivity(activity);
                }
            }

            // A failed info request falls back to the authorization screen, the same as for a
            // logged-out user.
            @Override
            public void onFail() {
                startAuthActivity(activity);
            }
        });
    }

    /**
     * Like the other presenter handlers, this needs setType to have supplied mPresenter.
     */
    public void onClickDouYin() {
        mPresenter.doDouYinLogin(mActivity);
    }

    /**
     * The fold item skips the fast-click filter and the protocol check. Any other tap is dropped
     * when FastClickUtils.b() reports a fast click. Otherwise the pingback is sent before the
     * protocol branch, so it is recorded even if the user then cancels the dialog.
     */
    @Override
    public void onClickItem(String type) {
        if ("LITE_FOLD_ITEM".equals(type)) {
            onClickFold();
            return;
        }
        if (FastClickUtils.b()) {
            PassportLog.b(PadOtherLoginView.TAG, "click so fast, so return");
            return;
        }
        // When b0 is false, the check box is passed to LiteOtherLoginHelper.r before the dialog
        // opens, and that box may be null.
        if (!PassportCore.d().b0()) {
            LiteOtherLoginHelper.r(getCheckBoxView());
        }

        sendClickLoginItemPingBack(type);

        if (!PassportCore.d().b0()) {
            showLoginProtocolDialog(type);
        } else {
            clickDirect(type);
        }
    }

    /**
     * Expands only once. While folded, it sets foldType to 1, rebuilds the items from the full
     * list, and 200 ms later scrolls to the last index, for example index 6 for seven entries.
     */
    private void onClickFold() {
        DebugLog2.a(PadOtherLoginView.TAG, "onClickFold");
        if (foldType == 0) {
            PingbackSender.i("more_login", "Passport", rPage);
            foldType = 1;
            updateAdapterItems();
            otherLoginRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    otherLoginRv.scrollToPosition(mDataList.size() - 1);
                }
            }, 200);
        }
    }

    public void onClickQQ() {
        DebugLog2.a(TAG, "onClickQQ");
        mPresenter.doQQSdkLogin(mActivity);
    }

    public void onClickSina() {
        DebugLog2.a(TAG, "onClickSina");
        mPresenter.doSinaWeiboSdkLogin(mActivity);
    }

    public void onClickWx() {
        DebugLog2.a(TAG, "onClickWx");
        mPresenter.doWeixinLogin(mActivity);
    }

    private void onclickFinger() {
        DebugLog2.a(TAG, "onclickFinger");
        PadFingerLoginHelper.requestFingerLoginDirectWithoutCheckHasShow(mActivity, true);
    }

    /**
     * Maps the item type to the pingback seat; any type not listed, such as PSDK_DOU_YIN or an app
     * package name, falls to the default seat.
     */
    private void sendClickLoginItemPingBack(String type) {
        String rSeat = "";
        switch (type) {
            case "PSDK_WECHAT":
                rSeat = "wx_login";
                break;
            case "PSDK_QQ":
                rSeat = "qq_login";
                break;
            case "PSDK_SINA":
                rSeat = "sina_login";
                break;
            case "PSDK_FINGER":
                rSeat = "finger_login";
                break;
            case "PSDK_QR":
                rSeat = "qr_login";
                break;
            case "PSDK_BAIDU":
                rSeat = "baidu_login";
                break;
            default:
                rSeat = "iqauth_login";
        }
        PingbackSender.i(rSeat, "Passport", rPage);
    }

    /**
     * Returns null unless the host is a DialogLoginActivity, so callers get either the box or
     * null.
     */
    private PCheckBox getCheckBoxView() {
        if (mActivity instanceof DialogLoginActivity) {
            DialogLoginActivity mActivity = (DialogLoginActivity) this.mActivity;
            return mActivity.getCheckBoxView();
        }
        return null;
    }

    /**
     * The first listener passes the check box to ToastUtils2.c with the not-selected message and
     * logs a cancel pingback. The second ticks the box if there is one, logs agreement, calls
     * W0(true) on PassportCore and continues with the same type through clickDirect.
     */
    private void showLoginProtocolDialog(final String type) {
        DialogHelper.J(mActivity, mActivity.getString(R.string.psdk_default_protocol),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtils2.c(mActivity, getCheckBoxView(), R.string.psdk_not_select_protocol_info);
                        PingbackSender.f("cancel_quick_login", "Passport", mActivity.getRpage());
                    }
                },
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PCheckBox checkBox = getCheckBoxView();
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                        }
                        PingbackSender.f("agree_quick_login", "Passport", mActivity.getRpage());
                        PassportCore.d().W0(true);
                        clickDirect(type);
                    }
                }, rPage, R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * Calls PassportPreferences.z1 with an empty string before every dispatch. Any type not named
     * in the switch is treated as a caller package name, which onClickAppAuth ignores unless it is
     * registered.
     */
    public void clickDirect(String type) {
        PassportPreferences.z1("");
        switch (type) {
            case "PSDK_QQ":
                onClickQQ();
                break;
            case "PSDK_SINA":
                onClickSina();
                break;
            case "PSDK_DOU_YIN":
                onClickDouYin();
                break;
            case "PSDK_WECHAT":
                onClickWx();
                break;
            case "PSDK_FINGER":
                onclickFinger();
                break;
            case "PSDK_BAIDU":
                onClickBaidu();
                break;
            default:
                onClickAppAuth(type, mActivity);
                break;
        }
    }

    /**
     * A null activity returns before anything is shown. Otherwise it shows a loading bar and
     * requests the login through AppAuthManager.k, and both outcomes dismiss the bar.
     */
    private void doAppAuthLoginDirect(final PBActivity activity) {
        if (activity == null) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        LoginFlowRecorder.m("appAuthInner", "appauth");
        AppAuthManager.k(new ApiCallback<Object>() {
            @Override
            public void onFailed(Object o) {
                activity.dismissLoadingBar();
                ToastUtils2.e(activity, R.string.psdk_login_failure);
                LoginFlowRecorder.j("appAuthInner");
            }

            @Override
            public void onSuccess(Object o) {
                PingbackSender.u("pssdkhf-iqauthscs");
                activity.dismissLoadingBar();
                // The success broadcast goes through LocalBroadcastManager, so only receivers
                // registered in this process for that action see it.
                Intent intent = new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                ToastUtils2.e(activity, R.string.psdk_login_success);

                LoginStateHelper.i("login_last_by_auth");
                LoginStateHelper.h(PassportCore.d().v());
                // The caller info here is looked up by PassportCore.d().v(), not by the clicked
                // package name. Its f field is passed to Y0 with 2, the same argument
                // onClickAppAuth passes to g when it compares stored and current values.
                CallerInfo callerInfo = (CallerInfo) Caller_registry.j().get(PassportCore.d().v());
                if (null != callerInfo) {
                    PassportPreferences.Y0(callerInfo.f, 2);
                }
                doUnderTakeAndFinishActivity();
            }
        });
    }

    /**
     * Packs the LoginManager page, block and seat plus the activity's UI flags into the extras,
     * starts InterflowActivity, calls n0(false) and finishes the activity. Unlike
     * doAppAuthLoginDirect, it has no null guard.
     */
    private void startAuthActivity(PBActivity activity) {
        Bundle bundle = new Bundle();
        LoginManager m = LoginManager.b();
        bundle.putString("rpage", m.G());
        bundle.putString("block", m.H());
        bundle.putString("rseat", m.I());
        bundle.putBoolean("key_landscape", activity.isLandscapeMode());
        bundle.putBoolean("KEY_SHOW_AUTH_PAGE", false);
        bundle.putBoolean("KEY_NO_SEARCH_ACCREDIT_APP", true);
        bundle.putBoolean("KEY_LOGIN_FROM_PAD_NEW_PAGE", true);
        bundle.putInt("KEY_CHANGE_UI_DARK_LIGHT", activity.getCustomUi());
        bundle.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", activity.isTransUi());
        InterflowActivity.start(activity, bundle, null);
        PassportCore.d().n0(false);
        activity.finish();
    }

    /**
     * Must run before any tap reaches a presenter handler. It stores the presenter and page,
     * builds mDataList from the channel preference, and fills the adapter.
     */
    public void setType(ThirdLoginPresenter presenter, String rpage) {
        this.mPresenter = presenter;
        this.rPage = rpage;
        addLoginChannel();
        updateAdapterItems();
    }

    /**
     * Folds only lists longer than five. For seven entries the adapter gets entries 0 to 3 plus
     * the fold item, five slots in all, while a list of exactly five is shown whole.
     */
    private void updateAdapterItems() {
        List<String> ds = new ArrayList<>();
        if (foldType == 0 && mDataList.size() > 5) {
            ds.addAll(mDataList.subList(0, 4));
            ds.add("LITE_FOLD_ITEM");
        } else {
            ds.addAll(mDataList);
        }
        addItemEntity(ds);
    }
}
