package com.velreren.zt.live.player.player;

import android.os.Bundle;

/** The answer to a content purchase query: the buy info in a bundle under the given key. */
public interface BuyInfoCallback {
    void onBuyInfo(Bundle buyInfo, String key);

    void onFail();
}
