package com.iqiyi.acg.biz.cartoon.more.light;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.lightning.model.LightNovelBean;

import java.util.List;

/**
 * What {@link LightNovelPresenter} tells the light novel list of a resource slot.
 */
public interface LightNovelView extends IAcgView<AcgBaseMvpPresenter> {

    void showLoading();

    /** The slot's books (an empty list when it holds none). */
    void showList(List<LightNovelBean> list);

    /** The list could not be loaded; isNetException: the request itself failed (no answer). */
    void onLoadError(boolean isNetException);
}
