package com.iqiyi.acg.runtime.pingback;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

/**
 * The pingback builder of {@link PingbackManager2} under the name the pages call:
 * {@code PingbackHelper.getInstance().newBuilder()}, then the fields, then send.
 */
public class PingbackHelper extends PingbackManager2 {
    private PingbackHelper() {
    }
}
