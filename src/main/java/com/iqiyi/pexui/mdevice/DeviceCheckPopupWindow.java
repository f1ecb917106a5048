package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.exui.R;

/**
 * The device check the main device page asks of a device that only uses the account (tag type
 * CONSUMER) before it may become the main device: the user confirms that this device is their own;
 * a confirm tells the listener, a cancel only closes the popup.
 */
public class DeviceCheckPopupWindow extends PopupWindow {

    public interface OnCheckSuccessListener {
        void onCheckSuccess();
    }

    public DeviceCheckPopupWindow(Activity activity, final OnCheckSuccessListener listener) {
        super(View.inflate(activity, R.layout.psdk_device_check_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        View root = getContentView();
        root.findViewById(R.id.psdk_device_check_cancel).setOnClickListener(v -> {
            PingbackSender.sendClick("cancel", "check_device", "check_device");
            dismiss();
        });
        root.findViewById(R.id.psdk_device_check_confirm).setOnClickListener(v -> {
            PingbackSender.sendClick("confirm", "check_device", "check_device");
            dismiss();
            if (listener != null) {
                listener.onCheckSuccess();
            }
        });
    }
}
