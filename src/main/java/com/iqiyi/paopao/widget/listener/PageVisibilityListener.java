package com.iqiyi.paopao.widget.listener;

/**
 * A page told that it is shown.
 */
public interface PageVisibilityListener {

    void notifyPageShown();
}
