package com.iqiyi.acg.biz.cartoon.im.message;

import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;

/**
 * A message list's pages as its presenter answers them.
 */
public interface MessageView {

    void onLoaded(MyMessageBean data);

    void showLoadFailed();

    void onMoreLoaded(MyMessageBean data);

    void onLoadMoreEmpty();
}
