package foldswitch;

import com.velreren.switcher.SwitchCenter;

/**
 * The remote switches of the foldable-screen adaptation, read from the switch center like the
 * app's other technical switches (1 = on; an unknown or unset switch is off):
 * {@link #isFoldableDevice()} lets the server mark the device as foldable where the makers' own
 * checks (FoldDeviceTool) do not find it, {@link #isSplitEnabled()} lets SplitRuleInitHelper put
 * the split-screen (activity embedding) rules in place.
 */
public class FoldSwitch {
    /** The switches' names in the switch center's store (the tree names none: chosen here). */
    static final String KEY_FOLDABLE_DEVICE = "fold_device";
    static final String KEY_SPLIT_ENABLE = "fold_split_enable";

    private static final FoldSwitch sInstance = new FoldSwitch();

    private FoldSwitch() {
    }

    public static FoldSwitch getInstance() {
        return sInstance;
    }

    public boolean isFoldableDevice() {
        return isOn(KEY_FOLDABLE_DEVICE);
    }

    public boolean isSplitEnabled() {
        return isOn(KEY_SPLIT_ENABLE);
    }

    private boolean isOn(String key) {
        return SwitchCenter.getReader().getSwitchInt(key) == 1;
    }
}
