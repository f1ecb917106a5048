/*
 * March component that hands out one shared AcgImageCDNMonitor and lets callers register or remove
 * URL predicates on it by tag. Results go through March.deliverResult to the request's caller id.
 * onCall returns true only for the three actions it recognises. Predicate changes take effect only
 * after ACTION_GET_IMAGE_CDN_MONITOR has created the monitor.
 */
package com.iqiyi.acg.monitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.monitor.IImageMonitorPredicate;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.monitor.image.AcgImageCDNMonitor;

public class AcgMonitorComponent implements IMarchComponent, ComponentHandler {

    /**
     * Created lazily on the first get action and reused afterwards, so every caller receives the
     * same instance.
     */
    private AcgImageCDNMonitor mAcgImageCDNMonitor;

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        if (TextUtils.equals(action, "ACTION_GET_IMAGE_CDN_MONITOR")) {
            if (mAcgImageCDNMonitor == null) {
                mAcgImageCDNMonitor = new AcgImageCDNMonitor();
            }
            March.deliverResult(request.getCallerId(), new MarchResult(mAcgImageCDNMonitor, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(action, "ACTION_ADD_IMAGE_MONITOR_PREDICATE")) {
            // Anything that is not an IImageMonitorPredicate, including null, is ignored.
            Object monitorPredicate = params.getSerializable("EXTRA_MONITOR_PREDICATE");
            if (monitorPredicate instanceof IImageMonitorPredicate) {
                // If the monitor was never requested, the predicate is dropped, but a SUCCESS
                // result is still delivered below.
                if (mAcgImageCDNMonitor != null) {
                    mAcgImageCDNMonitor.addPredicate(((IImageMonitorPredicate) monitorPredicate).getTag(),
                            (IImageMonitorPredicate) monitorPredicate);
                }
            }
            March.deliverResult(request.getCallerId(), new MarchResult(false, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(action, "ACTION_REMOVE_IMAGE_MONITOR_PREDICATE")) {

            // An empty or missing tag is skipped, and the caller still gets a SUCCESS result.
            String tag = params.getString("EXTRA_MONITOR_PREDICATE_TAG");
            if (!TextUtils.isEmpty(tag)) {
                if (mAcgImageCDNMonitor != null) {
                    mAcgImageCDNMonitor.removePredicate(tag);
                }
            }
            March.deliverResult(request.getCallerId(), new MarchResult(true, MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Unrecognised actions return false and deliver no result.
        return false;
    }

    @Override
    public String getName() {
        return "MonitorComponent";
    }

    @Override
    public long getVersion() {
        return 0;
    }
}
