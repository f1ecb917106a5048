/*
 * Receives the interest tag a user tapped in InterestTagAdapter.
 */
package com.iqiyi.acg.comichome.tag;

import com.iqiyi.acg.comichome.tag.model.InterestTagBean;

public interface TagClickListener {
    void onTagClick(InterestTagBean.ComicTagListBean bean);
}
