package com.iqiyi.acg.init;

import org.json.JSONObject;

/**
 * Local store for config JSON: whatever is saved can be read back.
 */
public interface AbsAcgConfigCache{

    /**
     * 配置信息
     * @return
     */
    JSONObject getConfig();

    /**
     * 保存配置信息
     * @param object
     */
    void saveConfig(JSONObject object);

}
