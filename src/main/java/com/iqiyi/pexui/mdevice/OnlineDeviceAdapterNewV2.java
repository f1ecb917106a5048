/*
 * Displays each entry of an OnlineDeviceInfoNew device list as a RecyclerView row showing an icon,
 * a name, a subtitle, a playing indicator, a current-device tag or delete icon, and a master
 * badge. The page type given to the constructor is fixed for the adapter's life. It sets
 * isMasterPage, which decides whether other devices' names are masked, whether the arrow looks
 * enabled and whether the delete icon responds. Taps are forwarded to the DeviceActionListener
 * supplied through setListener. removeDevice edits the same deviceList the adapter reads and then
 * rebinds every row.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.iqiyi.passportsdk.theme.ThemeManager;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pbui.helper.KeyboardUtils;

import psdk.v.PB;
import psdk.v.PDV;
import psdk.v.PLV;
import psdk.v.PRL;
import psdk.v.PTV;

/**
 * 我的设备页面适配器 - V2版本
 */
public class OnlineDeviceAdapterNewV2 extends RecyclerView.Adapter<OnlineDeviceAdapterNewV2.DeviceViewHolder> {

    /**
     * Used for inflation, drawable lookup and screen-width measurement.
     */
    private Context context;
    /**
     * Held by reference, so removeDevice shrinks the caller's deviceList as well.
     */
    private OnlineDeviceInfoNew deviceInfo;
    private DevicePageType pageType;
    private boolean isMasterPage;
    /**
     * Stays null until setListener is called; taps are then not forwarded.
     */
    private DeviceActionListener listener;

    /**
     * 设备操作回调接口
     */
    interface DeviceActionListener {
        /**
         * Reached only from the delete icon, which is wired only on the master page.
         */
        void onDeviceDelete(OnlineDeviceInfoNew.Device device);

        /**
         * Receives the adapter's fixed isMasterPage flag rather than the device's own isMaster
         * field.
         */
        void onDeviceClick(OnlineDeviceInfoNew.Device device, boolean isMaster);
    }

    public OnlineDeviceAdapterNewV2(Context context, OnlineDeviceInfoNew deviceInfo, DevicePageType pageType) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.pageType = pageType;
        // True only for PAGE_TYPE_3; every other page type binds rows in the restricted, masked
        // style.
        this.isMasterPage = (pageType == DevicePageType.PAGE_TYPE_3);
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_online_device_manager_item_v2, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * 构建副标题文本
     */
    private String buildSubtitle(OnlineDeviceInfoNew.Device device) {
        // Stays empty for a non-playing, non-current device on a non-master page, and
        // onBindViewHolder then hides the subtitle view.
        String subtitle = "";
        String locationInfo = device.platformName;

        // The playing check comes first, so a playing device gets only its platform name plus a
        // trailing comma, even if it is current or on the master page.
        if (device.isPlaying == 1) {
            // 正在播放状态
            subtitle = locationInfo + "，";
        } else if (isMasterPage || device.isCurrent == 1) {
            // 主账号页面或本机
            if (device.isCurrent == 1) {
                subtitle = locationInfo + "，当前在线";
            } else {
                int platformCode = device.platformCode;
                // For example, platformCode 204 with extraInfo "X" gives "name，X", while the same
                // code with empty extraInfo falls back to loginInfo.
                boolean isTablet = (platformCode == 541 || platformCode == 540 || platformCode == 204 ||
                        platformCode == 33 || platformCode == 35 || platformCode == 205);
                if (isTablet && !StringUtils2.isEmpty(device.extraInfo)) {
                    subtitle = locationInfo + "，" + device.extraInfo;
                } else {
                    subtitle = locationInfo + "，" + device.loginInfo;
                }
            }
        }

        return subtitle;
    }

    /**
     * 删除按钮点击
     */
    private void onDeleteClick(OnlineDeviceInfoNew.Device device, View view) {
        // The listener is told before the pingback is sent, and for every page type; only types 2
        // and 3 produce a click pingback.
        if (listener != null) {
            listener.onDeviceDelete(device);
        }

        if (pageType == DevicePageType.PAGE_TYPE_2) {
            PingbackSender.sendClick("delete_login", "delete_login", "none_master_single");
        } else if (pageType == DevicePageType.PAGE_TYPE_3) {
            PingbackSender.sendClick("delete_login", "delete_login", "master_own");
        }
    }

    /**
     * Item点击
     */
    private void onItemClick(OnlineDeviceInfoNew.Device device, View view) {
        if (listener != null) {
            listener.onDeviceClick(device, isMasterPage);
        }
    }

    /**
     * 更新副标题最大宽度（动态计算）
     */
    private void updateMaxWidth(DeviceViewHolder holder, boolean isPlaying) {
        // Max width is the screen width minus 130dp, minus 15dp plus the measured width of "播放中"
        // when the device is playing. For example, a 1080px screen at density 3 loses 390px,
        // leaving 690px when not playing.
        int screenWidth = StringUtils2.getScreenWidth(context);
        int totalPadding = StringUtils2.dip2px(130.0F);
        int rightMargin = isPlaying ? (StringUtils2.dip2px(15.0F) + KeyboardUtils.getTextMeasureWidth(
                FontSizeHelper.getFontSizeOrDefault(13.0F, "base_font_size_2-2"), "播放中")) : 0;

        // The width is applied only when the holder and its subtitle view exist.
        if (holder != null && holder.platformText != null) {
            holder.platformText.setMaxWidth(screenWidth - totalPadding - rightMargin);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // Reaching this point means getItemCount returned more than zero, so deviceInfo and
        // deviceList are non-null here.
        final OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(position);
        // A null entry returns early, so the recycled holder keeps whatever the previous bind left
        // in it.
        if (device == null) {
            return;
        }

        // 分割线
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // 设备平台图标
        if (StringUtils2.isDarkMode() && !StringUtils2.isEmpty(device.darkIconUrl)) {
            // The dark icon is used only in dark mode and only when its URL is present; otherwise
            // picUrl is used, and a null URI clears a recycled image.
            holder.platformIcon.setImageURI(Uri.parse(device.darkIconUrl));
        } else if (!StringUtils2.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }

        // 设备名称
        if (!isMasterPage) {
            // Off the master page, only the current device shows its real name at colour level 1;
            // others show a fixed masked label at level 3.
            if (device.isCurrent == 1) {
                holder.nameText.setText(device.deviceName);
                holder.nameText.setTextcolorLevel(1);
            } else {
                holder.nameText.setText("设备***");
                holder.nameText.setTextcolorLevel(3);
            }
        } else {
            holder.nameText.setText(device.deviceName);
            holder.nameText.setTextcolorLevel(1);
        }

        // 箭头图标
        if (isMasterPage || device.isCurrent == 1) {
            // The enabled arrow marks the same rows that buildSubtitle gives detail text to
            // (master page or current device); other rows get the disabled arrow.
            holder.arrowIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    StringUtils2.isDarkMode() ? R.drawable.psdk_arrow_right_dark_icon : R.drawable.psdk_arrow_right_light_icon,
                    null));
        } else {
            holder.arrowIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    StringUtils2.isDarkMode() ? R.drawable.psdk_arrow_right_dark_icon_disable :
                            R.drawable.psdk_arrow_right_light_icon_disable,
                    null));
        }

        // 副标题文本
        String subtitle = buildSubtitle(device);
        // Hiding the empty subtitle also feeds the row-height choice below.
        if (TextUtils.isEmpty(subtitle)) {
            holder.platformText.setVisibility(View.GONE);
        } else {
            holder.platformText.setVisibility(View.VISIBLE);
            holder.platformText.setText(subtitle);
        }

        // 播放中动画
        if (device.isPlaying == 1) {
            holder.playingLayout.setVisibility(View.VISIBLE);
            // The label colour comes from the theme config and is read again on every bind.
            String themeColor = ThemeManager.getInstance().getConfig().playingTextColor;
            holder.playingText.setTextColor(StringUtils2.parseColor(themeColor));
            holder.playingAnimation.playAnimation();
        } else {
            holder.playingLayout.setVisibility(View.GONE);
            // Cancelling stops a recycled row from continuing the animation of the device it
            // showed before.
            holder.playingAnimation.cancelAnimation();
        }
        // Runs after playingLayout visibility is set, so the reserved space matches the indicator
        // shown.
        updateMaxWidth(holder, device.isPlaying == 1);

        // 根据内容动态调整高度
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // 56dp applies only when both the subtitle and the playing indicator are hidden; otherwise
        // the row is 72dp.
        if (holder.playingLayout.getVisibility() == View.GONE && holder.platformText.getVisibility() == View.GONE) {
            layoutParams.height = StringUtils2.dip2px(context, 56.0F);
        } else {
            layoutParams.height = StringUtils2.dip2px(context, 72.0F);
        }

        // 当前设备标签 / 删除按钮
        if (device.isCurrent == 1) {
            // The current device shows its tag in place of the delete icon, so it can never be
            // deleted from this row.
            holder.currentDeviceText.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.currentDeviceText.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            if (isMasterPage) {
                holder.deleteIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        StringUtils2.isDarkMode() ? R.drawable.psdk_delete_dark_18_dp_icon :
                                R.drawable.psdk_delete_light_18_dp_icon,
                        null));
                // The lambda captures this row's device; off the master page the icon is shown in
                // its unselected style and this click listener is not attached.
                holder.deleteIcon.setOnClickListener(v -> onDeleteClick(device, v));
            } else {
                holder.deleteIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        StringUtils2.isDarkMode() ? R.drawable.psdk_delete_dark_unselect :
                                R.drawable.psdk_delete_light_unselect,
                        null));
            }
        }

        // 主账号标识
        if (device.isMaster == 1) {
            holder.masterIcon.setVisibility(View.VISIBLE);
        } else {
            holder.masterIcon.setVisibility(View.GONE);
        }

        // Item点击事件
        holder.rootLayout.setOnClickListener(v -> onItemClick(device, v));

        // 打点
        if (device.isCurrent != 1) {
            // A block-show pingback is sent each time a non-current row binds, so scrolling a row
            // back into view sends it again.
            if (pageType == DevicePageType.PAGE_TYPE_3) {
                PingbackSender.sendBlockShow("master_own", "device_list");
            } else if (pageType == DevicePageType.PAGE_TYPE_5) {
                PingbackSender.sendBlockShow("master_other", "device_list");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero when deviceInfo or its list is null, which keeps onBindViewHolder from
        // reading them.
        return (deviceInfo != null && deviceInfo.deviceList != null) ? deviceInfo.deviceList.size() : 0;
    }

    /**
     * 删除设备
     */
    public void removeDevice(OnlineDeviceInfoNew.Device device) {
        // Removal relies on Device equality; a full notifyDataSetChanged rebinds every row, so the
        // row that becomes first hides its divider.
        if (device != null && !StringUtils2.isEmptyList(deviceInfo.deviceList)) {
            deviceInfo.deviceList.remove(device);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置操作监听器
     */
    public void setListener(DeviceActionListener listener) {
        // May be called at any time; each click reads the current listener.
        this.listener = listener;
    }

    /**
     * ViewHolder
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private PRL rootLayout;         // 根布局
        private PDV platformIcon;       // 平台图标
        private PTV nameText;           // 设备名称
        private TextView platformText; // 设备详情
        private PLV divider;            // 分割线
        private ImageView deleteIcon;    // 删除按钮
        private TextView currentDeviceText; // 当前设备标签
        private PB masterIcon;           // 主账号标识
        private ImageView arrowIcon;    // 箭头
        private RelativeLayout playingLayout; // 播放中布局
        private TextView playingText;    // 播放文字
        private LottieAnimationView playingAnimation; // 播放动画

        /**
         * The ids must exist in the row layout inflated in onCreateViewHolder, since the fields
         * are used without null checks, except platformText in updateMaxWidth.
         */
        DeviceViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root_layout);
            platformIcon = view.findViewById(R.id.iv_device_platform);
            nameText = view.findViewById(R.id.tv_device_name);
            platformText = view.findViewById(R.id.tv_device_platform);
            divider = view.findViewById(R.id.device_line);
            deleteIcon = view.findViewById(R.id.iv_online_delete);
            currentDeviceText = view.findViewById(R.id.tv_current_device);
            masterIcon = view.findViewById(R.id.is_master_icon);
            arrowIcon = view.findViewById(R.id.psdk_arrow_device_icon_right);
            playingLayout = view.findViewById(R.id.playing_layout);
            playingText = view.findViewById(R.id.playing_txt);
            playingAnimation = view.findViewById(R.id.playing);
            // The animation asset is chosen once per holder from the dark-mode state at creation,
            // so later binds do not reselect it.
            playingAnimation.setAnimation(StringUtils2.isDarkMode() ? "playing_animation_dark.json" : "playing_animation_light.json");
        }
    }
}
