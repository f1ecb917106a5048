package com.iqiyi.commonwidget.common;

import android.content.Context;

/**
 * An icon before a line of text, centred on it (CenterImageSpan).
 */
public class IconSpan extends CenterImageSpan {

    public IconSpan(Context context, int resourceId) {
        super(context, resourceId, ALIGN_BASELINE);
    }
}
