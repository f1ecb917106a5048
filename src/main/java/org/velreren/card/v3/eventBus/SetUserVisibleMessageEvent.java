package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/** Tells a block that hosts pages whether they are now seen by the user. */
public class SetUserVisibleMessageEvent extends BaseMessageEvent<SetUserVisibleMessageEvent> {
    private boolean userVisibleHint;

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public SetUserVisibleMessageEvent setUserVisibleHint(boolean userVisibleHint) {
        this.userVisibleHint = userVisibleHint;
        return this;
    }
}
