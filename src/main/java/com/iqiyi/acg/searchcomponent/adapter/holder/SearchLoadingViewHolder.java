/*
 * Shows a looping loading animation: the constructor installs an animation drawable as the
 * background, and onShow and onHide start and stop it.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.searchcomponent.R;

public class SearchLoadingViewHolder extends AbsSearchViewHolder {
    public ImageView loadingView;

    public SearchLoadingViewHolder(View view) {
        super(view);
        loadingView = (ImageView) view.findViewById(R.id.loading_iv);
        // onShow and onHide cast this background to AnimationDrawable, so it must stay set here.
        loadingView.setBackgroundResource(R.drawable.con_loading_enhanced_anim);
    }

    @Override
    public void onShow() {
        super.onShow();
        ((AnimationDrawable) loadingView.getBackground()).start();

    }

    @Override
    public void onHide() {
        ((AnimationDrawable) loadingView.getBackground()).stop();
        super.onHide();
    }
}
