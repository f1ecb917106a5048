package com.velreren.financesdk.forpay.base;

import android.view.View;

/**
 * A wallet page's presenter as the page's title bar uses it: whether the host's title bar hides
 * (the page has its own), and the listener of the page's clicks (the back button among them).
 */
public interface TitleBarPresenter {
    boolean isTitleBarHidden();

    View.OnClickListener getClickListener();
}
