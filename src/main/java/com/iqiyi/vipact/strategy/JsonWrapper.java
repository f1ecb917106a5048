/*
 * Wraps a possibly null JSONObject and reads nested values along a key path. It returns null or an
 * empty string, rather than throwing, when the root, the path or any step is missing.
 */
package com.iqiyi.vipact.strategy;

import org.json.JSONObject;

public class JsonWrapper {
  private JSONObject json;

  public JsonWrapper(JSONObject json) {
    this.json = json;
  }

  /**
   * Every key must name a nested object; for example, path (a, b) builds a VipInfo from json.a.b.
   */
  public VipInfo getVipInfo(String... path) {
    JSONObject root = this.json;
    if (root == null || path == null || path.length == 0) {
      return null;
    } else {
      int i = 0;

      JSONObject current;
      for(current = root; i < path.length; ++i) {
        current = current.optJSONObject(path[i]);
        if (current == null) {
          return null;
        }
      }

      return new VipInfo(current);
    }
  }

  /**
   * All keys but the last select nested objects, and the last is read as a string. So (a, b)
   * returns json.a.b, and a single key reads the root directly.
   */
  public String getStringAt(String... path) {
    JSONObject root = this.json;
    if (root == null || path == null || path.length == 0) {
      return "";
    } else {
      int i = 0;

      JSONObject current;
      for(current = root; i < path.length - 1; ++i) {
        current = current.optJSONObject(path[i]);
        if (current == null) {
          return "";
        }
      }

      return current.optString(path[path.length - 1], "");
    }
  }
}
