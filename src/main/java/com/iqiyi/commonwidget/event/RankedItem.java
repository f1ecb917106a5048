/*
 * A text holder with a flag and a long rank; getRank returns the constructor's third argument
 * unchanged.
 */
package com.iqiyi.commonwidget.event;

public class RankedItem extends StringHolder{
    private boolean flagged;
    private long rank;

    public RankedItem(String text, boolean flag, long time) {
        super(text);
        flagged = flag;
        rank = time;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public long getRank() {
        return rank;
    }
}
