/*
 * A ConstraintLayout with no behaviour of its own: it adds only the CommunityMarker type and the
 * constructors used for creation from code and from XML inflation.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.componentmodel.community.CommunityMarker;

public class CardPageFloatConstraintLayout extends ConstraintLayout implements CommunityMarker {


    public CardPageFloatConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public CardPageFloatConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
