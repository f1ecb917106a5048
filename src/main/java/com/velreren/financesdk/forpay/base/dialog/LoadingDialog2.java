package com.velreren.financesdk.forpay.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.DeviceInfo;

/**
 * The finance pay pages' loading dialog: the default loading box in the middle of a dimmed
 * window, which the user cannot cancel by touching outside it.
 */
public class LoadingDialog2 extends Dialog {

    private LoadingDialog2(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
        }
    }

    public static LoadingDialog2 create(Context context) {
        return new LoadingDialog2(context);
    }

    public void showLoading() {
        setContentView(R.layout.p_base_default_loading);
        applyTheme();
        show();
    }

    /** Dims the window more under the dark theme, so the box stands out. */
    public void applyTheme() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(DeviceInfo.isDarkMode(getContext()) ? 0.6f : 0.3f);
        }
    }
}
