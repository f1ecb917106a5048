/*
 * Hosts the bookshelf follow screen: a title bar with two tab indicators above a ViewPager whose
 * adapter holds the collection fragment, either created through a March component request or
 * reused after recreation. onViewCreated binds views, gets the activity-scoped BookshelfViewModel,
 * builds the pager, fits the title bar to the status bar and registers skinning, in that order,
 * because later steps read fields the earlier ones set. Callers can ask for a collection sub-page
 * or the SCM collection at any time. When the child fragment does not exist yet, the request is
 * kept in the pending fields and replayed by setupPager. Skin callbacks adjust the content's
 * bottom margin.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf;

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

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.base.theme.SkinFlags;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.acg.runtime.skin.view.SkinLinearLayout;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;

public class FollowWrapperFragment extends AcgBaseCompatFragment implements SkinApplier, ViewPager.OnPageChangeListener {
    private SkinLinearLayout titleBar;
    private TextView chaseIndicator;

    private TextView collectionIndicator;

    private FollowPagerAdapter pagerAdapter;
    private org.velreren.basecore.widget.ViewPager contentPager;

    private View contentView;

    private BookshelfViewModel viewModel;
    private String jumpSource;

    /**
     * Sub-page index for CollectionFragment.switchPage, and flags for requests that arrived before
     * collectionFragment existed; setupPager consumes them and clears them.
     */
    private int pendingPage;
    private boolean pendingSwitchPage;
    private boolean pendingScmCollection;

    /**
     * The pager's single page; it is cast to CollectionFragment whenever a sub-page or the SCM
     * view is requested.
     */
    private AcgBaseCompatFragment collectionFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_wrapper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PingbackSender pingbackSender = new PingbackSender();

        bindViews(view);

        initViewModel();
        setupPager(savedInstanceState);
        applyImmersiveLayout();
        registerSkin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops what registerSkin registered under the same key, the simple class name.
        SkinController.getInstance().unregister(FollowWrapperFragment.class.getSimpleName());
    }

    private void registerSkin() {
        // Registration only happens when the view model's skin flag is set, and it uses the simple
        // class name as key so onDestroyView can remove it.
        if (viewModel.getSkin()) {
            SkinController.getInstance().
                    bindView(FollowWrapperFragment.class.getSimpleName(), contentView);

            SkinController.getInstance().
                    registerSkinnable(FollowWrapperFragment.class.getSimpleName(), this);
        }
    }

    @Override
    public void apply(PrioritySkin prioritySkin) {
        if (prioritySkin == null) {
            return;
        }

        // Other skin types are ignored and leave the layout unchanged.
        switch (prioritySkin.getSkinType()) {
            case TYPE_DEFAULT:
                applyDefault();
                break;
            case TYPE_THEME:
                applyTheme();
                break;
        }
    }

    private void applyImmersiveLayout() {
        // With the layout-fullscreen flag the content draws under the status bar, so the title bar
        // is resized to the status bar height to act as a spacer; the light-status-bar flag asks
        // for dark status icons.
        if (!ScreenUtils.isSupported()) {
            return;
        }

        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(getActivity());
        titleBar.setLayoutParams(params);

        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    void bindViews(View rootView) {
        contentView = rootView;
        titleBar = rootView.findViewById(R.id.follow_title_bar);
        contentPager = rootView.findViewById(R.id.follow_wrapper_content);

        chaseIndicator = rootView.findViewById(R.id.indicator_chase);
        // Both indicators route to onClick, which maps the collection indicator to page 0 and the
        // chase indicator to page 1.
        chaseIndicator.setOnClickListener(this);

        collectionIndicator = rootView.findViewById(R.id.indicator_collection);
        collectionIndicator.setOnClickListener(this);
    }

    private void initViewModel() {
        // The view model is scoped to the activity, so fragments of that activity asking for
        // BookshelfViewModel share this instance; the jumpSource argument seeds its rpage source.
        viewModel = new ViewModelProvider(getActivity()).get(BookshelfViewModel.class);
        if (getArguments() != null) {
            String source = getArguments().getString("jumpSource");
            updateRpageSource(source);
        }
    }

    private void updateRpageSource(String source) {
        if (viewModel != null) {
            viewModel.setRpageSource(source);
        }
    }

    private void setupPager(Bundle savedInstanceState) {
        // After recreation the FragmentManager has already restored the child, so it is looked up
        // by tag and reused; only when it is absent is a new one built through the March request
        // and given top layout type 1.
        if (savedInstanceState != null) {
            collectionFragment = (AcgBaseCompatFragment) getChildFragmentManager().findFragmentByTag("fragment_collection");
        }

        if (collectionFragment == null) {
            collectionFragment = (AcgBaseCompatFragment) March.newRequest("AcgCollectionComponent", getContext()
                    , "ACTION_FRAGMENT").build().executeAndGet();

            if (collectionFragment instanceof CollectionFragment) {
                ((CollectionFragment) collectionFragment).setTopLayoutType(1);
            }
        }
        pagerAdapter = new FollowPagerAdapter(getChildFragmentManager());

        List<AcgBaseCompatFragment> fragments = new ArrayList<>();
        fragments.add(collectionFragment);
        pagerAdapter.setFragments(fragments);
        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(this);

        int tab = getArguments() != null ? getArguments()
                .getInt("follow_tab", 0) : 0;

        PluginSettings pluginSettings = PluginSettings.getInstance(getContext());
        // The bookshelf_locate setting with value A overrides the follow_tab argument and forces
        // page 0.
        if(pluginSettings.contains("bookshelf_locate") && "A".equals(pluginSettings.getString("bookshelf_locate"))){
            tab = 0;
        }

        // A pending SCM request wins over a pending sub-page switch, and either one keeps the
        // pager on page 0; only with nothing pending is the argument tab used. For example,
        // follow_tab 1 with bookshelf_locate absent or not A opens page 1.
        int currentTab = 0;
        if (pendingScmCollection) {
            pendingScmCollection = false;
            ((CollectionFragment) collectionFragment).showScmCollection();
        } else if (pendingSwitchPage) {
            pendingSwitchPage = false;
            //不管怎么样，都需要跳转
            ((CollectionFragment) collectionFragment).switchPage(pendingPage);
            updateRpageSource(jumpSource);
            pendingPage = 0;
        } else {
            currentTab = tab;
        }
        setCurrentTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        if (v == collectionIndicator) {
            setCurrentTab(0);
        } else if (v == chaseIndicator) {
            setCurrentTab(1);
        }
    }

    /**
     * Maps source to a CollectionFragment sub-page: bookshelf_collect_comic gives 1,
     * bookshelf_collect_anim gives 2, and anything else, null included, gives 0. rpage is kept in
     * jumpSource and pushed to the view model together with the switch.
     */
    public void jumpToCollection(String source, String rpage) {
        // setCurrentTab does nothing until the fragment is added and the pager is bound; an early
        // call relies on setupPager, which stays on page 0 when a switch is pending.
        setCurrentTab(0);
        jumpSource = rpage;

        pendingPage = 0;
        if (TextUtils.equals(source, "bookshelf_collect_comic")) {
            pendingPage = 1;
        } else if (TextUtils.equals(source, "bookshelf_collect_anim")) {
            pendingPage = 2;
        }

        if (collectionFragment != null) {
            ((CollectionFragment) collectionFragment).switchPage(pendingPage);
            updateRpageSource(jumpSource);
        } else {
            // switchPage and updateRpageSource are replayed in setupPager, with the rpage kept in
            // jumpSource.
            pendingSwitchPage = true;
        }
    }

    /**
     * Clears the stored rpage and sets the view model's source to an empty string, undoing what
     * jumpToCollection set.
     */
    public void resetSource() {
        jumpSource = null;
        updateRpageSource("");
    }

    /**
     * Keeps the indicator selection in step with the pager. It is called on programmatic tab
     * changes and from onPageSelected for swipes. Leaving page 0 also records 0 as the last stay
     * page in SessionStore.
     */
    public void updateIndicators(int position) {
        collectionIndicator.setSelected(position == 0);
        chaseIndicator.setSelected(position == 1);

        if (position != 0) {
            SessionStore.setLastStayPage(0);
        }
    }


    public void setCurrentTab(int tab) {
        // Ignored before the view exists or once the fragment is no longer added; otherwise the
        // pager animates to the tab.
        if (isAdded() && contentPager != null) {
            contentPager.setCurrentItem(tab, true);
            updateIndicators(tab);
        }
    }

    @Override
    public String getOriginRpage() {
        return "bookshelf_collect";
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);

        if (visible) {
            // Each time the fragment becomes visible, the status bar light mode is reapplied from
            // the current skin theme flag.
            ScreenUtils.setStatusBarLightModeActivity(getActivity(), SkinViewUtils2.getThemeFlag());
        }
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        if (valueHolder == null) {
            return;
        }

        // Event code 47 brings the pager back to page 0; other codes are ignored.
        if (valueHolder.code == 47) {
            setCurrentTab(0);
        }
    }

    /**
     * Follows the same pending pattern as jumpToCollection: if the child fragment is not built
     * yet, the SCM request is stored and run by setupPager.
     */
    public void showScmCollection() {
        setCurrentTab(0);
        if (collectionFragment != null) {
            ((CollectionFragment) collectionFragment).showScmCollection();
        } else {
            pendingScmCollection = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the indicators only through this callback; scroll progress and scroll state
        // are not used.
        updateIndicators(position);
    }

    private void applyDefault() {
        // Both skin paths fall back to fresh MATCH_PARENT/WRAP_CONTENT margin params when the view
        // has none; the default skin uses the home_page_margin_bottom dimension as the bottom
        // margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.bottomMargin = AppGlobals.appContext.getResources().
                getDimensionPixelSize(R.dimen.home_page_margin_bottom);

        contentView.setLayoutParams(layoutParams);
    }

    private void applyTheme() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The theme skin uses the same dimension minus the pixel value dpToPxSafe returns for
        // SkinFlags.version.
        int margin = AppGlobals.appContext.getResources().
                getDimensionPixelSize(R.dimen.home_page_margin_bottom);
        layoutParams.bottomMargin = margin - DisplayUtils.dpToPxSafe(
                AppGlobals.appContext, SkinFlags.version);

        contentView.setLayoutParams(layoutParams);
    }

}
