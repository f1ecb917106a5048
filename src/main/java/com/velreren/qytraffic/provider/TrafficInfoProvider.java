package com.velreren.qytraffic.provider;

import android.content.Context;

import com.velreren.qytraffic.directflow.DirectFlowUtil;
import com.velreren.qytraffic.operator.OperatorHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The free-data facts the host asks for (TrafficManager.getTrafficInfo): the carrier, the
 * user's fake id, whether a plan is in force, and the parameters the requests carry.
 */
public class TrafficInfoProvider {
    private static final TrafficInfoProvider INSTANCE = new TrafficInfoProvider();

    private Context context;

    public static TrafficInfoProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Map<String, String> getTrafficInfo(Context ctx) {
        Context current = ctx != null ? ctx : context;
        Map<String, String> info = new HashMap<>();
        info.put("operator", String.valueOf(OperatorHelper.getOperatorId(current)));
        info.put("fakeId", DirectFlowUtil.getFakeId(current));
        info.put("isValid", DirectFlowUtil.isDirectFlowValid(current) ? "1" : "0");
        info.put("params", DirectFlowUtil.getTrafficParams(current));
        return info;
    }
}
