/*
 * Keeps one control block for the current screen orientation inside a lazily created FrameLayout:
 * portrait gets a PortraitControllerGroup, and any other value gets a LandscapeControlPanel.
 * Orientation changes arrive through onConfigurationChanged, which rebuilds the container only
 * when the value actually differs. User-originated dispatcher events that carry a
 * toggle_controller key flip the visible state of the block for the current orientation. Each
 * block is created once and reused on later rebuilds, but nothing is built until getView has
 * created the container from an available context.
 */
package com.iqiyi.acg.video.mask.block;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.config.listener.ConfigurationListener;
import com.iqiyi.acg.player.landscape.LandscapeControlPanel;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.router.block.BlockEventListener;
import com.iqiyi.acg.video.manager.controller.portrait.PortraitControllerGroup;

public class OrientationSwitcher implements ConfigurationListener{

    private FrameLayout container;
    private BlockContext host;
    //-1 表示尚未设置方向
    private int orientation = -1;

    private ToggleBlock landscapeBlock;
    private ToggleBlock portraitBlock;

    public OrientationSwitcher(BlockContext host) {
        this.host = host;
        this.host.getDispatcher()
                .addListener(new BlockEventListener() {
                    @Override
                    public void onEvent(int event, Bundle extras) {
                        // Only event code 7 whose bundle has from equal to user is handled; a null
                        // bundle or any other sender is ignored.
                        if (event == 7) {
                            if (extras == null || !TextUtils.equals(extras.getString("from"), "user")) {
                                return;
                            }
                            if (extras.containsKey("toggle_controller")) {
                                toggleBlocks();
                            }
                        }
                    }
                });
    }

    /**
     * Orientation changes that arrive before getView are only recorded, because this returns early
     * until the container exists.
     */
    private void rebuildViews(){
        if (container == null) {
            return;
        }

        // Clearing first leaves only the block for the current orientation in the container.
        container.removeAllViews();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortrait();
        } else {
            // Any value other than portrait, including landscape and an unset orientation, shows
            // the landscape panel.
            showLandscape();
        }
    }

    private void showLandscape() {
        if (landscapeBlock == null) {
            landscapeBlock = new LandscapeControlPanel(host);
        }
        // The landscape panel's flag is reset to hidden on every rebuild, so a user toggle is
        // needed to show it, while portrait starts visible.
        landscapeBlock.setVisible(false);
        landscapeBlock.attach(container);
    }

    private void showPortrait() {
        if (portraitBlock == null) {
            portraitBlock = new PortraitControllerGroup(host);
        }
        portraitBlock.setVisible(true);
        portraitBlock.attach(container);
    }

    private boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void toggleBlocks() {
        if (isPortrait() && portraitBlock != null) {
            portraitBlock.toggle();
        }
        if (isLandscape() && landscapeBlock != null) {
            landscapeBlock.toggle();
        }
    }

    public boolean isPortrait() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onConfigurationChanged(int orientation) {
        if (this.orientation == orientation) {
            return;
        }

        this.orientation = orientation;
        rebuildViews();
    }

    public View getView() {
        // The first call with a context creates the container and builds the current orientation,
        // defaulting to portrait when none has been set yet.
        if (container == null && host != null && host.getContext() != null) {
            container = new FrameLayout(host.getContext());
            if (orientation == -1) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            rebuildViews();
        }
        return container;
    }
}
