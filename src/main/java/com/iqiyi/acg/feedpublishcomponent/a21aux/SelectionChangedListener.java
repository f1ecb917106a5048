package com.iqiyi.acg.feedpublishcomponent.a21aux;

/**
 * A long feed text item's edit box, telling its item the new selection.
 */
public interface SelectionChangedListener {
    void onSelectionChanged(int start, int end);
}
