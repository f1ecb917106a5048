/*
 * Flattens the top-level keys of a JSONObject into a string map, with nested objects or arrays
 * stored as their JSON text by optString.
 */
package com.iqiyi.vipact.util;

import com.iqiyi.psdk.base.utils.StringUtils2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonMapConverter {
  public JsonMapConverter() {
  }

  public static Map<String, String> jsonToMap(JSONObject json) {
    Map<String, String> map = new HashMap<>();
    // A null object, or any exception while iterating, gives null rather than an empty map. Keys
    // that StringUtils2 judges empty are skipped.
    if (json != null) {
      try {
        Iterator<String> keys = json.keys();

        while(keys.hasNext()) {
          String key = keys.next();
          String value = json.optString(key, "");
          if (!StringUtils2.isEmpty(key)) {
            if (StringUtils2.isEmpty(value)) {
              value = "";
            }

            map.put(key, value);
          }
        }

        return map;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }

    return null;
  }
}
