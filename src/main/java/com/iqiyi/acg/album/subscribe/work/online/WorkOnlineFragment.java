/*
 * A fragment that lists online works. It gives the base class a WorkOnlineAdapter with itself as
 * the click callback, and a WorkOnlinePresenter built from the "resource_id" argument. On an item
 * click it runs the bean's clickEvent through ActionManager, and it always allows loading more.
 */
package com.iqiyi.acg.album.subscribe.work.online;

import android.os.Bundle;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;

public class WorkOnlineFragment extends BaseSubscribeFragment<OnlineWorkBean.ContentsBean> {

    @Override
    protected BaseSubscribeAdapter getAdapter() {
        return new WorkOnlineAdapter(this.getContext(), this);
    }

    @Override
    public BaseSubscribePresenter getPresenter() {
        Bundle bundle = getArguments();
        // With no arguments the id is an empty string, while a Bundle without the key gives null.
        String resourceId = "";
        if (bundle != null) {
            resourceId = bundle.getString("resource_id");
        }
        return new WorkOnlinePresenter(getContext(), resourceId);
    }


    @Override
    public void onItemClicked(OnlineWorkBean.ContentsBean bean, int pos) {
        // The base handling runs before routing to the bean's clickEvent in the host activity.
        super.onItemClicked(bean, pos);
        ActionManager.getInstance().execRouter(getActivity(), bean.clickEvent);
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return true;
    }
}
