/*
 * Lists the user's logged-in devices, showing platform, a playing icon, last visit and last login,
 * plus a logout action on each device not marked current. It works directly on the deviceList
 * inside the OnlineDeviceInfoNew it was given, so deleteItem changes that shared list. Logout
 * clicks only notify the LogoutListener; a row disappears only when deleteItem is called. After a
 * deletion that leaves the list empty, the listener also gets onListEmpty.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.exui.R;

import psdk.v.PLV;
import psdk.v.PTV;

public class OnlineDetailAdapter extends RecyclerView.Adapter<OnlineDetailAdapter.DetailViewHolder> {

    private Context mContext;
    private OnlineDeviceInfoNew mDeviceInfo;
    private LogoutListener mListener;

    public OnlineDetailAdapter(final Context context, OnlineDeviceInfoNew deviceInfo) {
        mContext = context;
        mDeviceInfo = deviceInfo;
    }

    /**
     * Removes by equality and then rebinds every row, since no position is known.
     */
    public void deleteItem(OnlineDeviceInfoNew.Device device) {
        if (mDeviceInfo == null || mDeviceInfo.deviceList == null) return;

        mDeviceInfo.deviceList.remove(device);
        notifyDataSetChanged();

        // This fires whenever the list is empty after the call, even if nothing was removed.
        if (mDeviceInfo.deviceList.size() == 0 && mListener != null) {
            mListener.onListEmpty();
        }
    }

    public void setLogoutListener(LogoutListener listener) {
        mListener = listener;
    }

    interface LogoutListener {
        void onLogout(OnlineDeviceInfoNew.Device device);

        void onListEmpty();
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.psdk_device_detail_item, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final OnlineDeviceInfoNew.Device device = mDeviceInfo.deviceList.get(position);
        if (device == null) return;

        // The first row hides its separator line, so lines appear only between rows.
        holder.detailLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.platformView.setText(device.platform);

        holder.playingIcon.setVisibility(device.isPlaying == 1 ? View.VISIBLE : View.GONE);

        // The current device gets a non-clickable label in colour level 1 instead of a logout
        // action.
        if (device.isCurrent == 1) {
            holder.loginOutView.setTextcolorLevel(1);
            holder.loginOutView.setText(mContext.getString(R.string.psdk_account_primarydevice_benji));
            holder.loginOutView.setClickable(false);
        } else {
            holder.loginOutView.setTextcolorLevel(4);
            holder.loginOutView.setText(mContext.getString(R.string.psdk_logout));
            holder.loginOutView.setClickable(true);
            holder.loginOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onLogout(device);
                    }
                }
            });
        }

        // Fills the resource string with time first, then location. The same pattern applies to
        // the last-login line.
        String lastVisitText = mContext.getString(R.string.psdk_last_visit, device.lastVisitTime, device.lastVisitLocation);
        holder.lastVisitView.setText(lastVisitText);

        String lastLoginText = mContext.getString(R.string.psdk_last_login, device.lastLoginTime, device.lastLoginLocation);
        holder.lastLoginView.setText(lastLoginText);
    }


    @Override
    public int getItemCount() {
        if (mDeviceInfo == null || mDeviceInfo.deviceList == null) {
            return 0;
        }
        return mDeviceInfo.deviceList.size();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {

        private PTV lastVisitView;
        private ImageView playingIcon;
        private PTV loginOutView;
        private PTV platformView;
        private PTV lastLoginView;
        private PLV detailLine;

        DetailViewHolder(View itemView) {
            super(itemView);
            loginOutView = itemView.findViewById(R.id.tv_login_out);
            platformView = itemView.findViewById(R.id.tv_platform);
            lastVisitView = itemView.findViewById(R.id.tv_last_visit);
            lastLoginView = itemView.findViewById(R.id.tv_last_login);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            detailLine = itemView.findViewById(R.id.detail_line);
        }
    }
}
