package ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.psdk.exui.R;

/**
 * The main device page's "switch main device" dialog: on the main device (device type 1) it asks
 * to close the role, on another device to make this one the main device (naming the current main
 * device when the server gave it). The confirm button hands on to the page's listener.
 */
public class PrimaryDeviceSwitchDialog extends Dialog {

    public PrimaryDeviceSwitchDialog(Activity activity, int theme, MdeviceInfoNew deviceInfo,
                                     final View.OnClickListener onConfirm) {
        super(activity, theme);
        setContentView(R.layout.psdk_primary_device_switch_dialog);
        boolean isMaster = deviceInfo != null && deviceInfo.getDeviceType() == 1;
        TextView title = findViewById(R.id.psdk_primary_switch_title);
        TextView message = findViewById(R.id.psdk_primary_switch_message);
        TextView confirm = findViewById(R.id.psdk_primary_switch_confirm);
        if (isMaster) {
            title.setText(R.string.psdk_phone_my_account_mustchangepsw0);
            message.setText(R.string.psdk_primarydevice_close_warn);
            confirm.setText(R.string.psdk_continue_close);
        } else {
            title.setText(R.string.psdk_main_device_switch_master_device);
            String current = deviceInfo != null ? deviceInfo.getDeviceName() : null;
            message.setText(TextUtils.isEmpty(current) ? activity.getString(R.string.psdk_main_device_page_4_sub_title)
                    : activity.getString(R.string.psdk_primary_switch_current, current));
            confirm.setText(R.string.psdk_main_device_switch_master_device);
        }
        findViewById(R.id.psdk_primary_switch_cancel).setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onConfirm != null) {
                onConfirm.onClick(v);
            }
        });
    }
}
