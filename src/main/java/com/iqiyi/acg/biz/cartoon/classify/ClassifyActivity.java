/*
 * Shows a paged grid of comics, anime or light novels, filtered by label strips, with the mode
 * taken from the "classify_type" intent extra. onCreate builds the views, creates the presenter
 * and asks it for the labels and page 1. The presenter calls back into the ClassifyView methods.
 * onLabelsLoaded builds the label rows and reports each row's default choice to the presenter.
 * onDataLoaded fills the mode's adapter and updates currentPage, isEnd and the load-more state.
 * Label clicks go to the presenter and then re-sync the selected flags from the presenter's maps,
 * so the presenter holds the true filter state and the views only mirror it.
 */
package com.iqiyi.acg.biz.cartoon.classify;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fynn.fluidlayout.FluidLayout;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.biz.cartoon.authorworks.LAuthorWorksListAdapter;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.router.detail.ComicDetailRouter;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryList;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryWord;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.beans.AnimeBean;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.dataloader.beans.AnimeListBean;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicListBean;
import com.qualafen.crashreporter.utils.NetworkUtils2;

import java.util.List;
import java.util.Map;

import org.velreren.video.router.annotation.RouterMap;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Implements click callbacks for all three adapters. onClick handles the selected-label bar and
 * the search button. getClassifyType re-reads the intent on every call, so each mode branch below
 * depends on that extra staying the same while the activity lives.
 */
@RouterMap("iqiyi://router/comic/classify")
public class ClassifyActivity extends AcgBaseCompatTitleBarActivity
        implements LAuthorWorksListAdapter.OnBookClickListener, AnimeClassifyViewAdapter.AnimeClickListener, ClassifyViewAdapter.ComicClickListener, ClassifyView,
        SwipeRefreshOverScrollLayout.OnRefreshListener {
    /**
     * Last page that loaded successfully. Load-more asks for currentPage + 1, and only
     * onDataLoaded moves it forward, so a failed page is requested again on the next attempt.
     */
    private int currentPage;
    /**
     * Whether the server has no more pages. Each content type derives it differently in
     * onDataLoaded, and it drives both the load-more listener and the PageWrapper footer.
     */
    private boolean isEnd;
    private RecyclerView recyclerView;
    private ClassifyPresenter presenter;
    private ClassifyViewAdapter comicAdapter;
    private AnimeClassifyViewAdapter animeAdapter;
    private LAuthorWorksListAdapter authorWorksAdapter;
    private LoadingView loadingView;
    private LoadingView classifyLoadingView;
    private TextView selectedClassifyText;
    private LinearLayout selectedClassifyContainer;
    /**
     * Second copy of the label rows, shown inside selectedClassifyContainer. It is built lazily by
     * showFilterPanel and is separate from the rows in subContainer.
     */
    private LinearLayout filterContainer;
    private ComicClassifyLabels comicClassifyLabels;
    private AnimeClassifyLabels animeClassifyLabels;
    /**
     * Light-novel labels kept from onLabelsLoaded, so showFilterPanel can rebuild the same rows
     * later.
     */
    private LCategoryLabel categoryLabel;
    private PageWrapper pageWrapper;
    private AppBarLayout appBarLayout;
    private ClassifyLoadMoreOnScrollListener loadMoreListener;
    /**
     * Holds the label rows shown in the expandable app bar. The click listeners refresh selection
     * only in this container.
     */
    private LinearLayout subContainer;
    /**
     * Set by showLoadFailedToast and cleared by onDataLoaded. While it is set, showLoading and
     * showFilterLoading do nothing, and a second failure in a row shows a toast.
     */
    private boolean loadFailed = false;
    /**
     * From the "key_free" extra. It switches the light-novel title and makes addSingleLabelGroup
     * preselect the second "free_status" entry.
     */
    private boolean freeOnly = false;

    @Override
    public void onAnimeClick(Object animeListItem) {
        // The cast relies on AnimeClassifyViewAdapter passing AnimeBean items; any other item type
        // throws ClassCastException.
        openAnimeDetail((AnimeBean) animeListItem);
    }

    @Override
    public void onComicClick(Object comicListItem) {
        openComicDetail((ComicListBean.DataBean.Comic) comicListItem);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classify);
        setRefreshEnabled(false);

        // Without an intent, init is skipped, so no title or page-show pingback is set, and
        // classifyType stays 0.
        int classifyType = 0;
        if (getIntent() != null) {
            classifyType = getIntent().getIntExtra("classify_type", 0);
            freeOnly = getIntent().getBooleanExtra("key_free", false);
            init(classifyType);
        }
        currentPage = 1;
        // The views are created before the presenter and before any load starts, because the
        // presenter's callbacks (showLoading, onLabelsLoaded, onDataLoaded) write to these fields.
        initView();
        presenter = new ClassifyPresenter(this);
        // The label request and the first page request are independent, so the list can load
        // before or after the label rows appear.
        presenter.loadLabels();
        if (getClassifyType() == 2) {
            presenter.loadLightNovelList(currentPage);
        } else {
            presenter.loadClassifyList(currentPage);
        }
    }

    /**
     * Picks the title and page-show pingback by type: 0 for comics, 1 for anime, and any other
     * value for light novels. In free mode no page-show pingback is sent.
     */
    private void init(int classifyType) {
        String title;
        if (classifyType == 0) {
            title = "漫画分类";
            PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, PingbackConstants.SORT, null, null, null);
        } else if (classifyType == 1) {
            title = "动画分类";
            PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, PingbackConstants.ANIME_SORT, null, null, null);
        } else {
            if (freeOnly) {
                title = "免费";
            } else {
                title = "轻小说分类";
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, PingbackConstants.LIGHT_NOVEL_SORT, null, null, null);
            }
        }
        setTitle(title);
    }

    private void initView() {
        appBarLayout = findViewById(R.id.classify_container);
        subContainer = findViewById(R.id.classify_sub_container);

        selectedClassifyContainer = findViewById(R.id.fl_selected_classify_container);
        selectedClassifyContainer.setOnClickListener(this);

        loadingView = findViewById(R.id.loadingView);
        loadingView.setBackground(R.color.white);
        classifyLoadingView = findViewById(R.id.classify_loadingView);
        classifyLoadingView.setBackground(R.color.white);
        selectedClassifyText = findViewById(R.id.tv_selected_classify);

        recyclerView = findViewById(R.id.communityList);

        // the footer item spans the whole row
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads pageWrapper lazily, so it works even though pageWrapper is
                // assigned further down. Items of that view type take the whole row: 2 cells in
                // anime mode and 3 otherwise, matching the span counts chosen below. Every other
                // item takes one cell.
                return pageWrapper.getItemViewType(position) == -2147483647 ? (getClassifyType() == 1 ? 2 : 3) : 1;
            }
        };

        comicAdapter = new ClassifyViewAdapter(this, this);
        animeAdapter = new AnimeClassifyViewAdapter(this, this);
        authorWorksAdapter = new LAuthorWorksListAdapter(this);
        authorWorksAdapter.setOnBookClickListener(this);

        // Type 1 gives a 2-column anime grid and type 0 a 3-column comic grid. Any other value
        // falls through to the light-novel adapter with 3 columns, so layoutManager is never left
        // null.
        GridLayoutManager layoutManager = null;
        if (getClassifyType() == 1) {
            pageWrapper = new PageWrapper(animeAdapter);
            layoutManager = new GridLayoutManager(this, 2);
        } else if (getClassifyType() == 0) {
            pageWrapper = new PageWrapper(comicAdapter);
            layoutManager = new GridLayoutManager(this, 3);
        } else {
            pageWrapper = new PageWrapper(authorWorksAdapter);
            layoutManager = new GridLayoutManager(this, 3);
        }

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 10dp below each item and 3dp for the two side insets that
        // ItemSpacingDecoration applies.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(
                DensityUtils.dip2px(this, 10.0f),
                DensityUtils.dip2px(this, 3.0f),
                DensityUtils.dip2px(this, 3.0f)));
        recyclerView.setAdapter(pageWrapper);

        // On reaching the threshold it requests the page after currentPage, using the light-novel
        // loader only when the type is exactly 2.
        loadMoreListener = new ClassifyLoadMoreOnScrollListener(layoutManager, 12) {
            @Override
            public void onLoadMore() {
                if (getClassifyType() == 2) {
                    presenter.loadLightNovelList(currentPage + 1);
                } else {
                    presenter.loadClassifyList(currentPage + 1);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);


        // The list starts in the loading state. Tapping the loading view retries currentPage
        // rather than the next page.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        loadingView.setOnClickListener(v -> {
            loadingView.setLoadType(0);
            if (getClassifyType() == 2) {
                presenter.loadLightNovelList(currentPage);
            } else {
                presenter.loadClassifyList(currentPage);
            }
        });
        // Any touch on the list closes the filter panel. Returning false lets the RecyclerView
        // still handle scrolls and clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFilterPanel();
                return false;
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from -totalScrollRange (collapsed) to 0 (expanded), so v
                // runs from 0 to 1. For example, with a range of 300 and an offset of -150, v is
                // 0.5, below 0.8, so the text alpha is 1 - 0.5/0.8 = 0.375. When fully collapsed
                // (v = 0) the alpha is 1. From 0.8 upward the bar is hidden.
                float v = (float) verticalOffset / appBarLayout.getTotalScrollRange() + 1;
                if (v < 0.8f) {
                    selectedClassifyText.setAlpha(1 - v / 0.8f);
                    selectedClassifyContainer.setVisibility(View.VISIBLE);
                } else {
                    selectedClassifyText.setAlpha(0);
                    selectedClassifyContainer.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.actionBar_search).setOnClickListener(this);
        findViewById(R.id.actionBar_search).setVisibility(View.VISIBLE);

        // Not attached here; showFilterPanel adds it to selectedClassifyContainer the first time
        // it is opened.
        filterContainer = new LinearLayout(this);
        filterContainer.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds the panel rows once from the cached labels, in the same order onLabelsLoaded uses. If
     * the labels for the mode have not arrived yet, it returns before attaching anything. Building
     * calls the same add helpers, so each row's default is reported to the presenter again. The
     * final refresh then copies the presenter's current choices onto these separate views.
     */
    private void showFilterPanel() {
        selectedClassifyText.setVisibility(View.GONE);
        if (filterContainer.getChildCount() == 0) {
            switch (getClassifyType()) {
                case 0:
                    if (comicClassifyLabels == null || comicClassifyLabels.data == null) {
                        return;
                    }
                    addLabelGroup(filterContainer, comicClassifyLabels.data.categorys, "cate");
                    addLabelGroup(filterContainer, comicClassifyLabels.data.serializeStatus, "serialize");
                    addLabelGroup(filterContainer, comicClassifyLabels.data.payStatus, "pay_status");
                    addLabelGroup(filterContainer, comicClassifyLabels.data.order, "order");
                    break;
                case 1:
                    if (animeClassifyLabels == null || animeClassifyLabels.data == null) {
                        return;
                    }
                    addLabelGroup(filterContainer, animeClassifyLabels.data.area, "area");
                    addLabelGroup(filterContainer, animeClassifyLabels.data.serialize, "serialize");
                    addLabelGroup(filterContainer, animeClassifyLabels.data.style, "style");
                    break;
                case 2:
                    if (categoryLabel == null) {
                        return;
                    }
                    addSingleLabelGroup(filterContainer, categoryLabel.categorys, "cate");
                    addWordGroup(filterContainer, categoryLabel.words, "word_count");
                    addSingleLabelGroup(filterContainer, categoryLabel.serializeStatus, "serialize");
                    addSingleLabelGroup(filterContainer, categoryLabel.payStatus, "free_status");
                    addSingleLabelGroup(filterContainer, categoryLabel.order, "order");
                    break;
                default:
                    break;
            }
        }
        if (filterContainer.getParent() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectedClassifyContainer.addView(filterContainer, layoutParams);
        } else {
            filterContainer.setVisibility(View.VISIBLE);
        }
        if (getClassifyType() == 2) {
            refreshCategorySelection(filterContainer);
        } else {
            refreshSingleSelection(filterContainer);
        }
    }

    /**
     * For each row, it finds the presenter's choice by the row's type tag and selects only the
     * child whose label value equals that choice. For example, if "serialize" maps to value "2",
     * the child tagged "2" is selected and the others are cleared. A row with no entry only gets
     * its first child selected; the others keep their flags.
     */
    private void refreshSingleSelection(ViewGroup parent) {
        Map<String, ClassifyLabel> labelMap = presenter.getSelectedLabels();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) parent.getChildAt(i);
            String type = (String) group.getTag(R.id.classify_type);
            if (labelMap.containsKey(type)) {
                String chosenValue = labelMap.get(type).value;
                for (int j = 0; j < group.getChildCount(); j++) {
                    View child = group.getChildAt(j);
                    child.setSelected(((ClassifyLabel) child.getTag(R.id.classify_model))
                            .value.equals(chosenValue));
                }
            } else {
                if (group.getChildAt(0) != null) {
                    group.getChildAt(0).setSelected(true);
                }
            }
        }
    }

    /**
     * Light-novel version of refreshSingleSelection. Category rows match on the numeric value, and
     * the "word_count" row matches on the word title from the presenter's word map. Any other row
     * falls back to selecting its first child.
     */
    private void refreshCategorySelection(ViewGroup parent) {
        Map<String, LCategoryLabel.Item> labelMap = presenter.getSelectedCategories();
        Map<String, LCategoryWord> wordMap = presenter.getSelectedWords();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) parent.getChildAt(i);
            String type = (String) group.getTag(R.id.classify_type);
            if (labelMap.containsKey(type)) {
                long chosenValue = labelMap.get(type).value;
                for (int j = 0; j < group.getChildCount(); j++) {
                    View child = group.getChildAt(j);
                    child.setSelected(((LCategoryLabel.Item) child.getTag(R.id.classify_model))
                            .value == chosenValue);
                }
            } else if (type.equals("word_count") && wordMap.containsKey(type)) {
                String chosenValue = wordMap.get(type).title;
                for (int j = 0; j < group.getChildCount(); j++) {
                    View child = group.getChildAt(j);
                    child.setSelected(((LCategoryWord) child.getTag(R.id.classify_model))
                            .title.equals(chosenValue));
                }
            } else {
                if (group.getChildAt(0) != null) {
                    group.getChildAt(0).setSelected(true);
                }
            }
        }
    }

    /**
     * Does nothing until the panel has been attached once. It brings back the summary text that
     * showFilterPanel hid.
     */
    private void hideFilterPanel() {
        if (filterContainer.getParent() != null) {
            selectedClassifyText.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when there is no intent or no extra.
     */
    @Override
    public int getClassifyType() {
        int classifyType = 0;
        if (getIntent() != null) {
            classifyType = getIntent().getIntExtra("classify_type", 0);
        }
        return classifyType;
    }

    /**
     * Branches on the runtime type of the presenter's result. Each branch hides the label loading
     * view and fills subContainer. Comic and anime labels are skipped when their data is null.
     * Light-novel lists are null-checked inside the add helpers instead.
     */
    @Override
    public <T> void onLabelsLoaded(T data) {
        if (data instanceof ComicClassifyLabels) {
            this.comicClassifyLabels = (ComicClassifyLabels) data;
            classifyLoadingView.setVisibility(View.GONE);
            if (comicClassifyLabels.data != null) {
                addLabelGroup(subContainer, comicClassifyLabels.data.categorys, "cate");
                addLabelGroup(subContainer, comicClassifyLabels.data.serializeStatus, "serialize");
                addLabelGroup(subContainer, comicClassifyLabels.data.payStatus, "pay_status");
                addLabelGroup(subContainer, comicClassifyLabels.data.order, "order");
            }
        } else if (data instanceof AnimeClassifyLabels) {
            this.animeClassifyLabels = (AnimeClassifyLabels) data;
            classifyLoadingView.setVisibility(View.GONE);
            if (animeClassifyLabels.data != null) {
                addLabelGroup(subContainer, animeClassifyLabels.data.area, "area");
                addLabelGroup(subContainer, animeClassifyLabels.data.serialize, "serialize");
                addLabelGroup(subContainer, animeClassifyLabels.data.style, "style");
            }
        } else if (data instanceof LCategoryLabel) {
            this.categoryLabel = (LCategoryLabel) data;
            classifyLoadingView.setVisibility(View.GONE);
            addSingleLabelGroup(subContainer, categoryLabel.categorys, "cate");
            addWordGroup(subContainer, categoryLabel.words, "word_count");
            addSingleLabelGroup(subContainer, categoryLabel.serializeStatus, "serialize");
            addSingleLabelGroup(subContainer, categoryLabel.payStatus, "free_status");
            addSingleLabelGroup(subContainer, categoryLabel.order, "order");
        }
    }

    /**
     * Adds nothing for a null or empty list. The default is the first child, or the second one in
     * the free-mode case. If that row has only one entry, nothing is preselected or reported. The
     * default goes to presenter.setCategory with true, unlike the false used for words and comic
     * or anime labels. The row is tagged with its type so the refresh methods can find its
     * selection.
     */
    private void addSingleLabelGroup(ViewGroup container, List<LCategoryLabel.Item> items, String type) {
        if (items != null && items.size() > 0) {
            ViewGroup viewGroup = createCategoryGroup(items, type);
            View defaultChild = null;
            // in free mode the second pay status entry is preselected
            if (freeOnly && type.equals("free_status")) {
                if (viewGroup.getChildCount() > 1) {
                    defaultChild = viewGroup.getChildAt(1);
                }
            } else {
                defaultChild = viewGroup.getChildAt(0);
            }
            if (defaultChild != null) {
                defaultChild.setSelected(true);
                LCategoryLabel.Item model = (LCategoryLabel.Item) defaultChild.getTag(R.id.classify_model);
                presenter.setCategory((String) defaultChild.getTag(R.id.classify_type), model, true);
            }
            viewGroup.setTag(R.id.classify_type, type);
            container.addView(viewGroup);
        }
    }

    /**
     * Builds the word-count row with an 8dp top margin. It selects the first word and registers it
     * with presenter.setWord(..., false). It adds nothing for a null or empty list.
     */
    private void addWordGroup(ViewGroup container, List<LCategoryWord> items, String type) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(this, 8.0f);
        if (items != null && items.size() > 0) {
            ViewGroup viewGroup = createWordGroup(items, type);
            View defaultChild = viewGroup.getChildAt(0);
            defaultChild.setSelected(true);
            LCategoryWord model = (LCategoryWord) defaultChild.getTag(R.id.classify_model);
            presenter.setWord((String) defaultChild.getTag(R.id.classify_type), model, false);
            viewGroup.setTag(R.id.classify_type, type);
            container.addView(viewGroup, layoutParams);
        }
    }

    /**
     * The second parameter is actually the row type, and createLabelView stores it as each child's
     * type tag. One LayoutParams instance is shared by all children. Its margins are raw pixels,
     * not dp.
     */
    private ViewGroup createCategoryGroup(List<LCategoryLabel.Item> items, String chosenValue) {
        FluidLayout fluidLayout = new FluidLayout(this);
        FluidLayout.LayoutParams layoutParams =
                new FluidLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        for (LCategoryLabel.Item label : items) {
            TextView labelView = createLabelView(label.title, chosenValue, label);
            layoutParams.setMargins(4, 5, 4, 5);
            fluidLayout.addView(labelView, layoutParams);
        }
        return fluidLayout;
    }

    /**
     * Unlike createCategoryGroup, this gives each child its own LayoutParams with no vertical
     * margin. The type string again becomes each child's type tag.
     */
    private ViewGroup createWordGroup(List<LCategoryWord> items, String chosenValue) {
        FluidLayout fluidLayout = new FluidLayout(this);
        for (LCategoryWord label : items) {
            TextView labelView = createLabelView(label.title, chosenValue, label);
            FluidLayout.LayoutParams layoutParams =
                    new FluidLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 0, 4, 0);
            fluidLayout.addView(labelView, layoutParams);
        }
        return fluidLayout;
    }

    /**
     * Tags the view with its row type and model, which the click listeners and refresh methods
     * read back. LCategoryLabel.Item models get the category listener; every other model gets the
     * word listener. The selector background and text color make setSelected change how the label
     * looks.
     */
    private TextView createLabelView(String title, String type, Object model) {
        TextView labelView = new TextView(this);
        labelView.setText(title);
        labelView.setTag(R.id.classify_type, type);
        labelView.setTag(R.id.classify_model, model);
        labelView.setGravity(Gravity.CENTER);
        if (model instanceof LCategoryLabel.Item) {
            labelView.setOnClickListener(createCategoryClickListener());
        } else {
            labelView.setOnClickListener(createWordClickListener());
        }

        int paddingH = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_h);
        int paddingV = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_v);
        labelView.setPadding(paddingH, paddingV, paddingH, paddingV);
        labelView.setBackgroundResource(R.drawable.bg_classify_label_selector);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.classify_label_text_color_selector);
        labelView.setTextColor(colorStateList);
        labelView.setTextSize(13);
        return labelView;
    }

    /**
     * Adds a comic or anime label row with an 8dp top margin. The first label becomes the default
     * and is reported through presenter.setLabel(..., false). Null or empty lists add nothing.
     */
    private void addLabelGroup(ViewGroup container, List<ClassifyLabel> labels, String type) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(this, 8.0f);

        if (labels != null && labels.size() > 0) {
            ViewGroup viewGroup = createLabelGroup(labels, type);
            View defaultChild = viewGroup.getChildAt(0);
            defaultChild.setSelected(true);
            ClassifyLabel model = (ClassifyLabel) defaultChild.getTag(R.id.classify_model);
            presenter.setLabel((String) defaultChild.getTag(R.id.classify_type), model, false);
            viewGroup.setTag(R.id.classify_type, type);
            container.addView(viewGroup, layoutParams);
        }
    }

    /**
     * The centered row shares one LayoutParams and loads the style resources once, outside the
     * loop, for all its labels.
     */
    private ViewGroup createLabelGroup(List<ClassifyLabel> labels, String type) {
        FluidLayout fluidLayout = new FluidLayout(this);
        fluidLayout.setGravity(Gravity.CENTER);
        FluidLayout.LayoutParams layoutParams =
                new FluidLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4, 5, 4, 5);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.classify_label_text_color_selector);
        int paddingH = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_h);
        int paddingV = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_v);
        for (ClassifyLabel label : labels) {
            TextView labelView = new TextView(this);
            labelView.setText(label.title);
            labelView.setTag(R.id.classify_type, type);
            labelView.setTag(R.id.classify_model, label);
            labelView.setGravity(Gravity.CENTER);
            labelView.setOnClickListener(createLabelClickListener());

            labelView.setPadding(paddingH, paddingV, paddingH, paddingV);
            labelView.setBackgroundResource(R.drawable.bg_classify_label_selector);
            labelView.setTextColor(colorStateList);
            labelView.setTextSize(13);
            fluidLayout.addView(labelView, layoutParams);
        }
        return fluidLayout;
    }

    /**
     * Clicks on an already selected label are ignored. Otherwise the listener stops any fling,
     * expands the app bar so the label rows are visible, and passes the choice to the presenter.
     * It then re-syncs only subContainer; the filter panel re-syncs the next time it opens.
     * Pingbacks use the comic page for type 0 and the anime page for any other type.
     */
    private View.OnClickListener createLabelClickListener() {
        return v -> {
            if (!v.isSelected()) {
                recyclerView.stopScroll();

                String type = (String) v.getTag(R.id.classify_type);
                ClassifyLabel label = (ClassifyLabel) v.getTag(R.id.classify_model);
                appBarLayout.setExpanded(true);
                presenter.selectLabel(type, label);
                refreshSingleSelection(subContainer);
                if (getClassifyType() == 0) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.SORT, "2600101", label.title, null);
                } else {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.ANIME_SORT, "3300201", label.title, null);
                }
            }
        };
    }

    /**
     * Same flow as the label listener, for light-novel category rows: ignore reselection, stop
     * scrolling, expand, update the presenter, re-sync subContainer and send the light-novel
     * pingback.
     */
    private View.OnClickListener createCategoryClickListener() {
        return v -> {
            if (!v.isSelected()) {
                recyclerView.stopScroll();

                String type = (String) v.getTag(R.id.classify_type);
                LCategoryLabel.Item model = (LCategoryLabel.Item) v.getTag(R.id.classify_model);
                appBarLayout.setExpanded(true);
                presenter.selectCategory(type, model);
                refreshCategorySelection(subContainer);
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.LIGHT_NOVEL_SORT, "3600100", model.title, null);
            }
        };
    }

    /**
     * Handles word-count clicks. Unlike the category listener, it does not stop scrolling, and it
     * calls setWord with true, while the initial default used false.
     */
    private View.OnClickListener createWordClickListener() {
        return v -> {
            if (!v.isSelected()) {
                String type = (String) v.getTag(R.id.classify_type);
                LCategoryWord model = (LCategoryWord) v.getTag(R.id.classify_model);
                appBarLayout.setExpanded(true);
                presenter.setWord(type, model, true);
                refreshCategorySelection(subContainer);
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.LIGHT_NOVEL_SORT, "3600100", model.title, null);
            }
        };
    }

    /**
     * Calls super first so the base title-bar handling still runs. The search type maps from the
     * classify type as 1 to 2 and 2 to 3; every other type uses 1. The entrance page sent is
     * always the comic sort page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_selected_classify_container:
                showFilterPanel();
                break;
            case R.id.actionBar_search:
                int searchType = 1;
                switch (getClassifyType()) {
                    case 1:
                        searchType = 2;
                        break;
                    case 2:
                        searchType = 3;
                        break;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("search_type", searchType);
                bundle.putString("entrance_rpage", PingbackConstants.SORT);
                March.obtain("AcgSearchComponent")
                        .setContext(this)
                        .setParams(bundle)
                        .build()
                        .run();
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.SORT, "2600100","sortsearch", null);
                break;
            default:
                break;
        }
    }

    /**
     * Branches on the response type. For comics, an empty page 1 shows the empty state (load type
     * 3), and an empty later page marks the end. A non-empty page replaces the list on page 1 and
     * appends otherwise, and only then is currentPage advanced. Anime takes isEnd from the server
     * and advances currentPage even on an empty page. Null anime data changes nothing except the
     * shared tail below.
     */
    @Override
    public <T> void onDataLoaded(T models, int page) {
        if (models instanceof ComicListBean) {
            ComicListBean comicListBean = (ComicListBean) models;
            if (comicListBean.getData() == null
                    || comicListBean.getData().comics == null
                    || comicListBean.getData().comics.size() <= 0) {
                if (page == 1) {
                    loadingView.setLoadType(3);
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    isEnd = true;
                }
            } else {
                loadingView.setVisibility(View.GONE);
                comicAdapter.setData(comicListBean.getData().comics, page == 1);
                recyclerView.setVisibility(View.VISIBLE);
                currentPage = page;
            }
        } else if (models instanceof AnimeListBean) {
            AnimeListBean animeListBean = (AnimeListBean) models;
            if (animeListBean.data != null) {
                if (animeListBean.data.size <= 0) {
                    if (page == 1) {
                        loadingView.setLoadType(3);
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    animeAdapter.setData(animeListBean.data.animeCards, page == 1);
                    loadingView.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                currentPage = page;
                isEnd = animeListBean.data.isEnd;
            }
        } else if (models instanceof LCategoryList) {
            LCategoryList lCategoryList = (LCategoryList) models;
            // A short light-novel page means the end. For example, 20 elements leave paging open,
            // and 13 elements or a null list close it. Emptiness is judged from total, not from
            // the element count.
            isEnd = lCategoryList.elements == null || lCategoryList.elements.size() < 20;
            recyclerView.setVisibility(View.VISIBLE);
            currentPage = page;
            if (lCategoryList.total <= 0) {
                if (page == 1) {
                    loadingView.setLoadType(3);
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                if (page == 1) {
                    authorWorksAdapter.setData(lCategoryList.elements);
                } else {
                    authorWorksAdapter.addData(lCategoryList.elements);
                }
                loadingView.setVisibility(View.GONE);
            }
        }
        // Runs for every response type. It tells the scroll listener the load finished and whether
        // more pages exist, shows the footer only when more exist, and clears the failure flag.
        loadMoreListener.setLoadStatus(true, !isEnd);
        pageWrapper.setHasMore(!isEnd);
        loadFailed = false;
    }

    /**
     * On page 1 it shows the error view, with a retry that first checks the network and then
     * reloads the same page through the mode's loader. For later pages it only restores the list.
     * Because currentPage did not advance, the next load-more asks for the same page again.
     */
    @Override
    public void showLoadError(int page) {
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils2.isNetAvailable(getApplicationContext())) {
                        if (getClassifyType() == 2) {
                            presenter.loadLightNovelList(page);
                        } else {
                            presenter.loadClassifyList(page);
                        }
                    } else {
                        ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });
            loadMoreListener.setLoadStatus(true, !isEnd);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadMoreListener.setLoadStatus(true, !isEnd);
        }
    }

    /**
     * The retry reloads both the labels and currentPage, because the label error view replaces the
     * list area.
     */
    @Override
    public void showFilterLoadError() {
        classifyLoadingView.setVisibility(View.VISIBLE);
        classifyLoadingView.setLoadType(2);
        classifyLoadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils2.isNetAvailable(getApplicationContext())) {
                    presenter.loadLabels();
                    if (getClassifyType() == 2) {
                        presenter.loadLightNovelList(currentPage);
                    } else {
                        presenter.loadClassifyList(currentPage);
                    }
                } else {
                    ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * The first failure only sets the flag, and a second one in a row shows the toast. The flag
     * stays set until onDataLoaded clears it.
     */
    @Override
    public void showLoadFailedToast() {
        if (loadFailed) {
            ToastUtils2.defaultToast(this, R.string.load_failed_again_toast);
        }
        loadFailed = true;
    }

    /**
     * Builds the summary text from the chosen labels. A value of "-1" or a missing key leaves that
     * part out, while "order" is appended whenever it is present. Removing characters len-3 to
     * len-1 drops the space and dot of the last separator but keeps its final space, so "A · "
     * becomes "A ". Only anime mode falls back to "全部" when nothing is chosen; other unlisted
     * types leave the text empty.
     */
    @Override
    public void updateTitleFromLabels(Map<String, ClassifyLabel> labels) {
        StringBuilder builder = new StringBuilder();
        switch (getClassifyType()) {
            case 0:
                if (!"-1".equals(labels.containsKey("cate") ? labels.get("cate").value : "-1")) {
                    builder.append(labels.get("cate").title).append(" · ");
                }
                if (!"-1".equals(labels.containsKey("serialize") ? labels.get("serialize").value : "-1")) {
                    builder.append(labels.get("serialize").title).append(" · ");
                }
                if (!"-1".equals(labels.containsKey("pay_status") ? labels.get("pay_status").value : "-1")) {
                    builder.append(labels.get("pay_status").title).append(" · ");
                }
                if (labels.containsKey("order")) {
                    builder.append(labels.get("order").title);
                }
                if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
                    builder.delete(builder.length() - 3, builder.length() - 1);
                }
                break;
            case 1:
                if (!"-1".equals(labels.containsKey("area") ? labels.get("area").value : "-1")) {
                    builder.append(labels.get("area").title).append(" · ");
                }
                if (!"-1".equals(labels.containsKey("serialize") ? labels.get("serialize").value : "-1")) {
                    builder.append(labels.get("serialize").title).append(" · ");
                }
                if (!"-1".equals(labels.containsKey("style") ? labels.get("style").value : "-1")) {
                    builder.append(labels.get("style").title);
                }
                if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
                    builder.delete(builder.length() - 3, builder.length() - 1);
                }
                if (TextUtils.isEmpty(builder)) {
                    builder.append("全部");
                }
                break;
            default:
                break;
        }
        selectedClassifyText.setText(builder);
    }

    /**
     * Reads the presenter's maps directly. Entries with a value of 0 or less are skipped, and so
     * is the word titled "全部". For example, cate 5 "X" with order 0 gives "X · ", which the trim
     * turns into "X ".
     */
    @Override
    public void updateTitleFromCategories() {
        StringBuilder builder = new StringBuilder();
        Map<String, LCategoryLabel.Item> labelMap = presenter.getSelectedCategories();
        Map<String, LCategoryWord> wordMap = presenter.getSelectedWords();
        LCategoryLabel.Item label = labelMap.get("cate");
        if (label != null && label.value > 0) {
            builder.append(label.title).append(" · ");
        }
        LCategoryWord word = wordMap.get("word_count");
        if (word != null && !word.title.equals("全部")) {
            builder.append(word.title).append(" · ");
        }
        label = labelMap.get("serialize");
        if (label != null && label.value > 0) {
            builder.append(label.title).append(" · ");
        }
        label = labelMap.get("free_status");
        if (label != null && label.value > 0) {
            builder.append(label.title).append(" · ");
        }
        label = labelMap.get("order");
        if (label != null && label.value > 0) {
            builder.append(label.title);
        }
        if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
            builder.delete(builder.length() - 3, builder.length() - 1);
        }
        selectedClassifyText.setText(builder);
    }

    /**
     * The numeric id is passed as a string, and the pingback is sent after the detail screen is
     * started.
     */
    public void openComicDetail(ComicListBean.DataBean.Comic item) {
        ComicDetailRouter.startComicDetail(this, "" + item.id);
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.SORT, "2600102","bookdetail", null);
    }

    /**
     * Plays the anime through the video component in portrait, passing animeId as a string. The
     * pingback is sent before routing.
     */
    public void openAnimeDetail(AnimeBean item) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.ANIME_SORT, "3300202", "tvdetail_ani", null);
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", String.valueOf(item.animeId));
        bundle.putBoolean("LANDSCREEN", false);

        March.obtain("COMIC_VIDEO_COMPONENT")
                .setContext(this)
                .setParams(bundle)
                .build()
                .run();
    }

    /**
     * Hides the list while loading, unless the last load failed, in which case the current content
     * stays on screen.
     */
    @Override
    public void showLoading() {
        if (!loadFailed) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(0);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Also hides the list, so the label loading view takes over the content area until
     * onLabelsLoaded or showFilterLoadError changes it.
     */
    @Override
    public void showFilterLoading() {
        if (!loadFailed) {
            classifyLoadingView.setVisibility(View.VISIBLE);
            classifyLoadingView.setLoadType(0);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets paging and always goes through loadClassifyList. Refresh was turned off in onCreate
     * with setRefreshEnabled(false).
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        isEnd = false;
        presenter.loadClassifyList(currentPage);
    }

    /**
     * Releases the presenter and tells the comic and anime adapters to clean up after the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        animeAdapter.onDestroy();
        comicAdapter.onDestroy();
    }

    /**
     * Adds bottom spacing to every item plus side insets based on layout position, including the
     * footer's position.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpace;
        private int firstSpace;
        private int secondSpace;

        ItemSpacingDecoration(int bottomSpace, int first, int second) {
            this.bottomSpace = bottomSpace;
            this.firstSpace = first;
            this.secondSpace = second;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpace;
            if (getClassifyType() == 1) {
                int mod = parent.getChildLayoutPosition(view) % 2;
                if (mod == 0) {
                    outRect.right = firstSpace;
                } else if (mod == 1) {
                    outRect.left = secondSpace;
                }
            } else {
                int mod = parent.getChildLayoutPosition(view) % 3;
                outRect.left = firstSpace;
                outRect.right = secondSpace;
            }
        }
    }

    /**
     * Closes the screen, then sends the back pingback on the comic sort page.
     */
    @Override
    public void onBackBtnClick(View v) {
        finish();
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.SORT, "2600100","sortback", null);
    }

    /**
     * Opens the light-novel detail component with the book id as a string, then sends the detail
     * pingback.
     */
    @Override
    public void openNovelDetail(int position, LBook book) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", String.valueOf(book.bookId));
        March.obtain("LightningDetail")
                .setContext(this)
                .setParams(bundle)
                .build()
                .run();
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, PingbackConstants.LIGHT_NOVEL_SORT, "3600101", "nov_bookdetail", null);
    }
}
