/*
 * Hosts the bookshelf collection screen: a pager of three list pages (all, comic, anime) with a
 * tab strip, a row of sort titles, an edit toggle, a login prompt and a one-time swipe guide.
 * onViewCreated finds the views first and then binds to a BookshelfViewModel scoped to the
 * activity, whose collection and edit-state live data drive the login prompt and the edit label.
 * Colors come either from a fixed dark palette or from skins pushed through apply, which then
 * repaints the tab strip. Page changes update mPageType, send an rpage pingback and record the
 * last page stayed on, while login changes show or hide the sort row and the prompt. The user-info
 * listener and skin registrations made while the view is built are removed in onDestroyView under
 * the same keys.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.collectioncomponent.CollectionManager;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.dataloader.beans.collection.R;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends AcgBaseCompatMvpFragment<AcgCollectionPresenterDelegate>
        implements ViewPager.OnPageChangeListener, View.OnClickListener, IUserInfoChangedListener, SkinApplier {
    /**
     * These constants double as pager positions, but the adapter gets only the first three, so
     * position 3 is never a page here; getRpage still checks for it to pick the community rpage.
     */
    public static final int COLLECTION_PAGE_TYPE_ALL = 0;//全部
    public static final int COLLECTION_PAGE_TYPE_COMIC = 1;//漫画
    public static final int COLLECTION_PAGE_TYPE_ANIM = 2;//动画
    public static final int COLLECTION_PAGE_TYPE_COMMUNITY = 3; // 社区

    private int mPageType;
    /**
     * Picks which top-bar ViewStub initView inflates: 1 picks the left stub and any other value
     * the center one. It is read only in initView, so setTopLayoutType has to be called before the
     * view is created to have any effect.
     */
    private int mTopLayoutType = 0;
    private CollectionEpisodeTabLayout mTabLayout;
    private ImageView mGuide;
    private View mLoginLayout;
    private View mTitleLayout;
    private View mTitle1;
    private View mTitle2;
    private View mTitle3;
    private TextView mTvEdit;
    private ImageView mIvLogin;

    /**
     * These hold the current tab and edit-label colors. darkColor or applyThemeSkin sets them, and
     * resetTabLayout and the edit-state observer read them.
     */
    private int mSelectColor;
    private int mNormalColor;
    private int mEditColor;
    private int mEditUnColor;
    private BookshelfViewModel mViewModel;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered under the class simple name, and onDestroyView removes it with that same key.
        UserInfoModule.addUserInfoListener(CollectionFragment.class.getSimpleName(), this);
        return inflater.inflate(R.layout.fragment_collection_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onInit(null);
        }
        // The order matters: the observers added in initViewModel write to views found in
        // initView, and initSkin reads the skin flag from the view model, so it must come after
        // initViewModel.
        initView(view);
        initViewModel();
        switchPage(0);
        initSkin(view);
    }

    private void initViewModel() {
        // The provider is scoped to the activity, so other fragments of the same activity get this
        // same view model with its edit and sort state.
        mViewModel = new ViewModelProvider(getActivity()).get(BookshelfViewModel.class);
        mViewModel.hasCollectionLiveData().observe(getViewLifecycleOwner(), aBoolean -> updateLoginState(aBoolean));
        // The login and unable states dim the label with mEditUnColor. The check state shows 取消
        // (cancel), and every other state shows 编辑 (edit).
        mViewModel.getEditStateLiveData().observe(getViewLifecycleOwner(), integer -> {
            if (integer == null || mTvEdit == null) {
                return;
            }
            if (integer == BookshelfViewModel.EDIT_STATE_LOGIN || integer == BookshelfViewModel.EDIT_STATE_UNABLE) {
                mTvEdit.setTextColor(mEditUnColor);
            } else {
                mTvEdit.setTextColor(mEditColor);
            }

            if (integer == BookshelfViewModel.EDIT_STATE_CHECK) {
                mTvEdit.setText("取消");
            } else {
                mTvEdit.setText("编辑");
            }
        });
        mViewModel.requestData();
    }

    private void initSkin(View view) {
        // With skins on, both the container view and this fragment get skins through apply. With
        // skins off, only the fixed palette is set here.
        if (mViewModel.getSkin()) {
            SkinController.getInstance()
                      .registerSkinnable(CollectionFragment.class.getSimpleName() + "container",
                              (SkinApplier) view.findViewById(R.id.skin_rl_container));
            SkinController.getInstance().registerSkinnable(CollectionFragment.class.getSimpleName(), this);
        } else {
            darkColor();
        }
    }

    private void showLeftSlideGuideIfNeed() {
        // The flag is written before the guide is shown, so the guide appears only while the
        // stored value is still false. Later calls read true and do nothing.
        if (!PluginSettings.getInstance(getContext()).getBoolean("show_collection_left_slide_guide", false)) {
            PluginSettings.getInstance(getContext()).putBoolean2("show_collection_left_slide_guide", true);
            mGuide.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View rootView) {
        if (mTopLayoutType == 1) {
            ((ViewStub) rootView.findViewById(R.id.collect_top_viewstub_left)).inflate();
        } else {
            ((ViewStub) rootView.findViewById(R.id.collect_top_viewstub_center)).inflate();
        }

        mGuide = rootView.findViewById(R.id.iv_guide);
        mGuide.setOnClickListener(this);
        // The first touch on the guide hides it and removes this listener, and returning true
        // consumes that touch.
        mGuide.setOnTouchListener((v, event) -> {
            mGuide.setVisibility(View.GONE);
            mGuide.setOnTouchListener(null);
            return true;
        });

        fragmentPager = rootView.findViewById(R.id.fragmentPager);
        fragmentPager.addOnPageChangeListener(this);
        // A limit of 3 covers all three pages, so no page is destroyed as the user swipes between
        // them.
        fragmentPager.setOffscreenPageLimit(3);
        mFragmentPagerAdapter = new CollectionFragmentPagerAdapter(getChildFragmentManager());
        mFragmentPagerAdapter.setPageTypes(initFragments());
        fragmentPager.setAdapter(mFragmentPagerAdapter);

        mTabLayout = rootView.findViewById(R.id.collection_tab_layout);
        mTabLayout.setUpWithViewPager(fragmentPager);

        mLoginLayout = rootView.findViewById(R.id.layout_login_collection);
        mIvLogin = rootView.findViewById(R.id.iv_login_collection);
        mIvLogin.setOnClickListener(this);
        showLeftSlideGuideIfNeed();
        mTvEdit = rootView.findViewById(R.id.tv_edit_follow);
        mTvEdit.setOnClickListener(this);

        mTitleLayout = rootView.findViewById(R.id.collect_title_layout);
        mTitle1 = rootView.findViewById(R.id.collect_title1);
        mTitle2 = rootView.findViewById(R.id.collect_title2);
        mTitle3 = rootView.findViewById(R.id.collect_title3);
        mTitle1.setOnClickListener(this);
        mTitle2.setOnClickListener(this);
        mTitle3.setOnClickListener(this);
    }

    /**
     * A logged-in user never sees the login prompt. A logged-out user sees it only when the view
     * model's collection value is true.
     */
    private void updateLoginState(boolean aBoolean) {
        if (UserInfoModule.isLogin()) {
            mLoginLayout.setVisibility(View.GONE);
        } else {
            if (aBoolean) {
                mLoginLayout.setVisibility(View.VISIBLE);
            } else {
                mLoginLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This fixed palette is used when skins are off or a default skin arrives. Selected text uses
     * a purple resource, and normal, edit and disabled edit use black or grey literals with alpha
     * e5, 99 and 4D.
     */
    private void darkColor() {
        mSelectColor = getResources().getColor(R.color.community_text_purple);
        mNormalColor = Color.parseColor("#e5000000");
        mEditColor = Color.parseColor("#99000000");
        mEditUnColor = Color.parseColor("#4D999999");
    }

    private void applyThemeSkin(PrioritySkin prioritySkin) {
        // Each key is applied only when the skin gives a non-empty value; otherwise the previous
        // color stays.
        if (!TextUtils.isEmpty(prioritySkin.getSkinColor("home_topbar_text_selected"))) {
            mSelectColor = ColorUtils2.parseColor(prioritySkin.getSkinColor("home_topbar_text_selected"));
        }

        if (!TextUtils.isEmpty(prioritySkin.getSkinColor("home_topbar_text_unselected"))) {
            // The edit label takes the unselected color. The disabled color keeps its RGB and ANDs
            // its alpha with 0x4D, so alpha 0xFF becomes 0x4D but 0xE5 becomes 0x45.
            mNormalColor = ColorUtils2.parseColor(prioritySkin.getSkinColor("home_topbar_text_unselected"));
            mEditColor = mNormalColor;
            // same color with reduced alpha for the disabled state
            mEditUnColor = mNormalColor & 0x4DFFFFFF;
        }
    }

    /**
     * Returns the community rpage only when the pager sits on position 3. Every other case,
     * including when the pager does not exist yet, returns the collection rpage.
     */
    private String getRpage() {
        if (fragmentPager == null) {
            return RPageRegistry.bookshelfCollect;
        }
        if (fragmentPager.getCurrentItem() == COLLECTION_PAGE_TYPE_COMMUNITY) {
            return RPageRegistry.bookshelfCommunity;
        }
        return RPageRegistry.bookshelfCollect;
    }

    /**
     * This order fixes which type each position holds: positions 0, 1 and 2 hold all, comic and
     * anime.
     */
    private List<Integer> initFragments() {
        List<Integer> pageTypes = new ArrayList<>();
        pageTypes.add(COLLECTION_PAGE_TYPE_ALL);
        pageTypes.add(COLLECTION_PAGE_TYPE_COMIC);
        pageTypes.add(COLLECTION_PAGE_TYPE_ANIM);
        return pageTypes;
    }

    @Override
    public String getOriginRpage() {
        return mViewModel.getCollectionRpage();
    }

    public void setTopLayoutType(int topLayoutType) {
        this.mTopLayoutType = topLayoutType;
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        // Leaving the screen hides a guide that is showing. Every visibility change also matches
        // the sort row to the login state and selects the stored sort type again.
        if (!isVisible && mGuide.getVisibility() == View.VISIBLE) {
            mGuide.setVisibility(View.GONE);
        }
        refreshTabSelectVisibility();
        refreshTabSelect(mViewModel.getSortType());
    }

    @Override
    public AcgCollectionPresenterDelegate getPresenter() {
        return new AcgCollectionPresenterDelegate(getActivity(), getRPageSource());
    }

    @Override
    public boolean shouldInitPresenterByParent() {
        return false;
    }

    private CollectionFragmentPagerAdapter mFragmentPagerAdapter;

    private MultiTouchViewPager fragmentPager;

    @Override
    public void onUserInfoChanged(boolean isLogin, AcgUserInfo fromUser, AcgUserInfo toUser) {
        if (isLogin) {
            // On login the prompt is worked out again from the last collection value. On logout
            // only the sort row is updated here.
            if (mViewModel != null && mViewModel.hasCollectionLiveData() != null) {
                updateLoginState(mViewModel.hasCollectionLiveData().getValue());
            }
        }
        refreshTabSelectVisibility();
    }

    public int getPageType() {
        return mPageType;
    }

    public void showScmCollection() {
        switchPage(COLLECTION_PAGE_TYPE_COMMUNITY + 1);
    }

    public void switchPage(int position) {
        // Only positions 0 to 2 are accepted, and the current page is ignored. mPageType changes
        // only when the pager exists.
        if (position < COLLECTION_PAGE_TYPE_ALL || position >= COLLECTION_PAGE_TYPE_COMMUNITY) {
            return;
        }
        if (position == mPageType) {
            return;
        }
        // mPageType is also updated in onPageSelected, so it follows user swipes as well.
        if (fragmentPager != null) {
            fragmentPager.setCurrentItem(position);
            mPageType = position;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mGuide) {
            mGuide.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_login_collection) {
            UserInfoModule.login(getContext());
        } else if (v.getId() == R.id.tv_edit_follow) {
            onEditClick();
        } else if (v.getId() == R.id.collect_title1) {
            refreshTabSelect(CollectionManager.SORT_TYPE_DEFAULT);
            mViewModel.getCollections();
        } else if (v.getId() == R.id.collect_title2) {
            refreshTabSelect(CollectionManager.SORT_TYPE_SECOND);
            mViewModel.getCollections();
        } else if (v.getId() == R.id.collect_title3) {
            refreshTabSelect(CollectionManager.SORT_TYPE_THIRD);
            mViewModel.getCollections();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // setCurrentItem in switchPage also leads here, so a switch made in code updates mPageType
        // and sends the pingback too. getRpage reads the pager's current item, not mPageType.
        mPageType = position;
        sendRpagePingback();
        if (position == 1) {
            //pageType == 1  comic
            SessionStore.setLastStayPage(2);
        } else if (position == 2) {
            //pageType == 2  anime
            SessionStore.setLastStayPage(3);
        } else {
            //pageType == 0  bookshelf all
            SessionStore.setLastStayPage(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        UserInfoModule.removeUserInfoListener(CollectionFragment.class.getSimpleName());
        // Unregisters only when the skin flag is set, as in initSkin, and uses the same two keys
        // registered there.
        if (mViewModel.getSkin()) {
            SkinController.getInstance()
                      .unregister(CollectionFragment.class.getSimpleName() + "container");
            SkinController.getInstance().unregister(CollectionFragment.class.getSimpleName());
        }
        super.onDestroyView();
    }

    private void resetTabLayout() {
        // The selected color serves as both the indicator color and the selected text color.
        mTabLayout.setIndicatorColor(mSelectColor);
        mTabLayout.setTxtColor(mNormalColor, mSelectColor);
    }

    @Override
    public void apply(PrioritySkin prioritySkin) {
        // A null skin returns before any repaint. Theme and default skins update the colors first,
        // while other types repaint the strip with the colors unchanged.
        if (prioritySkin == null) {
            return;
        }

        switch (prioritySkin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(prioritySkin);
                break;
            case TYPE_DEFAULT:
                darkColor();
                break;
            default:
                break;
        }

        resetTabLayout();
    }

    @Override
    public void moveTop() {
    }

    private void sendRpagePingback() {
        if (mPresenter == null) {
            return;
        }
        // Sent with the rpage for the current pager position, and the other three fields left
        // empty.
        mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, getRpage(), "", "", "");
    }

    /**
     * Works only for a logged-in user and toggles between enable and check. Going from enable to
     * check sends rseat 2, and going from check to enable sends rseat 3. Any other state leaves
     * block empty, so the state stays the same and no pingback is sent.
     */
    private void onEditClick() {
        if (!UserInfoModule.isLogin()) {
            return;
        }
        String block = "";
        if (mViewModel != null && mViewModel.getEditStateLiveData().getValue() != null) {
            if (mViewModel.getEditStateLiveData().getValue() == BookshelfViewModel.EDIT_STATE_ENABLE) {
                block = "2";
                mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_CHECK);
            } else if (mViewModel.getEditStateLiveData().getValue() == BookshelfViewModel.EDIT_STATE_CHECK) {
                block = "3";
                mViewModel.setEditState(BookshelfViewModel.EDIT_STATE_ENABLE);
            }
        }

        if (TextUtils.isEmpty(block)) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().createBuilder();
        builder.setRpage(mViewModel.getCollectionRpage());
        // The block comes from getPageType, which onPageSelected keeps in step with the pager.
        builder.setBlock(mViewModel.getRpage(getPageType()));
        builder.setRseat(block);
        builder.setContext(getContext());
        builder.send("20");
    }

    private void refreshTabSelectVisibility() {
        if (!UserInfoModule.isLogin()) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three titles are cleared first so that only one ends up selected. Any type other than
     * the default and second sort selects the third title. The sort type is stored in the view
     * model before onClick calls getCollections.
     */
    private void refreshTabSelect(int type) {
        mTitle1.setSelected(false);
        mTitle2.setSelected(false);
        mTitle3.setSelected(false);
        mViewModel.setSortType(type);
        if (type == CollectionManager.SORT_TYPE_DEFAULT) {
            mTitle1.setSelected(true);
        } else if (type == CollectionManager.SORT_TYPE_SECOND) {
            mTitle2.setSelected(true);
        } else {
            mTitle3.setSelected(true);
        }

    }
}
