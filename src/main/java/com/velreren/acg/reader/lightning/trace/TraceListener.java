package com.velreren.acg.reader.lightning.trace;

/**
 * The reader's trace events: page turns, the menu shown or hidden, chapter buttons and the text
 * settings changed.
 */
public interface TraceListener {

    void onPageIndexChanged(boolean fromOffline, boolean actively);

    void onPageIndexChangedInChapter(boolean fromOffline, boolean actively);

    void onPageIndexChangedBySeekBar();

    void onReadMenuStateChanged(boolean menuIsShowing);

    void onChapterChangedByClickButton(boolean isNext);

    void onFontSizeChanged(boolean plus, int fontSizePrix);

    void onLineSpaceChanged(float lineSpace);

    void onBgChanged(int bgType);
}
