/*
 * A feed list screen that loads its data through MoodListPresenter, passing an empty channel id
 * because that presenter never reads it. Relation-info and cached-publish callbacks do nothing
 * here. One specific successful publish event shows a toast. After the view is created it sends a
 * page pingback. It supplies a fixed block id, no share block, no publish button and a loading
 * offset of zero to the base list fragment.
 */
package com.iqiyi.acg.communitycomponent.community.mood;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class MoodListFragment extends BaseFeedListFragment<MoodListPresenter> {

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {

    }

    @Override
    public void onCacheFeedAdd(FeedModel feedModel) {

    }

    @Override
    public void onCacheFeedDelete(PrePublishState prePublishState) {

    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState prePublishState) {

    }

    @Override
    public void onCacheFeedUploadProgress(PrePublishState prePublishState) {

    }

    @Override
    public void getFeedData() {
        if (mPresenter != null){
            // isWaterFalls comes from the base fragment and decides whether the presenter gives
            // items the waterfall type.
            mPresenter.getData("", isWaterFalls);
        }
    }

    @Override
    public void loadMoreData() {
        if (mPresenter != null){
            mPresenter.loadMoreData("", isWaterFalls);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder holder) {
        super.onMessageEvent(holder);
        // Only event code 9 carrying a PrePublishState is handled. A state code of 0 with a
        // publish bean of content type 7 shows the forward-success toast, and every other
        // combination is ignored after the base class handles it.
        if (holder.code == 9 && holder.payload instanceof PrePublishState) {
            PrePublishState prePublishState = (PrePublishState) holder.payload;
            if (prePublishState.code == 0) {
                if (prePublishState.publishBean != null && prePublishState.publishBean.contentType == 7) {
                    ToastHelper.showToastRes(getActivity(), R.string.community_forward_success_toast);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is used here without a null check, because the base fragment's
        // onViewCreated has already run.
        mPresenter.sendPagePingBack("s_feedslist");
    }

    @Override
    public MoodListPresenter getPresenter() {
        return new MoodListPresenter(getContext());
    }

    @Override
    @Nullable
    public String getBlock() {
        return "hdsl0101";
    }

    @Override
    @Nullable
    public String getShareBlock() {
        // Returning null means no share block is reported for this list.
        return null;
    }

    @Override
    public boolean isShowPublishBtn() {
        return false;
    }

    @Override
    public int loadingToTabDistance() {
        // Zero places the loading view at no offset from the tab.
        return 0;
    }
}
