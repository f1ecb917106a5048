/*
 * The presenter drives this contract: a page of IPBookBean items with an ending flag, an empty
 * state, or an error.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.combine.IPBookBean;

import java.util.List;

public interface CombineListView extends IAcgView<CombineListPresenter> {
    void onRefreshUI(List<IPBookBean> content, boolean isEnding);

    void onShowEmpty();

    void onShowError();
}
