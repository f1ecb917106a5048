/*
 * Opens the rank screen on behalf of the March component bus. onCall(MarchRequest) unpacks the
 * context, action and params, then passes them to the four-argument overload. That overload turns
 * a numeric action into a pair of tab indices in the params bundle, starts MergeRankActivity with
 * that bundle as extras, and reports success to the caller. A static block maps, at class load,
 * the simple class names of the activity and each rank fragment to pingback page names.
 */
package com.iqiyi.acg.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.rank.cartoon.CartoonRankFragment;
import com.iqiyi.acg.rank.cartoon.china.CartoonChinaRankFragment;
import com.iqiyi.acg.rank.cartoon.japan.CartoonJapanRankFragment;
import com.iqiyi.acg.rank.comic.ComicRankFragment;
import com.iqiyi.acg.rank.comic.pay.ComicPayRankFragment;
import com.iqiyi.acg.rank.comic.popular.ComicPopularRankFragment;
import com.iqiyi.acg.rank.comic.potential.ComicPotentialRankFragment;
import com.iqiyi.acg.rank.lightnovel.LightNovelRankFragment;
import com.iqiyi.acg.rank.lightnovel.pay.LightNovelPayRankFragment;
import com.iqiyi.acg.rank.lightnovel.popular.LightNovelPopularRankFragment;
import com.iqiyi.acg.rank.lightnovel.potential.LightNovelPotentialRankFragment;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class AcgRankComponent implements IMarchComponent {
    static {
        PingbackParams.appendRPageEntry(MergeRankActivity.class.getSimpleName(), PingbackParams.RANK);

        // The three top-level category fragments get IGNORE_RPAGE instead of a page name. Keys are
        // simple class names, so renaming one of these classes changes its key.
        PingbackParams.appendRPageEntry(ComicRankFragment.class.getSimpleName(), PingbackParams.IGNORE_RPAGE);
        PingbackParams.appendRPageEntry(CartoonRankFragment.class.getSimpleName(), PingbackParams.IGNORE_RPAGE);
        PingbackParams.appendRPageEntry(LightNovelRankFragment.class.getSimpleName(), PingbackParams.IGNORE_RPAGE);

        // These names equal what each matching presenter returns from getPageName, for example
        // "popcm_list" from ComicPopularRankPresenter.
        PingbackParams.appendRPageEntry(ComicPopularRankFragment.class.getSimpleName(), "popcm_list");
        PingbackParams.appendRPageEntry(ComicPayRankFragment.class.getSimpleName(), "salecm_list");
        PingbackParams.appendRPageEntry(ComicPotentialRankFragment.class.getSimpleName(), "riseupcm_list");

        PingbackParams.appendRPageEntry(LightNovelPopularRankFragment.class.getSimpleName(), "popnov-list");
        PingbackParams.appendRPageEntry(LightNovelPayRankFragment.class.getSimpleName(), "salesnov-list");
        PingbackParams.appendRPageEntry(LightNovelPotentialRankFragment.class.getSimpleName(), "riseupnov-list");

        PingbackParams.appendRPageEntry(CartoonJapanRankFragment.class.getSimpleName(), "jpani_list");
        PingbackParams.appendRPageEntry(CartoonChinaRankFragment.class.getSimpleName(), "cnani_list");
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return onCall(request, request.getContext(), request.getAction(), request.getParams());
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        // A null or empty action returns false, starts no activity and sends no March result.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // Actions "0" to "7" map to (first, second) tabs: first tab 0 has second tabs 0–2, tab 1
        // has 0–1 and tab 2 has 0–2, so "4" gives (1, 1). The indices are written into the
        // caller's Bundle in place, so params must be non-null for these actions.
        switch (action) {
            case "0":
                params.putInt("first_fragment_index", 0);
                params.putInt("second_fragment_index", 0);
                break;
            case "1":
                params.putInt("first_fragment_index", 0);
                params.putInt("second_fragment_index", 1);
                break;
            case "2":
                params.putInt("first_fragment_index", 0);
                params.putInt("second_fragment_index", 2);
                break;
            case "3":
                params.putInt("first_fragment_index", 1);
                params.putInt("second_fragment_index", 0);
                break;
            case "4":
                params.putInt("first_fragment_index", 1);
                params.putInt("second_fragment_index", 1);
                break;
            case "5":
                params.putInt("first_fragment_index", 2);
                params.putInt("second_fragment_index", 0);
                break;
            case "6":
                params.putInt("first_fragment_index", 2);
                params.putInt("second_fragment_index", 1);
                break;
            case "7":
                params.putInt("first_fragment_index", 2);
                params.putInt("second_fragment_index", 2);
                break;
            // Any other non-empty action keeps whatever indices the bundle already holds and still
            // opens the activity.
            default:
                break;
        }

        Intent intent = new Intent(context, MergeRankActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);

        // Sent only after startActivity returns, and the result carries no data.
        March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public String getName() {
        return "rank_component";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
