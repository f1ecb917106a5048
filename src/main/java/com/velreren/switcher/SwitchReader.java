package com.velreren.switcher;

import androidx.annotation.NonNull;

/**
 * Read-only lookups; SwitchListener receives this view after each successful update.
 */
public interface SwitchReader {

    String getBiAb(String key);

    /** The value stored under the switch group's key ("switchs.group.key"). */
    String getValue(@NonNull String group, String key);

    /** A business group's value, the same store as getValue. */
    String getBizValue(@NonNull String group, String key);

    String getMTechSwitch(@NonNull String key);

    /** A tech switch by its key alone: the same value as getMTechSwitch. */
    String getValue(@NonNull String key);

    int getSwitchInt(@NonNull String key);

    int getIntValue(@NonNull String key);
}
