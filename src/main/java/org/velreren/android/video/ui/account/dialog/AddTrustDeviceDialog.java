/*
 * Shows a bottom-anchored, full-width dialog that lists the devices held in MdeviceCache's addable
 * info, lets the user check some, and submits the checked ones through MdeviceApi.addTrustDevices.
 * onCreateView sets up the window and takes the host PUIPageActivity. onResume builds the views
 * and fills an AddTrustDeviceAdapter, which is handed this dialog. recordDevices keeps the checked
 * list and toggles the add button. On success the checked devices whose ids the server does not
 * return are appended to the cached trust list and removed from the addable list, and then the
 * dialog closes.
 */
package org.velreren.android.video.ui.account.dialog;

import org.velreren.android.video.ui.account.base.PUIPageActivity;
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

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.mdevice.AddTrustDeviceAdapter;
import psdk.v.PTV;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "AddTrustDeviceDialog-->";
    private View mContentView;
    private Dialog mAddTrustDeviceDialog;
    private PUIPageActivity mActivity;
    private PTV btn_add_device;
    private ImageView img_close;
    private PtrSimpleRecyclerView ptr_device_list;
    private AddTrustDeviceAdapter mAddTrustDeviceAdapter;
    /**
     * Created lazily by recordDevices, the only method shown that adds to it. It is not cleared
     * after a submit or when the dialog resumes.
     */
    private List<OnlineDeviceInfo.Device> mAddedDeviceList;
    /**
     * Written only by getDialogHeight.
     */
    private int mDialogHeight = 0;
    /**
     * Fired from onStop with a null DialogInterface, not from the dialog's own dismiss callback.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.psdk_add_trust_device, container);
        mAddTrustDeviceDialog = getDialog();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity = (PUIPageActivity) getActivity();
        // Because this runs in onCreateView, the show event is reported each time the view is
        // created.
        PassportPingback.show(getRpage());
        return mContentView;
    }



    private String getRpage() {
        return "dev_addtr";
    }

    @Override
    public void onResume() {
        // initView and initDate run on every resume, so the views are looked up again and a fresh
        // adapter is created and filled each time.
        super.onResume();
        initView();
        initDate();
    }

    /**
     * With no cached addable info, or an empty device_list, the new adapter is left without data.
     */
    private void initDate() {

        OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getAddableDeviceInfo();
        if (onlineDeviceInfo == null || onlineDeviceInfo.device_list.size() == 0) {
            return;
        }

        mAddTrustDeviceAdapter.setData(onlineDeviceInfo.device_list);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDismissListener != null) {
            mDismissListener.onDismiss(null);
        }
    }

    private void initView() {
        btn_add_device = (PTV) mContentView.findViewById(R.id.btn_add_device);
        img_close = (ImageView) mContentView.findViewById(R.id.img_close);
        ptr_device_list = (PtrSimpleRecyclerView) mContentView.findViewById(R.id.ptr_device_list);
        ptr_device_list.setLayoutManager(new LinearLayoutManager(mActivity));
        mAddTrustDeviceAdapter = new AddTrustDeviceAdapter(mActivity, this);
        ptr_device_list.setAdapter(mAddTrustDeviceAdapter);
        ptr_device_list.setPullRefreshEnable(false);
        ptr_device_list.setPullLoadEnable(false);
        btn_add_device.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_device) {
            PassportPingback.click("dev_addtr", getRpage());
            addTrustDeviceToList();
        } else if (id == R.id.img_close) {
            PassportPingback.click("dev_addcls", getRpage());
            mAddTrustDeviceDialog.dismiss();
        }
    }

    /**
     * Check A gives [A] and enables the button. Unchecking A removes it through Device.equals,
     * leaving [] and disabling the button. Checking the same device twice adds it twice.
     */
    public void recordDevices(OnlineDeviceInfo.Device device, boolean isChecked) {
        if (null == mAddedDeviceList) {
            mAddedDeviceList = new ArrayList<>();
        }

        if (isChecked) {
            mAddedDeviceList.add(device);
        } else {
            mAddedDeviceList.remove(device);
        }

        if (mAddedDeviceList.size() > 0) {
            btn_add_device.setEnabled(true);
            btn_add_device.setClickable(true);
        } else {
            btn_add_device.setEnabled(false);
            btn_add_device.setClickable(false);
        }
    }

    /**
     * Both builders get each checked device's deviceId plus a comma, so devices "a" and "b" give
     * "a,b" once the trailing comma is removed.
     */
    private void addTrustDeviceToList() {
        StringBuilder deviceIds = new StringBuilder();
        StringBuilder deviceCodes = new StringBuilder();
        for (OnlineDeviceInfo.Device device : mAddedDeviceList) {
            // The add time is the current epoch time in seconds, cast to int. It is stamped before
            // the request is sent.
            device.addTime = (int) (System.currentTimeMillis() / 1000);
            deviceIds.append(device.deviceId).append(",");
            deviceCodes.append(device.deviceId).append(",");
        }

        // Removes the trailing comma. With an empty mAddedDeviceList the builder is empty and
        // deleteCharAt throws, so this needs at least one checked device.
        deviceIds.deleteCharAt(deviceIds.length() - 1);
        deviceCodes.deleteCharAt(deviceCodes.length() - 1);
        // The loading bar stays up until onSuccess or onFailed dismisses it.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.addTrustDevices(new ResultCallback<JSONArray>() {

            @Override
            public void onSuccess(JSONArray result) {
                // Every device whose deviceId appears in result is removed from mAddedDeviceList.
                // For example, with added [a, b] and result ["a"], only b is left to be cached as
                // trusted.
                mActivity.dismissLoadingBar();
                if (result != null && result.length() != 0) {
                    String deviceId = "";

                    for (int i = 0; i < result.length(); i++) {
                        try {
                            deviceId = result.getString(i);
                        } catch (JSONException e) {
                            PassportLog.d(TAG, e.getMessage());
                        }
                        Iterator<OnlineDeviceInfo.Device> iterator = mAddedDeviceList.iterator();
                        while (iterator.hasNext()) {
                            if (deviceId.equals(iterator.next().deviceId)) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // The remaining devices are appended to the cached trust list in place.
                // setTrustDeviceInfo is still called when the cached info is null.
                OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
                if (onlineDeviceInfo != null && onlineDeviceInfo.device_list != null) {
                    onlineDeviceInfo.device_list.addAll(mAddedDeviceList);
                }

                MdeviceCache.getInstance().setTrustDeviceInfo(onlineDeviceInfo);
                // Removes the same remaining devices from the cached addable list.
                recordToAddDevice(mAddedDeviceList);
                mAddTrustDeviceDialog.dismiss();

            }

            @Override
            public void onFailed(Object error) {
                mActivity.dismissLoadingBar();
                if (error instanceof String) {
                    mAddTrustDeviceDialog.dismiss();
                    ConfirmDialog.show(mActivity, (String) error, null);

                } else {
                    PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        }, deviceIds.toString(), deviceCodes.toString());
    }

    /**
     * Changes the cached addable device_list in place. removeAll matches devices through
     * Device.equals.
     */
    private void recordToAddDevice(List<OnlineDeviceInfo.Device> deviceList) {

        if (deviceList == null || deviceList.size() == 0) {
            return;
        }

        OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getAddableDeviceInfo();
        if (onlineDeviceInfo == null || onlineDeviceInfo.device_list.size() == 0) {
            return;
        }

        onlineDeviceInfo.device_list.removeAll(deviceList);
    }

    public void setOnDismiss(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }


    /**
     * Reads the decor view's height at call time, which is 0 before layout. mAddTrustDeviceDialog
     * is set only in onCreateView, so this must be called after that.
     */
    public int getDialogHeight() {
        mDialogHeight = mAddTrustDeviceDialog.getWindow().getDecorView().getHeight();
        return mDialogHeight;
    }

}
