/*
 * Controls an ad view's lifecycle and takes a listener for its dismissal.
 */
package com.iqiyi.acg.componentmodel.ad.viewer;

public interface AdViewer {
    void resume();
    void pause();
    void destroy();
    void start();

    void setDismissListener(DismissListener listener);
}
