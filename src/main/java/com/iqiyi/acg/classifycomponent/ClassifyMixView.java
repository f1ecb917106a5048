package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

/**
 * Callbacks used by ClassifyMixPresenter: the entrance banners and the recommended topics arrive
 * together, or the load failed.
 */
public interface ClassifyMixView extends IAcgView<ClassifyMixPresenter> {
    void onGetDataFailed();

    void onGetTopRes(ResBean resBean);

    void onGetTopicData(TopicListData data);
}
