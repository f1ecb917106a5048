package com.velreren.zt.live.room.chat.ui.userview;

import android.app.AlertDialog;
import android.content.Context;

import com.velreren.zt.live.room.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a moderator choose how long to mute a user, among the mutes the room allows him (the
 * authority's codes: BU/BS 00001 one day, 00002 three days, 00003 seven days, 00004 for good,
 * 00005 thirty minutes). The chosen code is the request's reason; its wording, the confirmation's.
 */
public class BanDialog {
    private final Context context;
    private final List<String> codes = new ArrayList<>();
    private final List<String> durations = new ArrayList<>();
    private final BanDialogListener listener;

    public interface BanDialogListener {
        void onConfirm(String reason, String duration);

        void cancel();
    }

    private BanDialog(Context context, List<String> authorities, BanDialogListener listener) {
        this.context = context;
        this.listener = listener;
        if (authorities != null) {
            for (String code : authorities) {
                int res = durationRes(code);
                if (res != 0) {
                    codes.add(code);
                    durations.add(context.getString(res));
                }
            }
        }
    }

    public static BanDialog create(Context context, List<String> authorities, BanDialogListener listener) {
        return new BanDialog(context, authorities, listener);
    }

    private static int durationRes(String code) {
        if (code == null || code.length() < 7) {
            return 0;
        }
        switch (code.substring(2)) {
            case "00001":
                return R.string.dialog_ban_one_day;
            case "00002":
                return R.string.dialog_ban_three_day;
            case "00003":
                return R.string.dialog_ban_seven_day;
            case "00004":
                return R.string.dialog_ban_forever;
            case "00005":
                return R.string.dialog_ban_thirty_min;
            default:
                return 0;
        }
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_user_info_ban_user)
                .setItems(durations.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(codes.get(which), durations.get(which));
                    }
                })
                .setNegativeButton(R.string.dialog_manage_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.cancel();
                    }
                })
                .show();
    }
}
