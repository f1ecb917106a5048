package org.velreren.android.pingback.context;

import org.velreren.android.pingback.biz.GlobalParamsUtil;

/**
 * Global parameters other modules report along with their own data.
 */
public final class PingbackExtraParameters {
    private PingbackExtraParameters() {
    }

    /**
     * The experiment group id ("grpid") the default manager adds; empty when none.
     */
    public static String getGrpId() {
        String value = GlobalParamsUtil.getCommonGlobalParamsInternal().get("grpid");
        return value == null ? "" : value;
    }

    /**
     * The A/B test buckets ("abtest") the default manager adds; empty when none.
     */
    public static String getAbtest() {
        String value = GlobalParamsUtil.getCommonGlobalParamsInternal().get("abtest");
        return value == null ? "" : value;
    }
}
