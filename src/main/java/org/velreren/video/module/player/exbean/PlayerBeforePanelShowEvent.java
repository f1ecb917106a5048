/*
 * Subclass that adds no state and only forwards both constructor arguments.
 */
package org.velreren.video.module.player.exbean;

public class PlayerBeforePanelShowEvent extends PlayerPanelShowEvent {

    public PlayerBeforePanelShowEvent(String panelType, Object data) {
        super(panelType, data);
    }

}
