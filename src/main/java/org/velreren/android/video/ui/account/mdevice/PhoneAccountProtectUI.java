/*
 * Shows the account's online devices and whether login protection is on, and links to the
 * trusted-device page. On creation it reads an "isNeedRefreshData" flag from the activity's
 * transfer bundle. When the flag is set it fetches device info and then the online-device list,
 * storing both and a protect status in the shared MdeviceCache singleton; otherwise it draws
 * straight from that cache. Pull-to-refresh re-fetches only the online-device list. Each time the
 * page is shown again it runs the full two-step fetch. getRpage derives a page tag from the cached
 * state, and that tag is passed to the list adapter and the back-key pingback.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import psdk.v.PLL;
import psdk.v.PRL;
import psdk.v.PTV;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class PhoneAccountProtectUI extends AccountBaseUIPage {

    private View rl_error_layout, rl_content_layout;
    private PtrSimpleRecyclerView mOnlineDeviceRv; 
    private OnlineDeviceInfo onlineDeviceInfo;
    private OnlineOrTrustDeveiceAdapter deviceAdapter;
    private PTV txt_open_tip;
    private PTV mLoginProtectTex;
    private PRL mBottomRvLayoutTips;
    private PLL pl_status;
    private PTV tv_online_device;
    public static final String PAGE_TAG = "PhoneAccountProtectUI";
    /**
     * Stays false when the transfer data is not a Bundle or lacks the key, so the view is then
     * built only from cached data.
     */
    private boolean isNeedRefreshData;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initView, since every view lookup there goes through includeView.
        includeView = view;
        getTransformData();
        initView();
        // getTransformData has to run first, because this branch reads the flag it sets.
        if(isNeedRefreshData) {
            refreshData();
        } else {
            refreshView();
        }
        if (PassportManager.isLogin()) {
            PassportLog.d(PAGE_TAG, "%s", PassportUserInfo.getUserId());
        }
        onUICreated();
    }
    
    private void getTransformData() {
        // Null or non-Bundle data leaves the flag as it was, which is false on a fresh instance.
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof  Bundle) {
            isNeedRefreshData = (((Bundle) transformData)).getBoolean("isNeedRefreshData", false);
        }
    }
    
    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }
    
    @Override
    protected String getRpage() {
        // Status 1 (set when open_protect is true) gives "dev_protd" whatever the device data
        // says. Otherwise, once device data is loaded, a non-empty alert_msg gives "dev_nosugprot"
        // and an empty one gives "dev_noprot". Before any data is loaded the tag is an empty
        // string.
        if (MdeviceCache.getInstance().getProtectStatus() == 1) {
            return "dev_protd";
        } else if(onlineDeviceInfo != null) {
            return !TextUtils.isEmpty(onlineDeviceInfo.alert_msg) ? "dev_nosugprot" : "dev_noprot";
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity, or this cast throws ClassCastException.
        mActivity = (PhoneAccountActivity)context;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page again always triggers a full network reload, even if it was first
        // opened with the flag false.
        if (!hidden) {
            refreshData();
        }
    }

    private void initView() {
        rl_error_layout = includeView.findViewById(R.id.rl_error_layout);
        rl_content_layout = includeView.findViewById(R.id.rl_content_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl_content_layout.getLayoutParams();
        // Reserves a 70dp bottom margin, converted to pixels for the screen density. The cast
        // needs the content layout's parent to be a RelativeLayout.
        layoutParams.setMargins(0, 0, 0, ScreenCapture.dip2px(mActivity, 70.0F));
        rl_content_layout.setLayoutParams(layoutParams);
        mOnlineDeviceRv = (PtrSimpleRecyclerView) includeView.findViewById(R.id.rcv_online_device);
        txt_open_tip = (PTV) includeView.findViewById(R.id.txt_open_tip);
        pl_status = (PLL) includeView.findViewById(R.id.pl_status);
        tv_online_device = (PTV)includeView.findViewById(R.id.tv_online_device);
        mBottomRvLayoutTips = (PRL)includeView.findViewById(R.id.psdk_rl_login_protect_bottom_tips);
        mLoginProtectTex = (PTV)includeView.findViewById(R.id.psdk_to_login_protect);
        mLoginProtectTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginProtectPage();
            }
        });
        // Nothing in this class makes these two views visible again.
        pl_status.setVisibility(View.GONE);
        txt_open_tip.setVisibility(View.GONE);
        mOnlineDeviceRv.setLayoutManager(new LinearLayoutManager(mActivity));
        // With load-more off, only pull-to-refresh fires. Both callbacks pass false so no blocking
        // loading bar appears, and stopRecyclerView ends the refresh afterwards.
        mOnlineDeviceRv.setPullLoadEnable(false);
        mOnlineDeviceRv.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOnlineDeviceInfo(false);
            }

            @Override
            public void onLoadMore() {
                refreshOnlineDeviceInfo(false);
            }
        });
        // Tapping the error area retries the whole two-step load.
        rl_error_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               refreshData();
            }
        });
    }
    
    /**
     * Hides all content and shows a loading bar. The online-device request starts only after
     * device info succeeds and the page is still attached. Null data from either request goes to
     * that request's onFailed, which shows the error layout.
     */
    private void refreshData() {
        rl_error_layout.setVisibility(View.GONE);
        rl_content_layout.setVisibility(View.GONE);
        mBottomRvLayoutTips.setVisibility(View.GONE);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.requestMdeviceInfo(new ResultCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                } else {
                    MdeviceCache.getInstance().setMdeviceInfo(data);
                    if (isAdded()) {
                        MdeviceApi.requestOnlineDeviceInfo(new ResultCallback<OnlineDeviceInfo>() {
                            @Override
                            public void onSuccess(OnlineDeviceInfo data) {
                                if (data == null) {
                                    onFailed(null);
                                } else {
                                    MdeviceCache.getInstance().setOnlineDeviceInfo(data);
                                    // Protect status becomes 1 when protection is open and 3
                                    // otherwise; getRpage checks only for 1.
                                    if(data.open_protect) {
                                        MdeviceCache.getInstance().setProtectStatus(1);
                                    } else {
                                        MdeviceCache.getInstance().setProtectStatus(3);;
                                    }
                                    // The callback may arrive after the page has been detached, so
                                    // views and the activity are touched only while it is added.
                                    if (isAdded()) {
                                        mActivity.dismissLoadingBar();
                                        refreshView();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Object data) {
                                if (isAdded()) {
                                    mActivity.dismissLoadingBar();
                                    rl_error_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    rl_error_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Always switches to the content state. It builds a new adapter each time with the rpage for
     * the data just read. Null device info passes a null list to the adapter.
     */
    private void refreshView() {
        rl_error_layout.setVisibility(View.GONE);
        rl_content_layout.setVisibility(View.VISIBLE);
        mBottomRvLayoutTips.setVisibility(View.VISIBLE);
        tv_online_device.setText(R.string.psdk_phone_my_account_user_onlinedevice);
        onlineDeviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
        deviceAdapter = new OnlineOrTrustDeveiceAdapter(mActivity, 0, getRpage(), null);
        mOnlineDeviceRv.setAdapter(deviceAdapter);
        deviceAdapter.setData(onlineDeviceInfo != null ? onlineDeviceInfo.device_list : null);
    }
    
    private void stopRecyclerView() {
        // Ends the pull-refresh state. refreshView then redraws from the cache, which holds fresh
        // data after a success and the previous data after a failure.
        mOnlineDeviceRv.stop();
        onlineDeviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
        refreshView();
    }
    
    private void refreshOnlineDeviceInfo(final boolean withLoading) {
        if (withLoading) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.requestOnlineDeviceInfo(new ResultCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                } else {
                    MdeviceCache.getInstance().setOnlineDeviceInfo(data);
                    if (isAdded()) {
                        mActivity.dismissLoadingBar();
                        stopRecyclerView();
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    stopRecyclerView();
                }
            }
        });
    }

    private void openLoginProtectPage() {
        Bundle bundle = new Bundle();
        // Sends the same key this page reads, set to false.
        bundle.putBoolean("isNeedRefreshData", false);
        mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sends a click pingback, tagged with the current rpage. Returning false
        // leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendClick("account_accguard_back", getRpage());
        }
        return false;
    }
}
