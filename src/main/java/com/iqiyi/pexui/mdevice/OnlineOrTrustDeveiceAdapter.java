/*
 * Shows a user's account devices in a RecyclerView, either as online devices (mode 0) that can be
 * logged out or as trust devices (any other mode) that can be deleted, followed by one footer row.
 * setData swaps in the list; getItemCount adds one slot after a non-empty list, getItemViewType
 * tags that slot as type 1, and createDeviceHolder builds a PLL footer for it instead of inflating
 * a device row. Tapping a row's action opens a confirm dialog, and its confirm button calls
 * offlineDevice or deleteDevice, which call MdeviceApi and on success remove the device locally
 * and rebind. On code P00159 the device and a verify type (2 for offline, 3 for delete) are stored
 * in MdeviceCache before switching to the phone verification page.
 */
package com.iqiyi.pexui.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.dialog.AddTrustDeviceDialog;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

import psdk.v.PLL;
import com.iqiyi.pui.dialog.PassportDialogs;

public class OnlineOrTrustDeveiceAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference as given to setData; offlineDevice and deleteDevice remove
     * from this same list, so the caller's list changes too.
     */
    private List<OnlineDeviceInfo.Device> devices;
    private PUIPageActivity activity;
    /**
     * 0 selects the online-device layout and logout action; every other value selects the
     * trust-device layout and delete action.
     */
    private int mode = 0;
    private String rpage;
    /**
     * May be null; it is only used to reload devices after a successful delete.
     */
    private PhoneTrustDeviceUI trustDeviceUi;

    public OnlineOrTrustDeveiceAdapter(Context context, int mode, String rpage, PhoneTrustDeviceUI trustDeviceUi) {
        // The context must be a PUIPageActivity or this cast throws; the activity supplies the
        // loading bar, page switching and the fragment manager for the add dialog.
        this.activity = (PUIPageActivity) context;
        // Starting with an empty list makes getItemCount return 0 before the first setData, so no
        // footer shows alone.
        this.devices = new ArrayList<>();
        this.mode = mode;
        this.rpage = rpage;
        this.trustDeviceUi = trustDeviceUi;
    }

    /**
     * Stores the reference without copying; a null list is stored but skips the refresh, and
     * getItemCount then reports 0 rows.
     */
    public void setData(List<OnlineDeviceInfo.Device> deviceList) {
        this.devices = deviceList;
        if (devices != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types go through createDeviceHolder, so every holder here is a DeviceHolder.
        return createDeviceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns DeviceHolder instances.
        bindDevice((DeviceHolder) holder, position);
    }

    /**
     * Type 1 is the footer, built in code with no layout params until setupFooter runs; any other
     * type inflates the device row layout.
     */
    public DeviceHolder createDeviceHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View v = LayoutInflater.from(activity).inflate(R.layout.psdk_online_device_item, parent, false);
            return new DeviceHolder(v, false);
        } else {
            PLL v = new PLL(activity);
            return new DeviceHolder(v, true);
        }
    }

    public void bindDevice(DeviceHolder deviceHolder, int position) {
        // The footer sits one past the last device: with 3 devices, positions 0 to 2 are devices
        // and position 3 is the footer.
        if (position == devices.size()) {//footer
            setupFooter(deviceHolder.footerView);
            return;
        }

        final OnlineDeviceInfo.Device device = devices.get(position);

        // Type 2 gets the phone icon, 3 the pad icon, and any other value, including unknown ones,
        // the pc icon.
        switch (device.platformType) {
            case 2:
                deviceHolder.platformIcon.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case 3:
                deviceHolder.platformIcon.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                deviceHolder.platformIcon.setImageResource(R.drawable.psdk_online_device_pc);
                break;
        }

        String name = device.deviceName;
        // deviceType is used when deviceName is null or empty.
        if (TextUtils.isEmpty(device.deviceName)) {
            name = device.deviceType;
        }
        deviceHolder.nameView.setText(name);
        // Only the exact string "1" shows the playing label; both branches set visibility because
        // recycled holders keep the previous row's state.
        if ("1".equals(device.isPlaying)) {
            deviceHolder.playingView.setVisibility(View.VISIBLE);
        } else {
            deviceHolder.playingView.setVisibility(View.GONE);
        }
        // Online mode shows location and platform joined by two spaces; String.format prints a
        // null field as "null".
        if (mode == 0) {
            deviceHolder.detailView.setText(String.format("%s  %s", device.location, device.platform));

            // The first row is treated as the current device: it gets a fixed gray label and its
            // click listener is cleared, since a recycled holder may still carry another row's
            // listener.
            if (position == 0) {
                deviceHolder.actionView.setText(R.string.psdk_account_primarydevice_benji);
                deviceHolder.actionView.setOnClickListener(null);
                deviceHolder.actionView.setTextColor(Color.parseColor("#999999"));
            } else {
                deviceHolder.actionView.setText(R.string.psdk_offline);
                deviceHolder.actionView.setTextColor(Color.parseColor("#e32024"));
                // The final device is captured here; only the dialog's confirm button goes on to
                // offlineDevice, while cancel just logs a pingback.
                deviceHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("dev_logout", rpage);
                        PassportPingback.show("dev_offline");
                        PassportDialogs.showTitledConfirm(activity, activity.getString(R.string.psdk_offline_device), activity.getString(R.string.psdk_offline_device_tip),
                                activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("dev_logcncl", "dev_offline");
                                    }
                                }, activity.getString(R.string.psdk_offline_device), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("dev_logoutok","dev_offline");
                                        offlineDevice(device);
                                    }
                                });
                    }
                });
            }
        } else {
            // Trust mode shows the formatted add time with deviceName itself, not the deviceType
            // fallback used for the name line.
            String addTime = FormatStringUtils.formatTime(device.addTime);
            deviceHolder.detailView.setText(String.format("%s  %s", addTime, device.deviceName));

            // Red is set first for delete rows and then overridden with gray when the row is the
            // first one.
            deviceHolder.actionView.setTextColor(Color.parseColor("#eb3f25"));
            if (position == 0) {
                deviceHolder.actionView.setText(R.string.psdk_account_primarydevice_benji);
                deviceHolder.actionView.setOnClickListener(null);
                deviceHolder.actionView.setTextColor(Color.parseColor("#999999"));
            } else {
                deviceHolder.actionView.setText(R.string.psdk_delete);
                // Mirrors the online branch: cancel only logs, confirm calls deleteDevice for the
                // captured device.
                deviceHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("prot_deldev", "prot_ok");
                        PassportPingback.show("prot_confdel");
                        PassportDialogs.showConfirm(activity, activity.getString(R.string.psdk_delete_device_tip), activity.getString(R.string.psdk_btn_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("prot_delcncl", "prot_confdel");
                                    }
                                }, activity.getString(R.string.psdk_delete_device), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("prot_delok", "prot_confdel");
                                        deleteDevice(device);
                                    }
                                });
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Null or empty list gives 0 rows, so the footer never shows alone; 2 devices give 3 rows.
        return devices != null && devices.size() > 0 ? devices.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with bindDevice's footer test: only position devices.size() is type 1.
        return position == devices.size() ? 1 : 0;
    }

    /**
     * The loading bar shown first is dismissed in each of the three callbacks, so it closes on
     * success, server failure and network error alike.
     */
    private void offlineDevice(final OnlineDeviceInfo.Device device) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApi.offlineDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // Removes by object equality from the shared list, then setData notifies so the
                // footer moves up one position.
                devices.remove(device);
                setData(devices);
                ToastHelper.showToast(activity, R.string.psdk_offline_device_success);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Only this code leads to SMS verification; every other failure code gets the
                // generic failure toast.
                if ("P00159".equals(code)) { //弹窗显示手机短信验证框
                    PassportPingback.show("dev_offverif");
                    PassportDialogs.showTitledConfirm(activity, activity.getString(R.string.psdk_offline_device), activity.getString(R.string.psdk_offline_device_sms_verify),
                            activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("dev_verifcncl", "dev_offverif");
                                }
                            }, activity.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("dev_offverifgo", "dev_offverif");
                                    // The selected device and verify type 2 are cached before
                                    // switching pages, and the phone number travels in the bundle
                                    // for the verification page.
                                    MdeviceCache.getInstance().setSelectedDevice(device);
                                    MdeviceCache.getInstance().setVerifyType(2);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
                                    activity.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    ToastHelper.showToast(activity, R.string.psdk_offline_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    /**
     * Follows offlineDevice's flow, but on success it also writes the shortened list into the
     * cached trust info and asks trustDeviceUi to reload.
     */
    private void deleteDevice(final OnlineDeviceInfo.Device device) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApi.deleteTrustDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                devices.remove(device);
                // Writing the list back keeps cached trust info in step, so fillTrustFooter's
                // limit check and the add dialog's dismiss listener see the shortened list.
                OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
                onlineDeviceInfo.device_list = devices;
                MdeviceCache.getInstance().setTrustDeviceInfo(onlineDeviceInfo);
                setData(devices);
                ToastHelper.showToast(activity, R.string.psdk_delete_device_success);
                if (trustDeviceUi != null) {
                    // Skipped when no trust page was passed to the constructor.
                    trustDeviceUi.loadOnlineDevices(false);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                if ("P00159".equals(code)) { //弹窗显示手机短信验证框
                    PassportPingback.show("prot_delverif");
                    PassportDialogs.showTitledConfirm(activity, activity.getString(R.string.psdk_delete_device), activity.getString(R.string.psdk_offline_device_sms_verify),
                            activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_verifcncl","prot_delverif");
                                }
                            }, activity.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_delverifgo", "prot_delverif");
                                    MdeviceCache.getInstance().setSelectedDevice(device);
                                    // Verify type 3 marks the pending action as a delete, where
                                    // the offline path stores 2.
                                    MdeviceCache.getInstance().setVerifyType(3);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
                                    activity.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    ToastHelper.showToast(activity, R.string.psdk_delete_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    /**
     * Online-mode footer: replaces whatever the footer holds with one gray 12sp tip text.
     */
    private void addTipView(PLL v) {
        // The margins below are raw pixels.
        v.setLayoutParams(new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.WRAP_CONTENT, PtrAbstractLayout.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLp.leftMargin = 24;
        tvLp.rightMargin = 30;
        tvLp.topMargin = 18;
        tv.setLayoutParams(tvLp);
        tv.setLineSpacing(0, 1.2f);
        tv.setText(R.string.psdk_device_page_tip);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(12);

        // Clearing first keeps repeated binds of the recycled footer from stacking tip views.
        v.removeAllViewsInLayout();

        v.addView(tv);
    }


    /**
     * Trust-mode footer: an add-device row that is clickable while the list is below the cached
     * limit, or a faded row showing the limit otherwise.
     */
    private void fillTrustFooter(PLL footer) {
        OnlineDeviceInfo deviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
        // The footer hides only when cached online info has a non-null empty list; null info or a
        // null list leave it visible.
        if (deviceInfo != null && deviceInfo.device_list != null && deviceInfo.device_list.size() == 0) {
            footer.setVisibility(View.GONE);
            return;
        } else {
            footer.setVisibility(View.VISIBLE);
        }
        OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
        // Stays 0 when no trust info is cached, so devices.size() < 0 fails and the limit row is
        // shown.
        int maxTrustDevices = 0;
        if (onlineDeviceInfo != null) {
            maxTrustDevices = onlineDeviceInfo.max_safe_num;
        }
        // The footer holder is reused across binds, so old children are removed before the new row
        // is added.
        if (footer.getChildCount() > 0) {
            footer.removeAllViews();
        }
        // The 120 below is a fixed height in pixels.
        footer.setLayoutParams(new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.MATCH_PARENT, PtrAbstractLayout.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(activity);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        tv.setBackgroundColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(30, 0, 0, 0);
        tv.setTextSize(15);
        // Example: with a limit of 5, 3 devices give the clickable add row; 5 devices give the
        // disabled limit row.
        if (devices != null && devices.size() < maxTrustDevices) {
            tv.setText(activity.getString(R.string.psdk_add_trust_device));
            // Full opacity here; the limit branch uses alpha 77 of the same color to look
            // disabled.
            tv.setTextColor(Color.argb(255, 11, 190, 6));
            tv.setClickable(true);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.click("dev_protadd", "prot_ok");
                    AddTrustDeviceDialog addTrustDeviceDialog = new AddTrustDeviceDialog();
                    // After the dialog closes, the list is reloaded from cached trust info in case
                    // a device was added; a null cache leaves the list unchanged.
                    addTrustDeviceDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            OnlineDeviceInfo deviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
                            if (deviceInfo != null) {
                                setData(deviceInfo.device_list);
                            }
                        }
                    });
                    addTrustDeviceDialog.show(activity.getSupportFragmentManager(), "addTrustDevice");
                }
            });
        } else {
            // Builds the label followed by the limit text in full-width parentheses, then enlarges
            // the limit text with a 24px span.
            String num = activity.getString(R.string.psdk_trust_device_limit, maxTrustDevices);
            String content = activity.getString(R.string.psdk_add_trust_device) + "（" + num + "）";
            // indexOf takes the first match of num; with num at index 10 and length 6, the span
            // covers characters 10 to 16.
            int index = content.indexOf(num);
            int end = index + num.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24);
            builder.setSpan(sizeSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(builder);
            tv.setTextColor(Color.argb(77, 11, 190, 6));
            tv.setClickable(false);
        }
        footer.addView(tv);
    }

    /**
     * Picks the footer by mode: the tip text for online devices, the add-device row for trust
     * devices.
     */
    private void setupFooter(PLL deviceHolder) {
        if (mode == 0) {
            addTipView(deviceHolder);
        } else {
            fillTrustFooter(deviceHolder);
        }

    }

    /**
     * One holder type serves both rows: device holders leave footerView null and footer holders
     * leave the row views null, so bindDevice must route the last position to setupFooter.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        private ImageView platformIcon;
        public TextView nameView;
        public TextView detailView;
        public TextView actionView;
        public TextView playingView;
        public PLL footerView;

        public DeviceHolder(View itemView, boolean isFooter) {
            super(itemView);
            if (!isFooter) {
                platformIcon = itemView.findViewById(R.id.iv_device_platform);
                nameView = itemView.findViewById(R.id.tv_device_name);
                detailView = itemView.findViewById(R.id.tv_device_platform);
                // The same action view serves both the logout and the delete action, depending on
                // mode.
                actionView = itemView.findViewById(R.id.tv_offline);
                playingView = itemView.findViewById(R.id.psdk_tv_playing);
            } else {
                footerView = (PLL) itemView;
            }
        }
    }
}
