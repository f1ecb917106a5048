/*
 * Hosts a reservation tab built from MySubScribeWaitPresenter and MySubscribeWaitAdapter. It
 * registers itself as the adapter's callback, so row taps route to the video detail page, and it
 * keeps load-more enabled.
 */
package com.iqiyi.acg.album.subscribe.my.wait;

import android.os.Bundle;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

public class MySubscribeWaitFragment extends BaseSubscribeFragment<SubscribeBean.SubscribeDetailListBean> {

    @Override
    protected BaseSubscribeAdapter getAdapter() {
        return new MySubscribeWaitAdapter(getContext(), this);
    }

    @Override
    public BaseSubscribePresenter getPresenter() {
        return new MySubScribeWaitPresenter(getContext());
    }

    @Override
    public void onItemClicked(SubscribeBean.SubscribeDetailListBean model, int position) {
        super.onItemClicked(model, position);
        Bundle bundle = new Bundle();
        // After the base handling, qipuId goes into the bundle as a decimal String under QIPU_ID
        // for the video_detail route.
        bundle.putString("QIPU_ID", model.qipuId + "");
        Router.route(getActivity(), "video_detail", bundle);
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return true;
    }
}
