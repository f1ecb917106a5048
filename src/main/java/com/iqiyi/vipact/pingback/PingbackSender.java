/*
 * Sends a pingback of the given type with the given map, and does nothing when the type is empty
 * or the map is null or empty.
 */
package com.iqiyi.vipact.pingback;

import android.text.TextUtils;

import java.util.Map;

public class PingbackSender {
  public PingbackSender() {
  }

  public static void sendPingback(String type, Map<String, String> params) {
    if (params != null && params.size() > 0 && !TextUtils.isEmpty(type)) {
      org.velreren.android.pingback.biz.PingbackMaker.act(type, params).send();
    }

  }
}
