/*
 * Shows the account's login-protection switch and, when protection is on, a pull-to-refresh list
 * of devices. On creation it reads a flag from the activity's transform data. When the flag is
 * set, it fetches or reuses the protect info, records a protect status in MdeviceCache and loads
 * devices; otherwise it renders at once from the cached trusted-device info. Device loading is a
 * chain: the online-device query stores its result, then the trusted-device query stores its own
 * and either rebuilds the page or ends a pull-to-refresh. Every network callback returns early
 * once the fragment is no longer added, so late responses never touch a detached view.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.exui.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.mdevice.OnlineOrTrustDeveiceAdapter;
import com.iqiyi.pui.dialog.PassportDialogs;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class PhoneTrustDeviceUI extends AccountBaseUIPage {
    private TextView loginProtectText;
    private TextView protectStatusText;
    /**
     * Mirrors whether the switch was last drawn as on (status 1); the click listener reads it to
     * choose between closing with a confirmation dialog and opening directly.
     */
    private boolean protectEnabled;
    private ImageView arrowImage;


    private PtrSimpleRecyclerView deviceRecyclerView;

    private TextView onlineDeviceText;

    private TextView openTipText;

    private OnlineOrTrustDeveiceAdapter onlineDeviceAdapter;

    /**
     * Overwritten first by the online-device response and then by the trusted-device response, so
     * after a full load chain it holds the trusted-device result that the list shows.
     */
    private OnlineDeviceInfo deviceInfo;

    private View contentLayout;

    private View errorLayout;

    /**
     * Comes from the isNeedRefreshData bundle entry; it stays false when the transform data is not
     * a Bundle, which makes the page render from cache first.
     */
    private boolean needRefreshData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initView, because every findViewById lookup goes through
        // includeView.
        this.includeView = view;
        readTransformData();
        initView();

        // With the flag set, protect state is resolved over the network before anything is drawn;
        // without it, initData draws from cache and loads only if that cache is empty.
        if (needRefreshData) {
            loadDeviceInfoIfNeeded();
        } else {
            initData();
        }

        initListener();
        onUICreated();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    protected String getPageTag() {
        return "PhoneTrustDeviceUI";
    }

    @Override
    protected String getRpage() {
        // Only status 1 reports prot_ok; statuses 2 and 3 and any other value all report prot_cls.
        if (MdeviceCache.getInstance().getProtectStatus() != 1) {
            return "prot_cls";
        } else {
            return "prot_ok";
        }
    }


    private void initView() {
        errorLayout = includeView.findViewById(R.id.rl_error_layout);
        contentLayout = includeView.findViewById(R.id.rl_content_layout);
        deviceRecyclerView = (PtrSimpleRecyclerView) includeView.findViewById(R.id.rcv_online_device);
        onlineDeviceText = (TextView) includeView.findViewById(R.id.tv_online_device);
        loginProtectText = (TextView) includeView.findViewById(R.id.tv_login_protct);
        protectStatusText = (TextView) includeView.findViewById(R.id.tv_protect_status);
        openTipText = (TextView) includeView.findViewById(R.id.txt_open_tip);
        arrowImage = (ImageView) includeView.findViewById(R.id.arrow);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        onlineDeviceAdapter = new OnlineOrTrustDeveiceAdapter(mActivity, 1, "", this);
        deviceRecyclerView.setAdapter(onlineDeviceAdapter);
    }


    /**
     * Redraws the whole page from MdeviceCache: it hides the error view, shows content, and sets
     * the switch icon, list and header by the cached protect status.
     */
    private void initData() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        protectStatusText.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        // setPadding takes pixels, so this is 24 px on every screen density.
        loginProtectText.setPadding(24, 0, 24, 0);
        deviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
        // No cached trusted-device info: run the load chain, whose trusted-device callback calls
        // initData again with the fresh data.
        if (deviceInfo == null) {
            loadOnlineDevices(false);

        } else {
            if (deviceInfo.numItem != null) {
                // Placeholders are filled in the order online, total, trusted; when numItem is
                // null the tip keeps whatever text it had.
                String openTip = String.format(getString(R.string.psdk_open_protect_tip), deviceInfo.numItem.onlineNum, deviceInfo.numItem.totalNum, deviceInfo.numItem.trustNum);
                openTipText.setText(openTip);
            }
            if (MdeviceCache.getInstance().getProtectStatus() == 1) {
                protectEnabled = true;
                loginProtectText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.psdk_switch_selected, 0);
                onlineDeviceText.setVisibility(View.VISIBLE);
                onlineDeviceText.setText(getString(R.string.psdk_granted_device));
                deviceRecyclerView.setVisibility(View.VISIBLE);
                // The list is filled only in the protected state; when protection is off it is
                // hidden but keeps its old adapter data.
                onlineDeviceAdapter.setData(deviceInfo.device_list);
            } else {
                loginProtectText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.psdk_switch_not_selected, 0);
                protectEnabled = false;
                onlineDeviceText.setVisibility(View.GONE);
                deviceRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        loginProtectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs confirmation and only the confirm button calls closeLoginProtect;
                // the other button just sends a pingback.
                if (protectEnabled) {
                    PassportPingback.click("prot_swhclse", getRpage());
                    PassportPingback.show("prot_confcls");
                    PassportDialogs.showConfirmDialog(mActivity,
                            getString(R.string.psdk_close_login_protect_tip),
                            getString(R.string.psdk_phone_my_account_user_closeprotect_text_left),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_clseok", "prot_confcls");
                                    closeLoginProtect();
                                }
                            }, getString(R.string.psdk_phone_my_account_user_closeprotect_text_right),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_clsfail", "prot_confcls");
                                }
                            });
                } else {
                    // Opening protection skips any dialog and goes straight to the network call.
                    PassportPingback.click("prot_swlopn", getRpage());
                    openLoginProtect();
                }
            }
        });

        // Only pull-down refresh is used, so load-more is disabled and its callback is empty.
        deviceRecyclerView.setPullLoadEnable(false);
        deviceRecyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads both lists without the blocking loading bar and ends in
                // finishRefresh.
                loadOnlineDevices(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Stops the pull-to-refresh animation in every case; on failure the list keeps its previous
     * rows.
     */
    private void finishRefresh(boolean isSuccess) {
        deviceRecyclerView.stop();
        if (isSuccess) {
            onlineDeviceAdapter.setData(deviceInfo == null ? null : deviceInfo.device_list);
        }
    }

    private void loadDeviceInfoIfNeeded() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // Protect info is fetched only when none is cached, so a page opened twice reuses the
        // first result.
        if (MdeviceCache.getInstance().getProtectInfo() == null) {
            MdeviceApi.queryProtectStatus(new ResultCallback<OnlineDeviceInfo>() {
                @Override
                public void onSuccess(OnlineDeviceInfo response) {
                    if (response == null) {
                        onFailed(null);
                    } else {
                        // The cache is written before the isAdded check, so the result is kept
                        // even if the page has already closed.
                        MdeviceCache.getInstance().setProtectInfo(response);
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        checkProtectState();
                    }

                }

                @Override
                public void onFailed(Object object) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    ToastHelper.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else {
            mActivity.dismissLoadingBar();
            checkProtectState();
        }

    }

    /**
     * Requires non-null protect info in the cache; both callers reach it only after that info was
     * found or stored. Open protection sets status 1 and loads devices; otherwise status 3 and an
     * immediate redraw.
     */
    private void checkProtectState() {
        if (MdeviceCache.getInstance().getProtectInfo().open_protect) {
            MdeviceCache.getInstance().setProtectStatus(1);
            loadOnlineDevices(false);
        } else {
            MdeviceCache.getInstance().setProtectStatus(3);
            initData();
        }
    }


    /**
     * Public entry for the two-step device load. With isRefresh false it shows a loading bar and
     * ends in initData; with true it relies on the pull animation and ends in finishRefresh.
     */
    public void loadOnlineDevices(final boolean isRefresh) {
        if (!isRefresh) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.getOnlineDevices(new ResultCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo response) {
                // A null response is treated like a network failure, giving one error path.
                if (response == null) {
                    onFailed(null);
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    // The bar is dismissed here and shown again by loadTrustedDevices for
                    // non-refresh loads, so it covers each request separately.
                    mActivity.dismissLoadingBar();
                    deviceInfo = response;
                    MdeviceCache.getInstance().setOnlineDeviceInfo(deviceInfo);
                    loadTrustedDevices(isRefresh);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // A failed refresh must still stop the pull animation, or the list would stay in
                // its refreshing state.
                if (isRefresh) {
                    finishRefresh(false);
                }
            }
        });
    }

    /**
     * Chooses how the finished load chain ends: a refresh only swaps the list data, while an
     * initial load redraws the page.
     */
    private void refreshAfterLoad(boolean isRefresh) {
        if (isRefresh) {
            finishRefresh(true);
        } else {
            initData();
        }
    }

    private void closeLoginProtect() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.closeLoginProtect(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // Status 2 differs from the 3 set by checkProtectState, but both are not 1, so
                // initData draws the switch off and hides the list.
                MdeviceCache.getInstance().setProtectStatus(2);
                initData();
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void openLoginProtect() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.openLoginProtect(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                MdeviceCache.getInstance().setProtectStatus(1);
                // After enabling, both device lists are reloaded so the list shown matches the
                // server; initData then draws the switch on.
                loadOnlineDevices(false);
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void readTransformData() {
        Object transformData = mActivity.getTransformData();
        // Any transform data that is not a Bundle, including null, leaves needRefreshData false.
        if (transformData instanceof Bundle) {
            needRefreshData = ((Bundle) transformData).getBoolean("isNeedRefreshData", false);
        }
    }

    /**
     * Second step of the load chain; its success stores the trusted-device info that initData
     * reads from the cache.
     */
    private void loadTrustedDevices(final boolean isRefresh) {
        if (!isRefresh) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.queryTrustedDevices(new ResultCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo response) {
                if (response == null) {
                    onFailed(null);
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    MdeviceCache.getInstance().setTrustDeviceInfo(response);
                    deviceInfo = response;
                    refreshAfterLoad(isRefresh);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                if (isRefresh) {
                    finishRefresh(false);
                }
            }
        });
    }
}
