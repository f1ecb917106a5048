/*
 * Shows the device list as tappable rows with icon, name and platform text, and hands the tapped
 * device to a DeviceClickListener. It reads the deviceList of the given OnlineDeviceInfoNew
 * directly, so the row count follows that list. The first row hides its divider. The platform line
 * is hidden for devices whose id PBUtil.isH5OrPcPlatform accepts.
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

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import psdk.v.PDV;
import psdk.v.PLV;
import psdk.v.PRL;

public class OnlineDeviceAdapter extends RecyclerView.Adapter<OnlineDeviceAdapter.OnlineDeviceViewHolder> {

    private Context mContext;
    private OnlineDeviceInfoNew mDeviceInfo;
    private DeviceClickListener mListener;

    public OnlineDeviceAdapter(final Context context, OnlineDeviceInfoNew deviceInfo) {
        mContext = context;
        mDeviceInfo = deviceInfo;
    }

    /**
     * Optional. A row click with no listener set does nothing.
     */
    public void setSelectListener(DeviceClickListener listener) {
        mListener = listener;
    }

    interface DeviceClickListener {
        void onDeviceClick(OnlineDeviceInfoNew.Device device);
    }

    @NonNull
    @Override
    public OnlineDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.psdk_online_device_item_new, parent, false);
        return new OnlineDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineDeviceViewHolder holder, int position) {
        final OnlineDeviceInfoNew.Device device = mDeviceInfo.deviceList.get(position);
        // A null entry is skipped without binding any views.
        if (device == null) return;

        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // An empty picUrl clears the image, so a recycled row does not keep an older icon.
        if (!StringUtils2.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }

        holder.nameText.setText(device.deviceName);

        String info = device.platform + " " + device.platformDetail;
        // Visibility is set in both branches because holders are reused between H5 or PC devices
        // and other devices.
        if (PBUtil.isH5OrPcPlatform(device.deviceId)) {
            holder.platformText.setVisibility(View.GONE);
        } else {
            holder.platformText.setVisibility(View.VISIBLE);
            holder.platformText.setText(info);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Only the device is passed on; the adapter itself changes nothing on a click.
                    mListener.onDeviceClick(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mDeviceInfo == null || mDeviceInfo.deviceList == null) {
            return 0;
        }
        return mDeviceInfo.deviceList.size();
    }

    class OnlineDeviceViewHolder extends RecyclerView.ViewHolder {

        private PRL rootLayout;
        private PDV platformIcon;
        private TextView nameText;
        private TextView platformText;
        private PLV divider;

        OnlineDeviceViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            platformIcon = itemView.findViewById(R.id.iv_device_platform);
            nameText = itemView.findViewById(R.id.tv_device_name);
            platformText = itemView.findViewById(R.id.tv_device_platform);
            divider = itemView.findViewById(R.id.device_line);
        }
    }
}
