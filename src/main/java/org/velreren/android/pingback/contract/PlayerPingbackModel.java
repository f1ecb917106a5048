package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * A player pingback ({@code /b}, high priority and guaranteed) of type {@code t}.
 */
public final class PlayerPingbackModel extends AbstractPingbackModel<PlayerPingbackModel> {
    private PlayerPingbackModel() {
    }

    public static PlayerPingbackModel obtain() {
        return new PlayerPingbackModel();
    }

    @Override
    Pingback build() {
        return PingbackMaker.player(mT, mExtra);
    }
}
