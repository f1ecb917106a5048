/*
 * Lets callers ask a vertical video activity whether its comment dialog is showing.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IVerticalVideoActivity {
    boolean isCommentDialogShowing();
}
