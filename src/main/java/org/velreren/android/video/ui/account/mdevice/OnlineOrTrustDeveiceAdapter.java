/*
 * Shows the account's devices in a RecyclerView, either as online devices that can be taken
 * offline or as trusted devices that can be deleted, depending on the mode passed at construction.
 * Each device becomes one row, and one extra footer row after the last device holds either a
 * static tip or an entry for adding a trusted device. A row action asks for confirmation through
 * ConfirmDialog, then calls MdeviceApi while a loading bar shows on the host PUIPageActivity; on
 * success the device is removed from the list and the rows are rebound. When the server answers
 * with error code P00159, the device is stored in MdeviceCache and the host switches to the phone
 * verification page instead. The list is held by reference, so removals also change the list the
 * caller passed to setData.
 */
package org.velreren.android.video.ui.account.mdevice;


import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import com.iqiyi.pexui.mdevice.PhoneTrustDeviceUI;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import psdk.v.PLL;
import psdk.v.PTV;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * Item view type 0 is a device row and type 1 is the single footer that follows the last device.
 */
public class OnlineOrTrustDeveiceAdapter extends RecyclerView.Adapter<OnlineOrTrustDeveiceAdapter.DeviceHolder> {

    private PUIPageActivity context;

    /**
     * MODE_ONLINE_DEVICE selects offline actions and the tip footer; any other value, such as
     * MODE_TRUST_DEVCE, selects delete actions and the add-trusted-device footer.
     */
    public static final int MODE_ONLINE_DEVICE = 0;
    public static final int MODE_TRUST_DEVCE = 1;

    /**
     * Assigned directly in setData, not copied, so the removals in offlineDevice and deleteDevice
     * change the caller's list object too.
     */
    private List<OnlineDeviceInfo.Device> device_list;
    /**
     * Page name passed to the pingback when the offline button is clicked in online mode.
     */
    private String rpage;
    /**
     * May be null; deleteDevice calls it to reload online devices only when it is set.
     */
    private PhoneTrustDeviceUI mUiPage;

    private int mode = MODE_ONLINE_DEVICE;

    public OnlineOrTrustDeveiceAdapter(Context context, int mode, String rpage, PhoneTrustDeviceUI page) {
        // The context must be an PUIPageActivity, because loading bars, page replacement and
        // the fragment manager all come from it. Any other Context throws ClassCastException here.
        this.context = (PUIPageActivity) context;
        // Starts empty so getItemCount returns 0, with no footer, until setData supplies devices.
        device_list = new ArrayList<>();
        this.mode = mode;
        this.rpage = rpage;
        this.mUiPage = page;
    }

    /**
     * Replaces the list reference; a null list triggers no refresh, so the rows already on screen
     * stay as they were.
     */
    public void setData(List<OnlineDeviceInfo.Device> data) {
        device_list = data;
        if (device_list != null)
            notifyDataSetChanged();
    }


    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DeviceHolder holder;
        // Footer holders get an empty PLL whose content is filled in on bind by
        // handleBottomLayout.
        if (viewType != 1) {
            // The row is inflated with attachToRoot false because RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.psdk_online_device_item, viewGroup, false);
            holder = new DeviceHolder(view, false);
        } else {
            PLL layout = new PLL(context);
            holder = new DeviceHolder(layout, true);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceHolder viewHolder, int position) {
        // The index one past the last device is the footer, matching getItemViewType; with 2
        // devices, positions 0 and 1 are rows and 2 is the footer.
        if (position == device_list.size()) {
            handleBottomLayout(viewHolder.foot);
        } else {
            final OnlineDeviceInfo.Device currentDevice = device_list.get(position);
            // platformType 2 picks the phone icon and 3 the pad icon; every other value, including
            // unknown ones, falls back to the pc icon.
            switch (currentDevice.platformType) {
                case 2:
                    viewHolder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_phone);
                    break;
                case 3:
                    viewHolder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pad);
                    break;
                default:
                    viewHolder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pc);
                    break;
            }

            // Falls back to deviceType when deviceName is null or empty, so the name field never
            // shows blank for a device that has a type.
            String deviceName = currentDevice.deviceName;
            if (TextUtils.isEmpty(deviceName))
                deviceName = currentDevice.deviceType;
            viewHolder.tv_device_name.setText(deviceName);

            // Only the exact string "1" shows the playing label; any other value, including null,
            // hides it.
            if ("1".equals(currentDevice.isPlaying)) {
                viewHolder.tv_playing.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_playing.setVisibility(View.GONE);
            }


            // Text, colour and listener are set on every bind in both branches because holders are
            // recycled, and a stale listener would act on the device of an earlier row.
            if (mode == MODE_ONLINE_DEVICE) {
                viewHolder.tv_device_platform.setText(String.format("%s  %s", currentDevice.location, currentDevice.platform));
                // The first row always gets a fixed grey label with no click action, so no offline
                // or delete button is offered for that entry.
                if (position == 0) {
                    viewHolder.tv_offline.setText(R.string.psdk_account_primarydevice_benji);
                    viewHolder.tv_offline.setTextColor(Color.parseColor("#999999"));
                    // Clears a listener a recycled holder may still carry from a later position.
                    viewHolder.tv_offline.setOnClickListener(null);
                } else {
                    viewHolder.tv_offline.setText(R.string.psdk_offline);
                    viewHolder.tv_offline.setTextColor(Color.parseColor("#e32024"));
                    viewHolder.tv_offline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is logged against rpage, and the confirm dialog is logged
                            // as shown before it opens.
                            PassportPingback.sendClick("dev_logout", rpage);
                            PassportPingback.show("dev_offline");
                            // The positive button runs offlineDevice with the device captured at
                            // bind time; cancel only logs a click.
                            ConfirmDialog.show(context,
                                    context.getString(R.string.psdk_offline_device),
                                    context.getString(R.string.psdk_offline_device_tip),
                                    context.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendClick("dev_logcncl", "dev_offline");
                                        }
                                    },
                                    context.getString(R.string.psdk_offline_device),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendClick("dev_logoutok", "dev_offline");
                                            offlineDevice(currentDevice);
                                        }
                                    });
                        }
                    });
                }
            } else {
                // Trusted devices show their formatted add time and type instead of location and
                // platform.
                String addTime = FormatStringUtils.formatTime(currentDevice.addTime);
                String deviceType = currentDevice.deviceType;
                viewHolder.tv_device_platform.setText(String.format("%s  %s", addTime, deviceType));
                // The red colour is set first so every delete row has it; row 0 then overrides it
                // with grey.
                viewHolder.tv_offline.setTextColor(Color.parseColor("#eb3f25"));
                if (position == 0) {
                    viewHolder.tv_offline.setText(R.string.psdk_account_primarydevice_benji);
                    viewHolder.tv_offline.setTextColor(Color.parseColor("#999999"));
                    viewHolder.tv_offline.setOnClickListener(null);
                } else {
                    viewHolder.tv_offline.setText(R.string.psdk_delete);
                    viewHolder.tv_offline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendClick("prot_deldev", "prot_ok");
                            PassportPingback.show("prot_confdel");
                            // This call passes one string fewer than the offline dialog above, so
                            // it goes through a ConfirmDialog.show overload with a different
                            // argument list.
                            ConfirmDialog.show(context,
                                    context.getString(R.string.psdk_delete_device_tip),
                                    context.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendClick("prot_delcncl", "prot_confdel");
                                        }
                                    },
                                    context.getString(R.string.psdk_delete_device),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendClick("prot_delok", "prot_confdel");
                                            deleteDevice(currentDevice);
                                        }
                                    });
                        }
                    });
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer only when at least one device exists: 3 devices give 4 items,
        // while an empty or null list gives 0 and no footer.
        return (device_list != null && device_list.size() > 0) ? device_list.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer; every earlier position is a device
        // row.
        if (position == device_list.size())
            return 1;
        return 0;
    }

    /**
     * Only one set of fields is filled: device rows get the ImageView and text views, and footers
     * get only foot, so the others stay null.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        private ImageView iv_device_platform;
        public PTV tv_device_name;
        public PLL foot;
        public PTV tv_device_platform, tv_offline, tv_playing;

        public DeviceHolder(View itemView, boolean isFoot) {
            super(itemView);
            if (!isFoot) {
                iv_device_platform = (ImageView) itemView.findViewById(R.id.iv_device_platform);
                tv_device_name = (PTV) itemView.findViewById(R.id.tv_device_name);
                tv_device_platform = (PTV) itemView.findViewById(R.id.tv_device_platform);
                tv_offline = (PTV) itemView.findViewById(R.id.tv_offline);
                tv_playing = (PTV) itemView.findViewById(R.id.psdk_tv_playing);
            } else {
                foot = (PLL) itemView;
            }
        }
    }


    /**
     * Shows a blocking loading bar, and each callback path dismisses it before doing anything
     * else.
     */
    private void offlineDevice(final OnlineDeviceInfo.Device device) {
        context.showLoginLoadingBar(context.getString(R.string.psdk_loading_wait));
        MdeviceApi.offlineDevice(new PassportActionCallback() {
            @Override
            public void onSuccess() {
                context.dismissLoadingBar();
                // Removal relies on the Device captured at bind time being the same object as the
                // one in the list, because remove(Object) matches with equals.
                device_list.remove(device);
                // Passes the same list back so that notifyDataSetChanged rebinds, and the footer
                // is rebuilt too.
                OnlineOrTrustDeveiceAdapter.this.setData(device_list);
                PassportManager.getInstance().showToast(context, R.string.psdk_offline_device_success);
            }

            @Override
            public void onFailed(String errorCode, String error) {
                context.dismissLoadingBar();
                // Only P00159 leads to phone verification; any other code ends with a failure
                // toast.
                if ("P00159".equals(errorCode)) {
                    PassportPingback.show("dev_offverif");
                    ConfirmDialog.show(context,
                            context.getString(R.string.psdk_offline_device),
                            context.getString(R.string.psdk_offline_device_sms_verify),
                            context.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendClick("dev_verifcncl", "dev_offverif");
                                }
                            },
                            context.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendClick("dev_offverifgo", "dev_offverif");
                                    // The device and verify type 2 are stored in MdeviceCache
                                    // before the page switch, so the verification flow can read
                                    // which device and which action to complete.
                                    MdeviceCache.getInstance().setDevice(device);
                                    MdeviceCache.getInstance().setVerifyType(2);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
                                    // The phone number goes in the Bundle under "phoneNumber" for
                                    // the verification entrance page.
                                    context.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    PassportManager.getInstance().showToast(context, R.string.psdk_offline_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                context.dismissLoadingBar();
                PassportManager.getInstance().showToast(context, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    /**
     * Follows the same flow as offlineDevice, but on success it also writes the shrunken list into
     * the cached OnlineDeviceInfo and reloads the host page.
     */
    private void deleteDevice(final OnlineDeviceInfo.Device device) {
        context.showLoginLoadingBar(context.getString(R.string.psdk_loading_wait));
        MdeviceApi.deleteDevice(new PassportActionCallback() {
            @Override
            public void onSuccess() {
                context.dismissLoadingBar();
                device_list.remove(device);
                OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
                // The cached info now shares the adapter's list object, and saveDeviceInfo stores
                // it.
                onlineDeviceInfo.device_list = device_list;
                MdeviceCache.getInstance().saveDeviceInfo(onlineDeviceInfo);
                OnlineOrTrustDeveiceAdapter.this.setData(device_list);
                PassportManager.getInstance().showToast(context, R.string.psdk_delete_device_success);
                // Asks the host page, when one was given, to reload the online devices with false
                // as its argument.
                if (mUiPage != null)
                    mUiPage.loadOnlineDevices(false);
            }


            @Override
            public void onFailed(String errorCode, String error) {
                context.dismissLoadingBar();
                if ("P00159".equals(errorCode)) {
                    PassportPingback.show("prot_delverif");
                    ConfirmDialog.show(context,
                            context.getString(R.string.psdk_delete_device),
                            context.getString(R.string.psdk_offline_device_sms_verify),
                            context.getString(R.string.psdk_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendClick("prot_verifcncl", "prot_delverif");
                                }
                            },
                            context.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendClick("prot_delverifgo", "prot_delverif");
                                    MdeviceCache.getInstance().setDevice(device);
                                    // Verify type 3 marks the stored device for the delete flow,
                                    // where offlineDevice stores 2.
                                    MdeviceCache.getInstance().setVerifyType(3);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
                                    context.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    PassportManager.getInstance().showToast(context, R.string.psdk_delete_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                context.dismissLoadingBar();
                PassportManager.getInstance().showToast(context, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }


    /**
     * Builds the footer for online mode: a single grey 12sp tip line with fixed margins.
     */
    private void handleDeviceManagerBottom(PLL foot) {
        foot.setLayoutParams(new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PTV textView = new PTV(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 24;
        layoutParams.rightMargin = 30;
        layoutParams.topMargin = 18;
        textView.setLayoutParams(layoutParams);
        textView.setLineSpacing(0, 1.2f);
        textView.setText(R.string.psdk_device_page_tip);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(12);
        // The footer is cleared before adding so that rebinding a recycled footer does not stack
        // several tip lines.
        foot.removeAllViewsInLayout();
        foot.addView(textView);
    }

    /**
     * Builds the footer for trusted mode, which is hidden when the cached info holds an empty
     * list, and otherwise an add entry whose state depends on max_safe_num.
     */
    private void handleLoginProtectBottom(PLL foot) {
        OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.getInstance().getCachedDeviceInfo();
        // The visibility check reads getCachedDeviceInfo, while the limit below is read from
        // getOnlineDeviceInfo; these are two separate MdeviceCache calls.
        if (onlineDeviceInfo != null && onlineDeviceInfo.device_list != null && onlineDeviceInfo.device_list.size() == 0) {
            foot.setVisibility(View.GONE);
            return;
        } else {
            foot.setVisibility(View.VISIBLE);
        }
        // A missing OnlineDeviceInfo leaves limitNum at 0, so the disabled branch below is chosen
        // for any list.
        OnlineDeviceInfo info = MdeviceCache.getInstance().getOnlineDeviceInfo();
        int limitNum = 0;
        if (info != null)
            limitNum = info.max_safe_num;
        if (foot.getChildCount() > 0)
            foot.removeAllViews();
        foot.setLayoutParams(new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PTV textView = new PTV(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        textView.setBackgroundColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(30, 0, 0, 0);
        textView.setTextSize(15f);
        // The add entry is clickable only below the limit; with a limit of 5, 4 devices give the
        // green clickable entry and 5 give the faded one.
        if (device_list != null && device_list.size() < limitNum) {
            textView.setText(context.getString(R.string.psdk_add_trust_device));
            textView.setTextColor(Color.argb(255, 11, 190, 6));
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendClick("dev_protadd", "prot_ok");

                    final AddTrustDeviceDialog addTrustDeviceDialog = new AddTrustDeviceDialog();
                    // When the dialog closes, the rows are reloaded from the cached
                    // OnlineDeviceInfo, so a newly added device appears without a separate call.
                    addTrustDeviceDialog.setOnDismiss(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            OnlineDeviceInfo info = MdeviceCache.getInstance().getOnlineDeviceInfo();
                            if (info != null)
                                setData(info.device_list);
                        }
                    });
                    addTrustDeviceDialog.show(context.getSupportFragmentManager(), "addTrustDevice");
                }
            });
        } else {
            String text1 = context.getString(R.string.psdk_add_trust_device);
            String limitText = context.getString(R.string.psdk_trust_device_limit, limitNum);
            // The limit text is wrapped in full-width parentheses after the add label.
            String text = text1 + '（' + limitText + '）';
            // indexOf finds the first match, so the size span would start early if the label text
            // itself contained limitText.
            int start = text.indexOf(limitText);
            int end = start + limitText.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Only the limit part gets the 24px size, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span
            // from spreading to text inserted at either edge.
            builder.setSpan(new AbsoluteSizeSpan(24), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // The same green as the enabled entry but at alpha 77 of 255, so it reads as disabled;
            // setClickable(false) goes with it.
            textView.setTextColor(Color.argb(77, 11, 190, 6));
            textView.setClickable(false);
        }
        foot.addView(textView);
    }

    /**
     * Chooses which footer content to build from the mode alone, on every bind of the footer
     * position.
     */
    private void handleBottomLayout(PLL foot) {
        if (mode == MODE_ONLINE_DEVICE) {//设备管理模式
            handleDeviceManagerBottom(foot);
        } else {
            handleLoginProtectBottom(foot);
        }
    }
}
