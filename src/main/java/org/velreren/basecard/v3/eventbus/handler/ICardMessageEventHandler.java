package org.velreren.basecard.v3.eventbus.handler;

import java.util.HashMap;

import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Handles a card's row message of one msg_type; msgData is the message's decoded query string.
 */
public interface ICardMessageEventHandler {

    void handleMessage(CardModelHolder cardHolder, CardRowModelMessageEvent event, HashMap<String, String> msgData);
}
