/*
 * Parses one interface's strategy payload into parallel arrays with one slot per element of
 * respData.covers, so index i of every array describes the same cover. respCode comes from the top
 * level and strategyCode from respData. When json or respData is null, or covers is absent, the
 * arrays stay null.
 */
package com.iqiyi.vipact.strategy;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyData {
  public String[] coverCodes;
  public JsonWrapper[] details;
  public String[] fcs;
  public String[] fvs;
  public PingbackInfo[] pingbacks;
  public String[] redPacketStatuses;
  public String[] rpages;
  public String respCode;
  public String strategyCode;

  public StrategyData(JSONObject json) {
    if (json != null) {
      this.respCode = json.optString("respCode");
      json.optString("respMsg");
      JSONObject respData = json.optJSONObject("respData");
      if (respData != null) {
        this.strategyCode = respData.optString("strategyCode");
        JSONArray covers = respData.optJSONArray("covers");
        // All arrays share the covers length. A slot stays null when its element is not an object,
        // and pingbacks[i] also stays null when the cover has no pingback object.
        if (covers != null) {
          int length = covers.length();
          this.coverCodes = new String[length];
          this.details = new JsonWrapper[length];
          this.fcs = new String[length];
          this.fvs = new String[length];
          this.rpages = new String[length];
          this.redPacketStatuses = new String[length];
          this.pingbacks = new PingbackInfo[length];

          for(int i = 0; i < length; ++i) {
            JSONObject cover = covers.optJSONObject(i);
            if (cover != null) {
              this.coverCodes[i] = cover.optString("code");
              // A wrapper is created even when detail is absent, so details[i] is non-null for
              // every object cover and its getters then return null or an empty string.
              this.details[i] = new JsonWrapper(cover.optJSONObject("detail"));
              this.fcs[i] = cover.optString("fc");
              this.fvs[i] = cover.optString("fv");
              this.rpages[i] = cover.optString("rpage");
              this.redPacketStatuses[i] = cover.optString("sendRedPacketStatus");
              JSONObject pingbackJson = cover.optJSONObject("pingback");
              if (pingbackJson != null) {
                PingbackInfo info = new PingbackInfo();
                info.event = pingbackJson.optString("e");
                info.bucket = pingbackJson.optString("bkt");
                info.area = pingbackJson.optString("r_area");
                info.ext = pingbackJson.optString("ext");
                this.pingbacks[i] = info;
              }
            }
          }
        }
      }
    }

  }
}
