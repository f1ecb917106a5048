/*
 * A pop-up panel that shows a tab strip over a pager: one filter page first, then one sticker page
 * per category that the presenter fetches. The constructor builds the view and the presenter.
 * load() then needs an AppCompatActivity, attaches the adapter and asks for the category catalog.
 * Both catalog callbacks fill `categories` and call buildPages, which creates the pages and asks
 * for each category's sticker list. Sticker lists, sticker selection and download results are
 * routed to pages by fragment index. Page and filter changes send pingback maps through the
 * presenter.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.CustomEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.componentmodel.cartoon.CartoonCallback;
import com.iqiyi.acg.componentmodel.cartoon.CartoonPresenter;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.emoji.EmojiPopView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.muses.resource.data.entity.MusesResCategory;
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList;
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多页面贴纸选择View
 *
 */
public class EmojiPageListPopView extends FrameLayout implements IEmojiPageListPopView, EmojiPageFragment.OnEmojiSelectListener, View.OnClickListener,
        CartoonPresenter, ViewPager.OnPageChangeListener, AiFilterFragment.AiFilterCallback {
    /**
     * The tag is taken from EmojiPopView, so this class logs under that class's simple name.
     */
    private static final String TAG = EmojiPopView.class.getSimpleName();

    private CustomEpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private EmojiPageAdapter pageAdapter;

    /**
     * After buildPages, index 0 holds the filter fragment and index i + 1 holds the page for
     * category i. Presenter callbacks use these indexes directly.
     */
    private List<AcgBaseCompatFragment> fragments;
    private List<String> fragmentTitles;
    /**
     * Filled only by the catalog callbacks. clearCategories creates the list on first use.
     */
    private List<MusesResCategory> categories;

    private CartoonCallback listener;

    /**
     * Written through setOuterImageIndex and reset to 0 by clear().
     */
    private volatile int outerImageIndex;

    private EmojiPageListPopPresenter presenter;
    private AiFilterFragment aiFilterFragment;
    /**
     * The last zip passed to setTitle. It seeds the filter fragment only when that fragment is
     * first created in buildPages.
     */
    private String filterZip;

    public EmojiPageListPopView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiPageListPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPageListPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initPresenter();
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_emoji_page_list, this);
        tabLayout = findViewById(R.id.emoji_tab);
        viewPager = findViewById(R.id.emoji_viewpager);
    }

    @Override
    public EmojiPageListPopPresenter getPresenter() {
        return presenter;
    }

    private void initPresenter() {
        presenter = new EmojiPageListPopPresenter(getContext());
        presenter.onInit(this);
    }

    @Override
    public void load(@NonNull Context context, CartoonCallback listener) {
        this.listener = listener;
        if (!(context instanceof AppCompatActivity)) {
            if (listener != null) {
                listener.onError2(new Throwable("context should instanceof AppCompatActivity"));
            }
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        pageAdapter = new EmojiPageAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // A limit of 100 keeps up to that many pages on each side alive, so sticker pages keep
        // their lists and download states while the user swipes.
        viewPager.setOffscreenPageLimit(100);
        tabLayout.setUpWithMusersViewPager(viewPager);

        // The result comes back through onRequestEmojiCategoriesSuccess or
        // onRequestEmojiCategoriesFailed, and both of them end in buildPages.
        presenter.initEmojiCatalog();
    }

    /**
     * Rebuilds both lists on every call but reuses aiFilterFragment, so the filter page keeps its
     * state across rebuilds.
     */
    private void buildPages() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();

        if (fragmentTitles == null) {
            fragmentTitles = new ArrayList<>();
        }
        fragmentTitles.clear();

        // filter
        if (aiFilterFragment == null) {
            aiFilterFragment = new AiFilterFragment();
            aiFilterFragment.setInitFilterZip(filterZip);
        }
        aiFilterFragment.setCallback(this);

        fragments.add(aiFilterFragment);
        fragmentTitles.add("滤镜");

        int defaultPageIndex = 0;
        // With no categories, the adapter is not given the new lists and the listener receives
        // onError2 instead of onFinish.
        if (!CollectionUtils.isEmpty(categories)) {
            EmojiPageFragment fragment;
            MusesResCategory category;
            for (int i = 0; i < categories.size(); i++) {
                fragment = new EmojiPageFragment();
                fragment.setPageIndex(i);
                fragment.bindPopView(this, this);
                fragments.add(fragment);

                category = categories.get(i);
                fragmentTitles.add((category == null || TextUtils.isEmpty(category.getName())) ? "类别" : category.getName());

                if (presenter != null) {
                    // The page index passed is i + 1, which skips the filter page. For example,
                    // category 0 is fragment 1, so onRequestEmojiListSuccess can index `fragments`
                    // directly.
                    presenter.loadEmojiList(category, i + 1);
                }
            }

            pageAdapter.setFragments(fragments);
            pageAdapter.setTitles(fragmentTitles);
            viewPager.setAdapter(pageAdapter);
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            tabLayout.setUpWithMusersViewPager(viewPager);

            if (!CollectionUtils.isEmpty(fragments)) {
                // In this branch at least one category page was added, so there are at least two
                // fragments and the first sticker page becomes the default.
                defaultPageIndex = fragments.size() > 1 ? 1 : 0; // 底部页面数大于1，则显示贴纸页面，等于1，显示滤镜页面
                boolean alreadySelected = viewPager.getCurrentItem() == defaultPageIndex;
                viewPager.setCurrentItem(defaultPageIndex);
                // Called directly only when the item did not change, so the default page still sends its pingback.
                if (alreadySelected) {
                    onPageSelected(defaultPageIndex);
                }
            }

            // onFinish is sent only from this branch, after the adapter, tabs and default page are
            // set.
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            if (listener != null) {
                listener.onError2(new Throwable("fetch emoji list error"));
            }
        }
    }

    private void clearCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.clear();
    }

    /**
     * Resets the index, the presenter and the sticker pages, and empties the page lists.
     * aiFilterFragment and categories are kept.
     */
    @Override
    public void clear() {
        outerImageIndex = 0;

        if (presenter != null) {
            presenter.clear();
        }

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof EmojiPageFragment) {
                    ((EmojiPageFragment) fragment).clear();
                }
            }
            fragments.clear();
        }

        if (fragmentTitles != null) {
            fragmentTitles.clear();
        }
    }

    @Override
    public void onEmojiSelected(int pageIndex, int fragmentIndex, int stickerIndex, StickerItem item) {
        if (item != null) {
            if (item.getCached() || presenter == null) {
                if (listener != null) {
                    listener.onPageResult(pageIndex, item);
                }
            } else {
                // fragmentIndex comes from the caller, and the list may have been cleared since,
                // so the index is bounds-checked before use.
                if (fragmentIndex >= 0 && fragments != null && fragmentIndex < fragments.size()) {
                    if (fragments.get(fragmentIndex) instanceof EmojiPageFragment) {
                        ((EmojiPageFragment) fragments.get(fragmentIndex)).updateDownloadState(stickerIndex, item, 1);
                    }
                }

                // Posted on this view's handler. The presenter is checked again when the runnable
                // runs.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null) {
                            presenter.loadEmojiSticker(pageIndex, fragmentIndex, stickerIndex, item);
                        }
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onEmojiDownloaded(int pageIndex, int fragmentIndex, int stickerIndex, StickerItem item, boolean success) {
        if (fragmentIndex >= 0 && fragments != null && fragmentIndex < fragments.size()) {
            if (fragments.get(fragmentIndex) instanceof EmojiPageFragment) {
                ((EmojiPageFragment) fragments.get(fragmentIndex)).updateDownloadState(stickerIndex, item, success ? 2 : 0);
            }
        }

        if (!success) {
            ToastHelper.showToast(AppGlobals.appContext, "表情下载失败，请重试");
        } else {
            if (listener != null) {
                listener.onPageResult(pageIndex, item);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // ViewPager.OnPageChangeListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        final String block;
        final String rseat;
        if (position == 0) {
            block = "filter_block";
            rseat = (aiFilterFragment != null ? "" + aiFilterFragment.getCurFilterIndex() : "0");
        } else {
            block = "sticker_block";
            rseat = "" + (position - 1);
        }
        // Double-brace initialization creates an anonymous HashMap subclass filled in its instance
        // initializer.
        sendPingback(new HashMap<String, String>() {{
            put("rpage", "sticker_filter_edition");
            put("block", block);
            put("rseat", rseat);
            put("t", "22");
        }});
    }

    // ========================= 表情商店 ========================= //
    @Override
    public void onRequestEmojiCategoriesSuccess(MusesResCategoryList categoryList) {
        clearCategories();
        if (categoryList != null && !CollectionUtils.isEmpty(categoryList.getClassify())) {
            categories.addAll(categoryList.getClassify());
        }
        buildPages();
    }

    @Override
    public void onRequestEmojiCategoriesFailed(Throwable error) {
        AcgLog2.logThrowable(TAG, error);
        clearCategories();

        buildPages();
    }

    @Override
    public void onRequestEmojiListSuccess(int position, List<StickerItem> list) {
        if (position >= 0 && fragments != null && position < fragments.size()) {
            if (fragments.get(position) instanceof EmojiPageFragment) {
                ((EmojiPageFragment) fragments.get(position)).setEmojiList(list);
            }
        }
    }

    @Override
    public void onRequestEmojiListFailed(int position, Throwable error) {
        AcgLog2.logThrowable(TAG, error);

        if (position >= 0 && fragments != null && position < fragments.size()) {
            if (fragments.get(position) instanceof EmojiPageFragment) {
                ((EmojiPageFragment) fragments.get(position)).setEmojiList(null);
            }
        }
    }


    // ========================= AiFilterCallback ========================= //

    @Override
    public void setTitle(String zip) {
        // Stored so that a filter fragment created later starts with this zip. An existing
        // fragment is told directly.
        filterZip = zip;
        if (aiFilterFragment != null) {
            aiFilterFragment.pageSelectedChanged(zip);
        }
    }

    // ========================= AiFilterCallback ========================= //
    @Override
    public void onFilterChanged(int index) {
        // Reports the newly chosen filter index with the same rpage and block that onPageSelected
        // uses for page 0.
        sendPingback(new HashMap<String, String>() {{
            put("rpage", "sticker_filter_edition");
            put("block", "filter_block");
            put("rseat", "" + index);
            put("t", "22");
        }});
    }



    public int getOuterImageIndex() {
        return outerImageIndex;
    }

    @Override
    public void setOuterImageIndex(int index) {
        outerImageIndex = index;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing when there is no presenter.
     */
    private void sendPingback(Map<String, String> map) {
        if (presenter != null) {
            presenter.sendBabelPingback(map);
        }
    }
}
