/*
 * Wraps an ImageView in a FrameLayout and passes this view's selected state on to it, so a
 * selector drawable inside the image can switch with the container.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;

public class SelectorView extends FrameLayout {
    private ImageView ivSelector;

    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.player_selector_view_layout, this, true);
        ivSelector = findViewById(R.id.iv_selector);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Without forwarding, the inner ImageView would keep its own unselected state and its
        // drawable would never change.
        ivSelector.setSelected(selected);
    }
}
