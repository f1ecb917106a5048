/*
 * Receives the completion of PersonalCenterSeedPanel's Lottie file loading on the main thread. It
 * then loads the seed animation for the stored level, sends disable_swipe to the host and
 * refreshes the center tip.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

class SeedAdoptObserver implements CompletableObserver {
    final PersonalCenterSeedPanel panel;
    final int level;

    SeedAdoptObserver(PersonalCenterSeedPanel perCenter, int level) {
        this.panel = perCenter;
        this.level = level;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        panel.loadSeedAnimation(level);
        if (panel.seedClickListener != null) {
            panel.seedClickListener.onSeedClickEvent("disable_swipe");
        }

        panel.refreshSeedTip();
    }

    @Override
    public void onError(Throwable e) {
    }
}
