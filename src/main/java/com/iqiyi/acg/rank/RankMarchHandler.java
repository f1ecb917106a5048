/*
 * Handles calls routed to the rank component. It turns a numeric action string into the tab
 * selection that the ranking-list activity reads from its extras, starts that activity and reports
 * success to the caller. Loading the class also registers the activity with RPageRegistry's
 * default entry and the fragment with its ignore entry.
 */
package com.iqiyi.acg.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.rank.rankinglist.ui.RankingListActivity;
import com.iqiyi.acg.rank.rankinglist.ui.RankingListFragment;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

public class RankMarchHandler implements ComponentHandler {
    static {
        RPageRegistry.registerRPage(RankingListActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(RankingListFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Unpacks the request and delegates to the four-argument overload.
        return onCall(request, request.getContext(), request.getAction(), request.getParams());
    }

    @Override
    public String getName() {
        return ("rank_component");
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle bundle) {
        // An empty action returns false without starting anything or delivering a result.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        String rankType = "";
        // Without the key, rankType stays empty; getString's "HOT" default applies only when the
        // key is present but maps to null. So action "9" with no rank_type gives
        // second_fragment_index "".
        if (bundle.containsKey("rank_type")) {
            rankType = bundle.getString("rank_type", "HOT");
        }
        // The params bundle is written in place and must be non-null. first_fragment_index selects
        // the top tab. second_fragment_index is a String for most actions but an int for 5 to 7,
        // so readers must use the matching getter.
        switch (action) {
            case "0":
                bundle.putInt("first_fragment_index", 0);
                bundle.putString("second_fragment_index", "HOT");
                break;
            case "1":
                bundle.putInt("first_fragment_index", 0);
                bundle.putString("second_fragment_index", "SALES");
                break;
            case "2":
                bundle.putInt("first_fragment_index", 0);
                bundle.putString("second_fragment_index", "NEW_BOOK");
                break;
            case "3":
                bundle.putInt("first_fragment_index", 1);
                bundle.putString("second_fragment_index", "38");
                break;
            case "4":
                bundle.putInt("first_fragment_index", 1);
                bundle.putString("second_fragment_index", "37");
                break;
            case "5":
                bundle.putInt("first_fragment_index", 2);
                bundle.putInt("second_fragment_index", 0);
                break;
            case "6":
                bundle.putInt("first_fragment_index", 2);
                bundle.putInt("second_fragment_index", 1);
                break;
            case "7":
                bundle.putInt("first_fragment_index", 2);
                bundle.putInt("second_fragment_index", 2);
                break;
            case "8":
                bundle.putInt("first_fragment_index", 0);
                bundle.putString("second_fragment_index", "MONTH_TICKET");
                break;
            case "9":
                bundle.putInt("first_fragment_index", 0);
                bundle.putString("second_fragment_index", rankType);
                break;
            case "10":
                bundle.putInt("first_fragment_index", 1);
                bundle.putString("second_fragment_index", rankType);
                break;
            case "11":
                bundle.putInt("first_fragment_index", 0);
                bundle.putString("second_fragment_index", "COMIC_TIP");
                break;
        }
        // An action outside 0 to 11 adds nothing to the bundle, yet the activity still starts and
        // success is still delivered.
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The success result carries no data and is sent after the start request.
        March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }
}
