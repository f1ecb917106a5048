/*
 * Feed list fragment that shows a tag's newest feeds through FeedTagNewestFeedPresenter. It also
 * tracks posts being published locally: it inserts a pending post that carries this tag and
 * updates its upload progress and status. It removes the post on delete, looking it up by
 * pre-publish id first and by final feed id second. When the first load fails, cached feeds from
 * the presenter are appended before the base failure handling runs.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TitleHolder;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 话题最新feed
 */
public class FeedTagNewestFeedFragment extends BaseFeedListFragment<FeedTagNewestFeedPresenter> {

    private String tagId = "";

    /**
     * Sets no displayType, so isWaterFalls keeps whatever the base class sets.
     */
    public static FeedTagNewestFeedFragment newInstance(String tagId, String rpage){
        FeedTagNewestFeedFragment fr = new FeedTagNewestFeedFragment();
        Bundle args = new Bundle();
        args.putString("rpage", rpage);
        args.putString("feed_tag_id", tagId);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("feed_tag_id", "");
        setRPage(getArguments().getString("rpage", ""));
        setRequestParams(ContentTypes.tag, tagId);
        setFeedFlags(4);
    }

    @Override
    public FeedTagNewestFeedPresenter getPresenter() {
        return new FeedTagNewestFeedPresenter(getContext());
    }

    @Override
    public void getFeedData() {
        if (mPresenter != null) {
            mPresenter.getData(tagId, isWaterFalls);
        }
    }

    @Override
    public void onGetDataFailed(Throwable e) {
        //如果加载数据失败，则从缓存中取出数据进行显示
        feedAdapter.appendFeedListFromCache(mPresenter.getCacheFeeds());
        super.onGetDataFailed(e);
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMoreData(tagId, isWaterFalls);
    }

    @Override
    public int loadingToTabDistance() {
        return 0;
    }

    @Override
    public void onCacheFeedAdd(FeedModel model) {
        // When fake writes are disabled, only a toast is shown and nothing is inserted.
        if(isFakeWriteEnable) {
            // Scrolls to the top even when the post turns out to belong to another tag.
            moveTop();
            boolean isLastNoData = false;
            // Item count is taken before inserting, so the empty-state update below runs only when
            // the list was empty.
            if (feedAdapter.getItemCount() == 0) {
                isLastNoData = true;
            }
            // Builds a FeedTagBean from the id and uses List.contains, so the match depends on
            // FeedTagBean's equals.
            if (model != null && model.getTag() != null && model.getTag().contains(new FeedTagBean(tagId))) {
                feedAdapter.appendDataFromCache(model);
                //若先前列表无数据，添加新数据后需更新状态
                if (isLastNoData) {
                    updateViewAfterAppendCacheFeed();
                }
            }
        } else {
            ToastHelper.showToastRes(getActivity(), R.string.feed_publish_fake_disabled_toast);
        }
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView infoView, FeedModel feedModel) {

    }

    @Override
    public void onCacheFeedUploadProgress(PrePublishState info) {
        // Returns unless the event carries video info.
        if(info == null || info.publishBean == null || info.publishBean.mVideoInfoBean == null) {
            return;
        }
        int position = feedAdapter.getPositionByFeedId(info.publishBean.preFeedId + "");
        // A negative position means the pending post is not in this list, so the event is ignored.
        if (position >= 0) {
            FeedModel model = feedAdapter.getFeedModelByPosition(position);
            if (model == null || model.getVideoInfo() == null) {
                return;
            }
            model.getVideoInfo().setVideoUploadProgress(info.publishBean.mVideoInfoBean.getVideoUploadProgress());
            feedAdapter.notifyVideoUploadProgress(position);
        }
    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState info) {
        // Looks up by pre-publish id first, then by final id, because the model's id is replaced
        // with feedId below.
        BaseFeedDataBean dataBean = feedAdapter.getDataBeanByFeedId(info.publishBean.preFeedId + "");
        if (dataBean == null) {
            dataBean = feedAdapter.getDataBeanByFeedId(info.publishBean.feedId + "");
        }

        if (dataBean != null && dataBean.getFeedModel() != null) {
            FeedModel model = dataBean.getFeedModel();
            // For status 4 or 3, the model takes the server feed id and a type-24 event with the
            // tag id is posted.
            if (info.publishBean.getFeedStatus() == 4
                    || info.publishBean.getFeedStatus() == 3) {
                model.setFeedid(info.publishBean.feedId);
                EventBus.getDefault().post(new ValueHolder(24,
                        new TitleHolder(tagId)));
            }
            model.feedStatu = info.publishBean.getFeedStatus();
            // The status is written whatever its value, and the whole list is redrawn.
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCacheFeedDelete(PrePublishState info) {
        // Deletes by pre-publish id when that entry exists, else by final feed id.
        if (feedAdapter.getDataBeanByFeedId(info.publishBean.preFeedId + "") != null) {
            feedAdapter.deleteFeedByFeedId(info.publishBean.preFeedId + "");
        } else {
            feedAdapter.deleteFeedByFeedId(info.publishBean.feedId + "");
        }
        // Switches to the empty state once the last item is removed.
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataEmpty();
        }
    }
    @Override
    @Nullable
    public String getBlock(){
        return "hdla0103";
    }

    @Nullable
    @Override
    public String getShareBlock() {
        return "hdla0103";
    }

    @Override
    public boolean isShowPublishBtn() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Same tag event as on a status change, sent after each refresh.
        EventBus.getDefault().post(new ValueHolder(24, new TitleHolder(tagId)));
    }
}
