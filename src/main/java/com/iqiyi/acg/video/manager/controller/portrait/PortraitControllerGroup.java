/*
 * Groups the four portrait control blocks and toggles between two states. Each child is created
 * once on the shared block context and attached to the same parent. show() displays only the mute
 * bar and hides the title, bottom bar and center button; hide() does the reverse. attach ends by
 * calling show, so the mute bar is what appears first.
 */
package com.iqiyi.acg.video.manager.controller.portrait;

import android.view.ViewGroup;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.video.mask.block.ToggleBlock;
import com.iqiyi.acg.video.mask.block.ViewBlock;

public class PortraitControllerGroup extends ToggleBlock {
    private ViewBlock bottomController;
    private ViewBlock muteController;
    private ViewBlock playController;
    private ViewBlock titleController;

    public PortraitControllerGroup(BlockContext context) {
        super(context);
    }

    /**
     * Lazy creation means a second attach reuses the same child, so the listeners each child
     * registers in its constructor are not added twice.
     */
    private void initBottomController(ViewGroup viewGroup) {
        if(bottomController == null) {
            bottomController = new PortraitBottomController(block);
        }

        bottomController.attach(viewGroup);
    }

    private void initPlayController(ViewGroup viewGroup) {
        if(playController == null) {
            playController = new PortraitCenterPlayController(block);
        }
        playController.attach(viewGroup);
    }

    private void initMuteController(ViewGroup viewGroup) {
        if(muteController == null) {
            muteController = new DefPortraitMuteController(block);
        }

        muteController.attach(viewGroup);
    }

    private void initTitleController(ViewGroup viewGroup) {
        if(titleController == null) {
            titleController = new PortraitTitleController(block);
        }

        titleController.attach(viewGroup);
    }

    @Override
    public void attach(ViewGroup view) {
        // With a null parent nothing is created or attached, and the group stays without children.
        if(view == null) {
            return;
        }

        initMuteController(view);
        initBottomController(view);
        initTitleController(view);
        initPlayController(view);
        // Leaves the group in the mute-bar state right after attaching.
        show();
    }

    // the full controls and the mute bar are shown alternately
    @Override
    public void hide() {
        // Null checks let hide and show run before attach without failing.
        if(bottomController != null) {
            bottomController.show();
        }
        if(titleController != null) {
            titleController.show();
        }
        if(playController != null) {
            playController.show();
        }
        if(muteController != null) {
            muteController.hide();
        }
    }

    @Override
    public void show() {
        if(bottomController != null) {
            bottomController.hide();
        }
        if(titleController != null) {
            titleController.hide();
        }
        if(playController != null) {
            playController.hide();
        }
        if(muteController != null) {
            muteController.show();
        }
    }
}
