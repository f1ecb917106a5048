package com.iqiyi.acg.biz.cartoon.energystation;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.runtime.PageNavigator;

/**
 * Takes the user from a gift dialog to the energy station, where the gifts are kept, and is the
 * station's hook in the pages that open it (the older comic reader): they hand it the results of
 * the pages they started and release it when they close. No energy-station result (its request
 * code, extras or dialog) is defined anywhere in the tree, so a result changes nothing.
 */
public class EnergyStationManager {
    private static final EnergyStationManager INSTANCE = new EnergyStationManager();

    public static EnergyStationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the app's energy station and closes the calling dialog, when the caller is one.
     */
    public static void jumpToEnergyStation(Fragment caller, Activity activity, FragmentManager fragmentManager) {
        if (activity == null) {
            return;
        }
        PageNavigator.openEnergyStation(activity);
        if (caller instanceof DialogFragment && caller.isAdded()) {
            ((DialogFragment) caller).dismissAllowingStateLoss();
        }
    }

    public void onActivityResult(FragmentManager fragmentManager, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
