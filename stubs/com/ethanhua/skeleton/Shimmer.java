// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), which no registry here
// serves: a placeholder layout shown in place of a view or a list while its data loads.
package com.ethanhua.skeleton;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** The shimmer of a placeholder: its alpha pulses for as long as it shows. */
final class Shimmer {
    private Shimmer() {
    }

    static void apply(View view, boolean on, int durationMs) {
        if (!on) {
            view.clearAnimation();
            return;
        }
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
        pulse.setDuration(durationMs > 0 ? durationMs : 1000);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }
}
