package com.iqiyi.acg.runtime.pingback;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

/**
 * The pingback builder of {@link PingbackManager2} under the name the pages call:
 * {@code PingbackManager.getInstance().newBuilder()}, then the fields, then send.
 */
public class PingbackManager extends PingbackManager2 {
    private PingbackManager() {
    }
}
