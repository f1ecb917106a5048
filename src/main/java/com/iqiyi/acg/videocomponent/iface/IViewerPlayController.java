/*
 * Click callbacks for the viewer's comment and content input entries.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IViewerPlayController {
    void intputCommentClick();
    void inputContentClick();
}
