package com.iqiyi.acg.runtime.card.action;

import android.view.View;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * What an {@link ActionHandler} does on a view unless it says otherwise: the action runs in the
 * view's context, and the view's owner hears of it when it was carried out.
 */
public final class ActionHandlerDefaults {
    private ActionHandlerDefaults() {
    }

    public static boolean executeOnView(ActionHandler handler, View view, ClickEventBean clickEventBean,
                                        ActionAware actionAware) {
        if (handler == null || view == null) {
            return false;
        }
        boolean done = handler.execute(view.getContext(), clickEventBean, actionAware);
        if (done && actionAware != null) {
            actionAware.onActionCallback();
        }
        return done;
    }
}
