/*
 * Serves the user center as a March component: the action "show_mine_fragment" returns a new mine
 * fragment to the caller, and every other action gets a failure result.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class UserCenterComponent implements IMarchComponent {

    static {
        // Runs once, when the class loads, and maps MineFragment's simple class name to the MY
        // page value in PingbackParams.
        PingbackParams.appendRPageEntry(MineFragment.class.getSimpleName(), PingbackParams.MY);
    }

    /**
     * Request-only calls are never handled here; actions are served only by the four-argument
     * form.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        // An empty or null action still sends FAIL to the caller, so every path answers the caller
        // before returning.
        if (TextUtils.isEmpty(action)) {
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        }

        switch (action) {
            case "show_mine_fragment" :
                AcgBaseCompatMvpFragment fragment = new MineFragmentDelegate().getFragment();
                March.sendMarchResult(request.getCallerId(), new MarchResult(fragment, MarchResult.ResultType.SUCCESS));
                return true;

            default :
                March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return false;
        }
    }

    @Override
    public String getName() {
        return "UserCenter";
    }

    @Override
    public long getVersion() {
        return 1L;
    }
}
