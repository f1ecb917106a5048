package com.iqiyi.commonwidget.photoview.listener;

import com.iqiyi.commonwidget.photoview.Attacher;

/**
 * The photo's default tap handling (DoubleTapListener) under the name the comic photo pager uses.
 */
public class PhotoDoubleTapListener extends DoubleTapListener {
    public PhotoDoubleTapListener(Attacher attacher) {
        super(attacher);
    }
}
