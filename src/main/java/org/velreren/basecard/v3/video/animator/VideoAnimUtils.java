/*
 * Builds, for a video page transition, one translationY animator per direct child of the
 * activity's content view, skipping exceptView so it stays in place. The caller gets the list and
 * starts or combines the animators itself.
 */
package org.velreren.basecard.v3.video.animator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.uiutils.UIUtils;

public final class VideoAnimUtils {

    @SuppressWarnings("ConstantConditions")
    private VideoAnimUtils() {
        // The class holds static helpers only, so any reflective instantiation fails here.
        throw new UnsupportedOperationException("VideoAnimUtils is not initialized");
    }

    public static List<Animator> getVideoPageAnimators(Activity activity, View exceptView,
                                                       boolean isOpenAnimation) {
        if (activity == null) {
            return null;
        }
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            // no parent found
            return null;
        }
        List<Animator> animators = new ArrayList<>();
        // Opening moves each sibling up by 40dp converted to pixels, and closing animates back to
        // translationY 0, so a close call undoes an open call.
        float transDistance = isOpenAnimation ? -UIUtils.dip2px(40.0F) : 0;
        float startAlpha = isOpenAnimation ? 1.0F : 0;
        float endAlpha = isOpenAnimation ? 0 : 1.0F;
        View childView;
        for (int i = 0; i < parent.getChildCount(); ++i) {
            childView = parent.getChildAt(i);
            if (childView == null || childView == exceptView) {
                continue;
            }
            animators.add(ObjectAnimator.ofFloat(childView, "translationY", transDistance));
        }

        return animators;
    }

}
