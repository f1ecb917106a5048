package com.velreren.zt.live.room.chat.ui.userview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.velreren.zt.live.room.chat.R;

/**
 * Asks the moderator to confirm an action on a chat user. Types: 0 and 3 confirm the given title,
 * 1 a deletion that can take all the user's lines (a check box), 2 a mute whose title is the
 * chosen duration.
 */
public class ManageDialog {
    private final Context context;
    private final int type;
    private final String title;
    private ManageDialogListener listener;
    private CheckBox deleteAllBox;

    public interface ManageDialogListener {
        void onConfirm();

        void cancel();
    }

    private ManageDialog(Context context, int type, String title, ManageDialogListener listener) {
        this.context = context;
        this.type = type;
        this.title = title;
        this.listener = listener;
    }

    public static ManageDialog create(Context context, int type, String title, ManageDialogListener listener) {
        return new ManageDialog(context, type, title, listener);
    }

    public void setListener(ManageDialogListener listener) {
        this.listener = listener;
    }

    public boolean isDeleteAllChecked() {
        return deleteAllBox != null && deleteAllBox.isChecked();
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(type == 2 ? context.getString(R.string.dialog_ban_user_title, title) : title)
                .setPositiveButton(R.string.dialog_manage_confirm, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.dialog_manage_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.cancel();
                    }
                });
        if (type == 1) {
            deleteAllBox = new CheckBox(context);
            deleteAllBox.setText(R.string.dialog_del_all_msg_check);
            builder.setView(deleteAllBox);
        }
        builder.show();
    }
}
