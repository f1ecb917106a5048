package org.velreren.basecard.common.video.model;

import org.velreren.basecard.common.video.actions.abs.ICardVideoUserAction;

/**
 * Adds no members. It only gives a CardVideoAction the ICardVideoUserAction type, for the user's
 * actions on a card video.
 */
public class CardVideoUserAction extends CardVideoAction implements ICardVideoUserAction {
}
