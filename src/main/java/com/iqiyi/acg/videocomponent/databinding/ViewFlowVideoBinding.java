/*
 * Holds a FreeFlowOcclusionView as this layout's root view and hands it out through getRoot, as
 * the ViewBinding contract requires.
 */
package com.iqiyi.acg.videocomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.runtime.dataflow.FreeFlowOcclusionView;

public final class ViewFlowVideoBinding implements ViewBinding {
    @NonNull
    private FreeFlowOcclusionView rootView;

    @Override
    @NonNull
    public FreeFlowOcclusionView getRoot() {
        return rootView;
    }

}
