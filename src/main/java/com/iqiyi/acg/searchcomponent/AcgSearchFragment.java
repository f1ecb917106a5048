/*
 * Runs the search screen: an input box with clear, cancel and back buttons above a result list,
 * with suggestion, search, paging, history, hot-word and statistics work handed to the presenter
 * (always cast to BaseSearchPresenter) while the presenter calls back through the SearchView
 * methods. Typing, picking a suggestion, history or hot word, or pressing the editor action all
 * end in search(), which records the keyword and rewrites the box with the text watcher detached.
 * searchSource, searchToken and suggestRank are set along these paths and read by buildStatParams
 * for every custom statistic. setSearchMode animates the editor between the normal layout and a
 * per-type "more" mode that shows the back button. onCreate must run before onViewCreated, which
 * binds views, then calls presenter init() before loadHomeData().
 */
package com.iqiyi.acg.searchcomponent;

import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.biz.cartoon.database.bean.ChapterProgress;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.searchcomponent.presenter.SearchPresenter;
import com.iqiyi.acg.searchcomponent.adapter.ItemClickListener;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.iqiyi.acg.runtime.Router;

/**
 * 搜索
 */
public class AcgSearchFragment extends AcgBaseCompatMvpFragment
                                                implements View.OnClickListener, TextView.OnEditorActionListener, ItemClickListener, SearchView{
    /**
     * Reset to 1 before each search; setKeyword passes it to search() as the search type.
     */
    private int pageNum = 1;
    /**
     * Block name passed with most click statistics on this screen.
     */
    private String mKey = "search_all";
    private ImageView backButton;
    private EditText inputBox;

    /**
     * Holds the last non-empty hint given to setHint.
     */
    private String hintText = "请输入标题、作者或标签";

    private boolean suggestShown;  //联想列表是否已显示

    private TextView cancelButton;
    private RecyclerView resultList;
    SearchAdapter searchAdapter;
    private ImageView clearButton;

    /**
     * Set by search() to the current time in milliseconds.
     */
    private long lastSearchTime;  //最后一次搜索的时间

    private InputMethodManager inputMethodManager;
    private FrameLayout editorContainer;

    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private List<SearchResultData.SearchResultBean> searchResults;

    private String keyword;

    /**
     * One of "default", "input", "suggest", "history" or "hot". Every statistic sends it as
     * s_source.
     */
    private String searchSource = "default"; //输入、联想、历史、热搜
    /**
     * Sent as s_token. It starts as the default hint and is later replaced with the searched or
     * picked text.
     */
    private String searchToken = hintText;
    /**
     * Rank of the picked suggestion. It stays -1 until one is picked, and s_sr is sent only when
     * it is 0 or more.
     */
    private int suggestRank = -1;
    private String allSearchSeat;
    private String historySeat;
    private String hotSeat;

    /**
     * Becomes true after the first reportLoadMore call with loadError false. After that, idle
     * scrolls no longer send load reports.
     */
    private boolean loadFinished = false;

    private String entranceRpage = "";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit leaves "more" mode without calling the presenter's exitMoreMode.
            setSearchMode(false, false);

            if (s != null && !TextUtils.isEmpty(s.toString())) {
                // Marks the search as typed and sends the text to the presenter on every change.
                searchSource = "input";
                ((BaseSearchPresenter)mPresenter).onInputChanged(s.toString());

                if (clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                    showClearButton(clearButton);
                }
            } else {
                //全部删除
                ((BaseSearchPresenter)mPresenter).onInputChanged("");
                // When the box is emptied, the presenter gets "", the clear button is hidden and
                // the source goes back to default.
                clearButton.setVisibility(View.GONE);
                suggestShown = false;
                searchSource = "default";
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * True while the list shows one result type in "more" mode. onItemClick uses it to choose
     * statistic names and seats.
     */
    private volatile boolean searching = false;
    /**
     * Target left margin of the editor container in "more" mode, in pixels.
     */
    private int maxLeftMargin = 0;

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Returns a new SearchPresenter from createPresenter on each call.
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        // Reads from the fragment arguments. getArguments must be non-null here, because
        // entrance_rpage is read from it next.
        getArguments().getInt("search_type");

        // Sent as s2 with every statistic.
        entranceRpage = getArguments().getString("entrance_rpage");

        allSearchSeat = "1200103";
        historySeat = "1200105";
        hotSeat = "1200104";

        // getDimension returns pixels as a float, and the cast drops the fraction.
        maxLeftMargin = (int) (getResources().getDimension(R.dimen.dp_36));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.search_action_back);
        backButton.setOnClickListener(this);
        editorContainer = view.findViewById(R.id.search_action_editor_container);
        inputBox = view.findViewById(R.id.input_box);
        cancelButton = view.findViewById(R.id.input_behavior);
        resultList = view.findViewById(R.id.result_list);
        clearButton = view.findViewById(R.id.search_input_clear);

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputBox.setOnClickListener(this);

        searchAdapter = new SearchAdapter(getContext());
        searchAdapter.setItemClickListener(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setAdapter(searchAdapter);

        inputBox.setOnEditorActionListener(this);
        inputBox.addTextChangedListener(textWatcher);

        ((BaseSearchPresenter)mPresenter).init();
        ((BaseSearchPresenter)mPresenter).loadHomeData();

        // The listener asks the presenter for the next page when the list nears its end, and it
        // stops asking until showSearchResult resets its load status.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mPresenter != null) {
                    ((BaseSearchPresenter)mPresenter).loadMore();
                }
            }

            @Override
            public void onScrollIdle() {
                if (!loadFinished) {
                    // On each idle scroll, until a successful report sets loadFinished, sends a
                    // load statistic for searchResults flagged as a load error.
                    reportLoadMore(searchResults, true);
                }
            }
        };
        resultList.addOnScrollListener(loadMoreListener);

        //点击列表区域，隐藏软键盘
        resultList.setOnTouchListener((v, event) -> {
            hideKeyboard();
            // Returning false keeps the touch flowing to the RecyclerView, so the list still
            // scrolls after the keyboard is hidden.
            return false;
        });

        //禁用动画
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) resultList.getItemAnimator();
        // The cast expects the RecyclerView's default animator. With change animations off,
        // updated rows are rebound in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel hides the keyboard, sends a statistic and closes the hosting activity.
        if (id == R.id.input_behavior) {
            hideKeyboard();
            ((BaseSearchPresenter)mPresenter).sendClickStat(mKey, allSearchSeat, "all_csearch");

            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.search_input_clear) {
            setSearchMode(false, false);
            ((BaseSearchPresenter)mPresenter).sendClickStat(mKey, allSearchSeat, "all_clearsearch");

            // Setting null text fires the watcher, which tells the presenter the input is empty,
            // hides the clear button and resets the source.
            inputBox.setText(null);
            suggestShown = false;
        } else if (id == R.id.input_box) {
            setSearchMode(false, false);

            // search() hides the cursor. Tapping the box brings the cursor and keyboard back, and
            // shows the clear button if the box has text.
            if (!inputBox.isCursorVisible()) {
                inputBox.setCursorVisible(true);
                showKeyboard();
                if (inputBox.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    showClearButton(clearButton);
                }
            }
        } else if (id == R.id.search_action_back) {
            // Only the back button passes true, so only it also makes the presenter leave "more"
            // mode.
            setSearchMode(false, true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // With a key event, only ACTION_DOWN goes on, so the matching key-up does not search a
        // second time. Returning true consumes both.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        ((BaseSearchPresenter)mPresenter).sendClickStat(mKey, allSearchSeat, "all_keysearch");

        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils2.defaultToast(getActivity(), "网络未连接，请检查网络设置");
        } else {
            // Without a network the keyboard stays open and nothing is searched. Empty text is
            // left to the presenter's onEmptySearch.
            pageNum = 1;

            String searchContent;
            if (!TextUtils.isEmpty(inputBox.getText().toString())) {
                searchContent = inputBox.getText().toString();
                search(searchContent, 0);
            } else {
                ((BaseSearchPresenter)mPresenter).onEmptySearch();
            }

            hideKeyboard();
        }

        return true;
    }

    //搜索一个关键字
    private void search(String keyword, int searchType) {
        // keyword is later passed to onResultClick. searchToken is read from the box, which at
        // this point may not equal keyword.
        this.keyword = keyword;
        searchToken = inputBox.getText().toString();

        ((BaseSearchPresenter)mPresenter).search(keyword);
        // The time stamp and the cleared suggest flag mark the end of suggestion input.
        lastSearchTime = System.currentTimeMillis();
        suggestShown = false;

        hideKeyboard();

        inputBox.setCursorVisible(false);

        //设置文本时不触发监听
        inputBox.removeTextChangedListener(textWatcher);
        inputBox.setText(keyword);
        inputBox.addTextChangedListener(textWatcher);
    }

    private void showKeyboard() {
        // SHOW_FORCED opens the keyboard even though the box was not tapped. It is used on first
        // display and when the box is tapped.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        // The input box's window token is used, so this works from any touch on the screen.
        inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
    }

    private void showClearButton(View view) {
        if (view.getVisibility() != View.VISIBLE) {
        }
    }

    public BaseSearchPresenter createPresenter() {
        return new SearchPresenter(getContext());
    }

    @Override
    public void showSearchResult(final SearchResultPage page) {
        //显示结果
        loadMoreListener.setLoadStatus(true, page.canLoadMore);
        searchAdapter.setSearchResult(page);
    }

    @Override
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            hintText = hint;
        }
        // The box shows the given hint even when it is empty, but hintText keeps the earlier
        // non-empty one.
        inputBox.setHint(hint);
    }

    /**
     * 上报加载样式
     * @param result 本次加载内容
     * @param loadError 是否是加载失败
     * */
    @Override
    public void reportLoadMore(List<SearchResultData.SearchResultBean> result, boolean loadError) {
        // Only a report with loadError false sets loadFinished, which stops the idle-scroll
        // reports.
        if (!loadError) {
            loadFinished = true;
        }

        final Map<String, String> sparams = buildStatParams();
        sparams.put("s_ptype", "1-1-1");
        sparams.put("t", "21");

        // Joins the book ids with a trailing comma. For example, ids 7 and 9 give "7,9,". A null
        // or empty list sends "".
        String qpids = "";
        if (result != null && result.size() > 0) {
            for (SearchResultData.SearchResultBean item:result) {
                if (item != null) {
                    qpids += item.bookId + ",";
                }
            }
        }

        sparams.put("s_qpids", qpids);
        ((BaseSearchPresenter)mPresenter).sendCustomStat(mKey, "", "", sparams);
    }

    /**
     * Common fields for every custom statistic: fixed keys, the user id if the presenter has one,
     * the VIP flag, a random rn from 0 to 9, the date and hour, and the current search source,
     * token and suggestion rank. It casts mPresenter to SearchPresenter.
     */
    Map<String, String> buildStatParams() {
        Map<String, String> sparams = new HashMap<>();
        sparams.put("bstp", "61");
        sparams.put("p2", "9031");

        if (!TextUtils.isEmpty(((SearchPresenter)mPresenter).getUid())) {
            sparams.put("pu", ((SearchPresenter)mPresenter).getUid());
        }
        sparams.put("hu", ((SearchPresenter)mPresenter).isFunVip() + "");
        sparams.put("rn", new Random().nextInt(10) + "");
        sparams.put("dt", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        sparams.put("hour", DateUtils.format(System.currentTimeMillis(), "HH"));
        sparams.put("mod", "cn_s");
        sparams.put("s_source", searchSource);
        sparams.put("s_token", searchToken);
        if (suggestRank >= 0) {
            sparams.put("s_sr", suggestRank + "");
        }

        sparams.put("position", "1");
        sparams.put("s_mode", "1");

        sparams.put("s2", entranceRpage);

        return sparams;
    }

    /**
     * 发送点击item统计
     * @param qid 点击的条目id
     * @param qtype 点击的条目类型
     * @param rseat 点击的条目的序号
     * */
    void sendSearchStat(String qid, String qtype, int rseat) {
        // Adds the click fields to the common ones. t is "20" here, where load reports use "21".
        final Map<String, String> sparams = buildStatParams();
        sparams.put("s_ptype", qtype);
        sparams.put("rseat", rseat + "");
        sparams.put("qpid", qid);
        sparams.put("stime", System.currentTimeMillis() + "");
        sparams.put("t", "20");

        ((BaseSearchPresenter)mPresenter).sendCustomStat(mKey, "", "", sparams);
    }

    @Override
    public void onItemClick(SearchResultData.SearchResultBean resultBean, int type, String qtype, int rseat) {
        Bundle bundle = new Bundle();
        // Type 2 opens comic detail through the Router, type 1 asks the presenter to play a video,
        // and every other type opens LightningDetail through March. Outside "more" mode the
        // statistic uses the search_results block with a per-type seat; inside it uses a per-type
        // more block with a null seat.
        if (type == 2){
            if (mPresenter != null) {
                ((BaseSearchPresenter)mPresenter).sendClickStat(!searching ? "search_results" : "cm_more", !searching ? "1200106" : null, "cm_result");
            }

            bundle.putString("comicId", String.valueOf(resultBean.bookId));
            if (!TextUtils.isEmpty(resultBean.brief)) {
                bundle.putString("brief", resultBean.brief);
            }
            if (!TextUtils.isEmpty(String.valueOf(resultBean.circleId))) {
                bundle.putString("circleId", String.valueOf(resultBean.circleId));
            }
            if (!TextUtils.isEmpty(resultBean.tags)) {
                bundle.putString("tags", resultBean.tags);
            }
            if (!TextUtils.isEmpty(resultBean.authorsName)) {
                bundle.putString("author_list", resultBean.authorsName);
            }
            if (!TextUtils.isEmpty(resultBean.cover)) {
                bundle.putString("comic_cover", resultBean.cover);
            }
            if (!TextUtils.isEmpty(resultBean.title)) {
                bundle.putString("comic_title", resultBean.title);
            }
            // Fields with empty values are left out of the bundle.
            Router.open(getContext(), "comic_detail", bundle);
        } else if (type == 1) {
            if (mPresenter != null) {
                ((BaseSearchPresenter)mPresenter).sendClickStat(!searching ? "search_results" : "ani_more", !searching ? "1200107" : null, "ani_result");
                ((BaseSearchPresenter)mPresenter).playVideo(type, String.valueOf(resultBean.bookId), true);
            }
        } else {
            if (mPresenter != null) {
                ((BaseSearchPresenter)mPresenter).sendClickStat(!searching ? "search_results" : "ln_more", !searching ? "1200108" : null, "ln_result");
            }
            bundle.putString("bookId", String.valueOf(resultBean.bookId));
            if (!TextUtils.isEmpty(resultBean.title)) {
                bundle.putString("title", resultBean.title);
            }
            if (!TextUtils.isEmpty(resultBean.cover)) {
                bundle.putString("cover", resultBean.cover);
            }
            if (!TextUtils.isEmpty(resultBean.authorsName)) {
                bundle.putString("authors", resultBean.authorsName);
            }
            if (!TextUtils.isEmpty(resultBean.tags)) {
                bundle.putString("tag", resultBean.tags);
            }
            if (!TextUtils.isEmpty(resultBean.brief)) {
                bundle.putString("brief", resultBean.brief);
            }
            March.obtain("LightningDetail")
                    .setContext(getActivity())
                    .setParams(bundle)
                    .build()
                    .run();
        }

        ((BaseSearchPresenter)mPresenter).onResultClick(type, keyword, rseat);

        // After any type, the presenter gets the result click and a click statistic is sent with
        // the item's book id.
        sendSearchStat(resultBean == null ? "" : (resultBean.bookId + ""), qtype, rseat);
    }

    @Override
    public void onPlayVideo(int splatId, String videoId, ChapterProgress chapterProgress, boolean autoPlay){
        // Only splat id 1 with autoPlay starts the video component. Every other call does nothing.
        if (splatId == 1) {//漫播
            if (autoPlay) {
                final Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_PLAY");
                bundle.putString("QIPU_ID", videoId);
                if (chapterProgress != null) {
                    try {
                        // If the chapter id is not a number, the stack trace is printed and
                        // ENTITY_ID is left out, but SEEK is still set.
                        bundle.putInt("ENTITY_ID", Integer.parseInt(chapterProgress.currentChapterId));
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    bundle.putInt("SEEK", chapterProgress.readImageIndex);
                }
                bundle.putBoolean("LANDSCREEN", false);
                March.obtain("COMIC_VIDEO_COMPONENT")
                        .setContext(getActivity())
                        .setParams(bundle)
                        .build()
                        .run();
            }
        }
    }

    /**
     * 联想词点击回调
     * */
    @Override
    public void onSuggestSelected(String searchToken, int rseat) {
        // The source changes to "suggest" only for a non-empty token, but the token and rank are
        // stored in either case.
        if (!TextUtils.isEmpty(searchToken)) {
            searchSource = "suggest";
        }
        this.searchToken = searchToken;
        this.suggestRank = rseat;
        setKeyword(searchToken);
    }

    /**
     * 设置关键字，并开始搜索
     * */
    void setKeyword(String keyword) {
        // The watcher is detached while the text is set, so the chosen word does not start a new
        // suggestion request. The cursor is then placed after the last character.
        inputBox.removeTextChangedListener(textWatcher);
        inputBox.setText(keyword);
        clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        inputBox.setSelection(inputBox.getText().length());
        inputBox.addTextChangedListener(textWatcher);

        // Offline, the word stays in the box but is not searched.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils2.defaultToast(getActivity(), "网络未连接，请检查网络设置");
        } else {
            pageNum = 1;
            String searchContent = keyword;
            search(searchContent, pageNum);
        }
    }

    @Override
    public void onHistoryClick(String searchToken) {
        if (!TextUtils.isEmpty(searchToken)) {
            searchSource = "history";
        }
        this.searchToken = searchToken;
        // The search runs before the history click statistic is sent. The clicked token is sent as
        // its rseat.
        setKeyword(searchToken);
        ((BaseSearchPresenter)mPresenter).sendClickStat(mKey, historySeat, searchToken + "");
    }

    @Override
    public void onHotClick(String searchToken) {
        if (!TextUtils.isEmpty(searchToken)) {
            searchSource = "hot";
        }
        this.searchToken = searchToken;
        // The search runs before the hot-word click statistic is sent, with the token as its
        // rseat.
        setKeyword(searchToken);
        ((BaseSearchPresenter)mPresenter).sendClickStat(mKey, hotSeat, searchToken + "");
    }

    @Override
    public void showClearHistoryDialog() {
        //点击后，弹出清空框
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(getActivity());
        confirmDialog.setMessage("确认清空搜索历史吗？");
        // Confirming asks the presenter to clear the history, and then the dialog is dismissed.
        confirmDialog.setPositiveButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再点击清空按钮，取消dialog

                ((BaseSearchPresenter)mPresenter).clearHistory();  //删除搜索历史
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void loadMoreResults(int type) {
        // Enters "more" mode, asks the presenter for the chosen type, then sends a click
        // statistic. Offline, only a toast is shown.
        hideKeyboard();

        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils2.defaultToast(getActivity(), "网络未连接，请检查网络设置");
        } else {
            if (mPresenter != null) {
                setSearchMode(true, false);
                ((BaseSearchPresenter) mPresenter).loadMoreOfType(type);

                String seat = "";
                String rseat = "";
                // Same type-to-seat mapping as onItemClick: 1 for animation, 3 for the type sent
                // to LightningDetail, anything else for comics.
                if (type == 1) {
                    seat = "1200107";
                    rseat = "aniresult_more";
                } else if (type == 3) {
                    seat = "1200108";
                    rseat = "lnresult_more";
                } else {
                    seat = "1200106";
                    rseat = "cmresult_more";
                }

                ((BaseSearchPresenter) mPresenter).sendClickStat("search_results", seat, rseat);
            }
        }
    }

    boolean isSearching() {
        return searching;
    }

    void setSearchMode(boolean searching, boolean isAffectPresenter) {
        // This is true only when the request and the current mode are both "searching". So a
        // repeated enter request does nothing, while every other call may animate.
        final boolean isSearchingChanged = searching & this.searching;

        if (!isSearchingChanged) {
            final RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) editorContainer.getLayoutParams();

            // Animates only when the margin is not already at its target: maxLeftMargin when
            // entering, 0 when leaving.
            if ((searching && containerLayoutParams.leftMargin != maxLeftMargin) ||
                    (!searching && containerLayoutParams.leftMargin != 0)) {
                // Runs from 0 to 100 over 150 ms. Entering sets the margin to maxLeftMargin × v /
                // 100; for example, with a max of 108 px at v = 50 the margin is 54 px. Leaving
                // uses (100 − v) × max / 100.
                final ValueAnimator animator = ValueAnimator.ofInt(100);

                animator.setDuration(150);
                animator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();

                    //在动画开始前，恢复
                    if (!searching && backButton != null && backButton.getVisibility() != View.GONE) {
                        backButton.setVisibility(View.GONE);
                    }

                    if (searching) {
                        containerLayoutParams.leftMargin = (int) (maxLeftMargin * animatedValue * 1.0f / 100);
                    } else {
                        containerLayoutParams.leftMargin = (int) ((100 - animatedValue) * maxLeftMargin * 1.0f / 100);
                    }

                    editorContainer.setLayoutParams(containerLayoutParams);

                    //在动画结束时，才显示
                    if (searching && animatedValue == 100 && backButton != null && backButton.getVisibility() != View.VISIBLE) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                });

                animator.start();

                // The presenter is told to leave "more" mode at the start of the animation, and
                // only when the caller asked for it.
                if (!searching && mPresenter != null && isAffectPresenter) {
                    ((BaseSearchPresenter)mPresenter).exitMoreMode();
                }
            }
            // The mode is recorded even when no animation was needed.
            this.searching = searching;
        }
    }

    @Override
    public void openHotPage() {
        // Opens the hot page and closes this screen.
        Router.open(getContext(), "hot_page", null);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
