package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * The profile steps after registration, one page each: nickname and avatar, then gender, then
 * birthday. Each step adds the next one when it is saved; back returns to the step before.
 */
public class MultiEditInfoActivity extends AccountBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the steps itself.
        if (savedInstanceState == null) {
            addFragment(new MultiEditInfoNameIconUI(), "MultiEditInfoNameIconUI", false);
        }
    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
