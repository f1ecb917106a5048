/*
 * Shows a horizontal row of cover tabs above a content container and swaps the child fragment
 * shown in that container whenever a tab is picked. onViewCreated first gets the activity-scoped
 * PersonalCenterViewModel and only then builds the tab list, so a subclass overriding initView can
 * already use viewModel. The tab adapter calls back into onCoverTabSelected because this fragment
 * registers itself as the adapter's listener. The user id is read from a hosting
 * PersonalCenterActivity in onCreate.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.adapter.PersonalCoverTabAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.viewmodel.PersonalCenterViewModel;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

public abstract class AbsPersonalCoverFragment extends AcgBaseCompatFragment implements PersonalCoverTabAdapter.CoverTabClickListener {
    protected RecyclerView tabRecyclerView;
    protected ViewGroup contentContainer;
    protected PersonalCoverTabAdapter tabAdapter;
    protected PersonalCenterViewModel viewModel;

    protected int pageIndex;

    protected String userId;

    @Override
    public void onCoverTabSelected(CoverTabBeanWrap tabBeanWrap, int index) {
        // Once detached there is no host, so the child fragment manager cannot be used and the tab
        // click is ignored.
        if(getActivity() == null){
            return;
        }
        // The tab carries its own fragment instance, so switching back to a tab reuses that
        // object. The transaction runs at once and does not throw if the state is already saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.person_cover_layout_content, tabBeanWrap.fragment)
                .commitNowAllowingStateLoss();
        // The index goes to the adapter only after the content has been swapped.
        tabAdapter.refreshTabs(index);
    }

    /**
     * 初始化View 子类可以改变
     */
    protected void initView(View view) {
        tabRecyclerView = view.findViewById(R.id.person_cover_layout_titles);
        contentContainer = view.findViewById(R.id.person_cover_layout_content);

        tabAdapter = new PersonalCoverTabAdapter();

        tabAdapter.setListener(this);

        tabRecyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(
                getActivity(),
                RecyclerView.HORIZONTAL,
                false
        ));
        // Two spacing decorations are stacked on the tab list, one at 8dp and one at 12dp, each
        // converted to pixels with the app context.
        tabRecyclerView.addItemDecoration(new SpaceItemDecoration(0,
                DensityUtils.dpToPx(AppGlobals.appContext, 8.0F), 3));
        tabRecyclerView.addItemDecoration(new SpaceItemDecoration(0,
                DensityUtils.dpToPx(AppGlobals.appContext, 12.0F), 1));
        tabRecyclerView.setAdapter(tabAdapter);

    }


    protected void initViewModel(){
        // Scoping to requireActivity() shares one view model with every fragment of the same
        // activity. It throws if the fragment is not attached.
        viewModel = new ViewModelProvider(requireActivity()).get(PersonalCenterViewModel.class);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userId stays null.
        if(getArguments() == null){
            return;
        }
        if (getActivity() instanceof PersonalCenterActivity) {
            userId = ((PersonalCenterActivity) getActivity()).getUserId_2();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is not attached here (attachToRoot false), because the fragment manager adds
        // the returned view itself.
        View root = inflater.inflate(R.layout.fragment_person_cover_layout, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initView(view);
    }

}
