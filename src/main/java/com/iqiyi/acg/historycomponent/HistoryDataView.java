package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.componentmodel.history.LightningHistoryItem;
import com.iqiyi.acg.mvp.AcgView;

import java.util.List;

/**
 * The light-novel history page as HistoryPresenter sees it: it shows the loaded records.
 */
public interface HistoryDataView extends AcgView {

    void showHistory(List<LightningHistoryItem> books);
}
