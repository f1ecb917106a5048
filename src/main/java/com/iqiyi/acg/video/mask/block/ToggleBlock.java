/*
 * Base for a block whose visibility can be flipped: toggle inverts the stored flag and then calls
 * show or hide to match it, whereas setVisible only records the flag without touching any view.
 */
package com.iqiyi.acg.video.mask.block;

import android.view.ViewGroup;

import com.iqiyi.acg.runtime.router.block.BlockContext;

public abstract class ToggleBlock {
    protected BlockContext block;
    private boolean visible = true;

    public ToggleBlock(BlockContext block) {
        this.block = block;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggle() {
        setVisible(!visible);
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public abstract void show();

    public abstract void attach(ViewGroup container);

    public abstract void hide();
}
