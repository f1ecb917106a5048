/*
 * Floating publish button that behaves exactly like SimpleDraweeWrapView and adds only the
 * CommunityMarker interface; both constructors pass their arguments straight to the superclass.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.componentmodel.community.CommunityMarker;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;

public class PublishFloatBtn extends SimpleDraweeWrapView implements CommunityMarker {
    public PublishFloatBtn(Context context) {
        super(context);
    }

    public PublishFloatBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
