package com.iqiyi.acg.runtime.baseutils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * Copies text to the system clipboard and reads it back. The forms without a context use the
 * application's (AppGlobals.appContext); with no context or no clipboard nothing happens.
 */
public class ClipboardUtil {

    private static ClipboardManager clipboard(Context context) {
        Context c = context != null ? context : AppGlobals.appContext;
        return c == null ? null : (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(Context context, CharSequence label, CharSequence text) {
        ClipboardManager manager = clipboard(context);
        if (manager != null && text != null) {
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void copyText(CharSequence text) {
        copyText(null, "label", text);
    }

    public static void copyToClipboard(CharSequence text) {
        copyText(null, "label", text);
    }

    public static void copy(CharSequence text) {
        copyText(null, "label", text);
    }

    public static void doClip(CharSequence text) {
        copyText(null, "label", text);
    }

    /** The clipboard's first text, or null when it holds none. */
    public static CharSequence getClipboardText(Context context) {
        ClipboardManager manager = clipboard(context);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        Context c = context != null ? context : AppGlobals.appContext;
        return clip.getItemAt(0).coerceToText(c);
    }
}
