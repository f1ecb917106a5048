/*
 * Recommend page view that can also be told to show a floating ad.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import com.iqiyi.acg.comichome.presenter.Recommend.PGCRecommendPagePresenter;
import com.iqiyi.acg.componentmodel.ad.FloatAd;

public interface PGCRecommendPageView extends IRecommendPageView<PGCRecommendPagePresenter> {
    void onShowFloatAd(FloatAd data);
}
