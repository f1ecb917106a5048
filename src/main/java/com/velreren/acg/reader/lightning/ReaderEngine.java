package com.velreren.acg.reader.lightning;

/**
 * The reading engine that lays out the book's pages. BookHelper pushes the text style to it
 * (font, size, line spacing, background) while it is enabled; the main menu reads its page count
 * and current page and moves it to a page.
 */
public interface ReaderEngine {

    boolean isEnable();

    void setStyle(boolean refresh);

    int getPageCount();

    int getCurrentPage();

    void seekTo(int pageIndex);
}
