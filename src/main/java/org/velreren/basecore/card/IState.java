package org.velreren.basecore.card;

/**
 * A card part with a state that the page reads and sets (the fold state of the VIP privilege
 * card's header and footer).
 */
public interface IState {

    int getState();

    void setState(int state);
}
