/*
 * A header strip that inflates a fixed layout into itself; StickNavLayout places it before its
 * content.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;

public class StickNavHeadView extends FrameLayout {
    public StickNavHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sticky_head_layout , this ,  true);
    }
}
