/*
 * March component that turns the pingback sender on or off on request. It handles only the
 * TRIGGER_PINGBACK_STATUS action: the action's PINGBACK_STATUS flag starts or stops
 * AcgPingbackService's worker, and success is then delivered to the caller.
 */
package com.iqiyi.acg.pingback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;

public class PingbackMarchComponent implements ComponentHandler {
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle callbackBundle) {
        if (TextUtils.equals(action, "TRIGGER_PINGBACK_STATUS")) {
            // A missing flag reads as false, which stops the sender.
            boolean on = request.getParams().getBoolean("PINGBACK_STATUS");
            if (on) {
                // Uses the request's context, so the first such call may also create the service.
                AcgPingbackService.getInstance(request.getContext()).startSender();
            } else {
                AcgPingbackService.getInstance(request.getContext()).stopSender();
            }
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Returns false for any other action.
        return false;
    }

    @Override
    public String getName() {
        return "PingbackComponent";
    }

    @Override
    public long getVersion() {
        return 1L;
    }
}
