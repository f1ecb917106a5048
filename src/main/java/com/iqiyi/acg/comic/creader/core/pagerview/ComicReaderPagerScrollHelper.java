/*
 * Wraps Scroller with a quintic ease-out curve and a switch that makes every scroll finish at
 * once. With noDuration set, startScroll ignores the requested duration and passes zero, so the
 * scroll jumps to its end position.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ComicReaderPagerScrollHelper extends Scroller {
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Shifts t into [-1, 0], so f(t) = (t-1)^5 + 1. For example, f(0) = 0, f(0.5) =
            // 0.96875 and f(1) = 1, which gives fast motion early and a long slow finish.
            t -= 1.0f;
            return t * t * t * t * t + 1.0F;
        }
    };
    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }

    public boolean noDuration;

    public ComicReaderPagerScrollHelper(Context context) {
        this(context, sInterpolator);
    }


    public ComicReaderPagerScrollHelper(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A zero duration makes Scroller report the final position on its next computation.
        if (noDuration) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
