/*
 * Callback interface that receives a click event bean, which may be null, and its list position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import javax.annotation.Nullable;

public interface ClickEventListener {
    void onClickEvent(@Nullable ClickEventBean eventBean, int position);
}
