/*
 * Shows the user's collections as a three-tab pager (all, comic, anim) of bookshelf detail pages,
 * with a one-time swipe guide overlay. onViewCreated sets up the presenter first, because
 * shouldInitPresenterByParent returns false. It then builds the views, gets an activity-scoped
 * BookshelfViewModel and requests the "all" page. When a tab is selected, mPageType is updated, a
 * page-show pingback is sent and a matching collection type is written to AcgConfig. The presenter
 * reports results back through onGetCollections and onDeleteCollections.
 */
package com.iqiyi.acg.collectioncomponent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.collectioncomponent.bookshelf.BookshelfViewModel;
import com.iqiyi.acg.collectioncomponent.widget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.config.AcgConfig;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.base.SkinnableView;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class CollectionFragment extends AcgBaseCompatMvpFragment<AcgCollectionPresenterDelegate>
    implements AcgCollectionView, ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "CollectionFragment";

    public static final int COLLECTION_PAGE_TYPE_ALL = 0; //全部
    public static final int COLLECTION_PAGE_TYPE_COMIC = 1; //漫画
    public static final int COLLECTION_PAGE_TYPE_ANIM = 2; //动画
    public static final int COLLECTION_PAGE_TYPE_COMMUNITY = 3; //社区

    /**
     * Index of the current tab. Because the tabs are built in constant order, this index also
     * equals the page-type constant.
     */
    private int mPageType;

    private LoadingView loadingView_collection_bookshelf;
    private MultiTouchViewPager fragmentPager;
    private CollectionFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Stays null until initViewModel runs in onViewCreated; getOriginRpage reads it.
     */
    private BookshelfViewModel mViewModel;

    private ImageView mGuide;
    /**
     * Last list reported by the presenter; onGetCollections replaces it.
     */
    private List<ComicCollectOperationDBean> mCurrentCollection = new ArrayList<>();

    /**
     * The list order sets the pager positions, so position 0, 1 and 2 equal the ALL, COMIC and
     * ANIM constants. COMMUNITY is not added.
     */
    private List<Integer> initFragments() {
        List<Integer> pageTypes = new ArrayList<>();
        pageTypes.add(COLLECTION_PAGE_TYPE_ALL);
        pageTypes.add(COLLECTION_PAGE_TYPE_COMIC);
        pageTypes.add(COLLECTION_PAGE_TYPE_ANIM);
        return pageTypes;
    }

    private void initView(View rootView) {
        loadingView_collection_bookshelf = rootView.findViewById(R.id.loadingView_collection_bookshelf);
        mGuide = rootView.findViewById(R.id.iv_guide);
        // The guide is hidden either by a click or by the first touch; the touch listener removes
        // itself after it fires once.
        mGuide.setOnClickListener(this);
        mGuide.setOnTouchListener((v, event) -> {
            mGuide.setVisibility(View.GONE);
            mGuide.setOnTouchListener(null);
            return true;
        });

        CollectionEpisodeTabLayout collection_tab_layout = rootView.findViewById(R.id.collection_tab_layout);

        fragmentPager = rootView.findViewById(R.id.fragmentPager);
        fragmentPager.addOnPageChangeListener(this);
        // With only three pages, a limit of 3 keeps every created page alive instead of recreating
        // it on swipe.
        fragmentPager.setOffscreenPageLimit(3);
        List<Integer> fragments = initFragments();
        mFragmentPagerAdapter = new CollectionFragmentPagerAdapter(getChildFragmentManager());
        mFragmentPagerAdapter.setPageTypes(fragments);
        fragmentPager.setAdapter(mFragmentPagerAdapter);
        collection_tab_layout.setUpWithViewPager(fragmentPager);

        loadingView_collection_bookshelf.setWeakLoading(true);
        loadingView_collection_bookshelf.setLoadType(0);
        showLeftSlideGuideIfNeed();

        // Registered under TAG and paired with the unregister in onDestroyView, so each created
        // view has one active registration.
        SkinManager.getInstance().register(TAG, (SkinnableView) rootView.findViewById(R.id.skin_rl_container));
    }

    private void initViewModel() {
        // Scoped to the activity, so other fragments in the same activity that use this provider
        // get the same instance.
        mViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(BookshelfViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().unregister(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection_bookshelf, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onInit(this);
        }
        initView(rootView);
        initViewModel();
        // mPageType starts at 0, so on a fresh fragment this call returns early; the pager is
        // already on item 0.
        switchPage(COLLECTION_PAGE_TYPE_ALL);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mPageType = position;
        sendRpagePingback();
        // tab index -> stored collection type
        if (position == 1) {
            AcgConfig.setCollectionType(2);
        } else if (position == 2) {
            AcgConfig.setCollectionType(3);
        } else {
            AcgConfig.setCollectionType(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void moveTop() {

    }

    @Override
    public boolean shouldInitPresenterByParent() {
        return false;
    }

    @Override
    public AcgCollectionPresenterDelegate getPresenter() {
        // Builds a new delegate on each call, bound to the current activity and rpage source.
        return new AcgCollectionPresenterDelegate(getActivity(), getRPageSource());
    }

    @Override
    public void onGetCollections(List<ComicCollectOperationDBean> collectionList) {
        mCurrentCollection = collectionList;
        loadingView_collection_bookshelf.hide();
        // An empty result from the presenter triggers a recommendations request; non-empty lists
        // only hide the loading view.
        if (CollectionUtils.isEmpty(mCurrentCollection) && mPresenter != null) {
            mPresenter.getRecommendData();
        }
    }

    @Override
    public void onGetRecommends(List<HisColOperationBean> recommendations) {

    }

    @Override
    public void onDeleteCollections(List<ComicCollectOperationDBean> deleteCollections) {
        ToastUtils.show(getContext(), "删除成功了！");
    }

    @Override
    public String getOriginRpage() {
        return mViewModel.getCollectionRpage();
    }

    /**
     * Item 3 maps to the community rpage; any other item, or a pager that is not yet built, maps
     * to the collection rpage.
     */
    private String getRpage() {
        if (fragmentPager == null) {
            return AnalyticsKeys.COLLECTION_RPAGE;
        }
        return fragmentPager.getCurrentItem() == 3 ? AnalyticsKeys.COMMUNITY_COLLECTION_RPAGE : AnalyticsKeys.COLLECTION_RPAGE;
    }

    private void sendRpagePingback() {
        // Pingbacks go through the presenter, so nothing is sent before a presenter exists.
        if (mPresenter == null) {
            return;
        }

        mPresenter.sendBehaviorPingback(AnalyticsKeys.PAGE_SHOW, getRpage(), "", "", "");
    }

    private void showLeftSlideGuideIfNeed() {
        // The flag is set to true at the same moment the guide is shown, so the guide appears only
        // on the first view on this device.
        if (!SharedPreferencesHelper.getInstance(getContext()).getBoolean("show_collection_left_slide_guide", false)) {
            SharedPreferencesHelper.getInstance(getContext()).putBoolean("show_collection_left_slide_guide", true);
            mGuide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mGuide) {
            mGuide.setVisibility(View.GONE);
        }
    }

    public void showScmCollection() {
        switchPage(4);
    }

    public void switchPage(int pageType) {
        // Only 0 to 2 are accepted. These match the three pager positions, and other values are
        // ignored. mPageType is only updated once the pager exists.
        if (pageType < 0 || pageType >= 3) {
            return;
        }
        if (pageType == mPageType) {
            return;
        }
        if (fragmentPager != null) {
            fragmentPager.setCurrentItem(pageType);
            this.mPageType = pageType;
        }
    }

    public int getPageType() {
        return mPageType;
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        // Hiding the fragment dismisses a visible guide so that it does not remain over other
        // content.
        if (!isVisible) {
            if (mGuide.getVisibility() == View.VISIBLE) {
                mGuide.setVisibility(View.GONE);
            }
        }
    }
}
