package org.velreren.basecore.card;

/**
 * The listener an external card adapter keeps for what happens inside its cards (set by the page
 * that holds the external cards).
 */
public interface IExternalInnerCardListener {
}
