/*
 * Hosts the bookshelf screen and ties a child edit fragment's state to the top bar. Once the view
 * exists, init gets a fragment from the March component "AcgCollectionComponent" with action 11,
 * adds it to the container and subscribes to its edit state. Edit-state values then set the edit
 * button's visibility and text and whether the root view keeps its bottom margin. The fragment
 * also registers with RedDotManager under the collection and download keys, shows or hides the
 * download dot view, and marks those keys visible or invisible as pages change or the fragment is
 * hidden. A single Disposable holds the current subscription and is replaced on each subscribe and
 * disposed in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.view.CustomNestedScrollView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class BookShelfFragment extends AcgBaseCompatMvpFragment implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener,
        RedDotChangeListener {
    ViewGroup rootView;
    View downloadRedDot;
    CustomNestedScrollView fragmentContainer;
    RadioGroup topBarItems;
    TextView editButton;
    /**
     * Children that receive hidden-state changes and edit-state subscriptions; init adds one
     * entry.
     */
    List<AcgBaseCompatMvpEditFragment> fragments = new ArrayList<>(3);
    /**
     * Only one edit-state subscription is kept; each new one disposes the previous first.
     */
    private Disposable disposable;
    /**
     * False while init runs, otherwise true only when the pager reports the idle scroll state.
     */
    private boolean pageIdle = true;
    private int bottomMarginPx;
    private Consumer<Integer> editStateObserver = new Consumer<Integer>() {
        @Override
        public void accept(Integer integer) throws Exception {
            applyEditState(integer);
        }

        public void applyEditState(Integer o) throws Exception {
            if (editButton != null) {
                // State 0 hides the button and restores the margin, 1 shows the cancel text and
                // removes the margin, 2 shows the edit text and restores the margin; other values
                // change nothing.
                if (o == 0) {
                    editButton.setVisibility(View.GONE);
                    restoreBottomMargin();
                } else if (1 == o) {
                    editButton.setText(R.string.cancle);
                    editButton.setVisibility(View.VISIBLE);
                    clearBottomMargin();

                } else if (2 == o) {
                    editButton.setVisibility(View.VISIBLE);
                    editButton.setText(R.string.shelf_edit);
                    restoreBottomMargin();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 48.5dp converted to pixels; onAttach runs before onViewCreated, so the value is ready
        // before any edit state arrives.
        bottomMarginPx = DensityUtils.dip2px(context, 48.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bookshelf_fragment, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) view;
        downloadRedDot = view.findViewById(R.id.download_red_dot);
        topBarItems = (RadioGroup) view.findViewById(R.id.topbar_items);
        editButton = (TextView) view.findViewById(R.id.edit);
        fragmentContainer = (CustomNestedScrollView) view.findViewById(R.id.fragment_container);

        // The fragment itself handles clicks, through its onClick override.
        editButton.setOnClickListener(this);


        // init adds the child fragment before hidden-state dispatch, so the new child receives the
        // visible state on the last line.
        init();
        RedDotManager.getInstance().register(this, "CollectionFragment", "DownloadFragment");


        topBarItems.setOnCheckedChangeListener(this);

        readDestinationArgs();
        // Tells every child it is visible, because onHiddenChanged is not called for the first
        // display.
        dispatchHiddenChanged(false);
    }

    private void restoreBottomMargin() {
        if (rootView != null) {
            // Assumes the parent gives the root view FrameLayout.LayoutParams; any other type
            // throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.bottomMargin = bottomMarginPx;
            rootView.setLayoutParams(layoutParams);
        }
    }

    private void clearBottomMargin() {
        if (rootView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHiddenChanged(hidden);
        // On hide, both red-dot keys become invisible; on show they stay as they are until a page
        // is selected.
        if (hidden) {
            RedDotManager.getInstance().markInvisible("CollectionFragment");
            RedDotManager.getInstance().markInvisible("DownloadFragment");
        }
    }

    private void readDestinationArgs() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            arguments.getInt("destination fragment no.", 0);
        }
    }

    private void dispatchHiddenChanged(boolean hidden) {
        for (AcgBaseCompatMvpEditFragment fragment: fragments) {
            fragment.onHiddenChanged(hidden);
        }
    }

    private void init() {
        pageIdle = false;

        Bundle bundle = new Bundle();
        bundle.putInt("action", 11);
        AcgBaseCompatMvpEditFragment result = (AcgBaseCompatMvpEditFragment)March.obtain("AcgCollectionComponent").setContext(getContext()).setParams(bundle).build().execute().getResult();
        // commit schedules the add on the child manager rather than running it at once.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, result).commit();
        fragments.add(result);
        // Disposed first so that only the fragment added here drives the edit button.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = result.subscribeEditState(editStateObserver);
        pageIdle = true;
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any edit mode in the first three children is cancelled before the subscription moves.
        for (int i = 0; i < 3; i++) {
            fragments.get(i).forceCancelEditIfCan();
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // From here on, only the selected page's fragment updates the edit button and margin.
        disposable = fragments.get(position).subscribeEditState(editStateObserver);

        // Page 0 checks the collection tab, marks collection visible and clears its dot; page 1
        // hides both keys; page 2 marks download visible and clears its dot.
        if (position == 0) {
            topBarItems.check(R.id.collection);
            RedDotManager.getInstance().markVisible("CollectionFragment");
            RedDotManager.getInstance().markInvisible("DownloadFragment");
            RedDotManager.getInstance().setRedDotStatus("CollectionFragment", false);
        } else if (position == 1) {
            RedDotManager.getInstance().markInvisible("CollectionFragment");
            RedDotManager.getInstance().markInvisible("DownloadFragment");
        } else if (position == 2) {
            RedDotManager.getInstance().markInvisible("CollectionFragment");
            RedDotManager.getInstance().markVisible("DownloadFragment");
            RedDotManager.getInstance().setRedDotStatus("DownloadFragment", false);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE; dragging or settling sets pageIdle to false.
        this.pageIdle = state == 0;
    }

    @Override
    public void onRedDotStatusChanged(String key, boolean isDotVisible) {
        // Only the download key updates a view here; collection changes are ignored.
        if (TextUtils.equals("DownloadFragment", key) && downloadRedDot != null) {
            downloadRedDot.setVisibility(isDotVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the current edit-state subscription so the child no longer calls back into this
        // fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Each call creates a new presenter instance.
        return new AcgBaseMvpPresenter() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
