/*
 * Lists devices that can be added as trusted, one row each, and lets the user tick them up to a
 * limit. Tapping a row toggles its check image, whose enabled state serves as the selected flag.
 * Each change is kept in mSelectedDevices and mCount and reported to the owning
 * AddTrustDeviceDialog through recordDevices. Before a new tick is allowed, the limit is checked
 * against the online-device info held by MdeviceCache: the devices in its device_list plus those
 * ticked here must stay below max_safe_num.
 */
package org.velreren.android.video.ui.account.mdevice;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import psdk.v.PRL;
import psdk.v.PTV;

public class AddTrustDeviceAdapter extends RecyclerView.Adapter<AddTrustDeviceAdapter.DeviceHolder> {

    private PUIPageActivity mContext;
    private AddTrustDeviceDialog mDialog;

    private List<OnlineDeviceInfo.Device> mAddTrustDeviceList;
    /**
     * Selection is kept here rather than in the views because holders are recycled;
     * onBindViewHolder restores each row's tick from this set.
     */
    private Set<OnlineDeviceInfo.Device> mSelectedDevices = new HashSet<>();

    /**
     * Stays equal to mSelectedDevices.size(), since judgeItemStatus changes both together.
     */
    private int mCount = 0; //记录选中的设备数量

    public AddTrustDeviceAdapter(Context context, AddTrustDeviceDialog dialog) {
        // The context must be an PUIPageActivity, or this cast throws ClassCastException.
        this.mContext = (PUIPageActivity) context;
        this.mDialog = dialog;
    }

    /**
     * A null list is ignored and the previous rows stay; the selection set and count are not reset
     * here.
     */
    public void setData(List<OnlineDeviceInfo.Device> addTrustDeviceList) {
        if(addTrustDeviceList != null) {
            mAddTrustDeviceList = addTrustDeviceList;
            notifyDataSetChanged();
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.psdk_add_trust_device_item, parent, false);
        return new DeviceHolder(mContentView);
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        final OnlineDeviceInfo.Device deviceInfo = mAddTrustDeviceList.get(position);
        // platformType is compared as text: 2 gets the phone icon, 3 the pad icon, and anything
        // else the PC icon.
        switch (String.valueOf(deviceInfo.platformType)) {
            case "2":
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case "3":
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pc);
                break;
        }

        String deviceName = deviceInfo.deviceName;
        // Falls back to deviceType when the name is null or empty.
        if(TextUtils.isEmpty(deviceName)) {
            deviceName = deviceInfo.deviceType;
        }
        holder.tv_device_name.setText(deviceName);
        holder.tv_device_platform.setText(deviceInfo.location + "  " + deviceInfo.platform);
        holder.img_check_status.setEnabled(mSelectedDevices.contains(deviceInfo));
        // The listener is set on each bind so that it captures this row's device.
        holder.rl_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeItemStatus(holder.img_check_status, deviceInfo);
            }
        });
    }

    private void judgeItemStatus(ImageView imageView, OnlineDeviceInfo.Device deviceInfo) {
        if (imageView.isEnabled()) { //当前在选中状态，再点击取消选中
            imageView.setEnabled(false);
            mSelectedDevices.remove(deviceInfo);
            mCount --;
            mDialog.recordDevices(deviceInfo, false);
        }else { //取消选中的转态，再次判断上限值
            // Without cached online-device info, or without its device list, the tap is ignored
            // and nothing is selected.
            OnlineDeviceInfo bean = MdeviceCache.getInstance().getOnlineDeviceInfo();
            if(bean == null || bean.device_list == null) {
                return;
            }
            // Example: with 2 devices in device_list and max_safe_num 5, the first tick checks
            // 0+2<5, the second 1+2<5 and the third 2+2<5, all passing and bringing mCount to 3;
            // the fourth checks 3+2<5, fails and shows the toast.
            if(mCount + bean.device_list.size() < bean.max_safe_num) {
                imageView.setEnabled(true);
                mSelectedDevices.add(deviceInfo);
                mCount ++;
                mDialog.recordDevices(deviceInfo, true);
            }else {
                int height = mDialog.getDialogHeight()/2; //以对话框一半高度作为偏移
                // max_safe_num fills the format argument of the limit string shown in the toast.
                String tip = String.format(mContext.getString(R.string.psdk_trust_device_limit), bean.max_safe_num);
                PassportManager.getUiHelper().showToastWithOffset(mContext, tip, height);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list, and also for an empty list.
        return mAddTrustDeviceList != null && mAddTrustDeviceList.size() > 0 ? mAddTrustDeviceList.size() : 0;
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {
        private PRL rl_item_root;
        private ImageView img_check_status;
        private ImageView iv_device_platform;
        private PTV tv_device_name;
        private PTV tv_device_platform;

        public DeviceHolder(View itemView) {
            super(itemView);
            rl_item_root = (PRL)itemView.findViewById(R.id.rl_item_root);
            img_check_status = (ImageView) itemView.findViewById(R.id.img_check_status);
            img_check_status.setEnabled(false); //初始默认都是未选中状态
            iv_device_platform = (ImageView) itemView.findViewById(R.id.iv_device_platform);
            tv_device_name = (PTV) itemView.findViewById(R.id.tv_device_name);
            tv_device_platform = (PTV) itemView.findViewById(R.id.tv_device_platform);
        }
    }
}
