package com.velreren.qyapm.agent.android.okhttp;

import com.velreren.qyapm.agent.android.deliver.ApmDeliverManager;

import java.util.List;
import java.util.Map;

/**
 * Collects the business traces (timings of a job's steps that the parts record) and sends each
 * record to the qos url as a performance (APM) record of type "biztrace".
 */
public class NetworkJobManager {

    static final String QOS_URL = "http://msg.qy.net/qos";
    static final String TYPE_BIZ_TRACE = "biztrace";
    private static final String PINGBACK_T = "11";

    private static final NetworkJobManager INSTANCE = new NetworkJobManager();

    public static NetworkJobManager getInstance() {
        return INSTANCE;
    }

    public void collectBizTrace(Map<String, Object> trace) {
        if (trace == null || trace.isEmpty()) {
            return;
        }
        ApmDeliverManager.getInstance().deliver(trace, QOS_URL, TYPE_BIZ_TRACE, PINGBACK_T);
    }

    /** Several records of one trace, in order. */
    public void collectBizTrace(List<? extends Map<String, Object>> traces) {
        if (traces == null) {
            return;
        }
        for (Map<String, Object> trace : traces) {
            collectBizTrace(trace);
        }
    }
}
