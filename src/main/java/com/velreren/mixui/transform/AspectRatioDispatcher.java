/*
 * Walks an aspect ratio down two trees: the fragment tree, recursing through each fragment's child
 * fragment manager, and a view tree, recursing through ViewGroup children in index order. Each
 * node that implements AspectRatioListener is called before its children, and an Exception it
 * throws is swallowed so the walk still reaches the rest.
 */
package com.velreren.mixui.transform;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class AspectRatioDispatcher {
    public static void dispatchToFragments(List<Fragment> fragments, float aspectRatio) {
        if (fragments == null || 0 == fragments.size()) {
            return;
        }

        for (Fragment f : fragments) {
            if (f instanceof AspectRatioListener) {
                try {
                    ((AspectRatioListener) f).onAspectRatioChanged(aspectRatio);
                } catch (Exception e) {

                }
            }
            // The recursion runs for non-listeners too, so listeners nested under plain fragments
            // are still reached.
            dispatchToFragments(f.getChildFragmentManager().getFragments(), aspectRatio);
        }
    }

    public static void dispatchToViews(View view, float ratio) {
        if (view instanceof AspectRatioListener) {
            try {
                ((AspectRatioListener) view).onAspectRatioChanged(ratio);
            } catch (Exception e) {

            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchToViews(viewGroup.getChildAt(i), ratio);
            }
        }
    }
}
