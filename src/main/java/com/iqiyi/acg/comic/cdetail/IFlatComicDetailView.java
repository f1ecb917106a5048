/*
 * Callbacks the comic detail screen implements for its FlatComicDetailPresenter through IAcgView,
 * delivering detail data, rankings, follow and collect state, reading progress, recommendations
 * and the full catalog, plus failure notices.
 */
package com.iqiyi.acg.comic.cdetail;

import com.iqiyi.acg.comic.cdetail.presenter.FlatComicDetailPresenter;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicItemBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;

import java.util.List;

/**
 * 漫画详情页面View接口，包含漫画基本信息、目录加载等功能
 */

public interface IFlatComicDetailView extends IAcgView<FlatComicDetailPresenter> {
    void onGetFunNotify(FunNotifyBean mFunNotifyBean);

    void updateCircleWorkData(List<CircleWorksItemBean> circleWorksItemBeans);

    /**
     * Two failure paths exist: this one carries a message, onGetDetailFailed carries none.
     */
    void onComicDetailFailed(String msg);

    void onGetDetailFailed();

    void onGetGiftRankSuccess(List<FansTicketListInfo> fansTicketListInfos);

    void onComicDetailSuccess(FansTicketRankDetailInfo fansTicketRankInfo);

    void onFansListSuccess(List<FansTicketListInfo> fansTicketListInfos);

    void onGetRewardDetailSuccess(FansGfitRankDetailInfo info);

    void onUpdateFollowStatus(boolean followed);
    /**
     * Collect state has two callbacks, one to toggle and one to refresh from a given value.
     */
    void toggleCollectStatus(boolean collected);
    void onRefreshCollectStatus(boolean collected);
    /**
     * Progress arrives as a String array, the same shape ComicDetailPopupCatalogView.setProgress
     * reads, with the episode id at index 0 and progress at index 1.
     */
    void onRefreshProgress(String[] progress);
    void onRefreshBenefit(ComicPriceLimitTimeBean priceLimitBean);
    void onGetRecommend(List<ComicItemBean> ways);
    /**
     * Delivers a whole ComicCatalog at once, unlike the paged loads of the popup catalog.
     */
    void onGetAllCatalog(ComicCatalog catalogs);
    void onQueryHistory(AcgHistoryItemData itemData);
    void onGetComicDetail(ComicDetailNBean data);
    void isShowMiniGame(ConfigInfo config);
    void onGetAssociateAccount(String picUrl, String comicName, String comicId, long feedId, boolean updateNotSeen);
}
