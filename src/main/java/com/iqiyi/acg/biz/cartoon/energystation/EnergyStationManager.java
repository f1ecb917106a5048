package com.iqiyi.acg.biz.cartoon.energystation;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

/**
 * The energy station's hook in the pages that open it (the older comic reader): they hand it the
 * results of the pages they started and release it when they close. No energy-station result
 * (its request code, extras or dialog) is defined anywhere in the tree, so a result changes nothing.
 */
public class EnergyStationManager {
    private static final EnergyStationManager INSTANCE = new EnergyStationManager();

    public static EnergyStationManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(FragmentManager fragmentManager, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
