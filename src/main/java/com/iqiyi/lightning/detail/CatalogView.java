package com.iqiyi.lightning.detail;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.lightning.model.Volume;

import java.util.List;

/** The catalog screen as its presenter sees it (LCatalogActivity). */
public interface CatalogView extends IAcgView {
    void showVolumes(List<Volume> data);

    void updateReadChapter(AcgHistoryItemData itemData);
}
