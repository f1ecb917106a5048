/*
 * Contract binding a view to a page, then notifying it of visibility and destruction.
 */
package com.iqiyi.pbui.lite;

import android.view.View;

public interface VerifyCodeView {
    void bindContentView(View view);

    void onShow();

    void onHide();

    void onDestroyPage();
}
