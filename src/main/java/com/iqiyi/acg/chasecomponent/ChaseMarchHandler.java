/*
 * Registers this component's pages with RPageRegistry when the class loads, and answers component
 * calls under the name "ChaseComponent", version 1. Its only working request, id "fragment",
 * returns a new AcgChaseWrapperFragment to the caller.
 */
package com.iqiyi.acg.chasecomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.ChasePageActivity;
import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

public class ChaseMarchHandler implements ComponentHandler {

    static {
        // The static block runs once on class load and keys each rpage value by simple class name;
        // the list page and the page activity share "schedule_cm".
        RPageRegistry.registerRPage(AcgChaseWrapperFragment.class.getSimpleName(), RPageRegistry.ranking);
        RPageRegistry.registerRPage(ChaseComicFragment.class.getSimpleName(), "follow-comic");
        RPageRegistry.registerRPage(ChaseCartoonFragment.class.getSimpleName(), "follow-animation");
        RPageRegistry.registerRPage(ChaseListFragment.class.getSimpleName(), "schedule_cm");
        RPageRegistry.registerRPage(ChasePageActivity.class.getSimpleName(), "schedule_cm");
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Requests without a context and an id are never handled here.
        return false;
    }

    @Override
    public String getName() {
        return "ChaseComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String id, Bundle params) {
        // Only id "fragment" delivers a result, a new wrapper fragment sent to the caller as
        // SUCCESS; any other id returns false without delivering anything.
        if (TextUtils.equals(id, "fragment")) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new AcgChaseWrapperFragment(), MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }
}
