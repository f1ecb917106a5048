/*
 * Collects one report's event id, result code, payload, headers and stats through chained setters,
 * each of which returns this.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

  private String eventId;
  private int resultCode;
  private String payload;
  private HeaderMap headers;
  private RequestStats stats;

  public ReportBuilder() {
    this.headers = new HeaderMap();
  }

  public ReportBuilder setResultCode(int code) {
    this.resultCode = code;
    return this;
  }

  /**
   * Expects a JSON object mapping each header name to an array of strings, e.g.
   * {"Accept":["text/html"]} gives Accept with one value; empty or null input leaves the headers
   * as they were.
   */
  public ReportBuilder parseHeaders(String s) {
    if (TextUtils.isEmpty(s)) {
      return this;
    }
    try {
      JSONObject json = new JSONObject(s);
      HeaderMap headers = new HeaderMap();
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        JSONArray array = json.getJSONArray(key);
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
          values.add((String) array.get(i));
        }
        headers.putHeaders(key, values);
      }
      // Swapped in only after every key has parsed, so a JSONException keeps the previous headers;
      // a non-string element throws ClassCastException, which is not caught here.
      this.headers = headers;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return this;
  }

  public ReportBuilder setEventId(String eventId) {
    this.eventId = eventId;
    return this;
  }

  /**
   * Keeps the given object itself and zeroes its four fields through reset; a null argument throws
   * NullPointerException.
   */
  public ReportBuilder setStats(RequestStats stats) {
    this.stats = stats;
    stats.reset();
    return this;
  }

  public ReportBuilder setPayload(String payload) {
    this.payload = payload;
    return this;
  }
}
