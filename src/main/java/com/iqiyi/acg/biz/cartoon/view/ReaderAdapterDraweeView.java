/*
 * A SimpleDraweeView subclass that adds no behavior: each of its five constructors passes its
 * arguments unchanged to the matching SimpleDraweeView constructor.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReaderAdapterDraweeView extends SimpleDraweeView {

    /**
     * Lets code supply a ready-built GenericDraweeHierarchy instead of one built from XML
     * attributes.
     */
    public ReaderAdapterDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ReaderAdapterDraweeView(Context context) {
        super(context);
    }

    public ReaderAdapterDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderAdapterDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReaderAdapterDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
