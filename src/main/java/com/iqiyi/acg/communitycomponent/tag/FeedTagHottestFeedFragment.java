/*
 * Feed list fragment that shows a tag's feeds ordered by heat. It reads the tag id, rpage and
 * display type from its arguments and passes first-page and load-more requests to
 * FeedTagHottestFeedPresenter. Its cache-feed callbacks are empty, so locally pending posts never
 * show here, and the publish button is hidden.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TitleHolder;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 话题热门feed
 */
public class FeedTagHottestFeedFragment extends BaseFeedListFragment<FeedTagHottestFeedPresenter> {
    private String tagId = "";

    /**
     * These arguments are the only source of the fields that onCreate reads. Passing displayType 2
     * turns on waterfall mode.
     */
    public static FeedTagHottestFeedFragment newInstance(String tagId, String rpage, int displayType){
        FeedTagHottestFeedFragment fr = new FeedTagHottestFeedFragment();
        Bundle args = new Bundle();
        args.putString("rpage", rpage);
        args.putString("feed_tag_id", tagId);
        args.putInt("displayType", displayType);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("feed_tag_id", "");
        setRPage(getArguments().getString("rpage", ""));
        // A missing value defaults to 1, so only an explicit 2 sets isWaterFalls. That flag also
        // makes the presenter mark items as type 33.
        isWaterFalls = getArguments().getInt("displayType", 1) == 2;
        // Hands the base list the content type and tag id it requests with.
        setRequestParams(ContentTypes.tag, tagId);
        setFeedFlags(260);
    }

    @Override
    public FeedTagHottestFeedPresenter getPresenter() {
        return new FeedTagHottestFeedPresenter(getContext());
    }

    @Override
    public void getFeedData() {
        if (mPresenter != null) {
            // Waterfall mode is passed on each call so the presenter can set the item type.
            mPresenter.getData(tagId, isWaterFalls);
        }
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

    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView infoView, FeedModel feedModel) {

    }

    @Override
    public void onCacheFeedUploadProgress(PrePublishState info) {

    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState info) {

    }

    @Override
    public void onCacheFeedDelete(PrePublishState info) {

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
        // After the base refresh, posts a type-24 ValueHolder carrying the tag id on the default
        // EventBus.
        EventBus.getDefault().post(new ValueHolder(24, new TitleHolder(tagId)));
    }
}
