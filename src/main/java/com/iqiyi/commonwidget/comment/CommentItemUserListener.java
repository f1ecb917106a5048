/*
 * Callbacks a comment user header uses to report taps and long presses.
 */
package com.iqiyi.commonwidget.comment;

import android.view.View;

public interface CommentItemUserListener {

    void onEmptyLongClick();
    void onEmptyClick();
    void onUserClick(View v);
}
