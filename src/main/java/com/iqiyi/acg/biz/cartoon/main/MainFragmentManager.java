/*
 * Drives the four bottom-bar tabs of the main activity (1 home, 2 follow, 3 community, 4 mine) by
 * showing and hiding one fragment per tab inside R.id.main_fragment. MainMenuHelper reports tab
 * changes back through OnSelectedChange. That method creates a tab's fragment lazily on first
 * selection, with page arguments taken from mHomePageIndex, mCommunityPageIndex or mFollowTab;
 * otherwise it shows the existing fragment, and in both cases it then hides the previous tab. The
 * starting tab comes from the launching intent's "card_more_jump_target" extra or from the index
 * restored in onCreate. Back presses return to home first, then need a second press within three
 * seconds to exit.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.SharedElementCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.view.MainGuideHelper;
import com.iqiyi.acg.biz.cartoon.view.MainMenuHelper;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.componentmodel.community.ICommunityView;
import com.iqiyi.acg.componentmodel.home.IHomeMenuChangeStatus;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.skin.view.SkinImageView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainFragmentManager implements MainMenuHelper.OnSelectedChangeListener,
        IHomeMenuChangeStatus {
    /**
     * Tags are indexed by tab number minus one; the same tags are used when adding fragments and
     * when finding them again after recreation.
     */
    private static final String[] FRAGMENT_TAG = {"homeFragment",
            "followFragment", "communityFragment", "mineFragment"};
    private MainMenuHelper mMainMenuHelper;
    private IMainView mMainView;
    private AcgBaseCompatFragment homeFragment;//漫画主页
    private AcgBaseCompatFragment mCommunityFragment;//漫友圈
    private AcgBaseCompatFragment mMineFragment;//我的
    private FollowWrapperFragment mFollowWrapperFragment;//追漫

    private long doubleExitTime = 0;
    /**
     * -2 means no tab was restored from saved state, in which case jumpToHomePage falls back to
     * tab 1.
     */
    private int selectedTabIndex = -2;
    /**
     * The page inside a tab to open on its next selection; it is passed as a fragment argument on
     * first creation, or through changeTab afterwards.
     */
    private int mHomePageIndex = 0;
    private int mCommunityPageIndex = 0;
    /**
     * Follow sub-tab for the next selection; OnSelectedChange resets it to 0 after use, so only
     * the selection right after a jump opens a non-default sub-tab.
     */
    private int mFollowTab = 0;

    public MainFragmentManager(IMainView mainView) {
        mMainView = mainView;
        // The bottom bar and its background are looked up in the activity, so the activity's
        // content view must already be set when this is constructed.
        mMainMenuHelper = new MainMenuHelper(
                (LinearLayout) mMainView.getActivity().findViewById(R.id.main_bottom_bar),
                (SkinImageView) mMainView.getActivity().findViewById(R.id.im_main_bar_bg)
        );
    }

    public void onCreate(Bundle savedInstanceState) {
        FragmentManager fragmentManager = mMainView.getActivity().getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the tab fragments, so they are
        // re-bound by tag rather than created again and stacked twice in the container.
        if (savedInstanceState != null) {
            homeFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[0]);
            mFollowWrapperFragment = (FollowWrapperFragment) fragmentManager.findFragmentByTag
                    (FRAGMENT_TAG[1]);
            mCommunityFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[2]);
            mMineFragment = (AcgBaseCompatFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[3]);
            selectedTabIndex = savedInstanceState.getInt("SELECTED_TAB_INDEX", -2);
        }

        // The listener is registered before initSelectedIndex picks the starting tab.
        mMainMenuHelper.init();
        mMainMenuHelper.setOnSelectedChangeListener(this);

        //追漫Guide流程
        MainGuideHelper.followGuideLogic((RelativeLayout) mMainView.getActivity().findViewById(R.id.float_holder));
        initSelectedIndex();
        initExitSharedElement();
    }

    private void initExitSharedElement() {
        // Runs only on API 21 and above, and only when shared-element animations are enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppConstants.ENABLE_SHARED_ELEMENTS_ANIM) {
            mMainView.getActivity().setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // Discards whatever the framework mapped and exposes only the community
                    // fragment's shared views; the cast requires that fragment to implement
                    // ICommunityView.
                    names.clear();
                    sharedElements.clear();
                    if (mCommunityFragment != null) {
                        Map<String, View> comSharedElements = ((ICommunityView) mCommunityFragment)
                                .getSharedViewMap();
                        sharedElements.putAll(comSharedElements);
                    }
                }
            });

        }
    }

    @Override
    public void OnSelectedChange(int oldIndex, int selectedIndex) {
        Bundle bundle;
        switch (selectedIndex) {
            case 1:
                // Arguments only take effect when the fragment is first created; later selections
                // just show it, and page changes go through changeTab instead.
                if (homeFragment == null) {
                    homeFragment = getHomeFragment();
                    bundle = new Bundle();
                    bundle.putInt("page_index", mHomePageIndex);
                    homeFragment.setArguments(bundle);
                    homeFragment.showWithoutAnimations(mMainView.getActivity(), R.id
                            .main_fragment, FRAGMENT_TAG[0]);
                } else {
                    triggerFragment(selectedIndex, true);
                }
                break;
            case 2:
                if (mFollowWrapperFragment == null) {
                    mFollowWrapperFragment = new FollowWrapperFragment();
                    bundle = new Bundle();
                    bundle.putInt("follow_tab", mFollowTab);
                    mFollowWrapperFragment.setArguments(bundle);
                    mFollowWrapperFragment.showWithoutAnimations(mMainView.getActivity(), R.id
                            .main_fragment, FRAGMENT_TAG[1]);
                } else {
                    mFollowWrapperFragment.setFragmentTab(mFollowTab);
                    triggerFragment(selectedIndex, true);
                }
                // The sub-tab is consumed here, so later plain taps on the follow tab open sub-tab
                // 0.
                mFollowTab = 0;
                // The follow guide is hidden and marked as clicked whenever the follow tab is
                // selected, whether or not its fragment is new.
                MainGuideHelper.hideFollowTabGuide((RelativeLayout) mMainView.getActivity().findViewById(R.id
                        .float_holder));
                MainGuideHelper.onFollowTabGuideClicked(mMainView.getActivity());
                break;
            case 3:
                if (mCommunityFragment == null) {
                    mCommunityFragment = getCommunityFragment();
                    bundle = new Bundle();
                    bundle.putInt("PAGE_INDEX", mCommunityPageIndex);
                    mCommunityFragment.setArguments(bundle);
                    mCommunityFragment.showWithoutAnimations(mMainView.getActivity(), R.id
                            .main_fragment, FRAGMENT_TAG[2]);
                } else {
                    ICommunityView communityView = ((ICommunityView) mCommunityFragment);
                    communityView.changeTab(mCommunityPageIndex);
                    triggerFragment(selectedIndex, true);
                }
                break;
            case 4:
                // The mine tab is created without arguments.
                if (mMineFragment == null) {
                    mMineFragment = getMineFragment();
                    mMineFragment.showWithoutAnimations(mMainView.getActivity(), R.id
                            .main_fragment, FRAGMENT_TAG[3]);
                } else {
                    triggerFragment(selectedIndex, true);
                }
                break;
        }
        // The previous tab is hidden only after the new one is shown; each show and each hide is
        // committed as its own transaction.
        triggerFragment(oldIndex, false);
    }

    private void triggerFragment(int index, boolean show) {
        // Negative indices, indices outside 1–4 and tabs whose fragment was never created are all
        // ignored.
        if (index < 0) {
            return;
        }

        AcgBaseCompatFragment fragment = null;
        switch (index) {
            case 1:
                fragment = homeFragment;
                break;
            case 2:
                fragment = mFollowWrapperFragment;
                break;
            case 3:
                fragment = mCommunityFragment;
                break;
            case 4:
                fragment = mMineFragment;
                break;
        }
        if (null == fragment) {
            return;
        }

        FragmentTransaction transaction = mMainView.getActivity().getSupportFragmentManager()
                .beginTransaction();
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        // Allows the commit even after the activity has saved its state, accepting that this
        // visibility change may be lost on recreation, instead of throwing.
        transaction.commitAllowingStateLoss();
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
                if (mFollowWrapperFragment != null) {
                    mFollowWrapperFragment.moveTop();
                }
                break;
            case 3:
                if (mCommunityFragment != null) {
                    mCommunityFragment.moveTop();
                }
                break;
            case 4:
                if (mMineFragment != null) {
                    mMineFragment.moveTop();
                }
                break;
        }
    }

    /**
     * 漫画主页fragment
     */
    private AcgBaseCompatFragment getHomeFragment() {
        // The fragment comes from another component through a March call and is cast here, so that
        // call must yield an AcgBaseCompatFragment.
        AcgBaseCompatFragment acgBaseFragment = (AcgBaseCompatFragment) March.obtain("ComicHomeComponent",
                mMainView.getActivity(), "ACTION_GET_HOME_FRAGMENT")
                .build()
                .lExecuteAndGet();
        L.e(acgBaseFragment.toString());
        return acgBaseFragment;
    }

    /**
     * 漫友圈fragment
     */
    private AcgBaseCompatFragment getCommunityFragment() {
        // As with the home tab, the March result is cast and must be an AcgBaseCompatFragment.
        AcgBaseCompatFragment acgBaseFragment = (AcgBaseCompatFragment) March.obtain
                ("COMMUNITY_COMPONENT",
                        mMainView.getActivity(), "show_community_fragment")
                .build()
                .lExecute()
                .getMarchResult()
                .getResult();
        L.e(acgBaseFragment.toString());
        return acgBaseFragment;
    }


    private AcgBaseCompatFragment getMineFragment() {
        // As with the home tab, the March result is cast and must be an AcgBaseCompatFragment.
        AcgBaseCompatFragment acgBaseFragment = (AcgBaseCompatFragment) March.obtain("UserCenter", mMainView.getActivity(),
                "show_mine_fragment")
                .build()
                .lExecute()
                .getMarchResult()
                .getResult();
        L.e(acgBaseFragment.toString());
        return acgBaseFragment;
    }

    /**
     * @description 一共分为4块 分别为
     * 1. 首页
     * 2.追漫
     * 3. 漫友圈
     * 4.我的
     */
    void initSelectedIndex() {
        // Routing: "bookshelf_collect" selects follow with the current mFollowTab, "mine" selects
        // mine, the four community targets go through jumpToCommunityTab, "cartoon_chase" goes
        // through jumpToFollowTab, and anything else, including a missing extra, goes through
        // jumpToHomePage.
        String jumpTarget = mMainView.getActivity().getIntent().getStringExtra("card_more_jump_target");

        if (TextUtils.equals("bookshelf_collect", jumpTarget)) {
            mMainMenuHelper.setSelectedItem(2);
        } else if ("mine".equals(jumpTarget)) {
            mMainMenuHelper.setSelectedItem(4);
        } else if ("community".equals(jumpTarget)
                || "community_followed".equals(jumpTarget)
                || "community_topic".equals(jumpTarget)
                || "topic_list".equals(jumpTarget)) {
            jumpToCommunityTab(jumpTarget);
        } else if (TextUtils.equals("cartoon_chase",jumpTarget)){
            jumpToFollowTab(jumpTarget);
        } else {
            jumpToHomePage(jumpTarget);
        }
    }


    /**
     * 漫画展示主页 Page
     */
    private void jumpToHomePage(String jumpTarget) {
        // With no target, this restores the tab onCreate found in saved state, or selects home if
        // there was none.
        if (TextUtils.isEmpty(jumpTarget)) {
            if (MainFragmentManager.this.selectedTabIndex != -2) {
                setSelectedItem(MainFragmentManager.this.selectedTabIndex);
            } else {
                setSelectedItem(1);
            }
        } else {
            switch (jumpTarget) {
                // "hot_page" takes its index from OperationManager; every other target opens page
                // 0.
                case "hot_page":
                    mHomePageIndex = OperationManager.getInstance().getHotPageIndex();
                    break;
                case "home_page":
                    mHomePageIndex = 0;
                    break;
                default:
                    mHomePageIndex = 0;
                    break;
            }
            setSelectedItem(1);
            // An existing home fragment ignores new arguments, so its tab is switched directly;
            // this cast requires the home fragment to be a ComicHomeFragment.
            if (homeFragment != null) {
                ((ComicHomeFragment) homeFragment).changeTab(mHomePageIndex);
            }
        }
    }


    private void jumpToCommunityTab(String jumpTarget) {
        if (!TextUtils.isEmpty(jumpTarget)) {
            // Example: "community_followed" gives page 1, "community_topic" and "topic_list" give
            // 2, and "community" gives 0.
            switch (jumpTarget) {
                case "community_followed":
                    mCommunityPageIndex = 1;
                    break;
                case "community_topic":
                case "topic_list":
                    mCommunityPageIndex = 2;
                    break;
                default:
                    mCommunityPageIndex = 0;
                    break;
            }
        }
        // If community is already the selected tab, the page is also changed directly here,
        // besides being stored for OnSelectedChange.
        if (mMainMenuHelper.getSelectedTabType() == 3) {
            if (mCommunityFragment != null) {
                ICommunityView communityView = ((ICommunityView) mCommunityFragment);
                communityView.changeTab(mCommunityPageIndex);
            }
        }
        mMainMenuHelper.setSelectedItem(3);
    }

    private void jumpToFollowTab(String jumpTarget) {
        mFollowTab = 0;
        // initSelectedIndex only calls this with "cartoon_chase", which yields sub-tab 1.
        if ("cartoon_chase".equals(jumpTarget)) {
            mFollowTab = 1;
        }
        // If follow is already the selected tab and its fragment exists, the sub-tab is applied
        // directly as well.
        if (mMainMenuHelper.getSelectedTabType() == 2 && mFollowWrapperFragment != null) {
            mFollowWrapperFragment.setFragmentTab(mFollowTab);
        }
        mMainMenuHelper.setSelectedItem(2);
    }

    @Override
    public void changeRefreshStatus(boolean isStart) {
        mMainMenuHelper.changeHomeMenuIcon(isStart);
    }

    @Override
    public void changeSecondTabLocation(boolean move) {
        mMainMenuHelper.changeSecondTabLocation(move);
    }

    int getSelectedTabType() {
        return mMainMenuHelper.getSelectedTabType();
    }

    private void setSelectedItem(int selectedItem) {
        mMainMenuHelper.setSelectedItem(selectedItem);
    }

    public void onResume() {
        mMainMenuHelper.onResume();
    }

    void onPause() {
        mMainMenuHelper.onPause();
    }

    public void onDestroy() {
        mMainMenuHelper.onDestroy();
    }

    /**
     * Stores the community page so that the next selection of tab 3 opens it.
     */
    void updateCommunityPosition(int position) {
        mCommunityPageIndex = position;
    }

    /**
     * Acts only once the home fragment exists and is a ComicHomeFragment.
     */
    void showHomeAdDialog(){
        if(homeFragment != null && homeFragment instanceof ComicHomeFragment){
            ((ComicHomeFragment)homeFragment).requestADInfo();
        }
    }

    void onBackPressed() {
        // Any tab other than home first returns to home instead of counting toward exit.
        if (getSelectedTabType() != 1) {
            setSelectedItem(1);
            return;
        }
        // A value of 0 means there was no earlier back press on the home tab.
        if (doubleExitTime == 0) {
            ToastUtils.defaultToast(mMainView.getActivity(), "再戳一次返回键退出应用");
        } else {
            long intervalTime = System.nanoTime() - doubleExitTime;
            // The conversion truncates: presses 2.9 s apart give 2 and exit, while presses 3.2 s
            // apart give 3 and only toast again.
            long seconds = TimeUnit.SECONDS.convert(intervalTime, TimeUnit.NANOSECONDS);
            if (seconds < 3) {
                PingbackModule.setNextStartHot();
                mMainView.getActivity().finish();
            } else {
                ToastUtils.defaultToast(mMainView.getActivity(), "再戳一次返回键退出应用");
            }
        }
        // The time is updated on every press, so each toast restarts the three-second window.
        doubleExitTime = System.nanoTime();

    }


}
