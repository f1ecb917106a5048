package org.velreren.video.panel.interfaces;

/**
 * The callback a player panel's fragment is handed (see {@link IPlayerCommonPanel#getFragment}).
 * No code in the tree calls a member of it.
 */
public interface IPlayerCommonCallback {
}
