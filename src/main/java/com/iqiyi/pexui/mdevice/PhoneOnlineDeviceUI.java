/*
 * Lists the account's online devices in a RecyclerView and opens a detail page when a row is
 * tapped. onViewCreated sets up the list, sends a page pingback and loads the devices. Becoming
 * visible again repeats the list setup and reloads. loadOnlineDevices and recyclerView are open to
 * subclasses, which swap the request while keeping this lifecycle.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.UiId;

/**
 * 【在线设备】列表页
 */
public class PhoneOnlineDeviceUI extends PUIPage {

    private View rootView = null;
    /**
     * Protected so a subclass can set its own adapter on it.
     */
    protected RecyclerView recyclerView;

    /**
     * Needs rootView, so it can only run after onViewCreated has stored the view.
     */
    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_online_device);
        PBUIHelper.setUnderLoginBg(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_online_device;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading when shown again makes changes made on another page visible on return.
        if (!hidden) {
            initView();
            loadOnlineDevices();
        }
    }

    /**
     * On any result that arrives while attached, the loading bar is dismissed. A code other than
     * A00000 shows the server's message, and a network failure shows a generic retry toast.
     */
    protected void loadOnlineDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDevice(new ICallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew onlineDevices) {
                // Results that arrive after the page is detached are ignored, and the loading bar
                // is left as it was.
                if (!isAdded()) {
                    return;
                }
                if ("A00000".equals(onlineDevices.code)) {
                    //正常返回
                    OnlineDeviceAdapter adapter = new OnlineDeviceAdapter(activity, onlineDevices);
                    adapter.setSelectListener(new OnlineDeviceAdapter.DeviceClickListener() {

                        @Override
                        public void onDeviceClick(OnlineDeviceInfoNew.Device device) {
                            openDeviceDetail(device);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    activity.dismissLoadingBar();
                } else {
                    ToastHelper.showToast(activity, onlineDevices.msg);
                    activity.dismissLoadingBar();
                }
            }

            @Override
            public void onFailed(Object error) {
                Logger.log("PhoneOnlineDeviceUI", "getOnlineDevice failed: " + error);
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        initView();
        PingbackSender.sendHuPingback(getRpage());
        loadOnlineDevices();
    }

    private void openDeviceDetail(final OnlineDeviceInfoNew.Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", device.deviceName);
        bundle.putString("deviceId", device.deviceId);
        // The bundle is also stored as transform data, because the detail page reads deviceName
        // and deviceId from getTransformData rather than from its arguments.
        activity.setTransformData(bundle);
        activity.openUIPage(UiId.ONLINE_DETAIL.ordinal(), bundle);
    }
    private String getRpage() {
        return "devonline";
    }
}
