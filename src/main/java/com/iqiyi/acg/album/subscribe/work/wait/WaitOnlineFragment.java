/*
 * Hosts the awaiting-release list by pairing a WaitOnlineAdapter, which reports clicks back to
 * this fragment, with a WaitOnlinePresenter built from the "resource_id" argument. It enables
 * paging and hands each clicked item's clickEvent to the router.
 */
package com.iqiyi.acg.album.subscribe.work.wait;

import android.os.Bundle;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;

public class WaitOnlineFragment extends BaseSubscribeFragment<OnlineWorkBean.ContentsBean> {

    @Override
    protected BaseSubscribeAdapter getAdapter() {
        return new WaitOnlineAdapter(getContext(), this);
    }

    @Override
    public BaseSubscribePresenter getPresenter(){

        Bundle bundle = getArguments();
        // resourceId stays empty when the fragment has no arguments; when there are arguments
        // without that key, Bundle.getString returns null instead.
        String resourceId = "";
        if(bundle != null){
            resourceId = bundle.getString("resource_id");
        }

        return new WaitOnlinePresenter(getContext(), resourceId);
    }
    /**
     * 是否可以上拉加载
     */
    @Override
    protected boolean isPageCanLoadMore() {
        return true;
    }
    @Override
    public void onItemClicked(OnlineWorkBean.ContentsBean data, int position) {
        super.onItemClicked(data, position);
        // The base handling runs first, then clickEvent is passed to ActionManager's router
        // together with the hosting activity.
        ActionManager.getInstance().execRouter(getActivity(), data.clickEvent);
    }
}
