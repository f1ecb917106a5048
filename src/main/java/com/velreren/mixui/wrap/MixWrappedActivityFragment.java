/*
 * Embeds a MixWrappedHost in another activity's fragment tree and relays this fragment's lifecycle
 * to it. The two-argument constructor creates the host by reflection and hands it the container
 * activity and this fragment; each lifecycle callback then calls super and afterwards the host's
 * matching notifyOn method, and onCreateView returns the host's content view. If host creation
 * fails or the no-argument constructor is used, wrapper stays null and every relay is skipped,
 * leaving a fragment with no view.
 */
package com.velreren.mixui.wrap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.velreren.mixui.splitscreen.SplitScreenContainer;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 用于外壳代理
 */
public class MixWrappedActivityFragment extends Fragment {
    /**
     * Null after the no-argument constructor, which fragment restoration uses, or when host
     * creation failed.
     */
    private MixWrappedHost wrapper;

    public MixWrappedActivityFragment() {
    }

    public MixWrappedActivityFragment(FragmentActivity containerActivity,
                                      Class<? extends MixWrappedHost> destWrapperClazz) {
        try {
            // Needs an accessible no-argument constructor on destWrapperClazz; any exception is
            // only logged and the fragment stays without a host.
            wrapper = destWrapperClazz.newInstance();
            wrapper.setContainerActivity(containerActivity);
            wrapper.setWrappedActivityFragment(this);
        } catch (Exception e) {
            DebugLog.e("MixWrappedActivityFragment", e.getLocalizedMessage());
        }
    }

    public void setSplitContainer(SplitScreenContainer container) {
        if (wrapper != null) {
            wrapper.setMixSplitContainer(container);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host that is a FragmentActivity gets the listener, which sends every fragment
        // attached to its support manager through this fragment's onAttachFragment and on to the
        // host.
        if (wrapper instanceof FragmentActivity) {
            ((FragmentActivity) wrapper).getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
                @Override
                public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
                    MixWrappedActivityFragment.this.onAttachFragment(fragment);
                }
            });
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (wrapper != null) {
            wrapper.onAttachFragment(childFragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wrapper != null) {
            wrapper.notifyOnCreate(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (wrapper != null) {
            // For MixWrappedActivity this is the FrameLayout filled by setContentView; the
            // fragment manager adds it to the container, so it must not already have a parent.
            return wrapper.getContentView();
        }
        return null;
    }

    public void setIntent(Intent intent) {
        if (wrapper != null) {
            wrapper.setIntent(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wrapper != null) {
            wrapper.notifyOnStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wrapper != null) {
            wrapper.notifyOnResume();
        }
    }

    @Override
    public void onPause() {
        // Teardown also calls super first, so the host is paused, stopped and destroyed after this
        // fragment's own state has already changed.
        super.onPause();
        if (wrapper != null) {
            wrapper.notifyOnPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wrapper != null) {
            wrapper.notifyOnStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wrapper != null) {
            wrapper.notifyOnDestroy();
        }
    }
}
