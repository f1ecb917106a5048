package com.iqiyi.device.grading;

import com.iqiyi.device.grading.config.DefaultConfig;
import com.iqiyi.device.grading.config.IGConfig;

/**
 * Where the app reads the device grading's settings (the "startup" low-device switch, the cards'
 * switches ...). No grading result is fetched in this app (nothing starts the grading request), so
 * every key answers the default strategy, which gives each caller its own default value.
 */
public class GradingCenter {

    public static IGConfig getConfig(String key) {
        return DefaultConfig.getInstance();
    }
}
