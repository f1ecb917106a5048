/*
 * Uses a single FeedHighLightAtSharpTextView as the root of this text item layout, returned typed
 * as such from getRoot under the ViewBinding interface.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;

public final class ViewLongfeedDetailTextItemBinding implements ViewBinding {
    @NonNull
    private FeedHighLightAtSharpTextView rootView;

    @Override
    @NonNull
    public FeedHighLightAtSharpTextView getRoot() {
        return rootView;
    }
}
