/*
 * Contract for a continue-reading prompt that a host attaches to and detaches from a ViewGroup,
 * fills with history data, and shows or hides.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import android.view.ViewGroup;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;

public interface ContinueReadHost {
    boolean addToGroup(ViewGroup viewGroup);

    void removeFromGroup(ViewGroup viewGroup);

    void setContinueReadCallback(ContinueReadView.ContinueReadCallback callback);

    void setData(AcgHistoryItemData dataItem, long autoHideDelay);

    void setViewVisibility(boolean show);
}
