/*
 * Sends interaction pingbacks through PingbackMaker.act(...).send(), and every parameter map
 * carries bstp=56. The timed variant reports an elapsed value computed from two timestamps. The
 * two cover variants copy strategy fields from the first interface and first cover of a
 * StrategyResponse, then merge in caller extras. An empty rpage becomes qy_home, and an empty
 * block becomes qiyue_interact_ followed by the interface code.
 */
package com.iqiyi.vipact.pingback;

import android.text.TextUtils;

import com.iqiyi.vipact.strategy.PingbackInfo;
import com.iqiyi.vipact.strategy.StrategyResponse;

import java.util.HashMap;
import java.util.Map;

public class InteractPingback {
  public InteractPingback() {
  }

  /**
   * Sends type 20 with the difference of the two times divided by 1,000,000 and truncated toward
   * zero. For example, start 1,000,000 and end 3,700,000 give 2. The fallback block here uses the
   * interfaceCode argument directly.
   */
  public static void sendTimedPingback(String rpage, String block, String interfaceCode, String rseat, long startTime, long endTime) {
    Map params = new HashMap();
    params.put("bstp", "56");
    if (TextUtils.isEmpty(block)) {
      block = "qiyue_interact_" + interfaceCode;
    }

    long elapsed = (endTime - startTime) / 1000000L;
    // A zero or negative result, such as an endTime earlier than startTime, is reported as 0.
    if (elapsed > 0L) {
      params.put("qytestid", elapsed + "");
    } else {
      params.put("qytestid", "0");
    }

    org.velreren.android.pingback.biz.PingbackMaker.act("20", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, block, rseat, params).send();
  }

  /**
   * Strategy fields are added only when response is non-null and hasDetail is true. Otherwise
   * interfaceCode stays empty and the fallback block is the bare prefix.
   */
  public static void sendCoverPingback(String rpage, String block, String rseat, StrategyResponse response, Map<String, String> extraParams) {
    HashMap params = new HashMap();
    String interfaceCode = "";
    if (response != null && response.hasDetail()) {
      interfaceCode = response.getInterfaceCode();
      params.put("inter_posi_code", interfaceCode);
      params.put("strategy_code", response.getStrategyCode());
      params.put("cover_code", response.getCoverCode());
      params.put("fc", response.getFc());
      params.put("fv", response.getFv());
      PingbackInfo pingbackInfo = response.getPingbackInfo();
      if (pingbackInfo != null) {
        params.put("e", pingbackInfo.event);
        params.put("bkt", pingbackInfo.bucket);
        params.put("r_area", pingbackInfo.area);
        params.put("ext", pingbackInfo.ext);
      }
    }

    params.put("bstp", "56");
    // Extras are merged after the fixed keys, so an extra with the same name, bstp included,
    // overrides them.
    if (extraParams != null) {
      params.putAll(extraParams);
    }

    String blockName = block;
    if (TextUtils.isEmpty(block)) {
      blockName = "qiyue_interact_" + interfaceCode;
    }

    org.velreren.android.pingback.biz.PingbackMaker.act("20", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, blockName, rseat, params).send();
  }

  /**
   * Builds the same parameters as sendCoverPingback but sends no rseat. The one map is sent twice,
   * first as type 21 and then as type 36.
   */
  public static void sendCoverPingbacks(String rpage, String block, StrategyResponse response, Map<String, String> extraParams) {
    HashMap params = new HashMap();
    String interfaceCode = "";
    if (response != null && response.hasDetail()) {
      interfaceCode = response.getInterfaceCode();
      params.put("inter_posi_code", interfaceCode);
      params.put("strategy_code", response.getStrategyCode());
      params.put("cover_code", response.getCoverCode());
      params.put("fc", response.getFc());
      params.put("fv", response.getFv());
      PingbackInfo pingbackInfo = response.getPingbackInfo();
      if (pingbackInfo != null) {
        params.put("e", pingbackInfo.event);
        params.put("bkt", pingbackInfo.bucket);
        params.put("r_area", pingbackInfo.area);
        params.put("ext", pingbackInfo.ext);
      }
    }

    params.put("bstp", "56");
    if (extraParams != null) {
      params.putAll(extraParams);
    }

    String blockName = block;
    if (TextUtils.isEmpty(block)) {
      blockName = "qiyue_interact_" + interfaceCode;
    }

    org.velreren.android.pingback.biz.PingbackMaker.act("21", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, blockName, null, params).send();
    org.velreren.android.pingback.biz.PingbackMaker.act("36", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, blockName, null, params).send();
  }
}
