package org.velreren.basecard.v3.style.parser.partition;

/**
 * One part of a theme's CSS text saved to its own file: its number (from 1), its text and where
 * that ends in the whole text, how many style classes it holds, and whether its file was saved
 * (1), failed (-1) or is still being written (0).
 */
class CssPartialData {

    int index;
    String data;
    int text_end;
    int count;
    volatile int state;
}
