/*
 * Abstract base; subclasses receive a JSON configuration through setConfig.
 */
package com.iqiyi.acg.init;

import org.json.JSONObject;

public abstract class JsonConfigHandler {

    public abstract void setConfig(JSONObject json);

}
