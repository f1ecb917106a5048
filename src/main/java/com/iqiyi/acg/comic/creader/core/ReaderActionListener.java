/*
 * Callbacks the reader raises when a page is shown or hidden and for named actions at a position;
 * EmptyReaderActionListener ignores all three calls.
 */
package com.iqiyi.acg.comic.creader.core;

public interface ReaderActionListener {
    void onPageShown();

    void onEvent(String action, int position);

    void onPageHidden();

    class EmptyReaderActionListener implements ReaderActionListener {
        @Override
        public void onPageShown() {

        }

        @Override
        public void onEvent(String action, int position) {

        }

        @Override
        public void onPageHidden() {

        }
    }
}
