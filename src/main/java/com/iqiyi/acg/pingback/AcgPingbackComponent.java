/*
 * Exposes pingback on/off control as a March component named PingbackComponent. Only the
 * four-argument onCall acts. For the action TRIGGER_PINGBACK_STATUS it reads the boolean
 * PINGBACK_STATUS from the request params and starts or stops AcgPingbackService. It then delivers
 * a SUCCESS result to the caller and returns true.
 */
package com.iqiyi.acg.pingback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;

public class AcgPingbackComponent implements IMarchComponent {

    @Override
    public boolean onCall(MarchRequest request, Context context, String actionId, Bundle options) {
        if (TextUtils.equals(actionId, "TRIGGER_PINGBACK_STATUS")) {
            // Bundle.getBoolean defaults to false, so a request without PINGBACK_STATUS stops the
            // service.
            boolean triggerStatus = request.getParams().getBoolean("PINGBACK_STATUS");
            if (triggerStatus) {
                AcgPingbackService.getInstance(request.getContext()).start();
            } else {
                AcgPingbackService.getInstance(request.getContext()).stop();
            }
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.deliverResult(request.getCallerId(), result);
            return true;
        }
        // Any other action id returns false and delivers no result.
        return false;
    }

    @Override
    public String getName() {
        return "PingbackComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }
}
