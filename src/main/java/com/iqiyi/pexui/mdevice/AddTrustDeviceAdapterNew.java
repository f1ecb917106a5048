/*
 * Shows a checkable list of the user's devices for picking which ones become trusted, and caps the
 * number of picks at the info's trust limit. The constructor preselects devices from the start of
 * the list, up to that limit. Each row click toggles the device's id in a shared id set and then
 * reports the change to the listener set through setSelectListener. Rows whose primary flag is
 * nonzero ignore clicks. getInitSelectedDevice returns as many devices from the start of the list
 * as the set holds, so it matches the preselection when called before any click.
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
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdk.otherway.PCheckBox;
import psdk.v.PDV;
import psdk.v.PRL;

public class AddTrustDeviceAdapterNew extends RecyclerView.Adapter<AddTrustDeviceAdapterNew.DeviceViewHolder> {

    private Context mContext;
    /**
     * Ids of the checked rows. Its size is what the trust limit is checked against, and as a set
     * it counts an id only once.
     */
    private Set<String> mSelectIdList;
    private OnlineDeviceInfoNew mDeviceInfo;
    private SelectListener mListener;

    public AddTrustDeviceAdapterNew(final Context context, OnlineDeviceInfoNew deviceInfo) {
        mContext = context;
        mDeviceInfo = deviceInfo;
        mSelectIdList = new HashSet<>();
        // the first devices, up to the trust limit, start out selected
        for (int i = 0; i < deviceInfo.trustLimit && i < deviceInfo.deviceList.size(); i++) {
            // Example: with trustLimit 3 and five devices, indices 0 to 2 are preselected. With
            // two devices, both are.
            mSelectIdList.add(getItem(i).deviceId);
        }
    }

    /**
     * Optional. addOrRemoveDevice does nothing when no listener is set.
     */
    public void setSelectListener(SelectListener listener) {
        mListener = listener;
    }

    /**
     * Called after the id set and the checkbox have already been updated.
     */
    interface SelectListener {
        void onSelectChanged(boolean select, OnlineDeviceInfoNew.Device device);
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.psdk_add_trust_device_item_new, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceViewHolder holder, int position) {
        final OnlineDeviceInfoNew.Device device = getItem(position);
        // A null entry is skipped without binding any views.
        if (device == null) return;
        // An empty picUrl clears the image, so a recycled row does not keep the previous device's
        // icon.
        if (!StringUtils2.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }
        holder.nameText.setText(getDeviceName(device));
        String info = device.platform + " " + device.platformDetail;
        holder.platformText.setText(info);
        // The checked state comes from the id set rather than from the holder, because holders are
        // reused for other positions.
        holder.checkBox.setChecked(mSelectIdList.contains(device.deviceId));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Primary devices cannot be toggled in either direction.
                if (device.primary != 0) return;
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    mSelectIdList.remove(device.deviceId);
                    addOrRemoveDevice(false, device);
                } else {
                    // Example: with trustLimit 2 and two ids selected, a third click returns with
                    // nothing changed. Unchecking one device frees the slot.
                    if (mSelectIdList.size() >= mDeviceInfo.trustLimit) return; //禁止新增
                    holder.checkBox.setChecked(true);
                    mSelectIdList.add(device.deviceId);
                    addOrRemoveDevice(true, device);
                }
            }
        });
    }

    private void addOrRemoveDevice(boolean isAdded, OnlineDeviceInfoNew.Device device) {
        if (mListener != null) {
            mListener.onSelectChanged(isAdded, device);
        }
    }

    /**
     * Builds text such as "name(online)". The primary label takes precedence over the online or
     * offline state.
     */
    private String getDeviceName(final OnlineDeviceInfoNew.Device device) {
        final StringBuilder builder = new StringBuilder(device.deviceName);
        builder.append("(");
        if (device.primary == 1) {
            builder.append(mContext.getString(R.string.psdk_primary_device));
        } else {
            if (device.isOnline == 1) {
                builder.append(mContext.getString(R.string.psdk_online));
            } else {
                builder.append(mContext.getString(R.string.psdk_offline));
            }
        }
        return builder.append(")").toString();
    }

    @Override
    public int getItemCount() {
        if (mDeviceInfo == null || mDeviceInfo.deviceList == null) {
            return 0;
        }
        return mDeviceInfo.deviceList.size();
    }

    /**
     * Takes devices by index 0 to size-1, not by the ids in the set. Straight after construction
     * the set holds exactly the first min(limit, list size) ids, so the two agree.
     */
    public List<OnlineDeviceInfoNew.Device> getInitSelectedDevice() {
        List<OnlineDeviceInfoNew.Device> deviceList = new ArrayList<>();
        for (int i = 0; i < mSelectIdList.size(); i++) {
            deviceList.add(getItem(i));
        }
        return deviceList;
    }

    /**
     * Delegates to List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    private OnlineDeviceInfoNew.Device getItem(int position) {
        return mDeviceInfo.deviceList.get(position);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private PRL rootLayout;
        private PDV platformIcon;
        private PCheckBox checkBox;
        private TextView nameText;
        private TextView platformText;

        DeviceViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_item_root);
            platformIcon = itemView.findViewById(R.id.iv_device_platform);
            checkBox = itemView.findViewById(R.id.iv_select);
            nameText = itemView.findViewById(R.id.tv_device_name);
            platformText = itemView.findViewById(R.id.tv_device_platform);
            // When font scaling is on, the square icon side is set from a dp value that
            // FontSizeHelper picks among the three given sizes, converted to pixels.
            if (FontSizeHelper.isFontSizeEnabled()) {
                int iconSize =  StringUtils2.dp2px(FontSizeHelper.getDpFontSizeByValue(21F, 23f, 27f));
                platformIcon.getLayoutParams().width = iconSize;
                platformIcon.getLayoutParams().height = iconSize;
            }
        }
    }
}
