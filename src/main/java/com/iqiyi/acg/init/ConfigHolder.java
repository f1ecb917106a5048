/*
 * Read-write holder pairing a setter and getter for JSON configuration.
 */
package com.iqiyi.acg.init;

import org.json.JSONObject;

public interface ConfigHolder {
    void setConfig(JSONObject config);

    JSONObject getConfig();
}
