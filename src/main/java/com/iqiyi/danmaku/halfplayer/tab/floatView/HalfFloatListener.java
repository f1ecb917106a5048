package com.iqiyi.danmaku.halfplayer.tab.floatView;

public interface HalfFloatListener {
    /**
     * Called with the new state on each like or diss change, including the undo when the other one
     * is picked.
     */
    void onDissChanged(boolean isDislike);
    void onLikeChanged(boolean isLike);
    /**
     * Fired only after a hide slide (mode 1 or 2), never after switching between the reply and
     * report panels.
     */
    void onAnimationFinished();
}
