/*
 * Callbacks for taps and long presses on the reader screen, each with a click position;
 * EmptyScreenTouchListener ignores both.
 */
package com.iqiyi.acg.comic.creader.core;

public interface ScreenTouchListener {
    void onScreenClicked(int clickPosition);

    void onScreenLongClicked(int clickPosition);

    class EmptyScreenTouchListener implements ScreenTouchListener {
        @Override
        public void onScreenClicked(int clickPosition) {

        }

        @Override
        public void onScreenLongClicked(int clickPosition) {

        }
    }
}
