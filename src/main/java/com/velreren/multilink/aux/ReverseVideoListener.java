package com.velreren.multilink.aux;

import android.content.Context;

/**
 * Chooses the turbo of a multilink group: group 2 (the Wi-Fi type of TurboNetwork) keeps a Wi-Fi
 * network first (DualWifiMixTurbo); any other group keeps a cellular one first (CellularMixTurbo).
 */
final class ReverseVideoListener {

    private ReverseVideoListener() {
    }

    static Turbo createTurbo(Context context, int group) {
        return group == 2 ? new DualWifiMixTurbo(context) : new CellularMixTurbo(context);
    }
}
