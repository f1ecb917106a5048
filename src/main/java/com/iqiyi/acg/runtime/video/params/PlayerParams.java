/*
 * Bundles the block context, lifecycle owner and player config handed to a player, built through
 * Builder. getController creates the config on first use and re-points it at this object's block
 * on every call, so the config's context always matches these params.
 */
package com.iqiyi.acg.runtime.video.params;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.acg.runtime.router.block.BlockContext;

public final class PlayerParams {
    private BlockContext block;
    private LifecycleOwner lifecycleOwner;
    private PlayerConfig controller;

    /**
     * Package-private, so outside this package instances come only from Builder.build.
     */
    PlayerParams(Builder builder) {
        block = builder.block;
        lifecycleOwner = builder.lifecycleOwner;
        controller = builder.controller;
    }

    public BlockContext getBlock() {
        return block;
    }

    public Context getContext() {
        // Throws a NullPointerException if the builder was built without setBlock.
        return block.getContext();
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public PlayerConfig getController() {
        if (controller == null) {
            controller = new PlayerConfig();
        }
        // Runs on every call, not only on creation, keeping the config's block in step with this
        // object's block.
        controller.setBlock(block);
        return controller;
    }

    public static class Builder {
        private BlockContext block;
        private LifecycleOwner lifecycleOwner;
        private PlayerConfig controller;

        public Builder setBlock(BlockContext block) {
            this.block = block;
            return this;
        }

        public Builder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            return this;
        }

        public PlayerParams build() {
            return new PlayerParams(this);
        }
    }
}
