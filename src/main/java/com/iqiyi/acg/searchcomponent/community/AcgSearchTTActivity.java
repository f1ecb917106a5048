/*
 * Lets the user pick one topic and up to five tags, then hands the choice back to whoever launched
 * the screen through March.deliverResult, keyed by the caller id from the intent. Each edit in the
 * input box is sent to the presenter as a search. The presenter answers through the
 * AcgSearchTTView callbacks, which fill the result, recommended topic, recommended tag, history
 * and hot-tag containers. The screen switches among three layouts (recommend, multi-tag, results),
 * and showingRecommend records which of the first two to go back to. The chosen items live in
 * selectedTopic and selectedTags and are redrawn by refreshSelectedTags. The presenter must exist
 * before initData runs, because the init methods and their listeners call it.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.ArrayList;
import java.util.List;

public class AcgSearchTTActivity extends AcgBaseCompatTitleBarActivity implements View.OnClickListener, TextView.OnEditorActionListener, AcgSearchTTView {

    /**
     * Pixel sizes converted from 12, 8 and 26 dp in initData. They must be set before
     * initTopicSelect applies the spacing to the selected-tags flow layout.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private int tagItemHeight;
    /**
     * Null means no topic is chosen. It is filled from the intent extra or by a pick, and cleared
     * by the reselect button or by the back button.
     */
    @Nullable
    private TopicBean selectedTopic;
    private InputMethodManager inputMethodManager;
    private EditText inputBox;
    /**
     * Set in onResume and read in onPause to work out how many seconds were spent on the screen.
     */
    private long resumeTime;

    private AcgSearchTTPresenter presenter;
    /**
     * Sends every text change to the presenter as a search. It is detached while the result-click
     * handler clears the box, so clearing the text does not start a search.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Null or empty text becomes "", so the presenter always gets a non-null query.
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                presenter.searchTT(s.toString());
            } else {
                presenter.searchTT("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Read from the "CallerId" extra, defaulting to 0. finish uses it as the key when delivering
     * the result.
     */
    private long callerId = 0;
    /**
     * Only the title bar's action text sets this to true. finish uses it to choose between a
     * SUCCESS and a CANCEL result.
     */
    private boolean confirmed = false;

    /**
     * Besides hiding the keyboard, this cancels any pending search, so a touch on any container
     * that calls it also drops a search in flight. Both null checks matter: the manager stays null
     * if getSystemService threw, and this method runs from onStop and onBackPressed.
     */
    private void hideIME() {
        if (presenter != null) {
            presenter.cancelSearchTT();
        }
        if (inputMethodManager != null && inputBox != null) {
            inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
    }

    private FrameLayout editorContainer;

    private void initInputBox() {
        try {
            // A failure is swallowed and leaves the manager null; showIME and hideIME both check
            // for that.
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception ignored) {
        }
        editorContainer = (FrameLayout) findViewById(R.id.search_action_editor_container);
        // Making the wrapper focusable and giving it focus keeps focus off the EditText when the
        // screen opens. Later, the result-click handler moves focus back here the same way.
        editorContainer.setFocusable(true);
        editorContainer.setFocusableInTouchMode(true);
        editorContainer.requestFocus();
        inputBox = (EditText) findViewById(R.id.input_box);
        inputBox.setOnClickListener(this);
        inputBox.setOnEditorActionListener(this);
        inputBox.addTextChangedListener(searchWatcher);
        // Chooses the search filter and hint from the preset selection. A non-removable preset
        // topic gives filter 2. Otherwise, if the first five tags are all unremovable, filter 1 is
        // used. For example, four fixed preset tags match neither branch, so the default hint
        // stays and no filter is set.
        if (selectedTopic != null && selectedTopic.isUnRemovable()) {
            inputBox.setHint("请输入标签");
            presenter.setSearchResultFilter(2);
        } else if (selectedTags != null && selectedTags.size() >= 5) {
            boolean allUnRemoveable = true;
            // Only indices 0 to 4 are checked; the size test above keeps these get calls in range.
            for (int i = 0; i < 5; i++) {
                if (!selectedTags.get(i).isUnRemovable()) {
                    allUnRemoveable = false;
                    break;
                }
            }
            if (allUnRemoveable) {
                inputBox.setHint("请输入分区");
                presenter.setSearchResultFilter(1);
            }
        }
    }

    private SearchTTRecommendTopicContainer recommendTopicContainer;

    private void initRecommendTopics() {
        recommendTopicContainer = (SearchTTRecommendTopicContainer) findViewById(R.id.search_tt_recommend_topics_container);
        // The listener returns false, so the touch still reaches the container. The only side
        // effect is hiding the keyboard; the same pattern is used on every container below.
        recommendTopicContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        recommendTopicContainer.setOnClickCallback(new SearchTTRecommendTopicContainer.TopicClickCallback() {
            @Override
            public void onItemClick(int position, long topicId, String topicContent) {
                // When an rpage extra was passed, the pingback uses it with a different pair of
                // ids; otherwise the activity's own page name is used.
                if (!TextUtils.isEmpty(rpage)) {
                    presenter.sendClickPingback(rpage, "hdmk0208", "topiclist_card" + (position + 1));
                } else {
                    presenter.sendClickPingback(getRPage(), "topic" + (position + 1), "hdtl0103");
                }
                showMultiTags();
                // selectTopic then hides the recommended and history tag lists and starts loading
                // the tags for this topic inside the multi-tag view that was just shown.
                selectTopic(new TopicBean(topicId, topicContent));
                hideIME();
            }

            @Override
            public void onRetry() {
                // Retries with the same history topic ids that initData loaded.
                presenter.searchRecommendTopic(historyTopicIds);
            }
        });
    }

    private SearchTTMixResultsContainer resultsContainer;

    private void initResults() {
        resultsContainer = (SearchTTMixResultsContainer) findViewById(R.id.search_tt_results_container);
        resultsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        resultsContainer.setOnClickCallback(new SearchTTMixResultsContainer.OnResultClickListener() {
            @Override
            public void onItemClick(int pos, SearchResultTTData.Bean item) {
                presenter.sendClickPingback(getRPage(), "search_results", "hdtl0102");
                hideIME();
                // Type 1 is treated as a topic; any other type becomes a tag whose id is the item
                // id as a string and whose tagType is copied over.
                if (item.type == 1) {
                    selectTopic(new TopicBean(item.id, item.title));
                    showMultiTags();
                } else {
                    FeedTagBean tagBean = new FeedTagBean("" + item.id, item.title);
                    tagBean.setTagType(item.tagType);
                    if (addTag(tagBean)) {
                        // After a tag is added, the view returns to whichever of the recommend or
                        // multi-tag layouts was showing before the results took over.
                        if (showingRecommend) {
                            showRecommendState();
                        } else {
                            showMultiTags();
                        }
                    } else {
                        // A refused tag (a duplicate, or five already chosen) returns early, so
                        // the query text and the results stay on screen.
                        return;
                    }
                }
                // The watcher is detached while the text is cleared; otherwise setText("") would
                // trigger searchTT("").
                inputBox.removeTextChangedListener(searchWatcher);
                inputBox.setText("");
                inputBox.addTextChangedListener(searchWatcher);
                editorContainer.requestFocus();
                // Empties the result list so stale matches are not shown the next time the results
                // layout appears.
                resultsContainer.setContent(null, "");
            }
        });
    }

    /**
     * topic 和 tag select
     */
    private View topicSelectContainer;
    private TextView selectedTopicText;
    private TextView selectedTopicNone;
    private TextView topicReselect;
    private View tagSelectContainer;
    private FlowLayout selectedTagsLayout;
    @Nullable
    private List<FeedTagBean> selectedTags = new ArrayList<>();
    /**
     * Filled in initData and passed to every recommended-topic request.
     */
    private String[] historyTopicIds = new String[0];

    private void initTopicSelect() {
        topicSelectContainer = findViewById(R.id.search_tt_topic_select_result_container);
        topicSelectContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        tagSelectContainer = findViewById(R.id.search_tt_tag_select_result_container);
        tagSelectContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        selectedTopicText = (TextView) findViewById(R.id.search_tt_topic_select_result);
        selectedTopicNone = (TextView) findViewById(R.id.search_tt_topic_select_non);
        topicReselect = (TextView) findViewById(R.id.search_tt_topic_reselect);
        selectedTagsLayout = (FlowLayout) findViewById(R.id.search_tt_tag_select_result);
        // Clears only the topic; the chosen tags stay. It clears the hot tags before asking for
        // them again, so the old list is not shown while the new one loads, then switches back to
        // the recommend layout.
        topicReselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendClickPingback(getRPage(), "reselect", "hdtl0104");
                presenter.cancelSearchTT();
                selectedTopic = null;
                refreshSelectedTags();
                presenter.searchRecommendTopic(historyTopicIds);
                hotTagsContainer.setContent(null);
                presenter.searchHotTag();
                showRecommendState();
                hideIME();
            }
        });
        selectedTagsLayout.setHorizontalSpacing(horizontalSpacing);
        selectedTagsLayout.setVerticalSpacing(verticalSpacing);
    }

    private SearchTTTagsContainer recommendTagsContainer;
    private SearchTTTagsContainer historyTagsContainer;
    private View multiTagsContainer;
    private LoadingView multiTagsLoading;
    private SearchTTTagsContainer hotTagsContainer;
    /**
     * Taken from the "rpage" intent extra. It may be null, which the TextUtils.isEmpty checks
     * allow for.
     */
    private String rpage;

    private void initTagContainers() {
        recommendTagsContainer = (SearchTTTagsContainer) findViewById(R.id.search_tt_recommend_tags_container);
        recommendTagsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        recommendTagsContainer.setOnClickCallback(new SearchTTTagsContainer.TagsCallback() {
            @Override
            public void onOptionClick() {
            }

            @Override
            public void onTagClick(FeedTagBean item) {
                presenter.sendClickPingback(getRPage(), "label_sel", "hdtl0105");
                addTag(item);
            }

            @Override
            public void onRetry() {
                // Calling selectTopic again re-requests the recommended tags for the current
                // topic. If no topic is set, it returns at once.
                selectTopic(selectedTopic);
            }
        });
        recommendTagsContainer.setOptionBtnVisibility(View.GONE);
        historyTagsContainer = (SearchTTTagsContainer) findViewById(R.id.search_tt_history_tags_container);
        historyTagsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        historyTagsContainer.setOnClickCallback(new SearchTTTagsContainer.TagsCallback() {
            @Override
            public void onOptionClick() {
                // The history container's option button asks the presenter to clear the tag
                // history.
                presenter.clearHistoryTags();
            }

            @Override
            public void onTagClick(FeedTagBean item) {
                presenter.sendClickPingback(getRPage(), "label_sel", "hdtl0106");
                addTag(item);
            }

            @Override
            public void onRetry() {

            }
        });
        // The history list is capped at 10 entries.
        historyTagsContainer.setMaxLimit(10);
        multiTagsContainer = findViewById(R.id.search_tt_multi_tags_container);
        multiTagsLoading = (LoadingView) findViewById(R.id.search_tt_multi_tags_loading);
        hotTagsContainer = (SearchTTTagsContainer) findViewById(R.id.search_tt_hot_tags_container);
        hotTagsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        hotTagsContainer.setOptionBtnVisibility(View.GONE);
        hotTagsContainer.setTitle("热门标签");
        // Starts empty until onUpdateHotTags delivers a list.
        hotTagsContainer.setContent(null);
        hotTagsContainer.setOnClickCallback(new SearchTTTagsContainer.TagsCallback() {
            @Override
            public void onOptionClick() {

            }

            @Override
            public void onTagClick(FeedTagBean item) {
                presenter.sendClickPingback(getRPage(), "label_sel", "hdtl0107");
                addTag(item);
            }

            @Override
            public void onRetry() {

            }
        });
    }

    /**
     * Order matters: the pixel sizes first, then the intent extras and the history ids, and only
     * then the init methods, since initInputBox reads selectedTopic and selectedTags. A preset
     * topic opens the multi-tag view with tags for that topic. Without one, the recommend view
     * loads topics and hot tags. History tags are requested in both cases.
     */
    private void initData() {
        horizontalSpacing = DisplayUtils.dpToPxSafe(this, 12f);
        verticalSpacing = DisplayUtils.dpToPxSafe(this, 8f);
        tagItemHeight = DisplayUtils.dpToPxSafe(this, 26f);
        selectedTopic = (TopicBean) getIntent().getSerializableExtra("DEFAULT_SEARCH_TOPIC");
        // Unchecked cast of a serializable extra. A missing or empty list leaves selectedTags
        // empty.
        List<FeedTagBean> defTags = (List<FeedTagBean>) getIntent().getSerializableExtra("DEFAULT_SEARCH_TAGS");
        if (!CollectionUtils.isEmpty(defTags)) {
            selectedTags.addAll(defTags);
        }
        // Passing the zero-length array to toArray makes it allocate a new array sized to the list
        // whenever there are any ids.
        historyTopicIds = loadHistoryTopicIds(4).toArray(historyTopicIds);
        initTopicSelect();
        initInputBox();
        initRecommendTopics();
        initResults();
        initTagContainers();
        // Both panels are hidden when nothing is preset. Otherwise they are shown, and
        // refreshSelectedTags then sets each one's visibility from its actual content.
        if ((selectedTopic == null) && (CollectionUtils.isEmpty(selectedTags))) {
            topicSelectContainer.setVisibility(View.GONE);
            tagSelectContainer.setVisibility(View.GONE);
        } else {
            topicSelectContainer.setVisibility(View.VISIBLE);
            tagSelectContainer.setVisibility(View.VISIBLE);
            refreshSelectedTags();
        }
        if (selectedTopic != null) {
            showMultiTags();
            selectTopic(selectedTopic);
        } else {
            showRecommendState();
            presenter.searchRecommendTopic(historyTopicIds);
            presenter.searchHotTag();
        }
        presenter.initHistoryTag();
    }

    /**
     * Rebuilds all the tag chips from scratch and draws at most the first five tags. Fixed tags
     * get a chip with no remove button. The reselect link is hidden for an unremovable topic, and
     * each panel's visibility follows whether it has content.
     */
    private void refreshSelectedTags() {
        if (selectedTopic != null) {
            selectedTopicText.setText(selectedTopic.getTitle());
            topicSelectContainer.setVisibility(View.VISIBLE);
            topicReselect.setVisibility(selectedTopic.isUnRemovable() ? View.GONE : View.VISIBLE);
        } else {
            selectedTopicText.setText("");
            topicSelectContainer.setVisibility(View.GONE);
            topicReselect.setVisibility(View.GONE);
        }
        selectedTagsLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(selectedTags)) {
            int maxTags = Math.min(5, selectedTags.size());
            for (int i = 0; i < maxTags; i++) {
                final FeedTagBean tagBean = selectedTags.get(i);
                if (tagBean.isUnRemovable()) {
                    selectedTagsLayout.addView(createFixedTagView(tagBean));
                } else {
                    selectedTagsLayout.addView(createRemovableTagView(tagBean));
                }
            }
            tagSelectContainer.setVisibility(View.VISIBLE);
        } else {
            tagSelectContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a chip with no remove button. The label is expected at child index 1 of the inflated
     * layout. The view is inflated without attaching it, so its width is set here to wrap content
     * and its height to tagItemHeight.
     */
    private View createFixedTagView(FeedTagBean tagBean) {
        ViewGroup item = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.search_tt_selected_tags_fixed_item, selectedTagsLayout, false);
        item.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagItemHeight));
        TextView tagText = (TextView) item.getChildAt(1);
        tagText.setText(tagBean.getTitle());
        ImageView tagIcon = (ImageView) item.findViewById(R.id.clear_history_icon);
        int tagType = tagBean.getTagType();
        // Only tag types 2 and 3 show an icon, at image level tagType minus 2: type 2 gives level
        // 0 and type 3 gives level 1.
        if (tagType >= 2 && tagType <= 3) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageLevel(tagType - 2);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
        return item;
    }

    private View createRemovableTagView(final FeedTagBean tagBean) {
        final View item = LayoutInflater.from(this)
                .inflate(R.layout.search_tt_selected_tags_normal_item, selectedTagsLayout, false);
        item.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagItemHeight));
        TextView tagText = (TextView) item.findViewById(R.id.search_tt_selected_tags_content);
        tagText.setText(tagBean.getTitle());
        View removeBtn = item.findViewById(R.id.search_tt_selected_tags_remove);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the single chip and its list entry without a full rebuild. A full
                // refresh happens only once the list is empty, so the tag panel hides. The list
                // removal matches by FeedTagBean.equals.
                selectedTagsLayout.removeView(item);
                selectedTags.remove(tagBean);
                if (CollectionUtils.isEmpty(selectedTags)) {
                    refreshSelectedTags();
                }
            }
        });
        ImageView tagIcon = (ImageView) item.findViewById(R.id.search_tt_selected_tags_icon);
        int tagType = tagBean.getTagType();
        if (tagType >= 2 && tagType <= 3) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageLevel(tagType - 2);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
        return item;
    }

    /**
     * Each show method gives one of three mutually exclusive layouts. The multi-tag and recommend
     * methods also record which of the two is current in showingRecommend, while showResults
     * leaves the flag alone so a failed or cancelled search can return to the earlier layout.
     */
    private void showMultiTags() {
        showingRecommend = false;
        multiTagsContainer.setVisibility(View.VISIBLE);
        resultsContainer.setVisibility(View.GONE);
        recommendTopicContainer.setVisibility(View.GONE);
        hotTagsContainer.setVisibility(View.GONE);
    }

    /**
     * Starts as true, matching the recommend layout shown when no topic is preset.
     */
    private boolean showingRecommend = true;

    private void showRecommendState() {
        showingRecommend = true;
        multiTagsContainer.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.GONE);
        recommendTopicContainer.setVisibility(View.VISIBLE);
        hotTagsContainer.setVisibility(View.VISIBLE);
    }

    private void showResults() {
        multiTagsContainer.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.VISIBLE);
        recommendTopicContainer.setVisibility(View.GONE);
        hotTagsContainer.setVisibility(View.GONE);
    }

    private void showIME() {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Makes a blocking March request to the community component with operate_type 0. It casts the
     * returned value to a list of TopicBean and maps each entry to its topicId as a string.
     */
    private List<String> loadHistoryTopicIds(int max) {
        List<TopicBean> topics = (List<TopicBean>) March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_topics")
                .extra("operate_type", 0)
                .build().executeAndGet();
        return CollectionUtils.map(topics, new CollectionUtils.ListMapSelector<TopicBean, String>() {
            @Override
            public String onMap(TopicBean obj) {
                return "" + obj.topicId;
            }
        });
    }

    private boolean hasAtLeastTags(int num) {
        return selectedTags.size() >= num;
    }

    private boolean containsTag(FeedTagBean tagBean) {
        return tagBean != null && selectedTags.contains(tagBean);
    }

    /**
     * Without confirmation the caller gets CANCEL. With confirmation it gets a Pair of the topic,
     * which may be null, and a copy of the tags cut to the first five. For example, seven preset
     * tags confirmed unchanged return only tags 0 to 4.
     */
    @Override
    public void finish() {
        if (!confirmed) {
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
        } else {
            TopicBean selectedTopic = this.selectedTopic;
            List<FeedTagBean> selectedTags = null;
            if (this.selectedTags != null) {
                selectedTags = new ArrayList<>(this.selectedTags);
                if (selectedTags.size() > 5) {
                    selectedTags = selectedTags.subList(0, 5);
                }
            }
            March.deliverResult(callerId, new MarchResult(new Pair<>(selectedTopic, selectedTags), MarchResult.ResultType.SUCCESS));
        }
        super.finish();
    }

    @Override
    public void onBackBtnClick(View view) {
        hideIME();
        // The selections are cleared, but because confirmed is still false, finish reports CANCEL
        // either way.
        selectedTags = null;
        selectedTopic = null;
        if (!TextUtils.isEmpty(rpage)) {
            presenter.sendClickPingback(rpage, "hdmk0208", "topiclist_back");
        } else {
            presenter.sendClickPingback(getRPage(), "topiclabel_back", "hdtl0101");
        }
        // The default back handling ends the activity, which goes through the finish override
        // above.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        hideIME();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing through this id skips confirmation, so the caller receives CANCEL.
        if (id == R.id.input_behavior) {
            hideIME();
            finish();
        } else if (id == R.id.input_box) {
            presenter.sendClickPingback(getRPage(), "search_bar", "hdtl0102");
            // The cursor's visibility works as a flag: the first tap turns the cursor on and opens
            // the keyboard, and later taps only send the pingback.
            if (!inputBox.isCursorVisible()) {
                inputBox.setCursorVisible(true);
                showIME();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Caller id, rpage and the presenter are all set up before initData, which depends on all
        // three.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.search_tt_activity);
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0);
        callerId = getIntent().getLongExtra("CallerId", 0);
        rpage = getIntent().getStringExtra("rpage");
        presenter = new AcgSearchTTPresenter(this);
        presenter.onInit(this);
        setActionTextVisible(true);
        setActionLayoutRightMargin(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        setActionTextColor(R.color.color_violet);
        boldActionText();
        setActionTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        // The only path that sets confirmed, so it is the only way the caller receives SUCCESS.
        setActionText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendClickPingback(getRPage(), "topiclabel_done", "hdtl0101");
                hideIME();
                confirmed = true;
                finish();
            }
        });
        boldActionText();
        setTitleBarHidden(false);
        setTitleText("添加分区标签", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIME();
            }
        });
        findViewById(R.id.root_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIME();
                return false;
            }
        });
        initData();
        presenter.sendBabelPagePingback(getRPage(), getRPageSource());
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeProgress(float scrollPercent, float fractionScreen) {
                // Once the swipe-back gesture passes 10% of its travel, the keyboard is hidden.
                if (scrollPercent > 0.1) {
                    hideIME();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and dropped here.
        super.onDestroy();
        presenter.onRelease();
        presenter = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down event of a key action is handled, so a press and its release do not
        // both search. Every action is consumed by returning true.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        String text = inputBox.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        submitSearch(text);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division drops the fraction: 4,500 ms on screen is reported as 4 seconds.
        long stayTime = (System.currentTimeMillis() - resumeTime) / 1000;
        presenter.sendTimePingBack("topiclabel_add", stayTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onShowRecommendTopicsLoading() {
        recommendTopicContainer.setLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideIME();
    }

    @Override
    public void onUpdateHistoryTags(List<FeedTagBean> tags) {
        historyTagsContainer.setContent(tags);
    }

    @Override
    public void onUpdateHotTags(@Nullable List<FeedTagBean> tagList) {
        hotTagsContainer.setContent(tagList);
    }

    /**
     * Ends the loading state that selectTopic started and shows the recommended and history tag
     * lists that selectTopic had hidden.
     */
    @Override
    public void onUpdateRecommendTags(String topicId, List<FeedTagBean> tags) {
        recommendTagsContainer.setContentBeans(tags);
        multiTagsLoading.setVisibility(View.GONE);
        historyTagsContainer.setVisibility(View.VISIBLE);
        recommendTagsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateRecommendTopics(List<TopicBean> topics) {
        recommendTopicContainer.setLoadFinish(topics);
    }

    /**
     * Handles three cases. A null response shows a toast chosen by network state and restores the
     * previous layout. A response with a null result does the same but skips the toast when the
     * search was cancelled, for example by hideIME. A full result is shown alongside the current
     * query text.
     */
    @Override
    public void onUpdateSearchTT(SearchResultTTData resultData) {
        if (resultData == null) {
            if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                ToastHelper.showToast(this, "加载失败，请稍后重试");
            } else {
                ToastHelper.showToast(this, "网络未连接，请检查网络设置");
            }
            if (showingRecommend) {
                showRecommendState();
            } else {
                showMultiTags();
            }
        } else if (resultData.result == null) {
            if (!resultData.isCancel) {
                if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                    ToastHelper.showToast(this, "加载失败，请稍后重试");
                } else {
                    ToastHelper.showToast(this, "网络未连接，请检查网络设置");
                }
            }
            if (showingRecommend) {
                showRecommendState();
            } else {
                showMultiTags();
            }
        } else {
            resultsContainer.setContent(resultData, inputBox.getText().toString());
            showResults();
        }
    }

    /**
     * When offline it shows a toast and makes no request. Otherwise hideIME cancels the pending
     * search from the watcher, and the search is then issued again for this text.
     */
    public void submitSearch(String content) {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接，请检查网络设置");
            return;
        }
        hideIME();
        if (!TextUtils.isEmpty(content)) {
            presenter.searchTT(content);
        }
    }

    /**
     * A null topic is ignored. Otherwise the method stores and draws the topic, titles the
     * recommended tag list with the topic's name, and requests tags by the topic id as a string.
     * Both tag lists stay hidden behind the loading view until onUpdateRecommendTags arrives.
     */
    private void selectTopic(TopicBean selectedTopic) {
        if (selectedTopic == null) {
            return;
        }
        this.selectedTopic = selectedTopic;
        refreshSelectedTags();
        recommendTagsContainer.setTitle("根据 " + selectedTopic.getTitle() + " 推荐的标签");
        presenter.searchRecommendTag("" + selectedTopic.topicId);
        multiTagsLoading.setWeakLoading(true);
        multiTagsLoading.setLoadType(0);
        recommendTagsContainer.setVisibility(View.GONE);
        historyTagsContainer.setVisibility(View.GONE);
    }

    /**
     * Builds a new presenter on each call, separate from the one held in the presenter field.
     */
    @Override
    public AcgSearchTTPresenter getPresenter() {
        return new AcgSearchTTPresenter(this);
    }

    /**
     * The duplicate check runs before the limit check, so re-adding a chosen tag shows the
     * duplicate message even when five are already chosen. It returns true only when the tag was
     * inserted and the chips were redrawn.
     */
    private boolean addTag(FeedTagBean item) {
        if (containsTag(item)) {
            ToastHelper.showToast(this, "不能选择已有的标签哦～");
        } else if (hasAtLeastTags(5)) {
            ToastHelper.showToast(this, "最多只能添加5个标签哦～");
        } else {
            // keep tags ordered by descending tag type
            if (selectedTags.size() > 0){
                boolean hasAdd = false;
                for (int i = 0; i < selectedTags.size(); i++) {
                    // The tag goes in before the first tag with a strictly lower type, so equal
                    // types keep their arrival order. For example, adding type 2 to types [3,2,0]
                    // fails at index 0 (2>3) and index 1 (2>2), then succeeds at index 2, giving
                    // [3,2,2,0].
                    if (item.getTagType() > selectedTags.get(i).getTagType()) {
                        selectedTags.add(i, item);
                        hasAdd = true;
                        break;
                    }
                }
                if (!hasAdd) selectedTags.add(item);
            }else {
                selectedTags.add(item);
            }

            refreshSelectedTags();
            return true;
        }
        return false;
    }
}
