/*
 * Contract between the tag block view and SearchTagPresenter for delivering hot tags or tag search
 * results, both possibly null.
 */
package com.iqiyi.acg.searchcomponent.tag;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.search.SearchTagResultData;

import java.util.List;

public interface ISearchTagBlockView extends IAcgView<SearchTagPresenter> {

    void onUpdateHotTags(@Nullable List<FeedTagBean> data);

    void onUpdateSearchTags(@Nullable SearchTagResultData data);

}
