/*
 * Callback for a tapped works item; callers in this package pass a 1-based position.
 */
package com.iqiyi.acg.communitycomponent.widget.works;

import com.iqiyi.dataloader.beans.community.WorksItemBean;

import javax.annotation.Nullable;

public interface WorksItemClickListener {
    void onItemClick(@Nullable WorksItemBean workBean, int position);
}
