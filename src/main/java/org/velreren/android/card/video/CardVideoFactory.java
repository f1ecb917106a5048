/*
 * Supplies a new CardVideoPlayerManager, bound to the given activity, whenever the card page asks
 * its video factory for a manager.
 */
package org.velreren.android.card.video;

import android.app.Activity;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.card.v3.page.helper.ICardVideoFactory;

public class CardVideoFactory implements ICardVideoFactory {

    @Override
    public ICardVideoManager newCardVideoManager(Activity activity) {
        return new CardVideoPlayerManager(activity);
    }
}
