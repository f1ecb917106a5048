/*
 * RecyclerView adapter for trusted devices that reads its rows directly from the deviceList of the
 * OnlineDeviceInfoNew it holds. Each row shows the device's picture, its name, and its platform
 * with the last login time. The current device gets a plain label with no click listener, and
 * every other device gets a delete button that reports to the DeleteListener. deleteDevice removes
 * the entry from that same stored list and redraws, so the list object passed in is changed in
 * place.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import java.util.List;

import psdk.v.PDV;

/**
 * 【信任设备】列表的adapter
 */
public class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.DeviceViewHolder> {

    private Context mContext;
    private OnlineDeviceInfoNew mDeviceInfo;
    private DeleteListener mListener;

    public TrustDeviceAdapter(Context context, OnlineDeviceInfoNew deviceInfo) {
        mContext = context;
        mDeviceInfo = deviceInfo;
    }

    /**
     * Uses List.remove(Object), so the first entry equal to the argument is removed; if none
     * matches, nothing is removed, but the view is still redrawn. The whole list is redrawn rather
     * than one row.
     */
    public void deleteDevice(OnlineDeviceInfoNew.Device device) {
        if (mDeviceInfo != null) {
            List<OnlineDeviceInfoNew.Device> devices = mDeviceInfo.deviceList;
            if (devices != null) {
                devices.remove(device);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDeviceInfo != null) {
            List<OnlineDeviceInfoNew.Device> devices = mDeviceInfo.deviceList;
            if (devices != null) {
                return devices.size();
            }
        }
        return 0;
    }

    public void setDeviceDeleteListener(DeleteListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the data without notifying the view, so the rows change only after the adapter is
     * next notified.
     */
    public void setDeviceInfo(OnlineDeviceInfoNew deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final OnlineDeviceInfoNew.Device device;

        // Assumes the info and list are non-null, which holds whenever getItemCount reported rows.
        // A null entry returns early and leaves the recycled row showing whatever it held before.
        device = mDeviceInfo.deviceList.get(position);
        if (device == null) {
            return;
        }
        // Clearing the image for an empty url keeps a recycled row from showing another device's
        // picture.
        if (!StringUtils2.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }
        holder.deviceNameText.setText(device.deviceName);
        String platformAndTime = device.platform + " " + device.lastLoginTime;
        holder.platformText.setText(platformAndTime);
        // Only isCurrent == 0 gets the delete action, drawn in the theme's accent colour.
        if (device.isCurrent == 0) {
            holder.deleteButton.setText(mContext.getString(R.string.psdk_delete));
            ThemeConfig theme = ThemeManager.getInstance().getThemeConfig();
            holder.deleteButton.setTextColor(StringUtils2.parseColor(theme.accentColor));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(device);
                    }
                }
            });
        } else {
            holder.deleteButton.setText(mContext.getString(R.string.psdk_account_primarydevice_benji));
            ThemeConfig theme = ThemeManager.getInstance().getThemeConfig();
            int color = StringUtils2.parseColor(theme.textColor);
            holder.deleteButton.setTextColor(color);
            // The listener is cleared because holders are reused; otherwise a current-device row
            // could keep a delete listener bound to another device.
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.psdk_trust_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private PDV platformIcon;
        private TextView deleteButton;
        private TextView deviceNameText;
        private TextView platformText;

        DeviceViewHolder(View view) {
            super(view);

            platformIcon = view.findViewById(R.id.iv_device_platform);
            deleteButton = view.findViewById(R.id.tv_delete);
            deviceNameText = view.findViewById(R.id.tv_device_name);
            platformText = view.findViewById(R.id.tv_device_platform);

            // When font scaling is on, the returned dp size is converted to pixels and set as both
            // width and height of platformIcon, keeping it square. The params are changed in place
            // before the first layout.
            if (FontSizeHelper.isFontSizeEnabled()) {
                float fontSize = FontSizeHelper.getDpFontSizeByValue(21.0F, 23.0F, 27.0F);
                int dp = StringUtils2.dip2px(fontSize);
                ViewGroup.LayoutParams params = platformIcon.getLayoutParams();
                params.width = dp;
                params.height = dp;
            }
        }
    }

    /**
     * Receives delete clicks, which are only wired for rows whose isCurrent is 0; with no listener
     * set, the click is ignored.
     */
    interface DeleteListener {
        void onDeleteClick(OnlineDeviceInfoNew.Device device);
    }
}
