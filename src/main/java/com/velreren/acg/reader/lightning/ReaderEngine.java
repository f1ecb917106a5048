package com.velreren.acg.reader.lightning;

/**
 * The reading engine that lays out the book's pages. BookHelper pushes the text style to it
 * (font, size, line spacing, background) while it is enabled.
 */
public interface ReaderEngine {

    boolean isEnable();

    void setStyle(boolean refresh);
}
