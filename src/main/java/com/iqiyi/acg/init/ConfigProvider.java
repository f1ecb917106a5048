/*
 * Read-only source supplying a JSON configuration object to callers.
 */
package com.iqiyi.acg.init;

import org.json.JSONObject;

public interface ConfigProvider {
    JSONObject getConfig();
}
