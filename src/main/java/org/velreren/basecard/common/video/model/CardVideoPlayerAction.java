/*
 * Gives CardVideoAction the ICardVideoPlayerAction type, adding no state or behaviour.
 */
package org.velreren.basecard.common.video.model;

import org.velreren.basecard.common.video.actions.abs.ICardVideoPlayerAction;

public class CardVideoPlayerAction extends CardVideoAction implements ICardVideoPlayerAction{
}
