/*
 * Shared base for the mixed selectors: getNetwork defers to the subclass's findNetwork, and
 * initSubTurbos creates the cellular requester and Wi-Fi finder that subclasses query and observe.
 * The volatile network field holds the current choice, which listener callbacks on other threads
 * may replace.
 */
package com.velreren.multilink.aux;

import android.content.Context;

import com.velreren.multilink.MultiLinkManager;
import com.velreren.multilink.bean.TurboNetwork;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class TurboBase implements Turbo{
    protected static final String TAG = MultiLinkManager.TAG;
    protected Context context;
    protected boolean initialized;
    protected volatile TurboNetwork network;
    protected CellularRequester cellular;
    protected DualWifiFinder dualWifi;

    public TurboBase(Context context) {
        new AtomicInteger();
        new AtomicInteger();
        this.context = context;
    }

    @Override
    public TurboNetwork getNetwork() {
        return findNetwork();
    }

    public void initSubTurbos(){
        cellular = new CellularRequester(context);
        dualWifi = new DualWifiFinder(context);
    }

    protected abstract TurboNetwork findNetwork();
}
