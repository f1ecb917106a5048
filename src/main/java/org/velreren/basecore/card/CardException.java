package org.velreren.basecore.card;

public class CardException extends Exception {
}
