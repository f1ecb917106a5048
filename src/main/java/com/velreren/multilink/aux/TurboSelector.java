/*
 * Forwards init, getNetwork and disconnect to one Turbo that ReverseVideoListener.createTurbo
 * builds from the context and group at construction; the choice is fixed for the selector's life.
 */
package com.velreren.multilink.aux;

import android.content.Context;

import com.velreren.multilink.bean.TurboNetwork;

public class TurboSelector implements Turbo {
    private Turbo delegate;

    public TurboSelector(Context context, int reverseGroup) {
        delegate = ReverseVideoListener.createTurbo(context, reverseGroup);
    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public TurboNetwork getNetwork() {
        return delegate.getNetwork();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }
}
