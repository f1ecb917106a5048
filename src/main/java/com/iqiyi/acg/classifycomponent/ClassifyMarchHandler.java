/*
 * Handles the ACTION_START_CLASSIFY March action by opening one of two classify screens, and
 * registers page identifiers for those screens when the class loads. onCall reads TARGET from the
 * bundle: -1 starts ClassifyMixActivity, and any other value starts ClassifyActivity with a mapped
 * classify_type. Both paths then deliver a success result to the caller's id and return true,
 * while any other action returns false.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

public class ClassifyMarchHandler implements ComponentHandler {
    static {
        // Runs once when the class loads. The fragment keys carry a &0, &1 or &2 suffix so that
        // each fragment mode maps to its own page id.
        RPageRegistry.registerRPage(ClassifyActivity.class.getSimpleName(), RPageRegistry.sort);
        RPageRegistry.registerRPage(ClassifyFragment.class.getSimpleName() + "&0", RPageRegistry.sort);
        RPageRegistry.registerRPage(ClassifyFragment.class.getSimpleName() + "&1", RPageRegistry.sortAnimation);
        RPageRegistry.registerRPage(ClassifyFragment.class.getSimpleName() + "&2", RPageRegistry.sortNovel);
        RPageRegistry.registerRPage(ClassifyMixActivity.class.getSimpleName(), RPageRegistry.categoryNew);
    }

    @Override
    public String getName() {
        return "ClassifyComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle params) {
        if (TextUtils.equals(action, "ACTION_START_CLASSIFY")) {
            // A missing TARGET reads as 0 from the Bundle, which falls through to the classify
            // type 0 branch below.
            int tagType = params.getInt("TARGET");
            if(tagType==-1){
                // The mix screen is started without forwarding any of the caller's params.
                Intent intent = new Intent(context, ClassifyMixActivity.class);
                context.startActivity(intent);
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            }

            // Only TARGET 3 maps to classify type 1. Every other value, for example 0 or 5, maps
            // to 0.
            if (tagType == 3) {
                tagType = 1;
            } else {
                tagType = 0;
            }
            Intent intent = new Intent(context, ClassifyActivity.class);
            // Caller params are copied before classify_type, so the mapped type overrides any
            // classify_type the caller passed.
            intent.putExtras(marchRequest.getParams());
            intent.putExtra("classify_type", tagType);
            context.startActivity(intent);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else {
            // Other actions are left unhandled, and no result is delivered for them.
            return false;
        }
    }

    /**
     * The overload without a Context handles nothing.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }
}
