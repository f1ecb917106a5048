/*
 * Presenter contract exposing a click listener and back-key support.
 */
package org.velreren.android.video.pay.base;

import android.view.View;

public interface IBasePresenter {
    View.OnClickListener getClickListen();
    boolean isSupportKeyBack();
}
