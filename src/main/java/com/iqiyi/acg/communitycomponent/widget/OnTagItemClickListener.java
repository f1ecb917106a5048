/*
 * A callback for a tag item tap, giving the tag and its position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.FeedTagBean;

public interface OnTagItemClickListener {
    void onTagClick(FeedTagBean tagBean, int pos);
}
