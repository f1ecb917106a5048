/*
 * Declares what a page host supplies: a content container id, page dismissal, activity result
 * delivery and view wrapping.
 */
package com.iqiyi.pbui.fragment;

import android.content.Intent;
import android.view.View;

public interface PageHost {
    int getContentId();

    void dismissPage();

    void handleActivityResult(Intent intent, int resultCode);

    View decorateView(View view);
}
