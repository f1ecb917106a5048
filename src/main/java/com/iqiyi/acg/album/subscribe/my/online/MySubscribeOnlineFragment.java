/*
 * Hosts a reservation tab backed by MySubScribeOnlinePresenter and MySubscribeOnlineAdapter. It
 * passes itself as the adapter's click callback, so row taps come back to onItemClicked, which
 * opens the video detail page for the tapped entry.
 */
package com.iqiyi.acg.album.subscribe.my.online;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

public class MySubscribeOnlineFragment extends BaseSubscribeFragment<SubscribeBean.SubscribeDetailListBean> {

    @Override
    protected BaseSubscribeAdapter getAdapter() {
        return new MySubscribeOnlineAdapter(getContext(), this);
    }

    @Override
    public void showEmptyView() {
        // Reuses the loading view as the empty state: it is shown with load type 3 and a hint, and
        // the list is hidden so only the hint remains.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadType(3);
        mLoadingView.setEmptyTextHint("您还没有预约记录，快预约新番吧");
        mPtrRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public BaseSubscribePresenter getPresenter() {
        return new MySubScribeOnlinePresenter(getContext());
    }

    @Override
    public void onItemClicked(SubscribeBean.SubscribeDetailListBean model, int position) {
        // Base handling runs first. qipuId is then turned into its decimal string because the
        // bundle carries QIPU_ID as a String.
        super.onItemClicked(model, position);
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", model.qipuId + "");
        Router.route(getActivity(), "video_detail", bundle);
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return true;
    }
}
