package org.velreren.basecard.common.widget;

/**
 * A view that scrolls its items through by itself (the comment and notice rows): started, paused,
 * resumed and reset by its row, with how many items show at once and how long each move takes.
 */
public interface IScrollView {

    boolean isComplete();

    boolean isPlaying();

    void pauseScroll();

    void resetScroll();

    void resumeScroll();

    void setAnimDuration(int duration);

    void setDisplayItems(int num);

    void startScroll();
}
