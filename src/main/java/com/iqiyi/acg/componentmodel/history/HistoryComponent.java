package com.iqiyi.acg.componentmodel.history;

/**
 * A history page that the history component hands to a bookshelf as its sub page (the bookshelf
 * adds it as a fragment). Its selection in edit mode is told through SelectionListener.
 */
public interface HistoryComponent {

    interface SelectionListener {
        void onSelectedCountChanged(int count);
    }
}
