package com.iqiyi.qyplayercardview.picturebrowse;

import com.iqiyi.commonwidget.photoview.Attacher;

/** The zoom of a PhotoView (its attacher), as a double-tap detector drives it. */
public class PhotoViewDelegate {

    /** A tap on the photo's view (not a double tap). */
    public interface OnViewTapListener extends com.iqiyi.commonwidget.photoview.listener.OnViewTapListener {
    }

    private final Attacher attacher;

    public PhotoViewDelegate(Attacher attacher) {
        this.attacher = attacher;
    }

    public Attacher getAttacher() {
        return attacher;
    }
}
