/*
 * Holds response headers as a map from each header name to its list of values.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class HeaderMap {

  private HashMap<String, List<String>> headers;

  HeaderMap() {
    headers = new HashMap<String, List<String>>();
  }

  /**
   * Ignores an empty key or a null or empty list; a repeated key replaces the earlier list.
   */
  public void putHeaders(String key, List<String> values) {
    if (TextUtils.isEmpty(key) || values == null || values.isEmpty()) {
      return;
    }

    if (headers == null) {
      headers = new HashMap<String, List<String>>();
    }

    headers.put(key, values);
  }
}
