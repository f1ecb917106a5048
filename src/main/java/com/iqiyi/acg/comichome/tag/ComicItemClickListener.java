/*
 * Receives the comic a user tapped in ComicInfoAdapter.
 */
package com.iqiyi.acg.comichome.tag;

import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;

public interface ComicItemClickListener {
    void onComicItemClick(ComicInfoBean.ComicListBean bean);
}
