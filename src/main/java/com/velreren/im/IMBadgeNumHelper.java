package com.velreren.im;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The app icon's badge: the unread count the IM last reported (0 removes it). Launchers that
 * show no badges ignore it.
 */
public class IMBadgeNumHelper {
    private static final IMBadgeNumHelper INSTANCE = new IMBadgeNumHelper();

    public static IMBadgeNumHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the launcher took the count. */
    public boolean setBadgeNumber(Context context, int count) {
        if (context == null) {
            return false;
        }
        return count > 0 ? ShortcutBadger.applyCount(context, count) : ShortcutBadger.removeCount(context);
    }
}
