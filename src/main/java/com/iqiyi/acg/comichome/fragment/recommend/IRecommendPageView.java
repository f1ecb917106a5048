/*
 * View contract for recommend pages that adds like and dislike success reports, each with an event
 * info string and a duration, to the home page view base.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import com.iqiyi.acg.comichome.fragment.BaseHomeFragmentPageView;
import com.iqiyi.acg.comichome.presenter.Recommend.BaseRecommendPagePresenter;

public interface IRecommendPageView<T extends BaseRecommendPagePresenter> extends BaseHomeFragmentPageView<T> {
    void onLikeSuccess(String eventInfo, long duration);

    void onDisLikeSuccess(String eventInfo, long duration);
}
