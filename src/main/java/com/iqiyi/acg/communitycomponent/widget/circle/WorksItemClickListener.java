/*
 * Callback that a works list uses to report a tapped card's bean and its position, which the
 * adapter passes 1-based.
 */
package com.iqiyi.acg.communitycomponent.widget.circle;

import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;

import javax.annotation.Nullable;

public interface WorksItemClickListener {
    void onItemClick(@Nullable CircleWorksItemBean bean, int position);
}
