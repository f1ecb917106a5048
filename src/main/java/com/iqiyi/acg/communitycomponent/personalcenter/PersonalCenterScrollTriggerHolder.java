/*
 * A view that gives its CoordinatorLayout parent a behavior depending on any MultiTouchViewPager
 * sibling. Each time the parent reports that the pager moved or resized, the behavior calls the
 * holder's callback, which gives the page a hook for scrolling. Without a callback, changes are
 * ignored.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;

public class PersonalCenterScrollTriggerHolder extends View implements CoordinatorLayout.AttachedBehavior{

    private ScrollTriggerCallback callback;

    public PersonalCenterScrollTriggerHolder(Context context) {
        super(context);
    }

    public PersonalCenterScrollTriggerHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterScrollTriggerHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonalCenterScrollTriggerHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<PersonalCenterScrollTriggerHolder> getBehavior() {
        // Returns a new behavior on each call; the CoordinatorLayout reads it when it sets up this
        // child.
        return new PingbackTriggerBehavior();
    }

    public void setCallback(ScrollTriggerCallback callback) {
        this.callback = callback;
    }

    /**
     * A non-static inner class, so it reads the holder's current callback field at the moment of
     * each change.
     */
    private class PingbackTriggerBehavior extends CoordinatorLayout.Behavior<PersonalCenterScrollTriggerHolder> {

        @Override
        public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull PersonalCenterScrollTriggerHolder child, @NonNull View dependency) {
            return dependency instanceof MultiTouchViewPager;
        }

        @Override
        public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull PersonalCenterScrollTriggerHolder child, @NonNull View dependency) {
            if (callback != null) {
                callback.onScrollTrigger();
            }
            // Returns the base Behavior result, which is false by default, so the holder's own
            // position is never changed here.
            return super.onDependentViewChanged(parent, child, dependency);
        }
    }

    public interface ScrollTriggerCallback {
        void onScrollTrigger();
    }
}
