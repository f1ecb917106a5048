package org.velreren.basecard.common.video.model;

import org.velreren.basecard.common.video.actions.abs.ICardVideoLayerAction;

/**
 * Adds no members. It only gives a CardVideoAction the ICardVideoLayerAction type, for the events
 * that the video's layers send one another.
 */
public class CardVideoLayerAction extends CardVideoAction implements ICardVideoLayerAction {
}
