/*
 * Callbacks through which MiddleControlMorePresenter reports fetched recommendation items or
 * failures for a first load (refresh) or a follow-up page (load more).
 */
package com.iqiyi.acg.comichome.middlecontrol;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public interface IMiddleControlMoreView extends IAcgView<MiddleControlMorePresenter> {
    void refreshSuccess(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataBeans);

    void refreshError();

    void loadMoreSuccess(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataBeans);

    void loadMoreError();
}
