/*
 * Five no-argument action callbacks from the viewer's bottom bar.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IViewerBottomComponent {
    void detailAction();
    void contentAction();
    void commentAction();
    void likeAction();
    void feedTitleAction();
}
