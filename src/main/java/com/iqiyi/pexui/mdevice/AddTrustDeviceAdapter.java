/*
 * A RecyclerView adapter for the rows of AddTrustDeviceDialog. Each row shows an icon chosen by
 * device type, a name, a "location  platform" line and a check image whose enabled state marks
 * selection. Tapping a row toggles that selection, updates the adapter's own set and count, and
 * reports the change to the dialog's onDeviceSelected. A new tick is refused with a toast once the
 * count plus the size of the cached trusted list would reach max_safe_num.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.pexui.dialog.AddTrustDeviceDialog;
import com.iqiyi.psdk.exui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.v.PRL;

public class AddTrustDeviceAdapter extends RecyclerView.Adapter {

    private PUIPageActivity activity;
    private AddTrustDeviceDialog dialog;

    private List<OnlineDeviceInfo.Device> devices;
    /**
     * Lets rows restore their tick when a holder is recycled for another position.
     */
    private Set<OnlineDeviceInfo.Device> selectedDevices = new HashSet<>();
    /**
     * The number of devices ticked through this adapter; toggleDeviceSelected checks it against
     * the trusted limit.
     */
    private int mCount = 0;

    public AddTrustDeviceAdapter(Context context, AddTrustDeviceDialog dialog) {
        // The context must be a PUIPageActivity; any other context fails this cast.
        activity = (PUIPageActivity) context;
        this.dialog = dialog;
    }

    /**
     * A null list is ignored and the previous data stays. The list is kept by reference, so later
     * removals from the cached list act on it.
     */
    public void setData(List<OnlineDeviceInfo.Device> deviceList) {
        if (deviceList != null) {
            this.devices = deviceList;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceHolder((DeviceHolder) holder, position);
    }

    public DeviceHolder createDeviceHolder(ViewGroup parent, int viewType) {
        View deviceView = LayoutInflater.from(activity).inflate(R.layout.psdk_add_trust_device_item, parent, false);
        return new DeviceHolder(deviceView);
    }

    public void bindDeviceHolder(final DeviceHolder holder, int position) {
        final OnlineDeviceInfo.Device device = devices.get(position);
        String type = device.deviceType;
        // Type "2" gets the phone icon, "3" the pad icon, and any other value the pc icon.
        switch (type) {
            case "2":
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case "3":
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pc);
        }

        String deviceName = device.deviceName;
        // Falls back to deviceType when deviceName is empty.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = device.deviceType;
        }
        holder.deviceNameText.setText(deviceName);
        // Location and platform are joined by two spaces; for example, X and Y display as "X  Y".
        holder.platformText.setText(device.location + "  " + device.platform);
        // The tick comes from selectedDevices, not from the recycled view, so a reused row shows
        // its own device's state.
        holder.checkStatus.setEnabled(selectedDevices.contains(device));
        // A new handler is installed on every bind, so a recycled row toggles the device it
        // currently shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeviceSelected(holder.checkStatus, device);
            }
        });
    }

    /**
     * The check image's enabled state is the selection flag. Example: with 3 trusted devices,
     * max_safe_num 5 and mCount 1, the check 1+3<5 allows the tick and mCount becomes 2. The next
     * attempt checks 2+3<5, which fails, so the toast appears. When the trusted info or its list
     * is null, ticking does nothing.
     */
    private void toggleDeviceSelected(ImageView imageView, OnlineDeviceInfo.Device device) {
        if (imageView.isEnabled()) {
            imageView.setEnabled(false);
            selectedDevices.remove(device);
            mCount--;
            dialog.onDeviceSelected(device, false);
        } else {
            OnlineDeviceInfo baseDeviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
            if (baseDeviceInfo != null && baseDeviceInfo.device_list != null) {
                // selection is allowed only while the trusted device limit is not reached
                if (mCount + baseDeviceInfo.device_list.size() < baseDeviceInfo.max_safe_num) {
                    imageView.setEnabled(true);
                    selectedDevices.add(device);
                    mCount++;
                    dialog.onDeviceSelected(device, true);
                } else {
                    int bt = dialog.getDecorViewHeight() / 2;
                    // The limit string is formatted with max_safe_num, and the toast is offset by
                    // half the dialog's current height.
                    String limit = String.format(activity.getString(R.string.psdk_trust_device_limit), baseDeviceInfo.max_safe_num);
                    PassportManager.getUiHelper().showToastWithOffset(activity, limit, bt);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return devices != null && devices.size() > 0 ? devices.size() : 0;
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {

        private PRL rootLayout;
        private ImageView platformIcon;
        private ImageView checkStatus;
        private TextView platformText;
        private TextView deviceNameText;

        public DeviceHolder(View itemView) {
            super(itemView);
            rootLayout = (PRL) itemView.findViewById(R.id.rl_item_root);
            checkStatus = (ImageView) itemView.findViewById(R.id.img_check_status);
            // A new row starts unticked until bindDeviceHolder sets its real state.
            checkStatus.setEnabled(false);
            platformIcon = (ImageView) itemView.findViewById(R.id.iv_device_platform);
            deviceNameText = (TextView) itemView.findViewById(R.id.tv_device_name);
            platformText = (TextView) itemView.findViewById(R.id.tv_device_platform);
        }
    }

}
