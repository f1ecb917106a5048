package org.teldetix.video.ivos.core.actiontask.base;

import android.os.Handler;
import android.os.Looper;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.section.ISection;

/**
 * What an action task runs in: the IVOS context, the view model root and the section of the
 * event, and the main thread.
 */
public class ActionTaskContext {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final IVOSContext mIVOSContext;
    private final ViewModelRoot mViewModelRoot;
    private final ISection mSection;

    public ActionTaskContext(IVOSContext ivosContext, ViewModelRoot viewModelRoot, ISection section) {
        mIVOSContext = ivosContext;
        mViewModelRoot = viewModelRoot;
        mSection = section;
    }

    public IVOSContext getIVOSContext() {
        return mIVOSContext;
    }

    public ViewModelRoot getViewModelRoot() {
        return mViewModelRoot;
    }

    public ISection getSection() {
        return mSection;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
