package com.iqiyi.paopao.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * paopao's toasts: one at a time, a new one replaces the one showing.
 */
public class ToastHelper {

    private static Toast current;

    private ToastHelper() {
    }

    public static Toast show(Context context, String text) {
        cancel();
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
        return current;
    }

    public static void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
