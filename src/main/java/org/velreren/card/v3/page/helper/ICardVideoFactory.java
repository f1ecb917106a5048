/*
 * Creates the video manager that each page lifecycle listener builds for its activity.
 */
package org.velreren.card.v3.page.helper;

import android.app.Activity;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;

public interface ICardVideoFactory {
    ICardVideoManager newCardVideoManager(Activity activity);
}
