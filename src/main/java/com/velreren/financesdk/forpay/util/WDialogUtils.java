/*
 * Shows a notice dialog with an optional title, two optional content lines and one button. Each
 * shorter overload fills in defaults and forwards to the eight-argument method: empty title and
 * button text, colour 0, layout 0 and no callback. That method hides the soft keyboard, inflates
 * either the caller's layout or the built-in notice layout, shows it in a PayDialog and then fills
 * the views, so a custom layout needs the same four view ids. The button dismisses the dialog or,
 * when a callback is given, hands the dialog to it instead.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;

public class WDialogUtils {

    /**
     * Receives the dialog when the button is tapped; the dialog stays open unless the callback
     * dismisses it.
     */
    public interface IKnownCallback {
        void onClick(PayDialog dialog);
    }

    public static void showSecurityNoticeDialog(Activity activity, String content1, String content2) {
        showSecurityNoticeDialog(activity, "", content1, content2);
    }

    public static void showSecurityNoticeDialog(Activity activity, String title, String content1, String content2) {
        showSecurityNoticeDialog(activity, title, content1, content2, "");
    }

    public static void showSecurityNoticeDialog(Activity activity, String title, String content1, String content2, String buttonText) {
        showSecurityNoticeDialog(activity, title, content1, content2, buttonText, 0);
    }

    public static void showSecurityNoticeDialog(Activity activity, String title, String content1, String content2, String buttonText, int contentColor) {
        showSecurityNoticeDialog(activity, title, content1, content2, buttonText, contentColor, 0, null);
    }

    /**
     * Swaps in a custom layout while keeping the default button text, colour and dismiss-on-click
     * behaviour.
     */
    public static void showSecurityNoticeDialog(Activity activity, String title, String content1, String content2, int layoutId) {
        showSecurityNoticeDialog(activity, title, content1, content2, "", 0, layoutId, null);
    }

    public static void showSecurityNoticeDialog(Activity activity, String title, String content1, String content2, String buttonText, int contentColor, int layoutId, IKnownCallback clickCallback) {
        BaseCoreUtil.hideSoftkeyboard(activity);
        View view;
        // 0 means no custom layout, so the built-in one is used.
        if (layoutId != 0) {
            view = LayoutInflater.from(activity).inflate(layoutId,null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.p_w_security_notice_layout,null);
        }
        final PayDialog payDialog = PayDialog.newInstance(activity, view);
        payDialog.show();

        TextView tvTitle = (TextView)view.findViewById(R.id.p_dialog_title);
        // Each empty text hides its view rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvContent1 = (TextView)(view.findViewById(R.id.p_dialog_content1));
        if (!TextUtils.isEmpty(content1)) {
            tvContent1.setText(content1);
        } else {
            tvContent1.setVisibility(View.GONE);
        }
        TextView tvContent2 = (TextView)(view.findViewById(R.id.p_dialog_content2));
        if (!TextUtils.isEmpty(content2)) {
            tvContent2.setText(content2);
        } else {
            tvContent2.setVisibility(View.GONE);
        }
        // 0 keeps the layout's own colours; any other value is applied to both content lines.
        if (contentColor != 0) {
            tvContent1.setTextColor(contentColor);
            tvContent2.setTextColor(contentColor);
        }

        TextView tvKnown = (TextView)(view.findViewById(R.id.p_i_known));

        // Empty button text keeps whatever label the layout defines.
        if (!TextUtils.isEmpty(buttonText)) {
            tvKnown.setText(buttonText);
        }
        tvKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback == null) {
                    payDialog.dismiss();
                } else {
                    clickCallback.onClick(payDialog);
                }
            }
        });
    }
}
