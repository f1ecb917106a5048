/*
 * An action named by an int that handles a click event in a given Context.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public interface IAction {
    int getActionName();
    boolean doAction(Context context, ClickEventBean eventBean);
}
