package com.velreren.switcher;

import androidx.annotation.NonNull;

/**
 * Read-only lookups; SwitchListener receives this view after each successful update.
 */
public interface SwitchReader {

    String getBiAb(String key);

    String getSwitch(@NonNull String key, String value);

    String getMTechSwitch(@NonNull String key);

    int getSwitchInt(@NonNull String key);
}
