/*
 * Defines the view contract for a LabelPresenter screen: it gets a list of TopicBean on success,
 * or the Throwable on failure.
 */
package com.iqiyi.acg.communitycomponent.label;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.List;

public interface ILabelView extends IAcgView<LabelPresenter> {
    void onGetDataSuccess(List<TopicBean> topicBeans);
    void onGetDataFailed(Throwable error);
}
