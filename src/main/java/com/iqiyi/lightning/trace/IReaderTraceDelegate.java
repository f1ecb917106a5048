/*
 * Callback contract the reader raises on page turns, menu toggles, chapter buttons, seek-bar jumps
 * and font, line-spacing or background changes, so an implementation can report or react to each.
 */
package com.iqiyi.lightning.trace;

public interface IReaderTraceDelegate {
    void onPageIndexChangedInChapter();

    void onPageIndexChanged(boolean isNextPage, boolean isTurnDownPage);

    void onReadMenuStateChanged(boolean menuStateOpen);

    void onChapterChangedByClickButton(boolean isNextChapter);

    void onPageIndexChangedBySeekBar();

    void onFontSizeChanged(boolean isAdd, int fontSizeIndex);

    void onLineSpaceChanged(float lineSpaceRate);

    void onBgChanged(int currentBg);
}
