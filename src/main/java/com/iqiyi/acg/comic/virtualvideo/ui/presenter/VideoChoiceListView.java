/*
 * Receives the template video list from VideoChoiceListPresenter, or a notice that loading it
 * failed.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.presenter;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.task.VideoChoiceBean;

import java.util.List;

public interface VideoChoiceListView extends IAcgView<VideoChoiceListPresenter> {

    void onNetSuccess(List<VideoChoiceBean> list);
    void onNetFailed();
}
