/*
 * Parses strategy JSON text into parallel interfaceCodes and interfaceDatas arrays, one slot per
 * element of data. Its getters read only the first interface and, within it, the first cover. Text
 * that is not a valid JSON object leaves code and both arrays null, and every getter then falls
 * back to null, an empty string or false. getDetails and getCoverCodes return the whole per-cover
 * array, while the others return a single value.
 */
package com.iqiyi.vipact.strategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyResponse {
  public String code;
  public String[] interfaceCodes;
  public StrategyData[] interfaceDatas;

  public StrategyResponse() {
  }

  /**
   * JSON syntax errors are printed and swallowed, so callers receive an object with null fields
   * rather than an exception.
   */
  public StrategyResponse(String jsonText) {
    try {
      this.parseJson(new JSONObject(jsonText));
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  private void parseJson(JSONObject json) {
    if (json != null) {
      this.code = json.optString("code", "");
      json.optString("msg", "");
      JSONArray dataArray = json.optJSONArray("data");
      if (dataArray != null) {
        int length = dataArray.length();
        this.interfaceCodes = new String[length];
        this.interfaceDatas = new StrategyData[length];

        // A non-object element leaves both slots at i null, so getInterfaceData can return null
        // even when data is non-empty.
        for(int i = 0; i < length; ++i) {
          JSONObject item = dataArray.optJSONObject(i);
          if (item != null) {
            this.interfaceDatas[i] = new StrategyData(item.optJSONObject("interfaceData"));
            this.interfaceCodes[i] = item.optString("interfaceCode");
          }
        }
      }

      json.optString("data");
    }
  }

  public JsonWrapper[] getDetails() {
    StrategyData data = this.getInterfaceData();
    JsonWrapper[] details;
    if (data == null) {
      details = null;
    } else {
      details = data.details;
    }

    return details;
  }

  /**
   * Returns null both when there is no first cover and when that cover had no pingback object.
   */
  public PingbackInfo getPingbackInfo() {
    StrategyData data = this.getInterfaceData();
    PingbackInfo info;
    if (data != null) {
      PingbackInfo[] pingbacks = data.pingbacks;
      if (pingbacks != null && pingbacks.length >= 1) {
        info = pingbacks[0];
        return info;
      }
    }

    info = null;
    return info;
  }

  public String getFc() {
    StrategyData data = this.getInterfaceData();
    String fc;
    if (data != null) {
      String[] fcs = data.fcs;
      if (fcs != null && fcs.length >= 1) {
        fc = fcs[0];
        return fc;
      }
    }

    fc = "";
    return fc;
  }

  /**
   * The first code can itself be null when the first cover element was not an object.
   */
  public String getCoverCode() {
    String[] coverCodes = this.getCoverCodes();
    String coverCode;
    if (coverCodes != null && coverCodes.length >= 1) {
      coverCode = coverCodes[0];
    } else {
      coverCode = "";
    }

    return coverCode;
  }

  public JsonWrapper getDetail() {
    JsonWrapper[] details = this.getDetails();
    JsonWrapper detail;
    if (details != null && details.length >= 1) {
      detail = details[0];
    } else {
      detail = null;
    }

    return detail;
  }

  public String getInterfaceCode() {
    String interfaceCode;
    if (this.interfaceCodes != null && this.interfaceCodes.length >= 1) {
      interfaceCode = this.interfaceCodes[0];
    } else {
      interfaceCode = "";
    }

    return interfaceCode;
  }

  public StrategyData getInterfaceData() {
    StrategyData data;
    if (this.interfaceDatas != null && this.interfaceDatas.length >= 1) {
      data = this.interfaceDatas[0];
    } else {
      data = null;
    }

    return data;
  }

  public String[] getCoverCodes() {
    StrategyData data = this.getInterfaceData();
    String[] coverCodes;
    if (data == null) {
      coverCodes = null;
    } else {
      coverCodes = data.coverCodes;
    }

    return coverCodes;
  }

  public String getFv() {
    StrategyData data = this.getInterfaceData();
    String fv;
    if (data != null) {
      String[] fvs = data.fvs;
      if (fvs != null && fvs.length >= 1) {
        fv = fvs[0];
        return fv;
      }
    }

    fv = "";
    return fv;
  }

  public String getRedPacketStatus() {
    StrategyData data = this.getInterfaceData();
    String status;
    if (data != null) {
      String[] statuses = data.redPacketStatuses;
      if (statuses != null && statuses.length >= 1) {
        status = statuses[0];
        return status;
      }
    }

    status = "";
    return status;
  }

  /**
   * Returns an empty string only when there is no first interface; a first interface lacking
   * respData yields null.
   */
  public String getStrategyCode() {
    StrategyData data = this.getInterfaceData();
    String strategyCode;
    if (data == null) {
      strategyCode = "";
    } else {
      strategyCode = data.strategyCode;
    }

    return strategyCode;
  }

  /**
   * True whenever the first cover element was an object, because StrategyData wraps even a missing
   * detail. The wrapper's getters can still return null or an empty string.
   */
  public boolean hasDetail() {
    return this.getDetail() != null;
  }
}
