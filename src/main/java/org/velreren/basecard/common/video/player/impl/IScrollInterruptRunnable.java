package org.velreren.basecard.common.video.player.impl;

/**
 * A runnable that the card video manager posts and tracks, so that a scroll of the list can take it
 * back before it runs (removeScrollInterruptRunnables).
 */
public interface IScrollInterruptRunnable extends Runnable {
}
