/*
 * Hosts one AcgChaseWrapperFragment child in the chase container and pads that container so its
 * content starts below the action bar. onCreate reuses the child found under chaseFragmentTag or
 * adds a new one, then shows it. onViewCreated finds the container and applies the top padding.
 */
package com.iqiyi.acg.comichome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.chasecomponent.AcgChaseWrapperFragment;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ChaseHomePageFragment extends AcgBaseCompatFragment {
    public static String chaseFragmentTag = "flag_chase_comic";
    private FrameLayout containerLayout;

    private void showChaseFragment() {
        // Looking the child up by tag lets a child restored after recreation be reused, so a
        // second instance is not stacked into the container.
        Fragment fragm = getChildFragmentManager().findFragmentByTag(chaseFragmentTag);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragm == null) {
            fragm = new AcgChaseWrapperFragment();
            // Concatenating with the empty string gives the same text as chaseFragmentTag, which
            // is the tag the lookup above searches for.
            transaction.add(R.id.home_chase_main_layout, fragm, "" + chaseFragmentTag);
        }
        transaction.show(fragm).commit();
    }

    private void addPadding() {
        int actionBarHeight = (int) getResources().getDimension(R.dimen.home_action_bar_height);
        if (ScreenUtils.isSupported()) {
            // The status bar height is added only when ScreenUtils.isSupported() is true. For
            // example, a 48px action bar and a 24px status bar give 72px of top padding.
            actionBarHeight += ScreenUtils.getStatusBarHeight(getActivity());
        }
        containerLayout.setPadding(0, actionBarHeight, 0, 0);
    }

    private void initView(View view){
        containerLayout = view.findViewById(R.id.home_chase_main_layout);
        // Must run after findViewById, because addPadding writes to containerLayout.
        addPadding();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists; the child's view goes into the container only once this
        // fragment's view, which holds that id, has been created.
        showChaseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_chase_fragment_page, container, false);
    }


    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
