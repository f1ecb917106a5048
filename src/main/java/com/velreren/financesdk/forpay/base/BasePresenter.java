package com.velreren.financesdk.forpay.base;

import android.view.View;

/**
 * The wallet password pages' presenter: the click listener that their title bar and buttons share.
 */
public interface BasePresenter {
    View.OnClickListener getClickListener();
}
