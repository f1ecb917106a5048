/*
 * Base for business hooks that fill themselves from a result JSON.
 */
package com.iqiyi.acg.init;

import org.json.JSONObject;

public abstract class AbsAcgInitBiz {
    /**
     * 填充自定义AcgInitBiz
     * @param resultJSON
     */
    public abstract void fillWith(JSONObject resultJSON);
}
