package com.iqiyi.basefinance.base;

import android.view.View;

/**
 * What a wallet page's title bar button does (back, or cancel during the password set-up).
 */
public interface TitleAction {
    View.OnClickListener getClickListener();
}
