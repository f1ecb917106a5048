package com.iqiyi.acg.push;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's badge of unread pushes.
 */
public class PushHelper {

    private PushHelper() {
    }

    /**
     * Sets the launcher badge to count; 0 removes it. Launchers without badges ignore it.
     */
    public static void updateBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        ShortcutBadger.applyCount(context.getApplicationContext(), count);
    }
}
