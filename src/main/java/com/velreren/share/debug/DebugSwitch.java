package com.velreren.share.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velreren.share.wrapper.debug.DebugProxy;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The share module's debug switches, set through the module (action 116, a JSON of booleans:
 * "debug" - show the share's data before it goes out, "strict_check" - refuse a link share
 * without url): off unless set, and only in a debug build (DebugProxy).
 */
public final class DebugSwitch {
    private static volatile boolean debugOn;
    private static volatile boolean strictCheck;

    private DebugSwitch() {
    }

    public static void apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            debugOn = object.optBoolean("debug", debugOn);
            strictCheck = object.optBoolean("strict_check", strictCheck);
        } catch (JSONException e) {
            DebugProxy.log("DebugSwitch", "bad switches: " + json);
        }
    }

    /** The debug build's share logs and checks. */
    public static boolean isEnabled() {
        return DebugProxy.isDebugEnabled();
    }

    public static boolean isDebugEnabled() {
        return DebugProxy.isDebugEnabled();
    }

    /** Show the share's data before it goes out. */
    public static boolean isDebugOn() {
        return isEnabled() && debugOn;
    }

    public static boolean isStrictCheckEnabled() {
        return isEnabled() && strictCheck;
    }

    /**
     * Shows the share's data; "share" goes on with the share through the callback.
     */
    public static void showDebug(Activity activity, final ShareBean bean, final ShareDebugCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.handleShare(bean);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("share debug")
                .setMessage(describe(bean))
                .setPositiveButton("share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.handleShare(bean);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows the share's data and the platform asked for; the listener hears the dialog close.
     */
    public static void showShareInfoDialog(Activity activity, ShareBean bean, String platform,
            DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("share info: " + platform)
                .setMessage(describe(bean))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    private static String describe(ShareBean bean) {
        if (bean == null) {
            return "";
        }
        return "platform: " + bean.getPlatform() + "\nurl: " + bean.getUrl() + "\ntitle: " + bean.getTitle()
                + "\ndes: " + bean.getDes() + "\nimage: " + bean.getBitmapUrl() + "\nrpage: " + bean.getRpage()
                + "\nblock: " + bean.getBlock() + "\nshareType: " + bean.getShareType();
    }
}
