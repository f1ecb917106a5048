/*
 * Registers pingback page keys for the chase fragments when the class is initialized, and answers
 * March calls: the command "fragment" gets a new AcgChaseWrapperFragment sent back to the caller
 * as a success result, and every other command is declined.
 */
package com.iqiyi.acg.chasecomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class AcgChaseComponent implements IMarchComponent {

    static {
        // Runs once, when the class is initialized; each entry maps a fragment's simple name to
        // its page key, and ChaseListFragment reuses the comic key "schedule_cm".
        PingbackParams.appendRPageEntry(AcgChaseWrapperFragment.class.getSimpleName(), PingbackParams.RANK);
        PingbackParams.appendRPageEntry(ChaseComicFragment.class.getSimpleName(), "schedule_cm");
        PingbackParams.appendRPageEntry(ChaseCartoonFragment.class.getSimpleName(), "schedule_ani");
        PingbackParams.appendRPageEntry(ChaseLightningFragment.class.getSimpleName(), "schedule_ln");
        PingbackParams.appendRPageEntry(ChaseListFragment.class.getSimpleName(), "schedule_cm");
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String s, Bundle bundle) {
        // Each matching call builds a fresh wrapper fragment and reports it under the request's
        // caller id before returning true.
        if (TextUtils.equals(s, "fragment")) {
            March.sendMarchResult(marchRequest.getCallerId(),
                    new MarchResult(new AcgChaseWrapperFragment(), MarchResult.ResultType.SUCCESS));
            return true;
        }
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
}
