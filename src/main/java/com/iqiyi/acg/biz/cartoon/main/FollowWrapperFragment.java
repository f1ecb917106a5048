/*
 * Hosts the bookshelf screen: a title bar with collection and chase tabs, an edit button, and a
 * ViewPager. The pager adapter is given only the collection fragment; the chase fragment is used
 * only when it is recovered from saved state. External callers such as switchToPage and
 * showScmCollection may arrive before the child fragment exists; they then set pending flags that
 * restoreFragments consumes when the view is built. A shared BookshelfViewModel scoped to the
 * activity holds the edit state (0 normal, 1 editing, -1 or -2 dimmed) and the rpage source used
 * for pingbacks. SkinManager callbacks adjust the bottom margin for themed or default skins.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AbTestHelper;
import com.iqiyi.acg.chasecomponent.AcgChaseWrapperFragment;
import com.iqiyi.acg.collectioncomponent.CollectionFragment;
import com.iqiyi.acg.collectioncomponent.FollowPagerAdapter;
import com.iqiyi.acg.collectioncomponent.bookshelf.BookshelfViewModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.ModuleLoader;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.event.AcgEvent;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplicable;
import com.iqiyi.acg.runtime.skin.helper.SkinStatusBarHelper;
import com.iqiyi.acg.runtime.skin.view.SkinLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FollowWrapperFragment extends AcgBaseCompatFragment
        implements SkinApplicable,
        ViewPager.OnPageChangeListener {
    private static final String TAG = FollowWrapperFragment.class.getSimpleName();

    private View rootView;
    private SkinLinearLayout titleBar;
    private org.velreren.basecore.widget.ViewPager viewPager;
    private TextView chaseTab;
    private TextView collectionTab;
    private TextView editButton;

    private FollowPagerAdapter pagerAdapter;

    /**
     * Obtained from the component router or from saved state, and cast to CollectionFragment where
     * used.
     */
    private AcgBaseCompatFragment collectionFragment;
    /**
     * Assigned only from the child fragment manager after a state restore; it stays null
     * otherwise, so every use is null-checked.
     */
    private AcgBaseCompatFragment chaseFragment;

    /**
     * Set by showScmCollection when the collection fragment did not exist yet; read and cleared in
     * restoreFragments.
     */
    private boolean pendingScmCollection;
    /**
     * Set by switchToPage under the same condition; pendingPageType and jumpSource carry its
     * arguments.
     */
    private boolean pendingPageSwitch;
    private String jumpSource;
    /**
     * 0 is the default page, 1 comic, 2 anim, taken from the main jump source.
     */
    private int pendingPageType;

    private BookshelfViewModel bookshelfViewModel;

    @Override
    public String getOriginRpage() {
        return "bookshelf_collect";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates against the container's context without attaching; the parent attaches the
        // view.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_follow_wrapper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ModuleLoader();
        initViews(view);
        initViewModel();

        // Runs after initViewModel because a pending page switch writes the rpage source into the
        // view model, and after initViews because it needs viewPager.
        restoreFragments(savedInstanceState);

        initStatueBar();
    }

    /**
     * Clears the jump source here, in the view model (set to an empty string) and in the chase
     * fragment if it exists.
     */
    public void resetJumpSource() {
        this.jumpSource = null;

        if (bookshelfViewModel != null) {
            bookshelfViewModel.setRpageSource("");
        }

        if (chaseFragment != null) {
            ((AcgChaseWrapperFragment) chaseFragment).setJumpSource(null);
        }
    }

    @Override
    public void apply(PrioritySkin skin) {
        if (skin == null)
            return;
        // Any other skin type leaves the layout unchanged.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyTheme();
                break;
            case TYPE_DEFAULT:
                applyDefault();
                break;
            default:
                break;
        }
    }

    private void applyDefault() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.bottomMargin = com.iqiyi.acg.runtime.app.AppContextHolder.appContext.getResources().getDimensionPixelSize(R.dimen.home_page_margin_bottom);
        rootView.setLayoutParams(params);
    }

    private void applyTheme() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // The theme bottom offset is given in dp and converted to pixels before it is subtracted
        // from the default margin.
        params.bottomMargin = com.iqiyi.acg.runtime.app.AppContextHolder.appContext.getResources().getDimensionPixelSize(R.dimen.home_page_margin_bottom)
                - DensityUtils.dip2px(com.iqiyi.acg.runtime.app.AppContextHolder.appContext, com.iqiyi.acg.runtime.skin.base.theme.config.ThemeDimens.bottomOffset);
        rootView.setLayoutParams(params);
    }

    void initViews(View v) {
        rootView = v;
        titleBar = (SkinLinearLayout) v.findViewById(R.id.follow_title_bar);
        viewPager = (org.velreren.basecore.widget.ViewPager) v.findViewById(R.id.follow_wrapper_content);
        chaseTab = (TextView) v.findViewById(R.id.indicator_chase);
        chaseTab.setOnClickListener(this);
        collectionTab = (TextView) v.findViewById(R.id.indicator_collection);
        collectionTab.setOnClickListener(this);
        editButton = (TextView) v.findViewById(R.id.tv_edit_follow);
        editButton.setOnClickListener(this);
        // Registered under TAG; onDestroyView unregisters with the same key.
        SkinManager.getInstance().registerView(TAG, rootView);
        SkinManager.getInstance().registerListener(TAG, this);
    }

    private void initStatueBar() {
        // Without translucent status bar support the title bar keeps its layout height.
        if (!ScreenUtils.supportsTranslucentStatusBar()) {
            return;
        }
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // The title bar height becomes the status bar height, so content starts below the status
        // bar.
        params.height = ScreenUtils.getStatusBarHeight(getActivity());
        titleBar.setLayoutParams(params);
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initViewModel() {
        // Uses the activity as owner, so the child fragments that read this model share one
        // instance.
        bookshelfViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(BookshelfViewModel.class);
        bookshelfViewModel.getEditStateLiveData().observe(getViewLifecycleOwner(), integer -> {
            if (integer != null && editButton != null) {
                // States -1 and -2 dim the edit button text; other states use the full color.
                if (integer == -1 || integer == -2) {
                    editButton.setTextColor(Color.parseColor("#4D999999"));
                } else {
                    editButton.setTextColor(Color.parseColor("#FF999999"));
                }

                // State 1 (editing) shows the cancel label; every other state shows the edit
                // label.
                if (integer == 1) {
                    editButton.setText("取消");
                } else {
                    editButton.setText("编辑");
                }
            }
        });

        // Requires the fragment arguments to be set; a missing key gives a null source.
        bookshelfViewModel.setRpageSource(getArguments().getString("jumpSource"));
        bookshelfViewModel.requestData();
    }

    /**
     * Maps the main jump source to a collection sub-page: "bookshelf_collect_comic" gives 1,
     * "bookshelf_collect_anim" gives 2, any other gives 0.
     */
    public void switchToPage(String mainJumpSource, String jumpSource) {
        setCurrentPage(0);

        this.jumpSource = jumpSource;
        pendingPageType = 0;
        if (TextUtils.equals(mainJumpSource, "bookshelf_collect_comic"))
            pendingPageType = 1;
        if (TextUtils.equals(mainJumpSource, "bookshelf_collect_anim"))
            pendingPageType = 2;

        // If the child exists the switch happens now; otherwise restoreFragments replays it with
        // the stored page type and jumpSource.
        if (collectionFragment != null) {
            ((CollectionFragment) collectionFragment).switchPage(pendingPageType);

            if (bookshelfViewModel != null) {
                bookshelfViewModel.setRpageSource(jumpSource);
            }
        } else {
            pendingPageSwitch = true;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Index 0 is the collection page, index 1 the chase page; the edit button shows only on the
     * collection page.
     */
    public void updateTabSelection(int index) {
        collectionTab.setSelected(index == 0);
        chaseTab.setSelected(index == 1);

        // Leaving the collection page resets the follow badge count to zero.
        if (index != 0) {
            com.iqiyi.acg.runtime.config.RuntimeConfig.setFollowBadgeCount(0);
        }
        if (editButton != null) {
            if (index == 0) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
        }
    }

    public void setCurrentPage(int index) {
        // Does nothing before the fragment is attached or the views exist, so calls made that
        // early do not move the pager.
        if (isAdded() && viewPager != null) {
            viewPager.setCurrentItem(index, true);
            updateTabSelection(index);
        }
    }

    /**
     * index chooses a tab inside the chase fragment; the stored jumpSource is passed along with
     * it.
     */
    public void showChasePage(int index) {
        setCurrentPage(1);
        if (chaseFragment != null) {
            ((AcgChaseWrapperFragment) chaseFragment).switchTab(index);
            ((AcgChaseWrapperFragment) chaseFragment).setJumpSource(jumpSource);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == collectionTab) {
            setCurrentPage(0);
        } else if (v == chaseTab) {
            setCurrentPage(1);
        } else if (v.getId() == R.id.tv_edit_follow) {
            onEditClick();
        }
    }

    private void onEditClick() {
        // Logged-out users cannot change the edit state.
        if (!UserInfoModule.isLogin()) {
            return;
        }

        String pingbackBlock = "";
        if (bookshelfViewModel != null && bookshelfViewModel.getEditStateLiveData().getValue() != null) {
            // Toggles 0 to 1 (pingback block "2") or 1 to 0 (block "3"); states -1 and -2 set no
            // block, so no pingback is sent.
            if (bookshelfViewModel.getEditStateLiveData().getValue() == 0) {
                bookshelfViewModel.setEditState(1);
                pingbackBlock = "2";
            } else if (bookshelfViewModel.getEditStateLiveData().getValue() == 1) {
                bookshelfViewModel.setEditState(0);
                pingbackBlock = "3";
            }
        }

        if (TextUtils.isEmpty(pingbackBlock)) {
            return;
        }

        int pageType = 0;
        // If the collection child is another fragment type, the sub-page type stays 0.
        if (collectionFragment instanceof CollectionFragment) {
            pageType = ((CollectionFragment) collectionFragment).getPageType();
        }

        PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
        builder.setRpage(bookshelfViewModel.getCollectionRpage());
        builder.setSubRpage(bookshelfViewModel.getRpage(pageType));
        builder.setBlock(pingbackBlock);
        builder.setContext(getContext());
        // The pingback's rpage and sub-rpage come from the view model, so they follow its current
        // rpage source.
        builder.send("20");
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            ScreenUtils.setStatusBarStyle(getActivity(), SkinStatusBarHelper.getStatusBarMode(), true, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration under TAG in initViews.
        SkinManager.getInstance().unregister(TAG);
    }

    @Override
    public void onMessageEvent(AcgEvent event) {
        if (event != null) {
            // Event type 47 returns the pager to the collection page.
            if (event.type == 47) {
                setCurrentPage(0);
            }
        }
    }

    /**
     * Always selects the collection page first; the SCM view is shown now, or deferred until the
     * child fragment is created.
     */
    public void showScmCollection() {
        setCurrentPage(0);
        if (collectionFragment != null) {
            ((CollectionFragment) collectionFragment).showScmCollection();
        } else {
            pendingScmCollection = true;
        }
    }

    private void restoreFragments(Bundle savedInstanceState) {
        // After a recreation, child fragments are reused from the child manager instead of being
        // created again.
        if (savedInstanceState != null) {
            collectionFragment = (AcgBaseCompatFragment) getChildFragmentManager().findFragmentByTag("fragment_collection");
            chaseFragment = (AcgBaseCompatFragment) getChildFragmentManager().findFragmentByTag("fragment_chase");
        }

        // Created through the component router only when it was not restored.
        if (collectionFragment == null) {
            collectionFragment = (AcgBaseCompatFragment) March.obtain("AcgCollectionComponent",
                    getContext(), "ACTION_FRAGMENT").build().callSync();
        }

        pagerAdapter = new FollowPagerAdapter(getChildFragmentManager());
        List<AcgBaseCompatFragment> fragments = new ArrayList<>();
        fragments.add(collectionFragment);
        // Only the collection fragment is given to the adapter.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        int currentPage = 0;
        // Starting tab from the arguments, defaulting to 0.
        int index = getArguments().getInt("follow_tab", 0);

        AbTestHelper apiHelper = AbTestHelper.getInstance(getContext());

        // When the "bookshelf_locate" test value is "A", the argument index is overridden to 0.
        if (apiHelper.hasKey("bookshelf_locate") && "A".equals(apiHelper.getValue("bookshelf_locate"))) {
            index = 0;
        }

        // Pending requests take priority: SCM first, then a page switch, and only without either
        // is the argument index used; for example follow_tab 1 with no pending request and no "A"
        // value selects page 1, while a pending switch keeps page 0.
        if (pendingScmCollection) {
            pendingScmCollection = false;
            ((CollectionFragment) collectionFragment).showScmCollection();
        } else if (pendingPageSwitch) {
            pendingPageSwitch = false;
            ((CollectionFragment) collectionFragment).switchPage(pendingPageType);
            if (bookshelfViewModel != null) {
                bookshelfViewModel.setRpageSource(jumpSource);
            }
            // Resets the page type so a later deferred switch without a new type uses the default
            // page.
            pendingPageType = 0;
        } else {
            currentPage = index;
        }
        // Also syncs tab selection and the edit button visibility for the chosen page.
        setCurrentPage(currentPage);

        // A restored chase fragment receives the current jumpSource.
        if (chaseFragment != null) {
            ((AcgChaseWrapperFragment) chaseFragment).setJumpSource(jumpSource);
        }
    }
}
