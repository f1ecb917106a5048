/*
 * Drives the main screen's bottom tabs. Each selection reported by MainMenuHelper hides the cached
 * tab fragments and shows, or creates and adds under its tag, the fragment for the chosen type: 1
 * home, 2 community, 4 collection, 5 mine, 6 cartoon home. restoreState has to run first, because
 * it rebinds fragment references after recreation, registers this class as the menu listener and
 * EventBus subscriber, and loads config asynchronously before routing from the launch intent.
 * Routing reads intent extras, sets inner-page state such as homeTabIndex, communityPageType or
 * chaseFlag, and then asks the menu helper to select a tab. Back presses return to the anchor tab,
 * and from there a second press within three seconds exits; release removes the registrations.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.R;
import com.iqiyi.acg.monitor.report.stat.PageStayTracker;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.view.MainGuideHelper;
import com.iqiyi.acg.biz.cartoon.view.MainMenuHelper;
import com.iqiyi.acg.collectioncomponent.CollectionManager;
import com.iqiyi.acg.collectioncomponent.bookshelf.FollowWrapperFragment;
import com.iqiyi.acg.comichome.CartoonHomeFragment;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.home.HomePageListener;
import com.iqiyi.acg.componentmodel.home.HomeStyleController;
import com.iqiyi.acg.flutterhelper.FlutterCrashReporter;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.common.ParamsConstants;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.runtime.juliang.JuliangManager;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.skin.view.SkinImageView;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.usercenter.MineFragment;
import com.iqiyi.commonwidget.event.PrePublishState;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabController implements MainMenuHelper.OnSelectedChangeListener, HomeStyleController {
    private HomePageView host;
    private MainMenuHelper menuHelper;

    private AcgBaseCompatFragment homeFragment;
    private AcgBaseCompatFragment communityFragment;
    private FollowWrapperFragment collectionFragment;
    private AcgBaseCompatFragment mineFragment;
    private AcgBaseCompatFragment homeCartoonFragment;

    private long lastBackPressTime = 0;

    /**
     * -2 means no tab has been selected yet. onResume and selectHomeTab test for it, and
     * restoreState falls back to it when the saved state lacks the key. It is set only at the end
     * of OnSelectedChange.
     */
    private int selectedTabIndex = -2;
    /**
     * Inner page index of a home fragment. It is passed as "page_index" when the home or cartoon
     * home fragment is first created, and to changeTab afterwards; unknown route paths reset it to
     * 0.
     */
    private int homeTabIndex = 0;
    /**
     * Passed as "page_type" to the community fragment on every switch to tab 2.
     * openCommunityChannel raises it to 12 for "community_recommend", and setCommunityPageType can
     * set any value.
     */
    private int communityPageType = 11;
    /**
     * 1 for the chase paths "cartoon_chase", "chase_comic" and "chase_anim", 0 for every other
     * path; it is handed to the collection fragment's setCurrentTab.
     */
    private int chaseFlag = 0; //追漫

    /**
     * Stays -1 until the QUERY_CONFIG_INFO callback in restoreState stores the configured value;
     * resolveEntranceTab uses it as its last fallback.
     */
    private int entrancePage = -1;
    /**
     * Recomputed on every resolveEntranceTab call; -1 means no source has decided yet.
     */
    private int jumpType = -1;//跳转类型

    public MainTabController(HomePageView host) {
        this.host = host;

        // The callback is created enabled, so every back press on the activity goes to
        // handleBackPress instead of the default behaviour.
        if (host != null && host.getActivity() != null && host.getActivity().getOnBackPressedDispatcher() != null) {
            host.getActivity().getOnBackPressedDispatcher()
                    .addCallback(new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            handleBackPress();
                        }
                    });
        }

        // The menu helper works on the bottom bar layout and its skinned background image, both
        // taken from the activity's content.
        menuHelper = new MainMenuHelper((LinearLayout) host.getActivity().findViewById(R.id.main_bottom_bar),
                (SkinImageView) host.getActivity().findViewById(R.id.im_main_bar_bg));
    }

    /**
     * Sends through FragmentManager.setFragmentResult under the key "community"; the library keeps
     * the latest bundle per key until a listener for that key receives it. Nothing is sent while
     * the community fragment does not exist, so a sub channel chosen earlier is dropped, while
     * communityPageType still reaches a new fragment through its arguments.
     */
    private void sendCommunityResult(Bundle result) {
        if (result == null || communityFragment == null) {
            return;
        }
        host.getActivity().getSupportFragmentManager().setFragmentResult("community", result);
    }

    /**
     * Prefers a fragment already attached under the community tag and otherwise asks
     * COMMUNITY_COMPONENT through March, which may yield null. Arguments are set only when both
     * the fragment and the bundle are non-null.
     */
    private AcgBaseCompatFragment createCommunityFragment(Bundle argument) {
        AcgBaseCompatFragment fragment = findExistingFragment(MainMenuItem.COMMUNITY.getTag());
        if (fragment == null) {
            String componentName = "COMMUNITY_COMPONENT";
            fragment = (AcgBaseCompatFragment) March.request(componentName, host.getActivity(), "show_community_fragment").build().callForResult();
        }
        if (fragment != null && argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /**
     * Unlike home and community, the collection fragment is built directly when no attached one is
     * found, so the result is never null.
     */
    private FollowWrapperFragment createCollectionFragment(Bundle argument) {
        FollowWrapperFragment fragment = (FollowWrapperFragment) findExistingFragment(MainMenuItem.COLLECTION.getTag());
        if (fragment == null) {
            fragment = new FollowWrapperFragment();
        }
        if (fragment != null && argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /**
     * Returns null when the activity or its FragmentManager is missing or destroyed, or when the
     * tag is empty; otherwise returns whatever is registered under the tag, cast to
     * AcgBaseCompatFragment.
     */
    private AcgBaseCompatFragment findExistingFragment(String tag) {
        if (!isActive() || TextUtils.isEmpty(tag)) {
            return null;
        }
        return (AcgBaseCompatFragment) host.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Same lookup-then-create path as the community fragment, but it uses ComicHomeComponent's
     * ACTION_GET_HOME_FRAGMENT.
     */
    private AcgBaseCompatFragment createHomeFragment(Bundle argument) {
        AcgBaseCompatFragment fragment = findExistingFragment(MainMenuItem.HOME.getTag());
        if (fragment == null) {
            String componentName = "ComicHomeComponent";
            fragment = (AcgBaseCompatFragment) March.request(componentName, host.getActivity(), "ACTION_GET_HOME_FRAGMENT").build().callForResult();
        }
        if (fragment != null && argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /**
     * Shows the login screen to a logged-out user at most once per calendar day, unless the remote
     * config marks the user as new.
     */
    private void promptLoginIfNeeded() {
        if (UserInfoModule.isLogin()) {
            return;
        }

        Activity activity = host.getActivity();
        //每天只弹一次
        long lastTime = PluginSettings.getInstance(activity).getLongOrDefault("last_pop_login_time", 0L);
        if (lastTime != 0 && DateTimeUtils.isToday(lastTime)) {
            return;
        }

        // The config arrives through a callback, and the decision is posted to the main thread
        // before the login UI starts. A null config or a missing TTNewUser still prompts, and the
        // timestamp is saved only when the prompt is actually shown.
        JuliangManager.queryConfigInfo(host.getActivity(), configInfo -> MainThreadHandler.getInstance().post(
                () -> {
                    if (configInfo == null || configInfo.getTTNewUser() == null || !configInfo.getTTNewUser().newUser) {
                        UserInfoModule.login(activity);
                        PluginSettings.getInstance(activity).putLong2("last_pop_login_time", System.currentTimeMillis());
                    }
                }));

    }

    /**
     * Returns the attached mine fragment when there is one, or a fresh MineFragment that is not
     * yet attached.
     */
    private AcgBaseCompatFragment createMineFragment() {
        AcgBaseCompatFragment fragment = findExistingFragment(MainMenuItem.MINE.getTag());
        if (fragment == null) {
            fragment = new MineFragment();
        }
        return fragment;
    }

    /**
     * Guards every FragmentManager use here, since transactions on a destroyed manager cannot be
     * committed.
     */
    private boolean isActive() {
        return host != null && host.getActivity() != null && host.getActivity().getSupportFragmentManager() != null
                && !host.getActivity().getSupportFragmentManager().isDestroyed();
    }

    /**
     * Back on a tab other than the anchor only switches to the anchor. On the anchor tab, the
     * first press warns, and a second press within three seconds exits.
     */
    private void handleBackPress() {
        final int curTabType = currentTabType();
        final int anchorTabType = anchorTabType();
        // Example: with anchor 6 while tab 4 is showing, back selects tab 6 and the app stays
        // open.
        if (curTabType != anchorTabType) {
            selectTab(anchorTabType);
            return;
        }

        // 0 means there was no earlier press, so the first press on the anchor tab only shows the
        // warning toast.
        if (lastBackPressTime == 0) {
            ToastHelper.showToast(host.getActivity(), "再戳一次返回键退出应用");
            lastBackPressTime = System.nanoTime();
            return;
        }

        // TimeUnit.convert truncates, so a gap of 2.9 s counts as 2 and exits, while 3.4 s counts
        // as 3 and only warns again. nanoTime is monotonic, so wall-clock changes cannot shift
        // this window.
        long seconds = TimeUnit.SECONDS.convert(System.nanoTime() - lastBackPressTime, TimeUnit.NANOSECONDS);
        if (seconds < 3) {
            // Session bookkeeping is recorded before the activities finish, and the stay page is
            // reset to 0.
            PingbackSender.resetPageStart();
            SessionStore.recordQuitTime();
            SessionStore.setLastStayPage(0);

            host.getActivity().finish();
            ActivityStackManager.finishAll();

            FlutterCrashReporter.getInstance().clearCrashes();
            CollectionManager.getInstance().release();
        } else {
            ToastHelper.showToast(host.getActivity(), "再戳一次返回键退出应用");
        }
        // Refreshed on both branches, so a late press starts a new three-second window instead of
        // being ignored.
        lastBackPressTime = System.nanoTime();
    }

    /**
     * Decides the entrance code: a router jump type wins, then the type of the most recent history
     * entry, then the configured entrancePage. selectMappedTab turns the code into a menu tab.
     */
    private int resolveEntranceTab() {
        jumpType = AcgRouterUtils.jumpType;
        if (jumpType != -1) {
            return jumpType;
        }

        // callSync waits for the history component's answer. Only the first list entry decides,
        // COMIC giving 2 and CARTOON giving 3; other types or an empty list leave -1.
        MarchResponse queryList = March.request("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY_LIST_ASYN").build().callSync();
        if (queryList != null && queryList.getResult() != null && !CollectionUtils.isEmpty((List) queryList.getResult())) {
            AcgHistoryItemData history = (AcgHistoryItemData) ((List) queryList.getResult()).get(0);
            if (history != null && TextUtils.equals(history.type.toString(), "COMIC")) {
                jumpType = 2;
            } else if (history != null && TextUtils.equals(history.type.toString(), "CARTOON")) {
                jumpType = 3;
            }
        }

        if (jumpType == -1) {
            jumpType = entrancePage;
        }
        return jumpType;
    }

    /*************** MainMenuHelper.OnSelectedChangeListener ***************/
    @Override
    public void OnSelectedChange(int oldType, int newType) {
        // Tab time is tracked before the activity check, so a switch is recorded even when no
        // fragment work follows.
        PageStayTracker.getInstance().switchTab(newType);

        if (!isActive()) {
            return;
        }

        // Any selection other than collection resets the collection fragment's source; reselecting
        // tab 4 keeps it.
        if (newType != 4) {
            if (collectionFragment != null) {
                collectionFragment.resetSource();
            }
        }
        FragmentManager fragmentManager = host.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every cached tab fragment is hidden in the same transaction, so only the chosen one is
        // added or shown when it commits.
        hideAll(fragmentTransaction);
        switch (newType) {
            case 1:
                // The field is refreshed from the FragmentManager first, so a fragment restored by
                // the system is reused instead of being added twice under the same tag.
                if (homeFragment == null) {
                    homeFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.HOME.getTag());
                }

                if (homeFragment == null) {
                    Bundle bundle = new Bundle();
                    // homeTabIndex applies here only on first creation; after that, changes go
                    // through changeTab.
                    bundle.putInt("page_index", homeTabIndex);
                    homeFragment = createHomeFragment(bundle);
                    fragmentTransaction.add(R.id.main_fragment, homeFragment, MainMenuItem.HOME.getTag());
                } else {
                    showFragment(fragmentTransaction, homeFragment);
                }
                break;
            case 2:
                if (communityFragment == null) {
                    communityFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.COMMUNITY.getTag());
                }
                // The bundle is built for both branches: a new fragment gets it as arguments, and
                // an existing one receives it as a fragment result.
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", communityPageType);
                if (communityFragment == null) {
                    communityFragment = createCommunityFragment(bundle);
                    if (communityFragment != null) {
                        fragmentTransaction.add(R.id.main_fragment, communityFragment, MainMenuItem.COMMUNITY.getTag());
                    }
                } else {
                    showFragment(fragmentTransaction, communityFragment);
                    sendCommunityResult(bundle);
                }
                break;
            case 4:
                if (collectionFragment == null) {
                    collectionFragment = (FollowWrapperFragment) fragmentManager.findFragmentByTag(MainMenuItem.COLLECTION.getTag());
                }
                if (collectionFragment == null) {
                    collectionFragment = createCollectionFragment(new Bundle());
                    fragmentTransaction.add(R.id.main_fragment, collectionFragment, MainMenuItem.COLLECTION.getTag());
                } else {
                    showFragment(fragmentTransaction, collectionFragment);
                }
                break;
            case 5:
                // Checked on every selection of the mine tab, but promptLoginIfNeeded limits the
                // prompt to once a day.
                promptLoginIfNeeded();

                if (mineFragment == null) {
                    mineFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.MINE.getTag());
                }
                if (mineFragment == null) {
                    mineFragment = createMineFragment();
                    fragmentTransaction.add(R.id.main_fragment, mineFragment, MainMenuItem.MINE.getTag());
                } else {
                    showFragment(fragmentTransaction, mineFragment);
                }
                break;
            case 6:
                if (homeCartoonFragment == null) {
                    homeCartoonFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.HOMECARTOON.getTag());
                }
                if (homeCartoonFragment == null) {
                    Bundle bundlecartoon = new Bundle();
                    bundlecartoon.putInt("page_index", homeTabIndex);
                    homeCartoonFragment = createHomeCartoonFragment(bundlecartoon);
                    fragmentTransaction.add(R.id.main_fragment, homeCartoonFragment, MainMenuItem.HOMECARTOON.getTag());
                } else {
                    showFragment(fragmentTransaction, homeCartoonFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a switch go through after state is saved, at the cost of
        // losing it if the activity is restored. executePendingTransactions then applies it at
        // once, so newly added fragments are attached before callers such as selectHomeTab read
        // the cached fields.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        // Set last, so an early return for an inactive host keeps the previous value, including
        // -2.
        selectedTabIndex = newType;
    }

    @Override
    public void changeBottomBarColor(int color) {
        if(menuHelper != null) menuHelper.changeBottomBarColor(color);
    }

    @Override
    public void changeCommunityTextColor(int color) {
        if(menuHelper != null) menuHelper.changeCommunityTextColor(color);
    }

    @Override
    public void changeRefreshStatus(boolean isRefresh) {
        menuHelper.changeHomeMenuIcon(isRefresh);
    }

    @Override
    public void changeSecondTabLocation(boolean isChangePosition){
        menuHelper.changeSecondTabLocation(isChangePosition);
    }

    /**
     * Shows the count on the community tab's number badge (code 27 of the community page).
     */
    public void updateMessageCount(int count) {
        if (menuHelper != null) menuHelper.updateMessageCount(count);
    }

    /**
     * Undoes the EventBus registration made at the end of restoreState and lets the menu helper
     * free its resources.
     */
    public void release() {
        menuHelper.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void onPause() {
        menuHelper.onPause();
    }

    /**
     * While no tab has been selected, each resume routes the intent without waiting for the config
     * callback in restoreState, which also posts its own routing when it arrives.
     */
    public void onResume() {
        menuHelper.onResume();
        String text = "ACGRegisterJumpHelper.getIntent(), acgPushMessage = selectedTabIndex  " + selectedTabIndex;
        AcgLog2.warn("PUSH", text);
        if (selectedTabIndex == -2) {
            routeFromIntent();
        }
    }

    /**
     * Forwarded only when the home fragment is a ComicHomeFragment and SessionStore reports the
     * feature disabled.
     */
    void onHide() {
        if (homeFragment instanceof ComicHomeFragment && !SessionStore.isEnabled()) {
            ((ComicHomeFragment) homeFragment).onMainActivityHide();
        }
    }

    /**
     * A fragment's context is its host activity, so this notifies the activity when it implements
     * HomePageListener; before the community fragment exists, nothing happens.
     */
    void notifyShowHome() {
        if (communityFragment != null && communityFragment.getContext() instanceof HomePageListener) {
            ((HomePageListener) communityFragment.getContext()).onShowHomePage();
        }
    }

    /**
     * Delivered on the main thread. Only code 9 is handled: a pre-publish state with code 0 and a
     * publish bean switches to the community tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder object) {
        if(object == null) return;
        switch(object.code) {
            case 9:
                PrePublishState prePublishState = (PrePublishState) object.payload;
                if(prePublishState!=null&&prePublishState.publishBean!=null&& prePublishState.code == 0) {
                    menuHelper.setSelectedItem(2);
                }
                break;
        }
    }

    @Override
    public void onMoveTop(int selectedIndex) {
        switch (selectedIndex) {
            case 1:
                if (homeFragment != null) {
                    homeFragment.moveTop();
                }
                break;
            case 2:
                if (communityFragment != null) {
                    communityFragment.moveTop();
                }
                break;
            case 4:
                if (collectionFragment != null) {
                    collectionFragment.moveTop();
                }
                break;
            case 5:
                if (mineFragment != null) {
                    mineFragment.moveTop();
                }
                break;
            case 6:
                if (homeCartoonFragment != null) {
                    homeCartoonFragment.moveTop();
                }
                break;
        }
    }

    @Override
    public void resetCommunityTextColor() {
        if(menuHelper != null) menuHelper.resetCommunityTextColor();
    }

    /**
     * Handles a jump target that matched none of the named tabs in routeFromIntent, including
     * null.
     */
    private void selectHomeTab(String type) {
        // The entrance is resolved even when a type is given, because both branches can end in
        // selectMappedTab.
        int entrance = resolveEntranceTab();
        if (TextUtils.isEmpty(type)) {
            // With no type, a tab chosen earlier wins over the entrance rule.
            if (-2 != selectedTabIndex) {
                menuHelper.setSelectedItem(selectedTabIndex);
            } else {
                selectMappedTab(entrance);
            }
            return;
        }

        switch (type) {
            case "home_page":
                homeTabIndex = HomeOperationManager.getInstance().findTypeOneIndex();
                break;

            case "hot_page":
                homeTabIndex = HomeOperationManager.getInstance().findTypeTwoIndex();
                break;

            case "home_fun_page":
                homeTabIndex = HomeOperationManager.getInstance().findChannelIndex();
                break;

            case "cartoon_chase":
                homeTabIndex = HomeOperationManager.getInstance().findTypeTwelveIndex();
                break;
            default:
                homeTabIndex = 0;
                break;
        }

        // The menu tab comes from the entrance rule, not from type. For example, "hot_page" with
        // entrance -1 selects tab 6, yet an existing home fragment still gets the new inner index.
        selectMappedTab(entrance);

        if (homeFragment != null) {
            ((ComicHomeFragment) homeFragment).changeTab(homeTabIndex);
        }
    }

    /**
     * Must run before any routing. It rebinds state, attaches the menu listener, starts the config
     * query that triggers intent routing, and registers for EventBus events.
     */
    public void restoreState(Bundle savedInstanceState) {
        FragmentManager fragmentManager = host.getActivity().getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the FragmentManager restores tab fragments under their tags; the
            // fields must point at them, or hideAll would leave them visible.
            homeFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.HOME.getTag());
            communityFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.COMMUNITY.getTag());
            collectionFragment = (FollowWrapperFragment) fragmentManager.findFragmentByTag(MainMenuItem.COLLECTION.getTag());
            mineFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.MINE.getTag());
            homeCartoonFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(MainMenuItem.HOMECARTOON.getTag());
            selectedTabIndex = savedInstanceState.getInt("SELECTED_TAB_INDEX", -2);
        }

        // Routing below selects tabs through the menu helper, so the helper is initialized and
        // this listener attached first.
        menuHelper.init();
        menuHelper.setOnSelectedChangeListener(MainTabController.this);

        MainGuideHelper.moodGuideLogic((RelativeLayout) host.getActivity().findViewById(R.id.float_holder));//心情弹窗

        // Routing waits for the config so resolveEntranceTab can see entrancePage. entrancePage is
        // stored only when the activity has an intent, and routing is posted to the main thread
        // even when the query fails.
        March.request("AcgAppComponent", host.getActivity(), "QUERY_CONFIG_INFO").build().callAsync(response -> {
            if (response != null && response.getResult() != null && host.getActivity().getIntent() != null) {
                ConfigInfo configInfo = (ConfigInfo) response.getResult();
                if (configInfo != null) {
                    entrancePage = configInfo.entrancePage;
                }
            }
            MainThreadHandler.getInstance().post(() -> routeFromIntent());
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Makes the same choices as openCollectionTab but does not select the tab; applyIntentRoute
     * selects tab 4 after it returns.
     */
    private void routeCollectionPage(String path) {
        chaseFlag = 0;
        if (TextUtils.equals("cartoon_chase", path) ||
                TextUtils.equals("chase_comic", path) ||
                TextUtils.equals("chase_anim", path)) {
            chaseFlag = 1;
        }

        // The chase flag reaches the fragment here only when collection is already the current
        // tab.
        if (currentTabType() == 4) {
            if (collectionFragment != null) {
                collectionFragment.setCurrentTab(chaseFlag);
            }
        }
        if (collectionFragment != null) {
            if (TextUtils.equals("bookshelf_collect_comic", path) ||
                    TextUtils.equals("bookshelf_collect_anim", path)) {
                String intentSource = host.getActivity().getIntent().getStringExtra(ParamsConstants.INTENT_SOURCE);
                collectionFragment.jumpToCollection(path, intentSource);
            } else if (TextUtils.equals("collection_scm", path)) {
                collectionFragment.showScmCollection();
            }
        }
    }

    /**
     * Does nothing for an empty path or before the home fragment exists; unknown paths select
     * inner index 0.
     */
    private void changeHomeTab(String path) {
        if (TextUtils.isEmpty(path) || homeFragment == null) {
            return;
        }

        switch (path) {
            case "home_page":
                homeTabIndex = HomeOperationManager.getInstance().findTypeOneIndex();
                break;

            case "hot_page":
                homeTabIndex = HomeOperationManager.getInstance().findTypeTwoIndex();
                break;

            case "home_fun_page":
                homeTabIndex = HomeOperationManager.getInstance().findChannelIndex();
                break;

            case "cartoon_chase":
                homeTabIndex = HomeOperationManager.getInstance().findTypeTwelveIndex();
                break;
            default:
                homeTabIndex = 0;
                break;
        }

        ((ComicHomeFragment) homeFragment).changeTab(homeTabIndex);
    }

    /**
     * Dispatches on the "card_more_jump_target" extra. "main" defers to the tab_index and
     * sub_channel extras, named collection, mine and community targets select those tabs, and
     * anything else goes to selectHomeTab.
     */
    void routeFromIntent() {
        if (null == host || null == host.getActivity() || null == host.getActivity().getIntent()) {
            return;
        }

        // A missing extra gives null, which falls through to selectHomeTab and the entrance rule.
        String cardJumpTab = host.getActivity().getIntent().getStringExtra("card_more_jump_target");
        if (TextUtils.equals(cardJumpTab, "main")) {
            applyIntentRoute(host.getActivity().getIntent());
        } else if (TextUtils.equals("bookshelf_collect", cardJumpTab) ||
                TextUtils.equals("chase_comic", cardJumpTab) ||
                TextUtils.equals("chase_anim", cardJumpTab) ||
                TextUtils.equals("cartoon_chase", cardJumpTab) ||
                TextUtils.equals("collection_scm", cardJumpTab)) {
            openCollectionTab(cardJumpTab);
        } else if ("mine".equals(cardJumpTab)) {
            menuHelper.setSelectedItem(5);
        } else if ("community".equals(cardJumpTab)
                || "community_followed".equals(cardJumpTab)
                || "community_topic".equals(cardJumpTab)
                || "topic_list".equals(cardJumpTab)
                || "community_recommend".equals(cardJumpTab)) {
            // The channel is handled before the switch, so communityPageType is already set when
            // the switch builds the page_type bundle.
            openCommunityChannel(cardJumpTab);
            menuHelper.setSelectedItem(2);
        } else {
            selectHomeTab(cardJumpTab);
        }
    }

    /**
     * Only "community_recommend" changes the page type, to 12; other channels keep the previous
     * value and are only sent as a sub channel.
     */
    private void openCommunityChannel(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals("community_recommend", type)) {
            communityPageType = 12;
        }
        Bundle bundle = new Bundle();
        bundle.putString("sub_channel", type);
        sendCommunityResult(bundle);
    }

    private AcgBaseCompatFragment createHomeCartoonFragment(Bundle argument) {
        AcgBaseCompatFragment fragment = findExistingFragment(MainMenuItem.HOMECARTOON.getTag());
        if (fragment == null) {
            String componentName = "ComicHomeComponent";
            fragment = (AcgBaseCompatFragment) March.request(componentName, host.getActivity(), "ACTION_GET_HOME_CARTOON_FRAGMENT")
                    .build().callForResult();
        }
        if (fragment != null && argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /**
     * The tab that back presses return to before exit is offered.
     */
    int anchorTabType() {
        return menuHelper.getTypeToAnchorTab();
    }

    /**
     * Maps entrance codes to menu types: 2 to home (1), 1 to community (2), and anything else,
     * including -1 and 3, to cartoon home (6).
     */
    private void selectMappedTab(int type) {
        if (type == 2) {
            menuHelper.setSelectedItem(1);
        } else if (type == 1) {
            menuHelper.setSelectedItem(2);
        } else {
            menuHelper.setSelectedItem(6);
        }
    }

    void setCommunityPageType(int pageType) {
        communityPageType = pageType;
    }

    public void clickPublish() {
        if (menuHelper != null) {
            menuHelper.clickPublishBtn(null);
        }
    }

    /**
     * Removes every tab fragment except the selected one and the publish entry, and clears the
     * matching field so that the next selection of that tab builds a new fragment.
     */
    public void clearUnusedFragments() {
        if (!isActive()) {
            return;
        }
        FragmentManager fragmentManager = host.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (MainMenuItem item : MainMenuItem.values()) {
            if (item == null || item == MainMenuItem.PUBLISH || item.getType() == selectedTabIndex) {
                continue;
            }
            Fragment fragment = fragmentManager.findFragmentByTag(item.getTag());
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                clearFragmentRef(item);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    int currentTabType() {
        return menuHelper.getSelectedTabType();
    }

    private void showFragment(FragmentTransaction transaction, Fragment fragmentToShow) {
        if (transaction == null || fragmentToShow == null) {
            return;
        }
        transaction.show(fragmentToShow);
    }

    /**
     * Only cached fields are hidden, which is why OnSelectedChange and restoreState refresh them
     * from the FragmentManager by tag.
     */
    private void hideAll(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (collectionFragment != null) {
            transaction.hide(collectionFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (homeCartoonFragment != null) {
            transaction.hide(homeCartoonFragment);
        }

    }

    /**
     * The chase flag is set first. Tab 4 is then selected, and the collection target is applied
     * afterwards so that a fragment created by that selection can receive it.
     */
    private void openCollectionTab(String path) {
        chaseFlag = 0;
        if (TextUtils.equals("cartoon_chase", path) ||
                TextUtils.equals("chase_comic", path) ||
                TextUtils.equals("chase_anim", path)) {
            chaseFlag = 1;
        }


        if (currentTabType() == 4) {
            if (collectionFragment != null) {
                collectionFragment.setCurrentTab(chaseFlag);
            }
        }
        menuHelper.setSelectedItem(4);
        if (collectionFragment != null) {
            if (TextUtils.equals("bookshelf_collect_comic", path) ||
                    TextUtils.equals("bookshelf_collect_anim", path)) {
                String intentSource = host.getActivity().getIntent().getStringExtra(ParamsConstants.INTENT_SOURCE);
                collectionFragment.jumpToCollection(path, intentSource);
            } else if (TextUtils.equals("collection_scm", path)) {
                collectionFragment.showScmCollection();
            }
        }
    }

    /**
     * Looks up the mine fragment by tag on each call, falling back to a new MineFragment instance.
     */
    public void reloadMine() {
        if (createMineFragment() instanceof MineFragment) {
            ((MineFragment) createMineFragment()).reloadByChargeSuccess();
        }
    }

    /**
     * Intent tab codes differ from menu types: 2 opens home (1), 3 community (2), 4 collection (4)
     * and 5 mine (5). Anything else, including the default 1 for a missing extra, opens cartoon
     * home (6). The sub channel is applied before the tab is selected.
     */
    private void applyIntentRoute(Intent intent) {
        if (intent == null) return;

        final int type = intent.getIntExtra("tab_index", 1);
        final String channel = intent.getStringExtra("sub_channel");

        int selected;
        switch (type) {
            case 2:
                changeHomeTab(channel);
                selected = 1;
                break;
            case 3:
                openCommunityChannel(channel);
                selected = 2;
                break;
            case 4:
                routeCollectionPage(channel);
                selected = 4;
                break;
            case 5:
                selected = 5;
                break;
            default:
                changeCartoonHomeTab(channel);
                selected = 6;
                break;
        }
        menuHelper.setSelectedItem(selected);
    }

    /**
     * Mirrors changeHomeTab for the cartoon home fragment; nothing happens before that fragment
     * exists.
     */
    private void changeCartoonHomeTab(String path) {
        if (TextUtils.isEmpty(path) || homeCartoonFragment == null) {
            return;
        }

        switch (path) {
            case "home_page":
                homeTabIndex = HomeOperationManager.getInstance().findTypeOneIndex();
                break;

            case "hot_page":
                homeTabIndex = HomeOperationManager.getInstance().findTypeTwoIndex();
                break;

            case "home_fun_page":
                homeTabIndex = HomeOperationManager.getInstance().findChannelIndex();
                break;

            case "cartoon_chase":
                homeTabIndex = HomeOperationManager.getInstance().findTypeTwelveIndex();
                break;
            default:
                homeTabIndex = 0;
                break;
        }

        ((CartoonHomeFragment) homeCartoonFragment).changeTab(homeTabIndex);
    }

    /**
     * Goes through the menu helper instead of swapping fragments directly, so the bar and the
     * fragments stay in step.
     */
    public void selectTab(int tabType) {
        if (menuHelper == null) {
            return;
        }
        menuHelper.setSelectedItem(tabType);
    }

    public void setCloudConfig(CloudConfigBean config) {
        menuHelper.setUGCCloudConfig(config);
    }

    /**
     * PUBLISH and any other items have no cached fragment, so they fall to the default branch.
     */
    private void clearFragmentRef(MainMenuItem item) {
        if (item == null) {
            return;
        }
        switch (item) {
            case HOME:
                homeFragment = null;
                break;
            case COMMUNITY:
                communityFragment = null;
                break;
            case COLLECTION:
                collectionFragment = null;
                break;
            case MINE:
                mineFragment = null;
                break;
            case HOMECARTOON:
                homeCartoonFragment = null;
                break;
            default:
                break;
        }
    }


}
