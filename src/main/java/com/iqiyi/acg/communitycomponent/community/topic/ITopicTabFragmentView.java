/*
 * View contract driven by TopicTabPresenter. A load ends in onGetDataSuccess with the
 * TopicTabDataBean sections or in onGetDataFailed with the error. Tag clicks and pull-to-refresh
 * arrive through the inherited listeners.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public interface ITopicTabFragmentView extends IAcgView<TopicTabPresenter>, CommunityTagListener, PtrAbstractLayout.OnRefreshListener {
    void onGetDataFailed(Throwable throwable);

    void onGetDataSuccess(List<TopicTabDataBean> data);
}
