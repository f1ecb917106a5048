/*
 * A callback for a notice item tap, giving its click event and position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public interface OnNoticeItemClickListener {
    void onNoticeClick(ClickEventBean bean, int pos);
}
