/*
 * Holds an int mode with checks and setters for 0, 1 and 2, plus an unrelated boolean flag.
 */
package com.iqiyi.danmaku.comment.viewmodel;

public class ModeViewModel extends CommentViewModel2 {
    /**
     * Defaults to 0, so isMode0 is true on a new instance; setMode accepts any int, and values
     * outside 0 to 2 make all three checks false.
     */
    private int mode;
    private boolean flag;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getMode() {
        return mode;
    }

    public boolean isMode1() {
        return mode == 1;
    }

    public boolean isMode0() {
        return mode == 0;
    }

    public boolean isMode2() {
        return mode == 2;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setMode1() {
        mode = 1;
    }

    public void setMode0() {
        mode = 0;
    }

    public void setMode2() {
        mode = 2;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
