/*
 * Builds and shows a simple card dialog from host resources. showDialog inflates a layout looked
 * up by name, hides the title, buttons and dividers whose text is empty, and wires each button to
 * report its DialogButtonType to an optional listener before dismissing. Only an Activity context
 * gets a dialog; any other context returns without showing anything.
 */
package com.velreren.card.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 用于统一卡片的dialog对话框框架
 */

public class CardDialogTool {

    /**
     * Tells the listener which button was pressed; CANECL marks the cancel button.
     */
    public enum DialogButtonType{
        CANECL,
        OK
    }
    public interface IDialogButtonClickListener{
        public void onDialogButtonClick(Dialog dialog, View view, DialogButtonType buttonType);
    }

    public interface ICallback {
        public void onSuccess();

        public void onFailed();
    }
    public static void showDialog(Context context, String title, String message, String cancel, String ok, final IDialogButtonClickListener listener) {
        // Any non-Activity context, including null, returns before anything is built.
        if (!(context instanceof Activity)) {
            return;
        }
        // Style, layout and view ids are all resolved by name through the host resource tool, so
        // each named resource must exist there for the lookups and casts below to work.
        ResourcesToolForPlugin resourceTool = ContextUtils.getHostResourceTool(context);

        // dialog style
        int dialogStyleId = resourceTool.getResourceIdForStyle("CardSimpleDialog");
        final Dialog dialog = new Dialog(context, dialogStyleId);

        // dialog view
        View dialogView = LayoutInflater.from(context).inflate(resourceTool.getResourceIdForLayout("dialog_simple"), null);
        TextView titleView = (TextView) dialogView.findViewById(resourceTool.getResourceIdForID("dialog_title"));
        TextView msgView = (TextView) dialogView.findViewById(resourceTool.getResourceIdForID("dialog_message"));

        final TextView cancelButton = (TextView) dialogView.findViewById(resourceTool.getResourceIdForID("button_cancel"));
        final TextView okButton = (TextView) dialogView.findViewById(resourceTool.getResourceIdForID("button_ok"));

        View buttonContainer = dialogView.findViewById(resourceTool.getResourceIdForID("button_container"));
        View titleDivider = dialogView.findViewById(resourceTool.getResourceIdForID("top_divider"));
        View buttonDivider = dialogView.findViewById(resourceTool.getResourceIdForID("bottom_divider"));
        View middleDivider = dialogView.findViewById(resourceTool.getResourceIdForID("button_divider"));

        // An empty title removes both the title view and its divider, so no blank header space
        // remains.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // An empty message leaves the message view's text unchanged.
        if (!TextUtils.isEmpty(message))
            msgView.setText(message);

        // With neither label set, the whole button row and its divider go away; the per-button
        // checks below still run.
        if (TextUtils.isEmpty(cancel) && TextUtils.isEmpty(ok)) {
            buttonContainer.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

        // middleDivider separates the two buttons, so it is hidden as soon as either one is
        // missing; e.g. cancel "No" with ok empty shows only the cancel button and no separator.
        if (TextUtils.isEmpty(cancel)) {
            cancelButton.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancel);
        }

        if (TextUtils.isEmpty(ok)) {
            okButton.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(ok);
        }

        // The listener, if any, runs before dismiss, so it still receives a live dialog; the
        // dialog is dismissed whether or not a listener was given.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClick(dialog, cancelButton, DialogButtonType.CANECL);
                }
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClick(dialog, okButton, DialogButtonType.OK);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        // Touches outside the dialog neither close it nor reach the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
