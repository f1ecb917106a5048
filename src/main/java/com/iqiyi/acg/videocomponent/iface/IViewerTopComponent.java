/*
 * Top bar callbacks: more and back, plus user and follow clicks by user id.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IViewerTopComponent {
    void titleMoreClick();
    void titleUserClick(String userId);
    void titleAttentionClick(String userId);
    void titleBackClick();
}
