/*
 * Supplies a full-size background view built in code rather than from a layout, and getLayoutId
 * returns 0. Its params always fill the parent and are FrameLayout params whatever the parent
 * type. bindView gives the view the landscape home background.
 */
package com.iqiyi.acg.player.landscape;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.video.mask.block.ViewBlock;
import com.iqiyi.acg.videocomponent.R;

public class PlaceholderBlock extends ViewBlock {

    public PlaceholderBlock(BlockContext context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return new View(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        return flp;
    }

    @Override
    protected void bindView(View insteadView) {
        insteadView.setBackgroundResource(R.drawable.bg_landscape_home);
    }

}
