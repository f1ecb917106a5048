package com.iqiyi.acg.comic.creader.collect;

import android.widget.ImageView;

/**
 * The collect notice on the reader's collect icon, as CReaderCollectHelper drives it: setShow puts
 * the icon in or out at once, resume slides it in, pause slides it out (CollectIconAnimator).
 */
public class CollectNotifyController {

    private final CollectIconAnimator animator;

    public CollectNotifyController(ImageView collectIcon) {
        animator = new CollectIconAnimator(collectIcon);
    }

    public void setShow(boolean show) {
        animator.setShown(show);
    }

    public void resume() {
        animator.show();
    }

    public void pause() {
        animator.hide(false);
    }
}
