/*
 * Defines the callbacks the tag-list presenter calls on its view: first-load results, which
 * replace the list or fail it, and load-more results, which append or only update the footer.
 */
package com.iqiyi.acg.communitycomponent.label;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.List;

public interface IBaseTagListFragmentView extends IAcgView<BaseTagListPresenter> {
    void onLoadMoreTagListSuccess(List<FeedTagBean> data, boolean isEnd);
    void onLoadMoreTagListFailed(Throwable error);
    void onGetTagListSuccess(List<FeedTagBean> tagInfos, boolean isEnd);
    void onGetTagListFailed(Throwable error);
}
