package com.iqiyi.commonwidget.photoview.listener;

import com.iqiyi.commonwidget.photoview.Attacher;

/**
 * The photo's default tap handling (DoubleTapListener) under the name the photo browser uses.
 */
public class DefaultOnDoubleTapListener extends DoubleTapListener {
    public DefaultOnDoubleTapListener(Attacher attacher) {
        super(attacher);
    }
}
