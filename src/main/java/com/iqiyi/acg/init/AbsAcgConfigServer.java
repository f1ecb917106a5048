/*
 * Contract for a source that supplies configuration as a JSON object.
 */
package com.iqiyi.acg.init;

import org.json.JSONObject;

public interface AbsAcgConfigServer{

    /**
     * 配置信息
     * @return
     */
    JSONObject getConfig();

}
