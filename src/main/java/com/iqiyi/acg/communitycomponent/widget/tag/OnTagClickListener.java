/*
 * Callback for a tap on a tag, given the tapped bean and its position.
 */
package com.iqiyi.acg.communitycomponent.widget.tag;

import com.iqiyi.dataloader.beans.community.FeedTagBean;

public interface OnTagClickListener {
    void onTagClick(FeedTagBean bean, int position);
}
