/*
 * Groups the landscape placeholder, bottom bar, top bar and lock button under one toggleable block
 * and keeps them in step with a screen-lock flag. attach creates each child once, attaches it to
 * the given parent and then calls hide(). The constructor's dispatcher listener reads user lock
 * events into screenLocked and hides or shows only the two bars. hide() reads that flag, so the
 * bars stay hidden while the screen is locked.
 */
package com.iqiyi.acg.player.landscape;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.router.block.BlockEventListener;
import com.iqiyi.acg.video.mask.block.ToggleBlock;
import com.iqiyi.acg.video.mask.block.ViewBlock;

public class LandscapeControlPanel extends ToggleBlock {
    private ViewBlock placeholderBlock;
    private ViewBlock bottomBarBlock;
    private ViewBlock lockBlock;
    private ViewBlock topBarBlock;

    /**
     * Set only by user events carrying lock_screen, and read by hide() to decide whether the bars
     * may reappear.
     */
    private boolean screenLocked = false;

    public LandscapeControlPanel(BlockContext context) {
        super(context);
        context.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int event, Bundle params) {
                // Only event code 7 with a non-null bundle whose "from" is "user" can change the
                // lock, so code-7 bundles marked "video" leave it alone.
                if (event == 7 && params != null) {
                    if (!TextUtils.equals("user", params.getString("from"))) {
                        return;
                    }
                    // A user event without lock_screen, such as a seek or play request, leaves
                    // screenLocked and the bars unchanged.
                    if (params.containsKey("lock_screen")) {
                        screenLocked = params.getBoolean("lock_screen");

                        if (screenLocked) {
                            hideBlocks();
                        } else {
                            showBlocks();
                        }
                    }
                }
            }
        });
    }

    private void hideBlocks() {
        if (topBarBlock != null) {
            topBarBlock.hide();
        }
        if (bottomBarBlock != null) {
            bottomBarBlock.hide();
        }
    }

    private void showBlocks() {
        if (topBarBlock != null) {
            topBarBlock.show();
        }
        if (bottomBarBlock != null) {
            bottomBarBlock.show();
        }
    }

    private void attachPlaceholder(ViewGroup parent) {
        // Each child is built once and reused, so a later attach reattaches the same instances
        // instead of creating new ones.
        if (placeholderBlock == null) {
            placeholderBlock = new PlaceholderBlock(block);
        }
        placeholderBlock.attach(parent);
    }

    private void attachBottomBar(ViewGroup parent) {
        if (this.bottomBarBlock == null) {
            bottomBarBlock = new PlayerBottomBar(block);
        }
        bottomBarBlock.attach(parent);
    }

    private void attachLockBlock(ViewGroup parent) {
        if (lockBlock == null) {
            lockBlock = new LockButtonBlock(block);
        }
        lockBlock.attach(parent);
    }

    private void attachTopBar(ViewGroup parent) {
        if (topBarBlock == null) {
            topBarBlock = new TopBarBlock(block);
        }
        topBarBlock.attach(parent);
    }

    @Override
    public void attach(ViewGroup parent) {
        if (parent == null) {
            return;
        }

        attachPlaceholder(parent);
        attachBottomBar(parent);
        attachTopBar(parent);
        attachLockBlock(parent);

        // Ends with hide(), which makes the lock button and placeholder visible, and also the bars
        // unless screenLocked is set.
        hide();
    }

    @Override
    public void hide() {
        // top and bottom bars stay hidden while the screen is locked
        if (!screenLocked) {
            showBlocks();
        }
        if (lockBlock != null) {
            lockBlock.show();
        }
        if (placeholderBlock != null) {
            placeholderBlock.show();
        }
    }

    @Override
    public void show() {
        // Hides all four children whatever screenLocked holds.
        hideBlocks();
        if (lockBlock != null) {
            lockBlock.hide();
        }
        if (placeholderBlock != null) {
            placeholderBlock.hide();
        }
    }
}
