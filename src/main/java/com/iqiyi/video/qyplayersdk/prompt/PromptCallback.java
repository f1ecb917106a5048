package com.iqiyi.video.qyplayersdk.prompt;

/**
 * The host's prompt implementation the player is configured with (QYConfiguration.setPromptImpl).
 * No code in the tree calls a member of it.
 */
public interface PromptCallback {
}
