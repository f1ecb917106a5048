/*
 * Callbacks the presenter makes on the main thread to report each refresh or load-more outcome.
 */
package com.iqiyi.acg.album.more;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.album.CardContentBean;

public interface IMoreView extends IAcgView<MorePresenter> {
    void refreshError();
    void refreshSuccess(CardContentBean bean);
    void loadMoreError();
    void loadMoreSuccess(CardContentBean bean);
}
