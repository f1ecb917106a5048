package org.velreren.basecard.common.widget.textview;

import android.view.View;

/**
 * Custom click event for clickSpan
 */
public interface ISpanClick {
    /**
     * Custom click event for clickSpan
     */
    boolean onSpanClick(View view);
}
