/*
 * Turns one raw action JSON object into an ActionData: the name from actionName is required, and
 * each entry of the optional actionPara object is copied into the params map as a string.
 */
package org.teldetix.video.ivos.template.data.ui.action;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.json.JSONObject;

/**
 * @ClassName ActionParser
 * @Description:
 * 将原始的Action参数解析成数据模型
 */
public class ActionParser implements IDataParser<ActionData> {
    @Override
    public ActionData parse(@NonNull JSONObject jsonObject) {
        final String actionName = jsonObject.optString("actionName");
        // An absent or empty actionName returns null. The callers in this document treat null as
        // "skip this action".
        if (StringUtils2.isEmpty(actionName)) {
            return null;
        }
        final ActionData actionData = new ActionData(actionName);
        final JSONObject params = jsonObject.optJSONObject("actionPara");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // optString stringifies non-string values, so a number 3 is stored as "3".
                actionData.params.put(k, params.optString(k));
            }
        }
        return actionData;
    }
}
