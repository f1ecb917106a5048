package org.velreren.basecard.common.widget.textview;

import android.view.View;

/**
 * Custom long click event for clickSpan
 */
public interface ISpanLongClick {
    /**
     * Custom long click event for clickSpan
     */
    boolean onSpanLongClick(View view);
}
