/*
 * Routes scroll requests to either a ListView or a RecyclerView helper, based on the runtime type
 * of the container. Each method checks that type and forwards its arguments to the matching
 * helper, doing nothing for any other container type.
 */
package org.velreren.basecard.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollTansfromUtils {

    /**
     * Private constructor keeps the class static-only.
     */
    private ScrollTansfromUtils(){}

    public static void smoothScrollToTop(ViewGroup parent, int position){
        if(parent instanceof ListView){
            // The ListView path passes a fixed offset of 0 and duration of 500, which the
            // RecyclerView helper is not given.
            ListViewScrollUtils.smoothScrollToPositionFromTop((ListView)parent, position, 0, 500);
        }else if(parent instanceof RecyclerView){
            RecyclerViewScrollUtils.smoothScrollToTop((RecyclerView) parent, position);
        }
    }

    public static void smoothScrollToTopByRate(ViewGroup parent, int position, int offsetY, float rate){
        if(parent instanceof ListView){
            ListViewScrollUtils.smoothScrollTopByRate((ListView)parent, position, offsetY, rate);
        }else if(parent instanceof RecyclerView){
            RecyclerViewScrollUtils.smoothScrollToTopByRate((RecyclerView) parent, position, offsetY, rate);
        }
    }

    public static void triggerMatchSmoothScroll(View view, int position, int eventY) {
        // Only the direct parent is checked, so a view nested below a list item's root view
        // matches neither branch and nothing scrolls.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ListView) {
            // Only the ListView helper receives the position; the RecyclerView helper works from
            // the view and eventY alone.
            ListViewScrollUtils.trackMotionScroll(view, position, eventY);
        } else if (viewParent instanceof RecyclerView) {
            RecyclerViewScrollUtils.triggerMatchSmoothScroll(view, eventY);
        }
    }

    public static void triggerPositionSmoothScroll(View view, int eventY) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ListView) {
            ListViewScrollUtils.trackMaskMotionScroll(view, eventY);
        } else if (viewParent instanceof RecyclerView) {
            RecyclerViewScrollUtils.triggerPositionSmoothScroll(view, eventY);
        }
    }
}
