package com.velreren.baselib.immersion;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The system's immersive mode (Settings.Global "policy_control", e.g. "immersive.full=*"): when it
 * applies to this app, the system hides the status or navigation bar over the app's screens and
 * shows it again on a swipe.
 */
public final class ImmersionUtils {

    private static final String POLICY_CONTROL = "policy_control";

    private ImmersionUtils() {
    }

    /**
     * Whether an immersive rule of the system applies to this app. Rules are separated by ':', each
     * "immersive.full|status|navigation=" a ',' list of packages, "*" or "apps" for all, "-pkg" to
     * leave one out ("immersive.preconfirms" is no mode: it only skips the system's hint).
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String policy;
        try {
            policy = Settings.Global.getString(context.getContentResolver(), POLICY_CONTROL);
        } catch (RuntimeException e) {
            return false;
        }
        if (TextUtils.isEmpty(policy)) {
            return false;
        }
        String packageName = context.getPackageName();
        for (String rule : policy.split(":")) {
            int eq = rule.indexOf('=');
            String mode = eq < 0 ? "" : rule.substring(0, eq).trim();
            if (!mode.equals("immersive.full") && !mode.equals("immersive.status")
                    && !mode.equals("immersive.navigation")) {
                continue;
            }
            boolean applies = false;
            for (String filter : rule.substring(eq + 1).split(",")) {
                String name = filter.trim();
                if (name.equals("-" + packageName)) {
                    applies = false;
                    break;
                }
                if (name.equals("*") || name.equals("apps") || name.equals(packageName)) {
                    applies = true;
                }
            }
            if (applies) {
                return true;
            }
        }
        return false;
    }
}
