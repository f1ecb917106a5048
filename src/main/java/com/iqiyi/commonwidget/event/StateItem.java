/*
 * A LabelBase carrying an int state.
 */
package com.iqiyi.commonwidget.event;

public class StateItem extends LabelBase{
    private int state;

    public StateItem(String text, int lev) {
        super(text);
        state = lev;
    }

    /**
     * Only state 1 counts as active; 0, 2 or negative values return false.
     */
    public boolean isActive() {
        return state == 1;
    }
}
