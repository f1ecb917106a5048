/*
 * A bottom-sheet dialog fragment that lists devices which can be made trusted, lets the user tick
 * some and submits them. onCreateView inflates the content and pins the window to the bottom at
 * full width. onResume builds the list with an AddTrustDeviceAdapter and fills it from the addable
 * device info in MdeviceCache. The adapter reports every tick change to onDeviceSelected, which
 * enables the add button only while the selection is non-empty. On submit, the ids go to
 * MdeviceApi.addTrustDevices. On success, the selected devices whose ids the server did not return
 * are appended to the cached trusted list and removed from the cached addable list.
 */
package com.iqiyi.pexui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.pexui.mdevice.AddTrustDeviceAdapter;
import com.iqiyi.psdk.exui.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView; initView looks up its children on every resume.
     */
    private View mContentView;
    /**
     * Captured in onCreateView and used afterwards to dismiss the dialog and to read its window
     * height.
     */
    private Dialog dialog;
    private PUIPageActivity mActivity;

    private AddTrustDeviceAdapter deviceAdapter;
    private PtrSimpleRecyclerView deviceListView;
    /**
     * Created on the first selection. It holds the Device objects the adapter reports as ticked,
     * which come from the cached addable list given to the adapter.
     */
    private List<OnlineDeviceInfo.Device> selectedDevices;
    private TextView addDeviceButton;
    private ImageView closeImage;

    private DialogInterface.OnDismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title and the decor padding lets the layout reach the window edges.
        mContentView = inflater.inflate(R.layout.psdk_add_trust_device, container);
        dialog = getDialog();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // show as a full-width sheet at the bottom of the screen
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // A transparent window background leaves only the layout's own background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The host activity must be a PUIPageActivity; it shows and hides the loading bar during
        // the request.
        mActivity = (PUIPageActivity) getActivity();

        // The same page name from getRpage tags the show pingback and both click pingbacks.
        PassportPingback.show(getRpage());

        return mContentView;
    }

    /**
     * The views and a new adapter are set up on every resume, and then the list is refilled from
     * the cache.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
        loadDevices();
    }

    /**
     * Missing or empty addable info leaves the adapter without data, so the list shows no rows.
     */
    private void loadDevices() {
        OnlineDeviceInfo deviceInfo = MdeviceCache.getInstance().getAddableDeviceInfo();
        if (deviceInfo != null && deviceInfo.device_list.size() != 0) {
            deviceAdapter.setData(deviceInfo.device_list);
        }
    }

    /**
     * The listener is told about dismissal when the fragment stops. The DialogInterface argument
     * is null, so listeners must not rely on it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    private void initView() {
        addDeviceButton = (TextView) mContentView.findViewById(R.id.btn_add_device);
        closeImage = (ImageView) mContentView.findViewById(R.id.img_close);
        deviceListView = (PtrSimpleRecyclerView) mContentView.findViewById(R.id.ptr_device_list);

        deviceListView.setLayoutManager(new LinearLayoutManager(mActivity));
        deviceAdapter = new AddTrustDeviceAdapter(mActivity, this);
        deviceListView.setAdapter(deviceAdapter);
        // Pull-to-refresh and load-more are both off; the rows come only from the cache.
        deviceListView.setPullRefreshEnable(false);
        deviceListView.setPullLoadEnable(false);
        addDeviceButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_add_device) {
            PassportPingback.click("dev_addtr", getRpage());
            submitTrustDevices();
        } else if (id == R.id.img_close) {
            PassportPingback.click("dev_addcls", getRpage());
            dialog.dismiss();
        }
    }

    /**
     * Called by the adapter on each tick change. The add button is enabled and clickable exactly
     * when at least one device remains selected.
     */
    public void onDeviceSelected(OnlineDeviceInfo.Device device, boolean isSelected) {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        if (isSelected) {
            selectedDevices.add(device);
        } else {
            selectedDevices.remove(device);
        }

        if (selectedDevices.size() > 0) {
            addDeviceButton.setEnabled(true);
            addDeviceButton.setClickable(true);
        } else {
            addDeviceButton.setEnabled(false);
            addDeviceButton.setClickable(false);
        }
    }

    /**
     * Joins the selected device ids with commas and drops the trailing comma, so ids a and b give
     * "a,b". Both strings sent to the server are built from deviceId. Each device's addTime is
     * stamped with the current epoch seconds, cast to int.
     */
    private void submitTrustDevices() {
        StringBuilder deviceIds = new StringBuilder();
        StringBuilder deviceKeys = new StringBuilder();
        for (OnlineDeviceInfo.Device device : selectedDevices) {
            device.addTime = (int) (System.currentTimeMillis() / 1000L);
            deviceIds.append(device.deviceId);
            deviceIds.append(",");
            deviceKeys.append(device.deviceId);
            deviceKeys.append(",");
        }

        deviceIds.deleteCharAt(deviceIds.length() - 1);
        deviceKeys.deleteCharAt(deviceKeys.length() - 1);
        // The loading bar stays up until one of the two callbacks dismisses it.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        MdeviceApi.addTrustDevices(new ResultCallback<JSONArray>() {

            @Override
            public void onSuccess(JSONArray array) {
                mActivity.dismissLoadingBar();
                // drop the devices whose ids the server returned
                if (array != null && array.length() != 0) {
                    String deviceId = "";
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // Example: a reply of ["a"] with a and b selected leaves only b. Only
                            // b is then added to the trusted list and removed from the addable
                            // list.
                            deviceId = array.getString(i);
                        } catch (JSONException e) {
                            PassportLog.d("AddTrustDeviceDialog-->", e.getMessage());
                        }
                        for (Iterator<OnlineDeviceInfo.Device> iterator = selectedDevices.iterator(); iterator.hasNext(); ) {
                            OnlineDeviceInfo.Device device = iterator.next();
                            if (deviceId.equals(device.deviceId)) {
                                iterator.remove();
                            }
                        }

                    }
                }

                // The trusted info is written back to the cache even when it is null.
                OnlineDeviceInfo baseDeviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
                if (baseDeviceInfo != null && baseDeviceInfo.device_list != null) {
                    baseDeviceInfo.device_list.addAll(selectedDevices);
                }
                MdeviceCache.getInstance().setTrustDeviceInfo(baseDeviceInfo);
                // Removes the remaining devices from the cached addable list, which is also the
                // list the adapter was given in loadDevices.
                removeTrustedDevices(selectedDevices);
                dialog.dismiss();
            }

            @Override
            public void onFailed(Object object) {
                mActivity.dismissLoadingBar();
                // A String failure closes this dialog and shows the message in a ConfirmDialog.
                // Any other failure shows a network toast and keeps the dialog open with its
                // selection.
                if (object instanceof String) {
                    dialog.dismiss();
                    ConfirmDialog.show((Activity) mActivity, (String) object, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

        }, deviceIds.toString(), deviceKeys.toString());
    }

    private void removeTrustedDevices(List<OnlineDeviceInfo.Device> selectedDevices) {
        if (selectedDevices != null && selectedDevices.size() != 0) {
            OnlineDeviceInfo baseDeviceInfo = MdeviceCache.getInstance().getAddableDeviceInfo();
            if (baseDeviceInfo == null || baseDeviceInfo.device_list.size() == 0) {
                return;
            } else {
                baseDeviceInfo.device_list.removeAll(selectedDevices);
            }
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    private int decorViewHeight = 0;

    /**
     * The adapter uses this to place the limit toast at half the dialog's height. The value is
     * read fresh on each call and is zero if the window has not been laid out yet.
     */
    public int getDecorViewHeight() {

        decorViewHeight = dialog.getWindow().getDecorView().getHeight();

        return decorViewHeight;
    }

    private String getRpage() {
        return "dev_addtr";
    }
}
