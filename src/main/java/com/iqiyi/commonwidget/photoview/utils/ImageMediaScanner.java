package com.iqiyi.commonwidget.photoview.utils;

import android.content.Context;

import com.iqiyi.commonwidget.photoview.util.MediaScanner;

/**
 * MediaScanner under the name the RN common module uses.
 */
public class ImageMediaScanner extends MediaScanner {
    public ImageMediaScanner(Context context) {
        super(context);
    }
}
