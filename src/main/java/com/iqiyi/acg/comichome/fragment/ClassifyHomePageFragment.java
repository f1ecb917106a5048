/*
 * Stacks two ClassifyFragment children, tagged "0" and "1", in one container, and switches between
 * them by showing one and hiding the other. Each child gets its index as classify_type and a fixed
 * source_type of 1. The selected index is saved in onSaveInstanceState and reapplied in onCreate.
 * onTitleItemClick routes a title click to the same switch, and the container is padded below the
 * action bar as the view is created.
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

import com.iqiyi.acg.classifycomponent.ClassifyFragment;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ClassifyHomePageFragment extends AcgBaseCompatFragment implements ClassifyFragment.OnTitleItemClickListener{
    /**
     * Bundle key under which currentIndex is saved and restored.
     */
    private String indexKey = "key_index";
    /**
     * Index of the visible child. Only 0 and 1 match a tag.
     */
    private int currentIndex = 0;
    private FrameLayout containerLayout;

    private void addPadding() {
        int actionBarHeight = (int) getResources().getDimension(R.dimen.home_action_bar_height);
        if (ScreenUtils.isSupported()) {
            actionBarHeight += ScreenUtils.getStatusBarHeight(getActivity());
        }
        containerLayout.setPadding(0, actionBarHeight, 0, 0);
    }

    private Fragment createTabFragment(int index){
        Fragment fragm = new ClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("classify_type", index);
        // Every tab built here passes the same source_type; only classify_type differs between the
        // two.
        bundle.putInt("source_type", 1);
        fragm.setArguments(bundle);
        return fragm;
    }

    private void showTab(int index) {
        currentIndex = index;
        Fragment[] fragments = new Fragment[2];
        // Both children are looked up by tag first, so children restored by the fragment manager
        // are reused instead of duplicated.
        fragments[0] = getChildFragmentManager().findFragmentByTag("0");
        fragments[1] = getChildFragmentManager().findFragmentByTag("1");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Children still missing are added in the same transaction that shows or hides them, so
        // the first call builds both tabs at once.
        if (fragments[0] == null) {
            fragments[0] = createTabFragment(0);
            transaction.add(R.id.home_classify_main_layout, fragments[0], "0");
        }
        if (fragments[1] == null) {
            fragments[1] = createTabFragment(1);
            transaction.add(R.id.home_classify_main_layout, fragments[1], "1");
        }
        // For example, index 1 shows the child tagged "1" and hides the one tagged "0".
        if (currentIndex == 0) {
            transaction.show(fragments[0]).hide(fragments[1]).commit();
        } else if(currentIndex == 1){
            transaction.show(fragments[1]).hide(fragments[0]).commit();
        }
    }
    private void initView(View view){
        containerLayout = view.findViewById(R.id.home_classify_main_layout);
        addPadding();
    }

    @Override
    public void onTitleItemClick(View view, int index) {
        showTab(index);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getInt gives 0 if the key is absent, so the first tab is the fallback here
            // too.
            currentIndex = savedInstanceState.getInt(indexKey);
            showTab(currentIndex);
        } else {
            showTab(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_classify_fragment_page, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can select the same tab after recreation.
        outState.putInt(indexKey, currentIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
