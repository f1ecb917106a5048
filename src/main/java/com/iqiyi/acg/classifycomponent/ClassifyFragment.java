/*
 * Hosts a category browsing page for either comics or anime, chosen by the "classify_type"
 * argument: filter label rows sit in a collapsible app bar above a paged grid of results.
 * onViewCreated reads the initial filter values from the arguments, builds the views and skeleton
 * placeholders, then asks ComicClassifyPresenter for the labels. The presenter calls back as a
 * ClassifyView: onUpdateClassifyData builds one horizontal row per filter and then requests page
 * 1, and onUpdateListData fills the adapter wrapped by PageWrapper. Label clicks, scroll-driven
 * load-more, retries and pull-to-refresh all go back through the same presenter. Visibility
 * changes and clicks send statistics through it, with canPingback holding back the first
 * visibility pings when the page is embedded in a home screen.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.focus.HomeActionBarListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.acg.biz.cartoon.model.AnimeBean;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicListBean;

import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, as the click callback for both list adapters, and as the refresh
 * listener; the type field decides which adapter, span count and label set are used.
 */
public class ClassifyFragment extends AcgBaseCompatFragment implements ClassifyView, ClassifyViewAdapter.ClassifyRecyclerViewAdapterCallback<ComicListBean.DataBean.Comic>, SwipeRefreshOverScrollLayout.OnRefreshListener, AnimeClassifyViewAdapter.ClassifyRecyclerViewAdapterCallback<AnimeBean> {
    public static final String CLASSIFY_TYPE = "classify_type";

    private static final String TAG = ClassifyFragment.class.getSimpleName();
    public static final int COMIC_PAGE_SIZE = 27;
    /**
     * Triggers loading of the page after pageNum; its state is reset after every list update or
     * error so that further scrolling can load again.
     */
    private ClassifyLoadMoreOnScrollListener mRecyclerViewLoadMoreOnScrollListener;
    //页面传递用的参数
    public static final String SOURCE_TYPE = "source_type";
    public static final int SOURCE_TYPE_TITLE = 0;
    public static final int SOURCE_TYPE_HOME = 1;

    //  全部分类
    public static final String CATEGORY_NAME = "categoryName";
    //  漫画分类
    //地区
    public static final String COMIC_CLASSIFY_TYPE_REGIONTYPE = "regionType";
    //分类
    public static final String COMIC_CLASSIFY_TYPE_CATEGORY = "cate";
    //连载/完结
    public static final String COMIC_CLASSIFY_TYPE_SERIALIZE = "serialize";
    //排序
    public static final String COMIC_CLASSIFY_TYPE_ORDER = "order";
    //收费/免费
    public static final String COMIC_CLASSIFY_TYPE_PAY = "pay_status";

    //  动漫分类
    //地区
    public static final String ANIME_CLASSIFY_TYPE_AREA = "area";
    //分类
    public static final String ANIME_CLASSIFY_TYPE_STYLE = "style";
    //类型
    public static final String ANIME_CLASSIFY_TYPE_NEWTYPE = "newType";
    public static final String ANIME_CLASSIFY_TYPE_SERIALIZE = "serialize";

    public static final String ANIME_CLASSIFY_TYPE_CHARGETYPE = "chargeType";
    public static final String ANIME_CLASSIFY_TYPE_FIRSTONLINEYEAR = "firstOnlineYear";
    public static final String ANIME_CLASSIFY_TYPE_FIRSTONLINEQUARTER = "firstOnlineQuarter";
    public static final String ANIME_CLASSIFY_TYPE_SORTTYPE = "sortType";

    /**
     * Set after a failed load is reported; while set, the loading callbacks keep the current error
     * screen up, and a second failure shows the repeat-failure toast. Cleared by a successful list
     * update.
     */
    private boolean isErrorAgain = false;


    /**
     * True once the server reports no further pages; it stops load-more and hides the "more" row
     * of the wrapper.
     */
    private boolean nomore;
    /**
     * FLAG_CLASSIFY_COMIC or FLAG_CLASSIFY_ANIME, read from the arguments before any view is built
     * because spans, adapters and skeleton layouts depend on it.
     */
    private int type = 0;

    private LinearLayout selectedClassifyContainer;
    private LinearLayout stateBarContainer;

    private TextView selectedClassify;

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LoadingView classifyLoadingView;
    private AppBarLayout classifyContainer;
    private LinearLayout classify_sub_container;

    private ClassifyHomeTitleView classifyTitleView;
    private ClassifyHomeTitleView classifyTitleViewLayer;

    private PageWrapper mPageWrapper;
    private ClassifyViewAdapter comicListAdapter;
    private AnimeClassifyViewAdapter animeListAdapter;

    private ComicClassifyPresenter mComicClassifyPresenter;
    /**
     * Number of the last page that was accepted; load-more asks for pageNum + 1, so a failed page
     * is asked for again on the next scroll.
     */
    private int pageNum;

    public static final int FLAG_CLASSIFY_COMIC = 0;
    public static final int FLAG_CLASSIFY_ANIME = 1;

    /**
     * Label-area and list-area placeholders, shown as soon as the views exist and hidden when the
     * matching data arrives.
     */
    private SkeletonScreen mLabelSkeletonScreen;
    private SkeletonScreen mListSkeletonScreen;

    //分类的导航栏数据
    private AnimeClassifyLabels mAnimeClassifyLabels;
    private ComicClassifyLabels mComicClassifyLabels;

    /**
     * Filter values passed in the arguments; each one preselects the label with that value when
     * its row is built.
     */
    private String mCategory;
    private String mRegionType;
    private String mSerialize;
    private String mPayStatus;
    private String mArea;
    private String mNewType;
    private String mChargeType;
    private String mFirstOnlineYear;
    private String mFirstOnlineQuarter;
    /**
     * Read from the "key_free" argument; only blocks the visibility statistic for types other than
     * comic and anime.
     */
    private boolean lightning_free;

    /**
     * Whether the page was opened on its own (SOURCE_TYPE_TITLE) or embedded in home
     * (SOURCE_TYPE_HOME); it controls the title bars, statistics timing and reader extras.
     */
    private int sourceType = SOURCE_TYPE_TITLE;

    /**
     * Countdown used by canPingback; -1 means the countdown has not started.
     */
    private int pingbackCount = -1;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify, container, false);
    }


    /**
     * Decides whether a visibility statistic may be sent. Standalone pages, the anime type, a page
     * without a parent fragment, and home focus index 0 or -1 always pass. For any other focus
     * index the countdown starts at 4 and drops by one per call: calls 1–3 give 3, 2, 1 and return
     * false, the 4th gives 0 and returns true, and every later call stays at 0 and returns true.
     * If the grandparent is not a HomeActionBarListener it returns false.
     */
    private boolean canPingback() {
        if (sourceType != SOURCE_TYPE_HOME) {
            return true;
        }
        if (type == 1) {//如果是动漫，不管首页情况，都直接性pingback
            return true;
        }
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return true;
        }
        Fragment homeFragment = fragment.getParentFragment();
        if (homeFragment instanceof HomeActionBarListener) {
            int focusIndex = ((HomeActionBarListener) homeFragment).getFocusIndex();
            if (focusIndex == 0 || focusIndex == -1) {
                return true;
            }
            if (pingbackCount == -1) {
                pingbackCount = 4;
            }
            if (pingbackCount > 0) {
                pingbackCount--;
            }
            if (pingbackCount != 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getClassifyType() {
        return type;
    }

    /**
     * Sends the page-view statistic each time the fragment becomes visible, after canPingback
     * allows it; the page value depends on the type.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            if (!canPingback()) {
                return;
            }
            if (type == FLAG_CLASSIFY_COMIC) {
                mComicClassifyPresenter.sendStatistics(RPageRegistry.rpageValue, RPageRegistry.sort, null, null, null);
            } else if (type == FLAG_CLASSIFY_ANIME) {
                mComicClassifyPresenter.sendStatistics(RPageRegistry.rpageValue, RPageRegistry.sortAnimation, null, null, null);
            } else if (!lightning_free) {
                mComicClassifyPresenter.sendStatistics(RPageRegistry.rpageValue, RPageRegistry.sortNovel, null, null, null);
            }
        }
    }

    /**
     * Makes the key depend on the type, so comic and anime instances report different keys, for
     * example "…&0" and "…&1".
     */
    @Override
    public String getRPageKey() {
        return super.getRPageKey() + "&" + type;
    }

    /**
     * 隐藏分类标签的skeletonview
     */
    private void hideLabelSkeletonView() {
        if (mLabelSkeletonScreen != null) {
            mLabelSkeletonScreen.hide();
        }
    }

    private void showListSkeletonView() {
        if (mListSkeletonScreen != null) {
            mListSkeletonScreen.show();
        }
    }

    private void hideListSkeletonView() {
        if (mListSkeletonScreen != null) {
            mListSkeletonScreen.hide();
        }
    }

    /**
     * 显示和隐藏分类条目
     */
    private void showCLassifyPanel() {
        // Re-expands the app bar and jumps the list to its first item so the filter rows come back
        // into view.
        selectedClassify.setVisibility(View.VISIBLE);
        classifyContainer.setExpanded(true);
        recyclerView.scrollToPosition(0);
    }

    private void hideClassifyPanel() {
        // Only acts when selectedClassifyContainer has been attached to a parent.
        if (selectedClassifyContainer.getParent() != null) {
            selectedClassify.setVisibility(View.VISIBLE);
            selectedClassifyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.actionBar_search) {
            // The search API numbers types differently: comic maps to 1, anime to 2, and any other
            // type also to 1.
            int classifyType = getClassifyType();
            if (classifyType == ClassifyFragment.FLAG_CLASSIFY_COMIC) {
                classifyType = 1;
            } else if (classifyType == ClassifyFragment.FLAG_CLASSIFY_ANIME) {
                classifyType = 2;
            } else {
                classifyType = 1;
            }
            ClassifyComponentHolder.getApi().startSearch(getContext(), classifyType, RPageRegistry.sort);

            mComicClassifyPresenter.sendStatistics(RPageRegistry.clickType, RPageRegistry.sort, "2600100", "sortsearch", null);
        } else if (id == R.id.fl_selected_classify_container) {
            showCLassifyPanel();
        }
    }

    /**
     * Binds two placeholders: the full label area over classifyLoadingView and the result grid
     * over loadingView. Both use the anime layouts only for the anime type, and both are shown at
     * once. Must run after initView, which looks up those views.
     */
    private void initSkeletonView() {
        ViewSkeletonScreen.Builder builder;
        int labelLayoutId;
        int labelFullLayoutId;
        if (type == FLAG_CLASSIFY_ANIME) {
            labelFullLayoutId = R.layout.skeleton_classify_anime_fullscreen;
            labelLayoutId = R.layout.skeleton_classify_anime_list;
        } else {
            labelFullLayoutId = R.layout.skeleton_classify_fullscreen;
            labelLayoutId = R.layout.skeleton_classify_list;
        }
        // Label-area placeholder, hidden in onUpdateClassifyData.
        builder = Skeleton.bind(classifyLoadingView);
        builder.load(labelFullLayoutId);
        builder.shimmer(false);
        builder.color(R.color.white);
        builder.angle(30);
        builder.duration(1200);
        mLabelSkeletonScreen = builder.show();

        // List placeholder, hidden in onUpdateListData and shown again in the label click
        // listener.
        builder = Skeleton.bind(loadingView);
        builder.load(labelLayoutId);
        builder.shimmer(false);
        builder.color(R.color.white);
        builder.angle(30);
        builder.duration(1200);
        mListSkeletonScreen = builder.show();
    }

    /**
     * Gives every grid cell a bottom gap and side gaps that depend on the column count.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing;
        private int startSpacing;
        private int endSpacing;

        SpacingItemDecoration(int bottomSpacing, int startSpacing, int endSpacing) {
            this.bottomSpacing = bottomSpacing;
            this.startSpacing = startSpacing;
            this.endSpacing = endSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpacing;
            //漫画是三列，动漫是双列
            if (getClassifyType() == FLAG_CLASSIFY_ANIME) {
                // Anime uses two columns, so the parity of the layout position picks the column:
                // even positions get a right offset of startSpacing and odd ones a left offset of
                // endSpacing. With 3 dp each, the gap between the columns is 6 dp.
                int position = parent.getChildLayoutPosition(view);
                int item = position % 2;
                if (item == 0) {//position为偶数，设置右边距
                    outRect.right = startSpacing;
                } else if (item == 1) {//position为奇数，设置左边距
                    outRect.left = endSpacing;
                }
            } else {
                // Comic uses three columns, and each cell gets startSpacing on the left and
                // endSpacing on the right.
                outRect.left = startSpacing;
                outRect.right = endSpacing;
            }
        }
    }

    /**
     * Looks up the views and wires the grid, the load-more listener, the retry click, the app bar
     * offset fade and the home title bars. It reads type through getClassifyType, so type must
     * already be set.
     */
    private void initView(View view) {
        classifyContainer = view.findViewById(R.id.classify_container);
        classify_sub_container = view.findViewById(R.id.classify_sub_container);
        stateBarContainer = view.findViewById(R.id.fl_selected_classify_container);
        stateBarContainer.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setBackground(R.color.white);
        classifyLoadingView = view.findViewById(R.id.classify_loadingView);
        classifyLoadingView.setBackground(R.color.white);

        selectedClassify = view.findViewById(R.id.tv_selected_classify);
        recyclerView = view.findViewById(R.id.communityList);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any item whose wrapper view type equals this constant spans the whole row (2 for
                // anime, 3 for comic); every other item takes one span.
                if (mPageWrapper.getItemViewType(position) == -2147483647) {
                    if (getClassifyType() == FLAG_CLASSIFY_ANIME) {
                        return 2;
                    }
                    return 3;
                }
                return 1;
            }
        };

        comicListAdapter = new ClassifyViewAdapter(getContext(), this);
        animeListAdapter = new AnimeClassifyViewAdapter(getContext(), this);
        GridLayoutManager layoutManager = null;
        // The wrapper wraps only the adapter for the current type, and the grid's span count
        // matches the spans in the lookup above.
        if (getClassifyType() == FLAG_CLASSIFY_ANIME) {
            mPageWrapper = new PageWrapper(animeListAdapter);
            layoutManager = new GridLayoutManagerWorkaround(getContext(), 2);
        } else {
            mPageWrapper = new PageWrapper(comicListAdapter);
            layoutManager = new GridLayoutManagerWorkaround(getContext(), 3);
        }

        layoutManager.setSpanSizeLookup(spanSizeLookup);

        recyclerView.setLayoutManager(layoutManager);
        //漫画三列、动漫双列的间距，详见SpacingItemDecoration.getItemOffsets()
        recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPxSafe(getContext(), 10.0F),
                DisplayUtils.dpToPxSafe(getContext(), 3.0F), DisplayUtils.dpToPxSafe(getContext(), 3.0F)));

        // The wrapper, not the raw adapter, is set on the grid, so its view types are what the
        // span lookup sees.
        recyclerView.setAdapter(mPageWrapper);

        mRecyclerViewLoadMoreOnScrollListener = new ClassifyLoadMoreOnScrollListener(layoutManager, 12) {
            @Override
            public void onLoadMore() {
                // Requests the page after the last accepted one.
                mComicClassifyPresenter.loadList(pageNum + 1);
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewLoadMoreOnScrollListener);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        // A tap on the loading view switches it back to loading and reloads the current page.
        loadingView.setOnClickListener(v -> {
            loadingView.setLoadType(0);
            mComicClassifyPresenter.loadList(pageNum);
        });

        // Any touch on the list calls hideClassifyPanel; returning false lets the list still
        // handle the touch.
        recyclerView.setOnTouchListener((v, event) -> {
            hideClassifyPanel();
            return false;
        });

        classifyContainer.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> {
            // Maps the app bar offset to v, where 1 is fully expanded and 0 is fully collapsed.
            // For example, with offset -50 and range 100, v = 0.5 and alpha = 1 - 0.5 / 0.8 =
            // 0.375.
            float v = ((float) verticalOffset) / appBarLayout.getTotalScrollRange() + 1;

            float minSize = 0.8F;
            // Below 0.8 the selected-filter summary bar shows and fades in as the bar collapses;
            // at 0.8 and above it is hidden.
            if (v < minSize) {
                float alpha = (1 - (v / minSize));
                selectedClassify.setAlpha(alpha);
                stateBarContainer.setVisibility(View.VISIBLE);
            } else {
                selectedClassify.setAlpha(0);
                stateBarContainer.setVisibility(View.GONE);
            }
        });

        // Vertical container created here; hideClassifyPanel only acts on it once it has a parent.
        selectedClassifyContainer = new LinearLayout(getContext());
        selectedClassifyContainer.setOrientation(LinearLayout.VERTICAL);


        // Shared by both title bars; it forwards the tapped index to the parent fragment if that
        // fragment implements OnTitleItemClickListener.
        ClassifyHomeTitleView.ItemClickListener itemClickListener  = new ClassifyHomeTitleView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                if (getParentFragment() instanceof OnTitleItemClickListener) {
                    ((OnTitleItemClickListener) getParentFragment()).onTitleItemClick(v, index);
                }
            }
        };
        classifyTitleView = view.findViewById(R.id.classify_home_title_layout);
        classifyTitleView.setVisibility(View.GONE);
        // Marks the current type as the selected tab.
        classifyTitleView.setSelectedIndex(type);
        classifyTitleView.setItemClickListener(itemClickListener);

        classifyTitleViewLayer = new ClassifyHomeTitleView(getContext());
        classifyTitleViewLayer.setVisibility(View.GONE);
        classifyTitleViewLayer.setMinimumHeight(DisplayUtils.dpToPxSafe(getContext(), 42.0F));
        // Posting defers the selection until the view's message queue runs.
        classifyTitleViewLayer.post(() -> {
            if (classifyTitleViewLayer != null) {
                classifyTitleViewLayer.setSelectedIndex(type);
            }
        });
        classifyTitleViewLayer.setItemClickListener(itemClickListener);

        // Title bars appear only when the page is embedded in home.
        if (sourceType == SOURCE_TYPE_HOME) {
            classifyTitleView.setVisibility(View.VISIBLE);
            classifyTitleViewLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by a parent fragment that wants to receive taps on the title bar tabs.
     */
    public interface OnTitleItemClickListener {
        void onTitleItemClick(View v, int index);
    }

    /**
     * Builds the click handler for every label. A click on an unselected label shows the list
     * placeholder, stops any fling, expands the app bar, passes the label to the presenter, and
     * then re-syncs the selection shown in every row.
     */
    private View.OnClickListener genLabelClickListener() {
        return v -> {
            // A tap on the label that is already selected does nothing.
            if (v.isSelected())
                return;
            showListSkeletonView();
            recyclerView.stopScroll();
            // Reads the filter key and label model from the tags of the clicked label view.
            String classifyType = (String) v.getTag(R.id.classify_type);
            ClassifyLabel classifyLabel = (ClassifyLabel) v.getTag(R.id.classify_model);
            classifyContainer.setExpanded(true);
            mComicClassifyPresenter.selectLabel(classifyType, classifyLabel);
            syncClassifyState(classify_sub_container);
            if (getClassifyType() == FLAG_CLASSIFY_COMIC) {
                mComicClassifyPresenter.sendStatistics(RPageRegistry.clickType, RPageRegistry.sort, "2600101", classifyLabel.title, null);
            } else {
                mComicClassifyPresenter.sendStatistics(RPageRegistry.clickType, RPageRegistry.sortAnimation, "3300201", classifyLabel.title, null);
            }
        };
    }

    /**
     * Creates one horizontal label row for a filter key; every label in it uses the shared click
     * handler.
     */
    private ClassifyHorListView genLabelHorListView(List<ClassifyLabel> data, String classifyType, boolean isBordShow) {
        ClassifyHorListView classifyHorListView = new ClassifyHorListView(getContext());
        classifyHorListView.setShowBoder(isBordShow);
        classifyHorListView.setClassifyType(classifyType);
        classifyHorListView.setListener(genLabelClickListener());
        classifyHorListView.setData(data);
        return classifyHorListView;
    }

    /**
     * Overload with no preselected value.
     */
    private void initLabelViewGroup(ViewGroup viewGroup, List<ClassifyLabel> labels, String classifyType, boolean isMulti) {
        initLabelViewGroup(viewGroup, labels, classifyType, isMulti, null);
    }

    /**
     * 分类view的初始化
     */
    private void initLabelViewGroup(ViewGroup viewGroup, List<ClassifyLabel> labels, String classifyType, boolean isBordShow,
                                    boolean isMulti, String targtValueCheck) {
        // Adds one label row to viewGroup and tells the presenter which label starts selected.
        // Rows with a border get a 14 dp top margin and borderless rows 16 dp. An empty or null
        // label list adds nothing.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isBordShow) {
            layoutParams.topMargin = DisplayUtils.dpToPxSafe(getContext(), 14.0F);
        } else {
            layoutParams.topMargin = DisplayUtils.dpToPxSafe(getContext(), 16.0F);
        }
        if (labels != null && labels.size() > 0) {
            ClassifyHorListView classifyHorListView = genLabelHorListView(labels, classifyType, isBordShow);
            // Finds the label matching the requested value; the result is used both to select it
            // and to scroll the row.
            int labelIndex = ClassifyLabelUtils.findLabelIndex(labels, targtValueCheck);
            classifyHorListView.setSelectedIndex(labelIndex);
            // Scrolls so the label before the selection stays visible, never below 0; for example,
            // index 3 scrolls to position 2.
            classifyHorListView.scrollToPosition(Math.max(labelIndex - 1, 0));
            // A requested value that was found is registered as the selection. Otherwise, rows
            // built with isMulti register whatever the row reports as selected. Every call in
            // onUpdateClassifyData passes isMulti true.
            if (!TextUtils.isEmpty(targtValueCheck) && labelIndex >= 0) {
                ClassifyLabel label = classifyHorListView.getSelectedIndexLabel();
                mComicClassifyPresenter.selectLabel(classifyType, label, false);
            } else if (isMulti) {
                ClassifyLabel selectedIndexLabel = classifyHorListView.getSelectedIndexLabel();
                mComicClassifyPresenter.selectLabel(classifyType, selectedIndexLabel, false);
            }
            // The key tag lets syncClassifyState match this row to the presenter's selection map.
            classifyHorListView.setTag(R.id.classify_type, classifyType);
            viewGroup.addView(classifyHorListView, layoutParams);
        }

    }

    /**
     * Overload for bordered rows.
     */
    private void initLabelViewGroup(ViewGroup viewGroup, List<ClassifyLabel> labels, String classifyType, boolean isMulti, String targtValueCheck) {
        initLabelViewGroup(viewGroup, labels, classifyType, true, isMulti, targtValueCheck);
    }

    /**
     * 同步各个label的显示状态
     */
    private void syncClassifyState(ViewGroup containerView) {
        // Updates each row from the presenter's selection map, looked up by the row's key tag.
        // Rows with no entry mark their first child as selected. Every child of the container is
        // cast to ViewGroup, which holds because only label rows are added here.
        Map<String, ClassifyLabel> state = mComicClassifyPresenter.getSelectedLabels();
        for (int i = 0; i < containerView.getChildCount(); i++) {
            ViewGroup subView = (ViewGroup) containerView.getChildAt(i);
            String classifyType = (String) subView.getTag(R.id.classify_type);
            if (state.containsKey(classifyType)) {
                String classifyValue = state.get(classifyType).value;
                ClassifyHorListView classifyHorListView = (ClassifyHorListView) subView;
                classifyHorListView.setSelectedIndex(classifyValue);
            } else {
                //设置列表第一个view为选中状态
                if (subView.getChildAt(0) != null)
                    subView.getChildAt(0).setSelected(true);
            }
        }
    }

    /**
     * Order matters here: type and filter values are read first, then the presenter is created,
     * the views and placeholders are built, and the label request goes out last. The list itself
     * is requested only after the labels arrive.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, the page is a comic page.
        type = FLAG_CLASSIFY_COMIC;
        if (bundle != null) {
            type = bundle.getInt(CLASSIFY_TYPE, FLAG_CLASSIFY_COMIC);
        }
        // Created before initView so that the view listeners can call it.
        mComicClassifyPresenter = new ComicClassifyPresenter(this);
        if (bundle != null) {
            bundle.getInt(CLASSIFY_TYPE, 0);
            lightning_free = bundle.getBoolean("key_free", false);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The style key is tried first and "categoryName" second; the result preselects the comic
        // category row or the anime style row.
        mCategory = bundle.getString(ClassifyFragment.ANIME_CLASSIFY_TYPE_STYLE);
        if (TextUtils.isEmpty(mCategory)){
            mCategory = bundle.getString("categoryName");
        }
        mRegionType = bundle.getString(ClassifyFragment.COMIC_CLASSIFY_TYPE_REGIONTYPE);
        mSerialize = bundle.getString(ClassifyFragment.COMIC_CLASSIFY_TYPE_SERIALIZE);

        // "pay_status" is tried first, then "payStatus".
        mPayStatus = bundle.getString(ClassifyFragment.COMIC_CLASSIFY_TYPE_PAY);
        if (TextUtils.isEmpty(mPayStatus)){
            mPayStatus = bundle.getString("payStatus");
        }
        mArea = bundle.getString(ANIME_CLASSIFY_TYPE_AREA);
        mNewType = bundle.getString(ANIME_CLASSIFY_TYPE_NEWTYPE);
        mChargeType = bundle.getString(ANIME_CLASSIFY_TYPE_CHARGETYPE);
        mFirstOnlineYear = bundle.getString(ANIME_CLASSIFY_TYPE_FIRSTONLINEYEAR);
        mFirstOnlineQuarter = bundle.getString(ANIME_CLASSIFY_TYPE_FIRSTONLINEQUARTER);
        AcgLog2.v(TAG, "create fragment [type] "+ type +"  [category]"+ mCategory);

        // Read before initView, which uses it to decide whether the title bars are shown.
        sourceType = bundle.getInt(SOURCE_TYPE, SOURCE_TYPE_TITLE);

        // Paging starts at 1.
        pageNum = 1;
        initView(view);
        initSkeletonView();
        // Labels come first; onUpdateClassifyData then triggers the first list load.
        mComicClassifyPresenter.loadClassifyLabels();
    }

    /**
     * Shows the error state over the label area, with a retry that reloads both the labels and the
     * current page.
     */
    @Override
    public void onShowLoadingClassifyError() {
        classifyLoadingView.setVisibility(View.VISIBLE);
        classifyLoadingView.setLoadType(2);
        classifyLoadingView.setErrorListener(v -> {
            // Without a network connection the retry only shows a toast.
            if (NetUtils.isNetworkAvailable(getContext())) {
                mComicClassifyPresenter.loadClassifyLabels();
                mComicClassifyPresenter.loadList(pageNum);
            } else {
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });

    }

    @Override
    public void onLoadingClassify() {
        // After an error has been reported, the error view is left in place rather than replaced
        // by the loading view.
        if (isErrorAgain) {
            return;
        }
        classifyLoadingView.setVisibility(View.VISIBLE);
        classifyLoadingView.setLoadType(0);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public <T> void onUpdateClassifyData(T labels) {
        // Ignores results that arrive after the fragment has lost its context.
        if (isDetached() || getContext() == null) {
            return;
        }
        hideLabelSkeletonView();
        if (labels instanceof ComicClassifyLabels) {
            mComicClassifyLabels = (ComicClassifyLabels)labels;
            classifyLoadingView.setVisibility(View.GONE);
            // Null data hides the loading view but builds no rows and does not request the list.
            if (mComicClassifyLabels.data == null) {
                return;
            }
            // Clears earlier rows so that a reload does not add duplicates.
            classify_sub_container.removeAllViews();

            // Each row is preselected from the matching argument. The anime style row below reuses
            // mCategory, and the anime serialize row reuses mSerialize.
            initLabelViewGroup(classify_sub_container, mComicClassifyLabels.data.regionType, COMIC_CLASSIFY_TYPE_REGIONTYPE, true, mRegionType);
            initLabelViewGroup(classify_sub_container, mComicClassifyLabels.data.categorys, COMIC_CLASSIFY_TYPE_CATEGORY, true, mCategory);
            initLabelViewGroup(classify_sub_container, mComicClassifyLabels.data.serializeStatus, COMIC_CLASSIFY_TYPE_SERIALIZE, true, mSerialize);
            initLabelViewGroup(classify_sub_container, mComicClassifyLabels.data.payStatus, COMIC_CLASSIFY_TYPE_PAY, true, mPayStatus);
            // The order row has no border and no preselected value, so its default label is
            // registered.
            initLabelViewGroup(classify_sub_container, mComicClassifyLabels.data.order, COMIC_CLASSIFY_TYPE_ORDER, false, true, null);
        } else if (labels instanceof AnimeClassifyLabels) {
            mAnimeClassifyLabels = (AnimeClassifyLabels)labels;
            classifyLoadingView.setVisibility(View.GONE);
            if (mAnimeClassifyLabels.data == null) {
                return;
            }
            classify_sub_container.removeAllViews();

            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.area, ANIME_CLASSIFY_TYPE_AREA, true, mArea);
            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.style, ANIME_CLASSIFY_TYPE_STYLE, true, mCategory);
            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.newType, ANIME_CLASSIFY_TYPE_NEWTYPE, true, mNewType);
            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.serialize, ANIME_CLASSIFY_TYPE_SERIALIZE, true, mSerialize);
            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.chargeType, ANIME_CLASSIFY_TYPE_CHARGETYPE, true, mChargeType);
            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.firstOnlineYear, ANIME_CLASSIFY_TYPE_FIRSTONLINEYEAR, true, mFirstOnlineYear);
            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.firstOnlineQuarter, ANIME_CLASSIFY_TYPE_FIRSTONLINEQUARTER, true, mFirstOnlineQuarter);

            initLabelViewGroup(classify_sub_container, mAnimeClassifyLabels.data.sortType, ANIME_CLASSIFY_TYPE_SORTTYPE, false, true, null);
        }

        // Requests the first list page for the selections just registered.
        mComicClassifyPresenter.loadList(pageNum);
    }

    /**
     * Like onLoadingClassify, but for the result area.
     */
    @Override
    public void onLoadingComicList() {
        if (isErrorAgain) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Applies one page of results. An empty first page shows the empty state (load type 3). The
     * other cases are set out below. Load-more state and the "more" row are updated at the end in
     * every case.
     */
    @Override
    public <T> void onUpdateListData(T data, int pageNum) {
        hideListSkeletonView();
        if (data instanceof ComicListBean) {
            ComicListBean comicListBean = (ComicListBean) data;
            nomore = false;
            // Comic: missing or empty data on page 1 shows the empty state; on a later page it
            // keeps the list and sets nomore.
            if (comicListBean.getData() == null || comicListBean.getData().comics == null || comicListBean.getData().comics.size() <= 0) {
                if (pageNum == 1) {
                    loadingView.setLoadType(3);
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    nomore = true;
                }
            } else {
                loadingView.setVisibility(View.GONE);
                // The second argument is true only for page 1, the case that starts a fresh list.
                comicListAdapter.setData(comicListBean.getData().comics, pageNum == 1);
                recyclerView.setVisibility(View.VISIBLE);
                // pageNum advances only when comics were received, so an empty later page is not
                // counted.
                this.pageNum = pageNum;
            }
        } else if (data instanceof AnimeListBean) {
            AnimeListBean animeListBean = (AnimeListBean) data;
            recyclerView.setVisibility(View.VISIBLE);
            AnimeListBean.DataBean dataBean = animeListBean.data;
            // Anime: pageNum and nomore, taken from isEnd, are updated whenever data exists, even
            // if it is empty. Null data leaves both unchanged.
            if (dataBean != null) {
                if (dataBean.size > 0) {
                    animeListAdapter.setData(dataBean.animeCards, pageNum == 1);
                    loadingView.setVisibility(View.GONE);
                } else if (pageNum == 1){
                    loadingView.setLoadType(3);
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                this.pageNum = pageNum;
                nomore = animeListBean.data.isEnd;
            }
        }
        // Re-enables load-more unless nomore is set, and shows the wrapper's "more" row under the
        // same condition.
        mRecyclerViewLoadMoreOnScrollListener.setLoadMoreState(true, !nomore);
        mPageWrapper.setShowMore(!nomore);
        isErrorAgain = false;
    }

    /**
     * Pull to refresh resets paging and reloads page 1, which replaces the adapter data.
     */
    @Override
    public void onRefresh() {
        //拉新范式
        pageNum = 1;
        nomore = false;
        mComicClassifyPresenter.loadList(pageNum);
    }

    /**
     * A failed first page shows the error view with a retry for that page. A failed later page
     * keeps the existing list visible. In both cases load-more is re-enabled so the page can be
     * asked for again.
     */
    @Override
    public void onShowError(int pageNum) {
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry uses the failed page number passed to this method, not the field.
                    if (NetUtils.isNetworkAvailable(getContext())) {
                        mComicClassifyPresenter.loadList(pageNum);
                    } else {
                        ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });
            mRecyclerViewLoadMoreOnScrollListener.setLoadMoreState(true, !nomore);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewLoadMoreOnScrollListener.setLoadMoreState(true, !nomore);
        }
    }

    /**
     * The toast appears only on the second and later consecutive failures; a successful list
     * update resets the flag.
     */
    @Override
    public void showErrorToast() {
        if (isErrorAgain) {
            ToastHelper.showToastRes(getContext(), R.string.load_failed_again_toast);
        }
        isErrorAgain = true;
    }

    /**
     * Builds the summary text shown in the collapsed bar from the selected labels, joined by " ·
     * ". Labels whose value is "-1" are skipped.
     */
    @Override
    public void onUpdateSelectedClassify(Map<String, ClassifyLabel> selectClassify) {
        StringBuilder builder = new StringBuilder();

        switch (getClassifyType()) {
            case FLAG_CLASSIFY_COMIC:
                // A missing key counts as "-1", so that filter is left out.
                String classifyValue = selectClassify.containsKey(COMIC_CLASSIFY_TYPE_REGIONTYPE) ? selectClassify.get(COMIC_CLASSIFY_TYPE_REGIONTYPE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(COMIC_CLASSIFY_TYPE_REGIONTYPE).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(COMIC_CLASSIFY_TYPE_CATEGORY) ? selectClassify.get(COMIC_CLASSIFY_TYPE_CATEGORY).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(COMIC_CLASSIFY_TYPE_CATEGORY).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(COMIC_CLASSIFY_TYPE_SERIALIZE) ? selectClassify.get(COMIC_CLASSIFY_TYPE_SERIALIZE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(COMIC_CLASSIFY_TYPE_SERIALIZE).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(COMIC_CLASSIFY_TYPE_PAY) ? selectClassify.get(COMIC_CLASSIFY_TYPE_PAY).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(COMIC_CLASSIFY_TYPE_PAY).title);
                    builder.append(" · ");
                }
                // The comic order title is added whenever the key is present, without the "-1"
                // check.
                if (selectClassify.containsKey(COMIC_CLASSIFY_TYPE_ORDER)) {
                    builder.append(selectClassify.get(COMIC_CLASSIFY_TYPE_ORDER).title);
                }

                // When the text ends in " · ", the delete removes the two characters before its
                // last one; for "A · " the result is "A " plus nothing more.
                if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
                    builder.delete(builder.length() - 3, builder.length() - 1);
                }
                break;
            case FLAG_CLASSIFY_ANIME:
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_AREA) ? selectClassify.get(ANIME_CLASSIFY_TYPE_AREA).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_AREA).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_STYLE) ? selectClassify.get(ANIME_CLASSIFY_TYPE_STYLE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_STYLE).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_NEWTYPE) ? selectClassify.get(ANIME_CLASSIFY_TYPE_NEWTYPE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_NEWTYPE).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_SERIALIZE) ? selectClassify.get(ANIME_CLASSIFY_TYPE_SERIALIZE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_SERIALIZE).title);
                    builder.append(" · ");
                }
                //是否付费及上线时间的条件
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_CHARGETYPE) ? selectClassify.get(ANIME_CLASSIFY_TYPE_CHARGETYPE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_CHARGETYPE).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_FIRSTONLINEYEAR) ? selectClassify.get(ANIME_CLASSIFY_TYPE_FIRSTONLINEYEAR).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_FIRSTONLINEYEAR).title);
                    builder.append(" · ");
                }
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_FIRSTONLINEQUARTER) ? selectClassify.get(ANIME_CLASSIFY_TYPE_FIRSTONLINEQUARTER).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_FIRSTONLINEQUARTER).title);
                    builder.append(" · ");
                }
                // Unlike the comic order, the anime sort label is skipped when its value is "-1".
                classifyValue = selectClassify.containsKey(ANIME_CLASSIFY_TYPE_SORTTYPE) ? selectClassify.get(ANIME_CLASSIFY_TYPE_SORTTYPE).value : "-1";
                if (!"-1".equals(classifyValue)) {
                    builder.append(selectClassify.get(ANIME_CLASSIFY_TYPE_SORTTYPE).title);
                }

                if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
                    builder.delete(builder.length() - 3, builder.length() - 1);
                }
                // Only the anime summary falls back to "全部" when nothing was added.
                if (TextUtils.isEmpty(builder)) {
                    builder.append("全部");
                }
                break;
        }

        selectedClassify.setText(builder);
    }

    /**
     * Opens the reader for the tapped comic, then sends the click statistic.
     */
    @Override
    public void onClassifyComicItemClicked(ComicListBean.DataBean.Comic data, int position) {
        // Embedded pages add a page source value and a read source to the reader arguments;
        // standalone pages pass only the id.
        if (sourceType == SOURCE_TYPE_HOME) {
            Bundle bundle = new Bundle();
            bundle.putString("comicId", data.id);
            bundle.putString(RPageRegistry.rpageValue, "commend1_others");
            bundle.putString("extra_read_source", "200");
            Router.route(getContext(), "comic_reader", bundle);

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("comicId", String.valueOf(data.id));
            Router.route(getContext(), "comic_reader", bundle);
        }
        mComicClassifyPresenter.sendStatistics(RPageRegistry.clickType, RPageRegistry.sort, "2600102", "bookdetail", null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Detaches the presenter and releases both adapters; the null checks cover a fragment
     * destroyed before onViewCreated ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mComicClassifyPresenter != null) {
            mComicClassifyPresenter.detach();
        }
        if (animeListAdapter != null) {
            animeListAdapter.onDestroy();
        }

        if (comicListAdapter != null) {
            comicListAdapter.onDestroy();
        }
    }

    /**
     * Sends the click statistic, then starts playback of the tapped anime through the component
     * API.
     */
    @Override
    public void onClassifyAnimeItemClicked(AnimeBean data) {
        mComicClassifyPresenter.sendStatistics(RPageRegistry.clickType, RPageRegistry.sortAnimation, "3300202", "tvdetail_ani", null);

        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", String.valueOf(data.animeId));
        bundle.putBoolean("LANDSCREEN", false);
        // Vertical video is passed as 1 and any other video as 0.
        int vertical = data.video_vertical ? 1 : 0;
        bundle.putInt("VIDEO_TYPE", vertical);
        ClassifyComponentHolder.getApi().playVideo(getContext(), String.valueOf(data.animeId), false, vertical);
    }
}
