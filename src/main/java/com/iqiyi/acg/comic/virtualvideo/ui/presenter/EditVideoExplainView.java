/*
 * Callbacks through which EditVideoExplainPresenter hands back the fetched explanation list or
 * reports that the request failed.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.presenter;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.task.VideoExplainBean;

import java.util.List;

public interface EditVideoExplainView extends IAcgView<EditVideoExplainPresenter> {

    void onNetSuccess(List<VideoExplainBean> list);
    void onNetFailed();
}
