/*
 * Contract through which a container drives an embedded activity: it supplies the container
 * activity, the split-screen container, the wrapping fragment and the intent, forwards lifecycle
 * events through the notify methods, and reads back the wrapped state, content view and width.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.splitscreen.SplitScreenContainer;

public interface MixWrappedHost {
    int getContainerWidth();

    View getContentView();

    boolean isWrapped();

    void notifyOnCreate(Bundle bundle);

    void notifyOnDestroy();

    void notifyOnPause();

    void notifyOnResume();

    void notifyOnStart();

    void notifyOnStop();

    void onAttachFragment(Fragment fragment);

    /**
     * Implementations use this call to enter wrapped mode.
     */
    void setContainerActivity(FragmentActivity fragmentActivity);

    void setIntent(Intent intent);

    void setMixSplitContainer(SplitScreenContainer splitScreenContainer);

    void setWrappedActivityFragment(MixWrappedActivityFragment mixWrappedActivityFragment);
}
