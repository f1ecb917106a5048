/*
 * Hosts the community home: a tab strip tied to a pager of channel pages, plus search, publish and
 * an album guide tip. Creating the view requests the channel list from the presenter. On success
 * the pager and tab titles are filled, and on the first load the initial tab is picked from the
 * arguments and the tip may be placed. Page changes, becoming visible and skin changes all call
 * changeViewStatus. It stores the current page's related type in mTabType, and the styling helpers
 * then read it, with type 11 getting white-on-dark styling. Event-bus codes are forwarded to the
 * presenter, and presenter results are posted back as events.
 */
package com.iqiyi.acg.communitycomponent.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPagerAdapter;
import com.iqiyi.acg.communitycomponent.community.follow.FollowFeedFragment;
import com.iqiyi.acg.communitycomponent.widget.StickNavLayout;
import com.iqiyi.acg.componentmodel.home.HomeStyleController;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.acg.runtime.skin.view.SkinEpisodeWithRedDotTabLayout;
import com.iqiyi.acg.runtime.skin.view.SkinRelativeLayout;
import com.iqiyi.commonwidget.event.CountHolder;
import com.iqiyi.commonwidget.event.EmptyBean;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * mTabType is the shared state here: changeViewStatus writes it, and changeFollow, changePublish,
 * changeStatusBar and the other styling helpers read it.
 */
public class NewCommunityFragment extends AcgBaseCompatMvpFragment<NewCommunityFragmentPresenter> implements INewCommunityFragmentView, RedDotChangeListener, SkinApplier {
    private static final String TAG = "NewCommunityFragment";
    private MultiTouchViewPager viewPager;
    private SkinEpisodeWithRedDotTabLayout episodeTabLayout;
    private CommunityPagerAdapter communityPagerAdapter;
    /**
     * Titles of the accepted channels in pager order. They are appended on every successful load
     * and never cleared, so only the first load, which places the album tip, can index them by tab
     * position.
     */
    private List<String> pageTitle = new ArrayList<>();
    private ImageView mImmeSearch;
    private SimpleDraweeView mPublishBtn;
    private SkinRelativeLayout mSkinRelativeLayout;
    /**
     * Limits the default tab selection and the album tip to the first successful channel load.
     */
    private boolean isFirst = true;

    private StickNavLayout mStickyNavLayout;
    private LoadingView mLoadingView;
    private FrameLayout wrapLayout;
    private View albumTipTopBg, albumTipIcon;
    /**
     * The last orientation applied. onConfigurationChanged compares against it so the status bar
     * is rebuilt only on an actual rotation.
     */
    private int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Stays -1 until a page is styled. changeSubTab treats -1 as having no preference and falls
     * back to type 11.
     */
    private int mTabType = -1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.community_viewpager);
        // Retains up to 20 pages on each side of the current one, so switching channels does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(20);
        episodeTabLayout = view.findViewById(R.id.community_tab_layout);
        mImmeSearch = view.findViewById(R.id.imme_search);
        mPublishBtn = view.findViewById(R.id.community_main_publish_float_btn);
        ImageUtils.loadImage(mPublishBtn, "res://drawable/" + R.drawable.cmun_ic_release_anim);
        mStickyNavLayout = view.findViewById(R.id.sticky_view);
        mStickyNavLayout.setOnStartActivity(() -> mPresenter.toFeedCirclePage());
        albumTipTopBg = view.findViewById(R.id.album_tip_top_bg);
        albumTipIcon = view.findViewById(R.id.album_tip_icon);
        wrapLayout = view.findViewById(R.id.album_tip_layout);
        // Tapping anywhere on the tip hides it and persists the flag that onGetChannelListSuccess
        // checks, so the tip never reappears.
        wrapLayout.setOnClickListener(v -> {
            wrapLayout.setVisibility(View.GONE);
            setSP("COMMUNITY_ALBUM_FIRST_SHOW_IN_211", false);
        });
        // Sizes the tip's top band to the status bar plus 44dp and pushes its icon down by the
        // status bar plus 88dp, so the tip lines up on any status-bar height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) albumTipTopBg.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getActivity()) + DisplayUtils.dpToPxSafe(getActivity(), 44.0f);
        albumTipTopBg.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) albumTipIcon.getLayoutParams();
        layoutParams1.topMargin = ScreenUtils.getStatusBarHeight(getActivity()) + DisplayUtils.dpToPxSafe(getActivity(), 88.0f);
        albumTipIcon.setLayoutParams(layoutParams1);
        // Stays hidden until onGetChannelListSuccess finds a positive left margin for the icon.
        wrapLayout.setVisibility(View.GONE);
        initView();
        initLoadingView(view);
        // The result arrives in onGetChannelListSuccess or onGetChannelListFailed.
        mPresenter.requestChannelList();
        mSkinRelativeLayout = view.findViewById(R.id.skin_rl_header_container);
        SkinController.getInstance().bindView("NewCommunityFragment", mSkinRelativeLayout);
        // After registering, the skin controller can call apply on a skin change.
        SkinController.getInstance().registerSkinnable("NewCommunityFragment", this);

        // The listener is tied to the view lifecycle. It lets other fragments switch the sub-tab
        // later with a bundle using the same keys changeSubTab reads.
        getParentFragmentManager().setFragmentResultListener("community", getViewLifecycleOwner(), (requestKey, result) -> {
            if (TextUtils.equals(requestKey, "community")) {
                changeSubTab(result);
            }
        });
    }


    private void initLoadingView(View view) {
        mLoadingView = view.findViewById(R.id.load_community_fragment);
        // Retry re-requests channels only while the network is up; otherwise it just shows a toast
        // and leaves the error view in place.
        mLoadingView.setErrorListener((params) -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                if (mPresenter != null) {
                    mPresenter.requestChannelList();
                }
            } else {
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        // Starts in state 0 while the list loads; onGetChannelListFailed later switches it to 1 or
        // 2.
        mLoadingView.setLoadType(0);
    }

    private void initView() {
        // Uses the child fragment manager, so the pages are nested here, which getChildFragments
        // in onHiddenChanged and moveTop relies on.
        communityPagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());

        // 一开始隐藏，频道列表加载成功后再显示
        episodeTabLayout.setVisibility(View.INVISIBLE);

        viewPager.setAdapter(communityPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restyles for the new page first, then posts the position as event code 27
                // wrapped in a CountHolder.
                changeViewStatus();
                EventBus.getDefault().post(new ValueHolder(27, new CountHolder(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        episodeTabLayout.setUpWithViewPager(viewPager);

        mImmeSearch.setOnClickListener(view -> {
            mPresenter.sendClickPingBack("hdch0101", "community_search");
            mPresenter.toSearchPage("community_home", null, false);
        });

        // getMethod only finds a public, no-argument clickPublishBtn on the host context. If the
        // host lacks it, the exception is printed and the tap does nothing.
        mPublishBtn.setOnClickListener(view -> {
            Context context = view.getContext();
            try {
                Method method = context.getClass().getMethod("clickPublishBtn");
                method.invoke(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The result comes back through onGetDefaultSearchWord.
        mPresenter.requestDefaultWord();
    }

    /**
     * Refreshes the page whose related type is 10, the same type changeFollow reacts to. It
     * returns quietly if the adapter is missing or no channel has that type. The page at that
     * position must be a FollowFeedFragment, or the cast fails.
     */
    private void refreshFollowFeed() {
        if (communityPagerAdapter == null) {
            return;
        }

        int position = communityPagerAdapter.findPositionByRelatedType(10);
        if (position < 0) {
            return;
        }

        FollowFeedFragment fragment = (FollowFeedFragment) communityPagerAdapter.instantiateItem(viewPager, position);
        if (fragment == null) {
            return;
        }
        fragment.onRefresh();
    }

    /**
     * On becoming visible it restyles for the current page. On the first visible showing it also
     * clears the FirstShowCommunity265 red dot and persists the flag, so the clearing runs only
     * once.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        super.onFragmentVisibilityChanged(isVisible);
        if (isVisible) {
            changeViewStatus();

            if (getSP("COMMUNITY_FIRST_SHOW_IN_265", true)) {
                RedDotManager.getInstance().setRedDot("FirstShowCommunity265", false);
                setSP("COMMUNITY_FIRST_SHOW_IN_265", false);
            }
        }
    }

    /**
     * The children's own hidden state doesn't change when this fragment is hidden or shown, so the
     * change is forwarded to every child page explicitly.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        List<Fragment> childFragments = getChildFragments();
        if (childFragments == null) {
            return;
        }

        for (Fragment fragment : childFragments) {
            fragment.onHiddenChanged(hidden);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_community_fragment_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy under the same two keys, so updates can
        // arrive even while the view doesn't exist.
        RedDotManager.getInstance().addListener("FollowFeedFragment", this);
        RedDotManager.getInstance().addListener("CommunityFragment", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RedDotManager.getInstance().removeListener("FollowFeedFragment");
        RedDotManager.getInstance().removeListener("CommunityFragment");
    }

    /**
     * Only the FollowFeedFragment id moves the tab badge: true puts it on position 0, and false
     * passes -1. Updates for CommunityFragment arrive but change nothing.
     */
    @Override
    public void onRedDotStatusChanged(String id, boolean status) {
        if (TextUtils.equals(id, "FollowFeedFragment")) {
            if (status) {
                episodeTabLayout.setRedRotPosition(0);
            } else {
                episodeTabLayout.setRedRotPosition(-1);
            }
        }
    }

    /**
     * Builds a new presenter on every call, bound to the current context.
     */
    @Override
    public NewCommunityFragmentPresenter getPresenter() {
        return new NewCommunityFragmentPresenter(getContext());
    }

    @Override
    public void onGetChannelListSuccess(@NonNull List<CommunityChannelBean> channels) {
        mLoadingView.hideLoading();
        //重置顶端布局位置
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) episodeTabLayout.getLayoutParams();
        // NO_GRAVITY resets the tab layout's placement before it is shown.
        lp.gravity = Gravity.NO_GRAVITY;
        episodeTabLayout.setLayoutParams(lp);

        // Null channels and channels with an empty id are dropped. Titles are appended in the same
        // order, so pageTitle indices match pager positions on the first load.
        List<CommunityChannelBean> channelBeanList = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            CommunityChannelBean channelBean = channels.get(i);
            if (channelBean == null || TextUtils.isEmpty(channelBean.getChannelId())) {
                continue;
            }

            channelBeanList.add(channelBean);
            pageTitle.add(channelBean.getChannelTitle());
        }
        // The tab layout is only made visible once the adapter has its pages.
        communityPagerAdapter.setChannels(channelBeanList);
        episodeTabLayout.requestLayout();
        episodeTabLayout.setVisibility(View.VISIBLE);

        if (isFirst) {
            isFirst = false;
            // The arguments are applied here because, when setArguments ran earlier, the adapter
            // had no pages and changeTab found no position.
            changeSubTab(getArguments());

            //album引导弹窗
            boolean firstShowFlag = getSP("COMMUNITY_ALBUM_FIRST_SHOW_IN_211", true);
            int tabIndex = getSP("COMMUNITY_TAB_ALBUM_INDEX", -1);
            // The tip needs the not-yet-dismissed flag and a stored index from 1 to 3 that is also
            // within the loaded titles.
            if (firstShowFlag && pageTitle.size() > 0 && tabIndex > 0 && tabIndex < pageTitle.size() && tabIndex < 4) {
                int i = 0;
                int stringLength = 0;
                // Adds the full title lengths of the tabs before tabIndex plus half of the target
                // title, giving the character offset to that tab's centre. Example: titles of 2, 2
                // and 4 characters with tabIndex 2 give 2 + 2 + 2 = 6.
                while (i <= tabIndex) {
                    stringLength += i == tabIndex ? pageTitle.get(i).length() / 2 : pageTitle.get(i).length();
                    i++;
                }
                //字符之前的宽度
                int leftMargin = stringLength * DisplayUtils.dpToPxSafe(getContext(), 17.0f) + (1 + tabIndex * 2) * DisplayUtils.dpToPxSafe(getContext(), 12.0f) + DisplayUtils.dpToPxSafe(getContext(), 4.0f) - DisplayUtils.dpToPxSafe(getContext(), 75.0f);
                // A zero or negative margin skips the tip entirely, leaving it hidden.
                if (leftMargin > 0) {
                    wrapLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) albumTipIcon.getLayoutParams();
                    layoutParams.leftMargin = leftMargin;
                    albumTipIcon.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onGetChannelListFailed() {
        if (NetUtils.isNetworkAvailable(getContext())) {
            //load数据失败
            mLoadingView.setLoadType(1);
        } else {
            //load数据无网络
            mLoadingView.setLoadType(2);
        }
    }

    /**
     * Code 9 jumps to tab type 10 after a publish whose state code is 0. Codes 33/35 and 42/44
     * fetch or reset the interested-user and album pages. Code 80 shows the reward toast. Any
     * other code goes to the base class.
     */
    @Override
    public void onMessageEvent(ValueHolder obj) {
        switch (obj.code) {
            case 9:
                PrePublishState prePublishState = (PrePublishState) obj.payload;
                if (prePublishState != null && prePublishState.publishBean != null && prePublishState.code == 0) {
                    changeTab(10);
                }
                break;
            case 17:
                // This local shadows the isFirst field and leaves it unchanged; any non-null
                // payload sends the pingback.
                EmptyBean isFirst = (EmptyBean) obj.payload;
                if (isFirst != null) {
                    mPresenter.sendClickPingBack("hdch0103", "tab_community");
                }
                break;
            case 33:
                // The fetched list comes back through onUpdateInterestedUserList.
                mPresenter.updateInterestedUserListFromNet();
                break;
            case 35:
                mPresenter.resetInterestedUserPage();
                break;
            case 42:
                mPresenter.updateRecommendAlbumListFromNet();
                break;
            case 44:
                mPresenter.resetRecommendAlbumPage();
                break;
            case 80:
                //任务奖励
                Object object = obj.payload;
                if (object instanceof CompleteTaskResult) {
                    CompleteTaskResult result = (CompleteTaskResult) object;
                    RewardUtil.INSTANCE.questRewardToast(getContext(), result);
                }
                break;
            default:
                super.onMessageEvent(obj);
                break;
        }
    }

    @Override
    public void onGetDefaultSearchWord(List<String> defaultSearchWordList) {

    }

    @Override
    public void onUpdateInterestedUserList(InterestedUserListBean interestedUserListBean) {
        // Re-broadcasts the presenter's result as code 34, answering the code 33 request.
        EventBus.getDefault().post(new ValueHolder(34, interestedUserListBean));
    }

    @Override
    public void onUpdateRecommendAlbumList(RecommendAlbumListBean recommendAlbumListBean) {
        // Re-broadcasts as code 43, answering the code 42 request.
        EventBus.getDefault().post(new ValueHolder(43, recommendAlbumListBean));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the orientation is unchanged, it only re-hides the system bars in landscape and skips
        // rebuilding the status bar. A real rotation records the new orientation first, because
        // changeStatusBar branches on it.
        if (mCurrentOrientation == newConfig.orientation) {
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ScreenUtils.hideSystemBarsActivity(getActivity());
            }

            return;
        }

        mCurrentOrientation = newConfig.orientation;
        changeStatusBar();
    }

    /**
     * Resolution order: a page_type int (default 11) wins. Otherwise sub_channel maps
     * community_followed to 10, community_recommend to 12, and any other non-empty value to 11.
     * With neither, mTabType is kept, and -1 becomes 11. A null bundle changes nothing. Example:
     * {sub_channel: community_recommend} selects type 12.
     */
    private void changeSubTab(Bundle arguments) {
        if (arguments == null) {
            return;
        }

        int tabType = mTabType;
        if (arguments.containsKey("page_type")) {
            tabType = arguments.getInt("page_type", 11);
        } else if (arguments.containsKey("sub_channel")) {
            String subChannel = arguments.getString("sub_channel");
            if (!TextUtils.isEmpty(subChannel)) {
                switch (subChannel) {
                    case "community_followed":
                        tabType = 10;
                        break;
                    case "community_recommend":
                        tabType = 12;
                        break;
                    default:
                        tabType = 11;
                        break;
                }
            }
        }

        tabType = tabType == -1 ? 11 : tabType;
        changeTab(tabType);
    }

    /**
     * Converts a related type to a pager position. It does nothing when the adapter is missing or
     * no loaded channel has that type.
     */
    private void changeTab(int type) {
        int index = -1;
        if (communityPagerAdapter != null) {
            index = communityPagerAdapter.findPositionByRelatedType(type);
        }

        if (episodeTabLayout == null || index < 0) {
            return;
        }

        episodeTabLayout.setCurrentItem(index, false);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if (skin == null) {
            return;
        }

        // A hidden fragment skips restyling; the next visibility change runs changeViewStatus
        // anyway.
        if (isFragmentVisibled()) {
            changeViewStatus();
        }
    }

    private void changeViewStatus() {
        if (communityPagerAdapter == null) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        // Every helper below reads this value, so it must be set before they run.
        mTabType = communityPagerAdapter.getRelatedTypeAt(viewPager.getCurrentItem());
        changeFollow();
        changePublish();
        changeStatusBar();
        changeHeaderView();
        changeTabColor();
        changeSearchImg();
        changeBottomBarColor();
        changeStickyColor();
    }

    private void changeFollow() {
        if (mTabType != 10) {
            return;
        }

        // The static flag is shared with FollowFeedFragment and cleared before refreshing, so only
        // the first arrival on the type 10 page triggers a refresh.
        if (FollowFeedFragment.IS_FIRST_TIME_INTO_FOLLOW_FEED_FRAGMENT) {
            FollowFeedFragment.IS_FIRST_TIME_INTO_FOLLOW_FEED_FRAGMENT = false;
            refreshFollowFeed();
        }
    }

    private void changePublish() {
        if (mPublishBtn == null) {
            return;
        }

        // Type 11 is the only page type without the publish button.
        mPublishBtn.setVisibility(mTabType == 11 ? View.GONE : View.VISIBLE);
    }

    private void changeStatusBar() {
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(getActivity());
        statusBarBuilder.setFullScreen(true);
        // The colour 0 is fully transparent ARGB. In portrait the status bar stays shown without
        // forcing the cutout; landscape hides the bars and always uses the cutout.
        statusBarBuilder.setStatusBarColor(0);
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            statusBarBuilder.setCutoutAlways(false);
            statusBarBuilder.setHideStatusBar(false);
        } else {
            statusBarBuilder.setCutoutAlways(true);
            statusBarBuilder.hideBars(true);
        }

        // Type 11 gets light mode 0, and every other type follows the skin's theme flag.
        if (mTabType == 11) {
            statusBarBuilder.setLightMode(0);
        } else {
            statusBarBuilder.setLightMode(SkinViewUtils2.getThemeFlag());
        }
        statusBarBuilder.apply2();
    }

    private void changeHeaderView() {
        if (mSkinRelativeLayout == null) {
            return;
        }

        if (mTabType == 11) {
            mSkinRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Re-applying the skin restores the background that a type 11 page made transparent.
            mSkinRelativeLayout.refreshSkin();
        }
    }

    private void changeTabColor() {
        if (episodeTabLayout == null) {
            return;
        }

        if (mTabType == 11) {
            // Semi-transparent white and opaque white replace the skin colours on type 11;
            // refreshSkin puts them back on other pages.
            episodeTabLayout.setTextColors(Color.parseColor("#B3FFFFFF"), Color.WHITE);
        } else {
            episodeTabLayout.refreshSkin();
        }
    }

    private void changeSearchImg() {
        if (mTabType == 11) {
            mImmeSearch.setImageResource(R.drawable.cmun_ic_search_white);
        } else {
            mImmeSearch.setImageResource(R.drawable.cmun_ic_search_black);
        }
    }

    private void changeBottomBarColor() {
        FragmentActivity activity = getActivity();
        // Only hosts implementing HomeStyleController are restyled. A black bar with white text is
        // used only for type 11 on the default skin; otherwise text is reset and the bar made
        // transparent.
        if (!(activity instanceof HomeStyleController)) {
            return;
        }

        if (mTabType == 11 && SkinViewUtils2.isDefaultSkin()) {
            ((HomeStyleController) activity).changeCommunityTextColor(Color.WHITE);
            ((HomeStyleController) activity).changeBottomBarColor(Color.BLACK);
        } else {
            ((HomeStyleController) activity).resetCommunityTextColor();
            ((HomeStyleController) activity).changeBottomBarColor(Color.TRANSPARENT);
        }
    }

    private void changeStickyColor() {
        if (mStickyNavLayout == null) {
            return;
        }

        // The footer is highlighted exactly when the current page is type 11.
        mStickyNavLayout.setFooterHighlighted(mTabType == 11);
    }

    @Override
    public void moveTop() {
        List<Fragment> fragmentList = getChildFragments();
        // Takes the child whose list index equals the current pager position. The size check
        // avoids an out-of-range read when there are fewer children than that position.
        if (viewPager == null || fragmentList == null || fragmentList.size() < viewPager.getCurrentItem() + 1) {
            return;
        }
        Fragment item = fragmentList.get(viewPager.getCurrentItem());
        if (item instanceof AcgBaseCompatFragment) {
            ((AcgBaseCompatFragment) item).moveTop();
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Lets new arguments on an existing fragment switch tabs. Before channels load, changeTab
        // finds no position and does nothing, and the first successful load re-applies
        // getArguments.
        changeSubTab(args);
    }
}
