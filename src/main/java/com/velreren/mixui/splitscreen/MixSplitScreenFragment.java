package com.velreren.mixui.splitscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.AspectRatioListener;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.MixWrappedHost;
import com.velreren.screen.utils.ScreenSizeUtils;

/**
 * The split screen of {@link MixSplitScreenActivity}: the wrapped screens opened in it on the left,
 * the activity's right fragment beside them. The right side is shown only while the screen is
 * wider than tall; it then takes 40% of the longer screen side, as the right panel does.
 */
public class MixSplitScreenFragment extends Fragment implements SplitScreenContainer, AspectRatioListener {

    private Fragment rightFragment;
    private View contentView;
    private View leftContainer;
    private View rightContainer;

    public void setRightFragment(Fragment fragment) {
        rightFragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_split_fragment, container, false);
            leftContainer = contentView.findViewById(R.id.mix_split_left_container);
            rightContainer = contentView.findViewById(R.id.mix_split_right_container);
            if (rightFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.mix_split_right_container, rightFragment)
                        .commitAllowingStateLoss();
            }
        }
        onAspectRatioChanged(ScreenSizeUtils.getAspectRatio(inflater.getContext()));
        return contentView;
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        if (rightContainer == null) {
            return;
        }
        if (aspectRatio > 1) {
            rightContainer.setVisibility(View.VISIBLE);
            ScreenSizeUtils.setViewWidth(rightContainer, getRightWidth());
        } else {
            rightContainer.setVisibility(View.GONE);
        }
    }

    private int getRightWidth() {
        return (int) (Math.max(ScreenSizeUtils.getScreenWidth(requireContext()),
                ScreenSizeUtils.getScreenHeight(requireContext())) * 0.4F);
    }

    @Override
    public boolean isLandscape() {
        if (contentView != null && contentView.getWidth() > 0) {
            return contentView.getWidth() > contentView.getHeight();
        }
        return getContext() != null && ScreenSizeUtils.getAspectRatio(getContext()) > 1;
    }

    @Override
    public boolean isPanelMode() {
        return false;
    }

    private MixWrappedActivityFragment newWrappedFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(requireActivity(), fragmentClass);
        fragment.setSplitContainer(this);
        fragment.setIntent(intent);
        return fragment;
    }

    @Override
    public void addFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        MixWrappedActivityFragment fragment = newWrappedFragment(fragmentClass, bundle);
        getChildFragmentManager().beginTransaction()
                .add(R.id.mix_split_left_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        MixWrappedActivityFragment fragment = newWrappedFragment(fragmentClass, bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mix_split_left_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(MixWrappedActivityFragment activityFragment) {
        if (activityFragment == null) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.remove(activityFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getWrappedContainerWidth() {
        if (leftContainer != null && leftContainer.getWidth() > 0) {
            return leftContainer.getWidth();
        }
        if (getContext() == null) {
            return -1;
        }
        int width = ScreenSizeUtils.getScreenWidth(getContext());
        return isLandscape() ? width - getRightWidth() : width;
    }
}
