package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.tips.LoadingDialog;

/**
 * The app-wide tips: one loading dialog at a time (shown over an activity, closed by
 * dismissDialog) and a toast with an icon.
 */
public final class QYTips {

    private static LoadingDialog sLoadingDialog;

    private QYTips() {
    }

    /** The loading dialog with its message under the spinner. */
    public static void showVertLoadingDialog(Activity activity, String message) {
        showLoadingDialog(activity, message);
    }

    /** The same loading dialog, for the pages that ask for it by its landscape name. */
    public static void showHoriLoadingDialog(Activity activity, String message) {
        showLoadingDialog(activity, message);
    }

    private static void showLoadingDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        try {
            sLoadingDialog = new LoadingDialog(activity);
            sLoadingDialog.show(message);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
            sLoadingDialog = null;
        }
    }

    public static void dismissDialog() {
        LoadingDialog dialog = sLoadingDialog;
        sLoadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    public static void showToast(Context context, @DrawableRes int icon, @StringRes int textRes) {
        if (context != null) {
            showToast(context, icon, context.getString(textRes));
        }
    }

    public static void showToast(Context context, @DrawableRes int icon, String text) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dip2px(app, 16f);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtils.dip2px(app, 8f));
        layout.setBackground(background);
        ImageView image = new ImageView(app);
        image.setImageResource(icon);
        layout.addView(image);
        TextView message = new TextView(app);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
