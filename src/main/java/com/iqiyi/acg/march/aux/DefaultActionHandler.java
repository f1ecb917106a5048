/*
 * A chain handler that does no work of its own: it passes the chain's request to proceed and
 * returns that result.
 */
package com.iqiyi.acg.march.aux;

public class DefaultActionHandler implements ActionHandler {
    @Override
    public boolean handle(ActionHandler.Chain action) {
        return action.proceed(action.request());
    }
}
