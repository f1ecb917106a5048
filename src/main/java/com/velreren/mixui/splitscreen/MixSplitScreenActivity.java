package com.velreren.mixui.splitscreen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.MixBaseRotateActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.MixWrappedHost;

import java.util.concurrent.Executor;

/**
 * Delegates every SplitScreenContainer call to the split fragment created in onCreate, so these
 * calls are valid only after onCreate.
 */
public abstract class MixSplitScreenActivity extends MixBaseRotateActivity implements SplitScreenContainer{

    private MixSplitScreenFragment splitFragment;

    @Override
    public boolean isLandscape() {
        return splitFragment.isLandscape();
    }

    @Override
    public boolean isPanelMode() {
        // The split fragment is the container here, unlike MixRightPanel, which reports panel
        // mode.
        return false;
    }

    @Override
    public void addFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        splitFragment.addFragment(fragmentClass, bundle);
    }

    @Override
    public void removeFragment(MixWrappedActivityFragment activityFragment) {
        splitFragment.removeFragment(activityFragment);
    }

    @Override
    public void replaceFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        splitFragment.replaceFragment(fragmentClass, bundle);
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        splitFragment.onAspectRatioChanged(aspectRatio);
    }

    @Override
    public Executor getMainExecutor() {
        return super.getMainExecutor();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Fragments can attach during super.onCreate, for example when restored, before
        // splitFragment exists.
        if(splitFragment != null) {
            splitFragment.onAttachFragment(fragment);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_split_activity);
        splitFragment = new MixSplitScreenFragment();
        // The subclass supplies the right fragment, and it must be set before the split fragment
        // is committed.
        splitFragment.setRightFragment(addRightPanel());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_root, splitFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected abstract Fragment addRightPanel();
}
