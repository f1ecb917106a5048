/*
 * Supplies override values that SwitchHelper prefers for keys listed by getKeys.
 */
package com.iqiyi.webview.baseline.switcher;

import java.util.List;

public interface SwitchOverride {
    List<String> getKeys();

    String getCustomValue(String key);
}
