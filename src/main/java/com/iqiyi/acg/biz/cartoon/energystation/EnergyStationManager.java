package com.iqiyi.acg.biz.cartoon.energystation;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.runtime.PageNavigator;

/**
 * Takes the user from a gift dialog to the energy station, where the gifts are kept.
 */
public class EnergyStationManager {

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
}
