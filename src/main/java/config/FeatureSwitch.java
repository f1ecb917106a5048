package config;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * Whether a comment written here marks its writer by the monthly membership (on) or by the VIP
 * state (off): the setting "monthly_member_mark", on when unset (the name is chosen; no caller names
 * where the switch comes from).
 */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return PluginSettings.getInstance(AppGlobals.appContext).getBoolean("monthly_member_mark", true);
    }
}
