/*
 * Holds an on/off switch for each of four tracking parties, all on by default, and the int
 * constructor turns off each party whose bit is clear in the flag.
 */
package com.norvabex.ads.internal.thirdparty;

import com.norvabex.ads.internal.net.TrackingParty;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyConfig {

  public Map<TrackingParty, Boolean> providerSwitches;

  public ThirdPartyConfig() {
    initProviders();
  }

  /**
   * 通过flag组合选项
   */
  public ThirdPartyConfig(int flag) {
    initProviders();
    // Bit 0x1 maps to ADMASTER, 0x2 to MIAOZHEN, 0x4 to NIELSEN and 0x8 to CTR; for example, flag
    // 0x5 keeps ADMASTER and NIELSEN on and turns MIAOZHEN and CTR off.
    if ((flag & 0x0001) == 0) {
      providerSwitches.put(TrackingParty.ADMASTER, false);
    }
    if ((flag & 0x0002) == 0) {
      providerSwitches.put(TrackingParty.MIAOZHEN, false);
    }
    if ((flag & 0x0004) == 0) {
      providerSwitches.put(TrackingParty.NIELSEN, false);
    }
    if ((flag & 0x0008) == 0) {
      providerSwitches.put(TrackingParty.CTR, false);
    }
  }

  private void initProviders() {
    // Each call replaces the whole map with a fresh anonymous HashMap subclass, so every
    // constructor starts from all four switches set to true.
    providerSwitches = new HashMap<TrackingParty, Boolean>() {{
      put(TrackingParty.ADMASTER, true);
      put(TrackingParty.MIAOZHEN, true);
      put(TrackingParty.NIELSEN, true);
      put(TrackingParty.CTR, true);
    }};
  }
}
