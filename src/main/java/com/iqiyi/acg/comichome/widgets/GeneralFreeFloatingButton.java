/*
 * A FrameLayout that inflates the home_view_free_floatbutton layout into itself when built,
 * keeping the context and the inflated root. The one- and two-argument constructors pass null
 * attributes and a zero default style on to the three-argument one, so inflation happens only
 * there.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.comichome.R;

public class GeneralFreeFloatingButton extends FrameLayout {
    Context mContext;
    View rootView;

    public GeneralFreeFloatingButton(@NonNull Context context) {
        this(context, null);
    }

    public GeneralFreeFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralFreeFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.home_view_free_floatbutton, this);

    }
}
