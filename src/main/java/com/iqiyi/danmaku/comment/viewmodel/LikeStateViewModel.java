/*
 * Holds a row's like state: a selected flag, a free int state, and a neutral, positive or negative
 * choice. Each setter for the choice sets its own flag and clears the other two, so at most one is
 * true; before any of them is called all three are false.
 */
package com.iqiyi.danmaku.comment.viewmodel;

public class LikeStateViewModel extends CommentViewModel2 {
    private boolean selected = false;
    /**
     * Independent of the three flags; setState changes none of them.
     */
    private int state;

    private boolean isNeutral;

    private boolean isPositive;

    private boolean isNegative;

    public int getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isNeutral() {
        return isNeutral;
    }

    public boolean isPositive() {
        return isPositive;
    }

    public boolean isNegative() {
        return isNegative;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setNeutral() {
        this.isNeutral = true;
        this.isPositive = false;
        this.isNegative = false;
    }

    public void setPositive() {
        this.isPositive = true;
        this.isNeutral = false;
        this.isNegative = false;
    }

    public void setNegative() {
        this.isNegative = true;
        this.isPositive = false;
        this.isNeutral = false;
    }

    public void setState(int state) {
        this.state = state;
    }
}
