/*
 * Toggles a task panel inside the reader container with a 250 ms slide from the right. The panel
 * starts GONE, and setShown animates only when the requested state differs from the current one. A
 * missing container or panel turns every later call into a no-op.
 */
package com.iqiyi.acg.comic.creader.taskbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.iqiyi.acg.comic.R;

public class ReaderTaskView {

    /**
     * Static, so all instances share one transition object.
     */
    static Transition slideTransition;

    static {
        slideTransition = new Slide(Gravity.RIGHT);
        slideTransition.setDuration(250);
    }

    private boolean shown = false;
    private ViewGroup container;
    private View taskView;

    public ReaderTaskView(ViewGroup container) {
        this.container = container;
        // With a null container, taskView stays null and later show and hide return early.
        if (null == container) return;

        taskView = container.findViewById(R.id.fragment_reader_task);
        if (null != taskView) {
            // Starting GONE matches shown being false.
            taskView.setVisibility(View.GONE);
        }
    }

    public void setShown(boolean shown) {
        // A repeated value returns early, so the transition runs only on a real change.
        if (this.shown == shown) return;
        this.shown = shown;
        if (shown) showTask();
        else hideTask();
    }

    private void showTask() {
        if (null == container || null == taskView) return;
        // The delayed transition must begin before the visibility change so that change is
        // animated.
        beginDelayedTransition();
        taskView.setVisibility(View.VISIBLE);
    }

    private void hideTask() {
        if (null == container || null == taskView) return;
        beginDelayedTransition();
        taskView.setVisibility(View.GONE);
    }

    private void beginDelayedTransition() {
        TransitionManager.beginDelayedTransition(container, slideTransition);
    }
}
