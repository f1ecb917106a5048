package com.norvabex.player.playerutils;

/**
 * The owner of a media operation (a clip or snapshot the engine runs), handed to the engine
 * through its bridge. No code in the tree calls a member of it.
 */
public interface IMediaOperationHandler {
}
