/*
 * Notified when a guide layer appears and when it is dismissed.
 */
package com.iqiyi.acg.comic.creader.guide;

public interface GuideCallback {
    void onGuideShown();
    void onGuideDismissed(boolean fromUser);
}
