package com.norvabex.ads.internal.thirdparty;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyConfig {

  public Map<TrackingProvider, Boolean> providerSwitches;

  /**
   * With no flag, all four providers stay enabled.
   */
  public ThirdPartyConfig() {
    initProviders();
  }

  /**
   * 通过flag组合选项
   */
  public ThirdPartyConfig(int flag) {
    // Each provider starts enabled, and a clear bit in the low four turns it off: flag 0x0005
    // keeps only ADMASTER and NIELSEN.
    initProviders();
    if ((flag & 0x0001) == 0) {
      providerSwitches.put(TrackingProvider.ADMASTER, false);
    }
    if ((flag & 0x0002) == 0) {
      providerSwitches.put(TrackingProvider.MIAOZHEN, false);
    }
    if ((flag & 0x0004) == 0) {
      providerSwitches.put(TrackingProvider.NIELSEN, false);
    }
    if ((flag & 0x0008) == 0) {
      providerSwitches.put(TrackingProvider.CTR, false);
    }
  }

  private void initProviders() {
    providerSwitches = new HashMap<TrackingProvider, Boolean>() {{
      put(TrackingProvider.ADMASTER, true);
      put(TrackingProvider.MIAOZHEN, true);
      put(TrackingProvider.NIELSEN, true);
      put(TrackingProvider.CTR, true);
    }};
  }
}
