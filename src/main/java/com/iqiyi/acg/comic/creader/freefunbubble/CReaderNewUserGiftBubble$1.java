/*
 * RxJava Consumer that hides the enclosing bubble's view on each emitted Long. The tick value is
 * ignored and a null view is skipped.
 */
package com.iqiyi.acg.comic.creader.freefunbubble;

import android.view.View;
import io.reactivex.functions.Consumer;

// Hides the bubble view when the timer fires.
class CReaderNewUserGiftBubble$1 implements Consumer<Long> {
    final CReaderNewUserGiftBubble bubble;

    CReaderNewUserGiftBubble$1(CReaderNewUserGiftBubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public void accept(Long tick) throws Exception {
        if (bubble.bubbleView != null) {
            bubble.bubbleView.setVisibility(View.GONE);
        }
    }
}
