/*
 * Shows the devices currently logged into the account and links to the trust-device page, as a
 * page hosted by PhoneAccountActivity. On creation it either loads fresh data through two chained
 * requests (device info, then online devices) or renders straight from MdeviceCache. That cache is
 * the shared state here: each successful non-null response is written into it, and refreshAdapter
 * always reads from it. Pull-to-refresh fetches only the online device list again and re-renders.
 * A failed full load shows a tappable error layout, while a failed refresh shows a toast. The page
 * name reported by getRpage depends on the cached protect mode and on the last rendered online
 * device info.
 */
package com.iqiyi.pexui.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.psdk.exui.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

import psdk.v.PLL;
import psdk.v.PRL;

public class PhoneAccountProtectUI extends AccountBaseUIPage {

    private PtrSimpleRecyclerView deviceRecyclerView;
    private OnlineOrTrustDeveiceAdapter adapter;
    private PLL statusLayout;
    private TextView openTipText;
    private View errorLayout;
    private View contentLayout;
    private TextView onlineDeviceTitle;
    private PRL bottomTipsLayout;
    private TextView toLoginProtectText;

    /**
     * Read from the opener's Bundle; true makes creation load from the network, false renders
     * whatever MdeviceCache already holds.
     */
    private boolean needRefreshData;
    /**
     * Copied from the cache in refreshAdapter, so getRpage returns "" before the first render
     * unless protect mode is 1.
     */
    private OnlineDeviceInfo onlineDeviceInfo;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initView, which finds every view through includeView.
        includeView = view;
        // Read before the branch below, otherwise needRefreshData would still be false and cached
        // data would always be used.
        loadRefreshFlag();
        initView();

        if(needRefreshData) {
            loadDeviceData();
        } else {
            refreshAdapter();
        }

        if(PassportManager.isLogin()) {
            PassportLog.d("PhoneAccountProtectUI", "%s", PassportUserInfo.getUserId());
        }
        onUICreated();
    }

    private void loadRefreshFlag() {
        // Null or non-Bundle transform data leaves needRefreshData false.
        Object data = mActivity.getTransformData();
        if(data instanceof Bundle) {
            needRefreshData = ((Bundle)data).getBoolean("isNeedRefreshData", false);
        }
    }

    @Override
    protected String getRpage() {
        // The protect-mode check comes first, so a protected account reports "dev_protd" even when
        // alert_msg is set.
        if(MdeviceCache.getInstance().getProtectMode() == 1) {
            return "dev_protd";
        }
        if(onlineDeviceInfo != null) {
            if(!TextUtils.isEmpty(onlineDeviceInfo.alert_msg)) {
                return "dev_nosugprot";
            }
            return "dev_noprot";
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the page is attached to any other activity;
        // initView and both loaders rely on mActivity.
        mActivity = (PhoneAccountActivity)context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the page becomes visible again it runs the full two-step load, loading bar
        // included.
        if(!hidden) {
            loadDeviceData();
        }
    }

    private void initView() {
        errorLayout = includeView.findViewById(R.id.rl_error_layout);
        contentLayout = includeView.findViewById(R.id.rl_content_layout);
        // The cast assumes the content layout sits inside a RelativeLayout; the 70dp bottom margin
        // keeps the list clear of the bottom area.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, ScreenCapture.dip2px(mActivity, 70f));
        contentLayout.setLayoutParams(layoutParams);
        deviceRecyclerView = (PtrSimpleRecyclerView)includeView.findViewById(R.id.rcv_online_device);
        openTipText = (TextView)includeView.findViewById(R.id.txt_open_tip);
        statusLayout = (PLL)includeView.findViewById(R.id.pl_status);
        onlineDeviceTitle = (TextView)includeView.findViewById(R.id.tv_online_device);
        bottomTipsLayout = (PRL)includeView.findViewById(R.id.psdk_rl_login_protect_bottom_tips);
        toLoginProtectText = (TextView)includeView.findViewById(R.id.psdk_to_login_protect);
        toLoginProtectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTrustDevicePage();
            }
        });

        statusLayout.setVisibility(View.GONE);
        openTipText.setVisibility(View.GONE);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Pull-up loading is disabled, so normally only onRefresh fires. Both callbacks fetch the
        // online list again without a loading bar.
        deviceRecyclerView.setPullLoadEnable(false);
        deviceRecyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchOnlineDevices(false);
            }

            @Override
            public void onLoadMore() {
                fetchOnlineDevices(false);
            }
        });

        // Tapping the error view retries the full load from the first request.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDeviceData();
            }
        });
    }

    /**
     * Content, error and tips are hidden first, so only the loading bar is visible while the
     * requests run.
     */
    private void loadDeviceData() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        bottomTipsLayout.setVisibility(View.GONE);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.requestMdeviceInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleDeviceInfo((MdeviceInfo) result);
            }

            @Override
            public void onFailed(Object error) {
                // Callbacks can arrive after the fragment is detached; touching views or mActivity
                // then is skipped.
                if(!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                errorLayout.setVisibility(View.VISIBLE);
            }

            public void handleDeviceInfo(MdeviceInfo mdeviceInfo) {
                if(null == mdeviceInfo) {
                    onFailed(null);
                    return;
                }
                // The cache is written before the isAdded check, so the data survives even if the
                // page was left meanwhile.
                MdeviceCache.getInstance().setMdeviceInfo(mdeviceInfo);

                if(!isAdded()) {
                    return;
                }

                // The online device request starts only after device info arrives non-null and the
                // page is still attached.
                MdeviceApi.requestOnlineDevices(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleOnlineInfo((OnlineDeviceInfo) result);
                    }

                    @Override
                    public void onFailed(Object error) {
                        if(!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    public void handleOnlineInfo(OnlineDeviceInfo onlineDeviceInfo) {
                        if(null == onlineDeviceInfo) {
                            onFailed(null);
                            return;
                        }

                        MdeviceCache.getInstance().setOnlineDeviceInfo(onlineDeviceInfo);
                        // 1: login protection on, 3: off
                        if(onlineDeviceInfo.open_protect) {
                            MdeviceCache.getInstance().setProtectMode(1);
                        } else {
                            MdeviceCache.getInstance().setProtectMode(3);
                        }

                        // Cache and protect mode are updated before this guard, so a later visit
                        // sees them even if this page was detached.
                        if(!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        refreshAdapter();
                    }
                });
            }
        });
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. Because it reads only
     * the cache, it serves both the network path and the cached path.
     */
    private void refreshAdapter() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        bottomTipsLayout.setVisibility(View.VISIBLE);
        onlineDeviceTitle.setText(R.string.psdk_phone_my_account_user_onlinedevice);
        onlineDeviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
        // getRpage runs after onlineDeviceInfo is assigned, so the adapter gets the page name for
        // the data just loaded.
        adapter = new OnlineOrTrustDeveiceAdapter(mActivity, 0, getRpage(), null);
        deviceRecyclerView.setAdapter(adapter);
        // When no online info is cached, the adapter receives null.
        adapter.setData(onlineDeviceInfo != null ? onlineDeviceInfo.device_list : null);

    }

    private void onRefreshFinished() {
        // Ends the pull-to-refresh indicator before re-rendering, on both success and failure.
        deviceRecyclerView.stop();
        onlineDeviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
        refreshAdapter();
    }

    /**
     * Unlike loadDeviceData, this does not touch protect mode or device info; only the online
     * device list is replaced.
     */
    private void fetchOnlineDevices(boolean showLoading) {
        // Both callers in this class pass false, so no bar is shown, although success and failure
        // still call dismissLoadingBar.
        if(showLoading) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }

        MdeviceApi.requestOnlineDevices(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleOnlineInfo((OnlineDeviceInfo) result);
            }

            @Override
            public void onFailed(Object error) {
                if(!isAdded()) {
                return;
            }
                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // Even after a failure the list is rebuilt from the cache, so the last known
                // devices stay visible.
                onRefreshFinished();
            }

            public void handleOnlineInfo(OnlineDeviceInfo onlineDeviceInfo) {
                if(null == onlineDeviceInfo) {
                    onFailed(null);
                    return;
                }

                MdeviceCache.getInstance().setOnlineDeviceInfo(onlineDeviceInfo);
                if(!isAdded()) {
                return;
            }
                mActivity.dismissLoadingBar();
                onRefreshFinished();
            }
        });
    }

    private void openTrustDevicePage() {
        Bundle bundle = new Bundle();
        // Uses the same key that loadRefreshFlag reads.
        bundle.putBoolean("isNeedRefreshData", false);
        mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only sends a click pingback; returning false leaves the back press to be handled
            // elsewhere.
            PassportPingback.sendClick("account_accguard_back", getRpage());
        }
        return false;
    }

    @Override
    protected String getPageTag() {
        return "PhoneAccountProtectUI";
    }
}
