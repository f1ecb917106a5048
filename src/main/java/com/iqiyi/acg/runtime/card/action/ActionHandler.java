package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Carries out one kind of click event; {@link ActionManager} picks it by its action id.
 */
public interface ActionHandler {
    boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware);

    int getActionId();

    boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware);
}
