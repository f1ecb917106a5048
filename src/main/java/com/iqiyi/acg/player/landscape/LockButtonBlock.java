/*
 * Provides the lock button, a single icon that flips a locked flag on each tap. Each tap swaps the
 * image between closed and open locks and broadcasts the new state. The broadcast is a code-7
 * dispatcher event marked "from" "user" with a lock_screen boolean, which is the shape the control
 * panel's listener accepts. The view comes from a layout resource and sits at the parent's start
 * edge, centred vertically.
 */
package com.iqiyi.acg.player.landscape;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.video.mask.block.ViewBlock;
import com.iqiyi.acg.videocomponent.R;

public class LockButtonBlock extends ViewBlock implements View.OnClickListener {
    /**
     * Starts unlocked, so the first tap locks. The state lives only here and is never read back
     * from incoming events.
     */
    private boolean locked = false;
    private ImageView lockIcon;

    public LockButtonBlock(BlockContext context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_landscape_def_center;
    }

    /**
     * Places the button at the start edge, vertically centred, using the params class that matches
     * the parent. Any other parent type gets plain wrap-content params with no placement.
     */
    @Override
    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        ViewGroup.LayoutParams lp;
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.START | Gravity.CENTER;
            lp = flp;
        } else if(parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp = rlp;
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.START | Gravity.CENTER;
            lp =llp;
        } else {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return lp;
    }

    @Override
    protected void bindView(View inflate) {
        lockIcon = inflate.findViewById(R.id.iv_status_play);
        // The click listener is set only here, so toggleLock can run only after lockIcon has been
        // bound.
        lockIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toggleLock();
    }

    private void toggleLock() {
        locked = !locked;

        // Example: from unlocked, a tap sets locked to true, shows the closed-lock image and then
        // dispatches lock_screen=true.
        if (locked) {
            lockIcon.setImageResource(R.drawable.ca_player_lockclose);
        } else {
            lockIcon.setImageResource(R.drawable.ca_player_lockopen);
        }

        sendLockState();
    }

    private void sendLockState() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        bundle.putBoolean("lock_screen", locked);
        block.getDispatcher().dispatch(7, bundle);
    }
}
