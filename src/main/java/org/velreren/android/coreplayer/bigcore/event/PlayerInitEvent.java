package org.velreren.android.coreplayer.bigcore.event;

/** The player SDK was set up (DefaultPlayerApp). */
public class PlayerInitEvent extends BigCoreEvent {
    public PlayerInitEvent() {
        super("player_init");
    }
}
