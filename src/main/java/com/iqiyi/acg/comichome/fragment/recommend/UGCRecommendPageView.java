/*
 * Recommend page view bound to the UGC presenter, adding no methods.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import com.iqiyi.acg.comichome.presenter.Recommend.UGCRecommendPagePresenter;

public interface UGCRecommendPageView extends IRecommendPageView<UGCRecommendPagePresenter> {
}
