package com.iqiyi.commonwidget.photoview.util;

import android.content.Context;

/**
 * MediaScanner under the name the feed photo browser uses.
 */
public class MediaScannerHelper extends MediaScanner {
    public MediaScannerHelper(Context context) {
        super(context);
    }
}
