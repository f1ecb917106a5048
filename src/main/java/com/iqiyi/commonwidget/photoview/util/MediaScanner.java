package com.iqiyi.commonwidget.photoview.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store about an image saved to the gallery, so that it shows there.
 */
public class MediaScanner {
    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void scanFile(String path, String mimeType) {
        if (mContext == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{mimeType}, null);
    }
}
