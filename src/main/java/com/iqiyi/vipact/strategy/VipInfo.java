/*
 * Keeps the type and url of a VIP JSON object. A null object leaves type at 0 and url null, while
 * an object with no type, or a non-numeric one, gives -1.
 */
package com.iqiyi.vipact.strategy;

import org.json.JSONObject;

public class VipInfo {
  public int type;
  public String url;

  public VipInfo(JSONObject json) {
    if (json != null) {
      // optInt also coerces numeric strings, so "2" yields 2.
      this.type = json.optInt("type", -1);
      this.url = json.optString("url");
      JSONObject child = json.optJSONObject("vipProduct");
      if (child != null) {
        child.optString("type");
      } else {
        json.optString("vipProduct");
      }

      child = json.optJSONObject("autoRenew");
      if (child != null) {
        child.optString("type");
      } else {
        json.optString("autoRenew");
      }

      child = json.optJSONObject("vipType");
      if (child != null) {
        child.optString("type");
      } else {
        json.optString("vipType");
      }

      child = json.optJSONObject("vipCashierType");
      if (child != null) {
        child.optString("type");
      } else {
        json.optString("vipCashierType");
      }

      json.optString("marketExtendContent");
      json.optString("isLoginFirst");
    }

  }
}
