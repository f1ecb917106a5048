/*
 * Serializes a task call into the JSON body sent by NewEngineRequest. It nests one object under
 * the task code, holding five agent fields followed by the caller's data. For example, task code
 * "t1" with data {"x":"1"} yields
 * {"t1":{"verticalCode":…,"agenttype":…,"agentversion":…,"srcplatform":…,"appver":…,"x":"1"}}.
 * Data keys follow the map's iteration order, and agentInfo and data must not be null.
 */
package com.iqiyi.acg.growth.util;

import com.google.gson.stream.JsonWriter;
import com.iqiyi.acg.growth.agent.CompositeInfo;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

public class TaskBodyBuilder {
    public static String buildBody(String taskCode, Map<String, String> data, CompositeInfo agentInfo){
        StringWriter stringWriter = new StringWriter();
        JsonWriter writer = new JsonWriter(stringWriter);
        try {
            writer.beginObject();
            writer.name(taskCode);
            writer.beginObject();
            //common params
            writer.name("verticalCode").value(agentInfo.getRequestId())
                 .name("agenttype").value(agentInfo.getAgentType())
                 .name("agentversion").value(agentInfo.getAgentVersion())
                 .name("srcplatform").value(agentInfo.getSign())
                 .name("appver").value(agentInfo.getDeviceId());
            //request data
            for (String key : data.keySet()) {
                writer.name(key).value(data.get(key));
            }
            writer.endObject().endObject();
            writer.flush();
        } catch (IOException e) {
            // A StringWriter target makes this unlikely; if it happens, the partly written JSON is
            // still returned.
            e.printStackTrace();
        }
        return stringWriter.toString();
    }
}
