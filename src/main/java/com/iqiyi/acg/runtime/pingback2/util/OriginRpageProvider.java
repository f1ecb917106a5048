/*
 * Supplies a page's origin rpage and extra params for RpageTrackUtil pingbacks.
 */
package com.iqiyi.acg.runtime.pingback2.util;

import java.util.Map;

public interface OriginRpageProvider {
    String getOriginRpage();
    Map<String, String> getExtra();
}
