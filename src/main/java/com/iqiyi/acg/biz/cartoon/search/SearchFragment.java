/*
 * Drives a comic search screen made of a text box, a history panel, a suggestion list and a paged
 * result list, and switches which panel is visible. Typed text is pushed into querySubject, whose
 * downstream asks SearchController for suggestion words. Submitting a keyword by keyboard action,
 * button, suggestion tap or history chip goes through doSearch, which asks the controller for a
 * page of results. Results, default words and suggestion data come back through the @Subscribe
 * methods on the main thread. canLoadSearch, currentPage, noMoreData and searchStartTime are
 * shared by doSearch, onLoadMore and resultItemRecieved, so a new request starts only after the
 * previous result event has arrived.
 */
package com.iqiyi.acg.biz.cartoon.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.activity.MineBaseActivity;
import com.iqiyi.acg.biz.cartoon.analytics.Analytics;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.biz.cartoon.controller.SearchController;
import com.iqiyi.acg.biz.cartoon.event.SearchResultEvent;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.SearchDefaultWordData;
import com.iqiyi.acg.biz.cartoon.model.SearchResultData;
import com.iqiyi.acg.biz.cartoon.model.SearchSuggestData;
import com.iqiyi.acg.biz.cartoon.router.detail.AlbumNavigator;
import com.iqiyi.acg.biz.cartoon.thirdparty.scroll.ScrollHelper;
import com.iqiyi.acg.biz.cartoon.thirdparty.scroll.listener.AutoLoadListener;
import com.iqiyi.acg.biz.cartoon.thirdparty.xlist.XListView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.biz.cartoon.utils.SearchHintUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogDefault;
import com.iqiyi.acg.biz.cartoon.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, AutoLoadListener.LoadMoreCallback, XListView.IXListViewListener {

    /**
     * Handle captured in onSubscribe of the suggestion pipeline, kept so onDestroy can dispose it.
     */
    private Disposable queryDisposable;

    EditText searchInput;

    TextView clearHistoryButton;

    TextView inputBehaviorButton;

    FlowLayout historyFlowLayout;

    LinearLayout historyContainer;

    LinearLayout suggestListContainer;

    ListView suggestList;

    FrameLayout resultContainer;

    XListView resultList;

    LoadingView loadingView;

    ImageView clearInputButton;

    private InputMethodManager inputMethodManager;

    private SearchSuggestAdapter suggestAdapter;

    private SearchResultAdapter resultAdapter;

    private SearchController searchController;

    /**
     * Decides what the input_behavior button does: true runs a search on the box text, false
     * closes the activity. Set true when text appears and false after a search or a clear.
     */
    private boolean hasInputText;

    /**
     * Word searched by onEditorAction when the box is empty, taken from the default-word event.
     */
    private String defaultWord;

    /**
     * Hint restored when the clear button empties the box; set from the default-word event title
     * or from SearchHintUtils in initViews.
     */
    private String defaultHint;

    /**
     * Keyword of the last started search; onLoadMore requests the next page for it and both
     * analytics calls report it.
     */
    private String currentKeyword;

    /**
     * Set after each doSearch call: 1 for the default word, 2 for a suggestion, 3 for typed text,
     * 5 for a history chip. The input_behavior button path leaves the previous value in place.
     */
    private int searchType; // 搜索类型

    /**
     * Most recent keyword first. It may hold more than ten entries in memory, but only the first
     * ten are shown and saved.
     */
    private List<String> historyList = new ArrayList<>();

    /**
     * Page of the last delivered result. New searches pass 1 and onLoadMore passes currentPage +
     * 1; resultItemRecieved overwrites it with the event's page.
     */
    private int currentPage = 1;
    /**
     * Replaced by the server's page_size on every result; onItemClick uses it to turn a list
     * position into a position within its page.
     */
    private int pageSize = 30;

    /**
     * Receives the current text on every non-empty change and an empty string when the box is
     * cleared.
     */
    private PublishSubject<String> querySubject = PublishSubject.create();

    /**
     * Suggestions from querySubject are shown only while this is true. It turns false as soon as
     * the box empties, so a late answer for older text does not reopen the list.
     */
    private boolean inputActive = false;

    /**
     * Holds the request start in milliseconds while a search is in flight. resultItemRecieved
     * turns it into the elapsed time, then resets it to 0.
     */
    private long searchStartTime;

    /**
     * Programmatic setText calls elsewhere remove this watcher first and re-add it after, so
     * filling the box does not fetch suggestions or reset the panels.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text switches to search mode: the button shows the search label and
            // hasInputText and inputActive become true.
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                SearchFragment.this.suggestAdapter.setKeyword(s.toString());
                SearchFragment.this.inputBehaviorButton.setText("搜索");
                SearchFragment.this.hasInputText = true;
                SearchFragment.this.inputActive = true;

                SearchFragment.this.querySubject.onNext(s.toString());
                // The touch area is expanded only when the clear button first becomes visible, so
                // later keystrokes do not post a new TouchDelegate each time.
                if (SearchFragment.this.clearInputButton.getVisibility() != View.VISIBLE) {
                    SearchFragment.this.clearInputButton.setVisibility(View.VISIBLE);
                    expandTouchArea(SearchFragment.this.clearInputButton);
                }
            } else {
                // Empty text hides the suggestions and results and falls back to the history
                // panel, if there is any history.
                SearchFragment.this.inputActive = false;
                SearchFragment.this.querySubject.onNext("");
                SearchFragment.this.suggestListContainer.setVisibility(View.GONE);
                SearchFragment.this.resultContainer.setVisibility(View.GONE);
                SearchFragment.this.clearInputButton.setVisibility(View.GONE);
                SearchFragment.this.inputBehaviorButton.setText("取消");
                SearchFragment.this.hasInputText = false;
                if (SearchFragment.this.historyList.size() > 0) {
                    SearchFragment.this.historyContainer.setVisibility(View.VISIBLE);
                    SearchFragment.this.refreshHistoryViews();
                } else {
                    SearchFragment.this.historyContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True once a page returns fewer documents than page_size, or none. It blocks onLoadMore and
     * makes hasMore report false.
     */
    private boolean noMoreData = false;
    /**
     * False from the moment doSearch sends a request until resultItemRecieved runs. Both doSearch
     * and onLoadMore return early while it is false, so requests never overlap.
     */
    private boolean canLoadSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchController = new SearchController();
        // The subscription is made once per fragment instance, not per view. onDestroy
        // disposes it.
        querySubject.c(150L, TimeUnit.MILLISECONDS)
                .e(new Function<String, io.reactivex.o<List<String>>>() {
                    @Override
                    public io.reactivex.o<List<String>> apply(String s) throws Exception {
                        // Each text that reaches this step is mapped to the observable returned by
                        // the controller's suggestion lookup.
                        return searchController.getSuggestWords(s);
                    }
                }).a(new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                queryDisposable = d;
            }

            @Override
            public void onNext(List<String> value) {
                // The view fields stay null until initViews runs, and inputActive drops the answer
                // if the box was emptied in the meantime.
                if (inputActive && suggestListContainer != null && resultContainer != null && suggestAdapter != null) {
                    suggestAdapter.setData(value);
                    suggestListContainer.setVisibility(View.VISIBLE);
                    resultContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Created once per fragment here and attached to their lists in initViews.
        suggestAdapter = new SearchSuggestAdapter(getActivity());
        resultAdapter = new SearchResultAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.sendPingback(AnalyticsKeys.TYPE_SHOW, AnalyticsKeys.PAGE_SEARCH, null, null, null);
        initViews(view);
        EventBus.getDefault().a(this);
    }

    @Override
    public void onDestroy() {
        // Stops suggestion results once the fragment itself is gone.
        if (queryDisposable != null && !queryDisposable.isDisposed()) {
            queryDisposable.dispose();
            queryDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().b(this);
        // Persists the history when the view goes away. This also covers a first entry that
        // addHistory added without saving.
        saveHistory();
    }

    @TargetApi(16)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history:
                final CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
                dialog.setMessage("您确定要清空搜索历史吗？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preference key already exists once history was saved, so saveHistory
                        // writes an empty string and the next loadHistory finds nothing.
                        historyList.clear();
                        historyFlowLayout.removeAllViews();
                        historyContainer.setVisibility(View.GONE);
                        saveHistory();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.input_behavior:
                // With text present the button searches the box text from page 1; otherwise it
                // acts as cancel, hides the keyboard and finishes the activity.
                if (hasInputText) {
                    if (!NetUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), R.string.network_error);
                    } else {
                        currentPage = 1;
                        doSearch(searchInput.getText().toString(), currentPage);
                    }
                } else {
                    hideSoftInput();
                    Analytics.sendPingback(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_SEARCH, "1200100", "csearch", null);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            case R.id.search_input_clear:
                // setText(null) fires the watcher's empty branch, which also hides the results and
                // shows history.
                searchInput.setText(null);
                searchInput.setHint(defaultHint);
                inputBehaviorButton.setText("取消");
                hasInputText = false;
                break;

            case R.id.input_box:
                // isCursorVisible needs API 16, hence the version split and @TargetApi. Below 16
                // every tap restores the cursor; from 16 on, only a tap after doSearch has hidden
                // the cursor does.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    searchInput.setCursorVisible(true);
                    showSoftInput();
                    // Text left in the box by doSearch puts the screen back into search mode
                    // without the watcher firing.
                    if (searchInput.getText().length() > 0) {
                        clearInputButton.setVisibility(View.VISIBLE);
                        expandTouchArea(clearInputButton);
                        inputBehaviorButton.setText("搜索");
                        hasInputText = true;
                    }
                } else if (!searchInput.isCursorVisible()) {
                    searchInput.setCursorVisible(true);
                    showSoftInput();
                    if (searchInput.getText().length() > 0) {
                        clearInputButton.setVisibility(View.VISIBLE);
                        expandTouchArea(clearInputButton);
                        inputBehaviorButton.setText("搜索");
                        hasInputText = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A non-null event that is not ACTION_DOWN is consumed without searching, so the key-up of
        // the same press does not search twice. IME action buttons pass a null event and go on.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.network_error);
        } else {
            currentPage = 1;
            // Typed text takes precedence over the default word. If both are empty nothing is
            // searched, but the keyboard is still hidden and the pingback still sent.
            if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                doSearch(searchInput.getText().toString(), currentPage);
                searchType = 3;
            } else if (!TextUtils.isEmpty(defaultWord)) {
                doSearch(defaultWord, currentPage);
                searchType = 1;
            }
            hideSoftInput();
            Analytics.sendPingback(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_SEARCH, "1200100", "keysearch", null);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultWordRecieved(SearchDefaultWordData.DataBean.DefaultKeyWordBean event) {
        if (event != null) {
            // A null title leaves an empty hint, and defaultHint becomes null as well.
            if (event.getTitle() != null) {
                searchInput.setHint(event.getTitle());
            } else {
                searchInput.setHint("");
            }
            defaultWord = event.getWord();
            defaultHint = event.getTitle();
        } else {
            // A null event clears the box instead; in both cases the box text is then handed to
            // SearchHintUtils.
            searchInput.setText("");
        }

        SearchHintUtils.saveSearchText(searchInput.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void suggestWordsRecieved(SearchSuggestData event) {
        List<String> words = new ArrayList<>();
        // Names that are null or empty are skipped. The container is shown even for an empty list,
        // and then the suggestion list's empty view appears. Unlike the querySubject path,
        // inputActive is not checked here.
        if (event.getData() != null && event.getData().getData() != null && event.getData().getData().size() > 0) {
            for (SearchSuggestData.DataBean.InnerDataBean entity : event.getData().getData()) {
                if (!TextUtils.isEmpty(entity.getName())) {
                    words.add(entity.getName());
                }
            }
        }
        suggestAdapter.setData(words);

        suggestListContainer.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultItemRecieved(SearchResultEvent resultEvent) {
        resultContainer.setVisibility(View.VISIBLE);
        suggestListContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Reopens doSearch and onLoadMore for the next request.
        canLoadSearch = true;

        // Example: a search started at clock 1,000 ms and answered at 1,350 ms reports 350.
        searchStartTime = System.currentTimeMillis() - searchStartTime;

        resultList.b();
        if (resultEvent.data != null) {

            SearchResultData.DataBean data = resultEvent.data;
            // Later onItemClick position math uses this server value, not the initial 30.
            pageSize = data.getPage_size();

            List<SearchResultData.DataBean.DocinfosBean> temp = resultEvent.data.getDocinfos();
            // 1 when the query was replaced, 10 when an intent type is set, otherwise 0
            int replace_tag = 0;

            if (temp != null && temp.size() > 0) {
                List<SearchResultItem> itemList = new ArrayList<>();
                for (SearchResultData.DataBean.DocinfosBean bean : temp) {
                    // Documents without album info or comics are dropped from the list. They still
                    // count toward temp.size() and appear in the analytics id string. With
                    // page_size 30 and 30 documents of which 2 lack comics, 28 items show and
                    // noMoreData stays false.
                    if (bean.getAlbumDocInfo() != null
                            && bean.getAlbumDocInfo().getComics() != null) {
                        SearchResultItem item = new SearchResultItem();
                        item.setAuthorName(bean.getAlbumDocInfo().getComics().getAuthor_name());
                        item.setImageUrl(bean.getAlbumDocInfo().getComics().getImage_url());
                        item.setNewestItemNumber(Integer.toString(bean.getAlbumDocInfo().getComics().getNewest_item_number()));
                        item.setComicId(Integer.toString(bean.getAlbumDocInfo().getComics().getId()));
                        item.setDescription(bean.getAlbumDocInfo().getComics().getDescription());
                        item.setTitle(bean.getAlbumDocInfo().getComics().getTitle());
                        item.setPage(resultEvent.page);
                        item.setEventId(data.getEvent_id());
                        item.setBkt(data.getBkt());
                        item.setDocId(bean.getDoc_id());
                        item.setSerializeStatus(bean.getAlbumDocInfo().getComics().getSerialize_status());
                        itemList.add(item);
                    }
                }
                // Example: 12 documents against a page_size of 30 gives true, ending load-more.
                noMoreData = temp.size() < data.getPage_size();

                resultAdapter.setData(itemList, resultEvent.page);
                // isreplaced is checked first, so a replaced query reports 1 even when intent_type
                // is positive.
                replace_tag = data.isIsreplaced() ? 1 : data.getIntent_type() > 0 ? 10 : 0;
            } else {
                noMoreData = true;
                List<SearchResultItem> itemList = new ArrayList<>();
                // An empty answer is always handed to the adapter as page 1, whatever page was
                // requested.
                resultAdapter.setData(itemList, 1);
            }

            // Taken from the event rather than the request, and sent as the page number in the
            // analytics call below.
            currentPage = resultEvent.page;

            // Builds one segment per document, doc id followed by ",iqiyi,9008;", for example
            // "a,iqiyi,9008;b,iqiyi,9008;". An empty answer gives an empty string.
            StringBuilder id = new StringBuilder();
            if (data.getDocinfos() != null && data.getDocinfos().size() > 0) {
                for (SearchResultData.DataBean.DocinfosBean bean : data.getDocinfos()) {
                    id.append(bean.getDoc_id())
                            .append(",iqiyi,")
                            .append("9008;");
                }
            } else {
                id.append("");
            }

            Analytics.sendSearchResult(
                    data.getEvent_id(),
                    data.getBkt(),
                    currentKeyword,
                    Long.toString(searchStartTime),
                    data.getSearch_time(),
                    searchType,
                    id.toString(),
                    replace_tag,
                    data.getReal_query(),
                    currentPage
            );
        }
        // Reset outside the null check, so the next doSearch starts timing from a clean value.
        searchStartTime = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == suggestList) {
            // The watcher is detached so the chosen word does not trigger another suggestion
            // lookup; the cursor then goes to the end of the word.
            searchInput.removeTextChangedListener(textWatcher);
            searchInput.setText(suggestAdapter.getWord(position));
            searchInput.setSelection(searchInput.getText().length());
            searchInput.addTextChangedListener(textWatcher);
            if (!NetUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(getActivity(), R.string.network_error);
            } else {
                currentPage = 1;
                doSearch(suggestAdapter.getWord(position), currentPage);
                searchType = 2;
            }
        } else if (parent == resultList) {
            // List positions are one ahead of adapter indexes here, so position 1 reads item 0.
            if ((resultAdapter.getResultItem(position - 1)) != null) {
                AlbumNavigator.toComicDetail(getActivity(),
                        resultAdapter.getResultItem(position - 1).getComicId());

                // Turns the list position into a position within the item's page. With pageSize
                // 30, an item of page 3 at position 65 gives 65 - 2 × 30 = 5.
                int newPosition = position - (resultAdapter.getResultItem(position - 1).getPage() - 1) * pageSize;

                SearchResultItem item = resultAdapter.getResultItem(position - 1);
                Analytics.sendResultClick(
                        Integer.toString(item.getPage()),
                        item.getEventId(),
                        item.getBkt(),
                        Integer.toString(newPosition),
                        item.getDocId(),
                        currentKeyword,
                        searchType
                );
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Skips the request when the last page was short or a request is still pending;
        // currentKeyword and currentPage + 1 pick the next page.
        if (noMoreData || !canLoadSearch) {
            return;
        }

        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.network_error);
        } else {
            doSearch(currentKeyword, currentPage + 1);
        }
    }

    /**
     * Part of the LoadMoreCallback handed to ScrollHelper in initViews.
     */
    @Override
    public boolean hasMore() {
        return !noMoreData;
    }

    /**
     * Assumes the host is a MineBaseActivity; the cast throws ClassCastException otherwise.
     */
    private void initViews(View view) {
        ((MineBaseActivity) getActivity()).setTitleBarVisible(false);

        View defaultView = view.findViewById(R.id.search_suggest_empty);

        searchInput = (EditText) view.findViewById(R.id.input_box);
        clearHistoryButton = (TextView) view.findViewById(R.id.clear_history);
        inputBehaviorButton = (TextView) view.findViewById(R.id.input_behavior);
        historyFlowLayout = (FlowLayout) view.findViewById(R.id.show_history_detail);
        historyContainer = (LinearLayout) view.findViewById(R.id.search_history);
        suggestListContainer = (LinearLayout) view.findViewById(R.id.suggest_list_container);
        suggestList = (ListView) view.findViewById(R.id.suggest_list);
        resultContainer = (FrameLayout) view.findViewById(R.id.result_container);
        resultList = (XListView) view.findViewById(R.id.result_list);
        loadingView = (LoadingView) view.findViewById(R.id.loadView_result_list);
        clearInputButton = (ImageView) view.findViewById(R.id.search_input_clear);

        inputBehaviorButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);

        suggestList.setEmptyView(defaultView);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(this);

        resultList.setEmptyView(view.findViewById(R.id.empty_result_view));
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        resultList.setXListViewListener(this);

        // Pull-to-refresh is off, matching the empty onRefresh; paging comes from auto-load and
        // pull-load through onLoadMore.
        resultList.setAutoLoadEnable(true);
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(true);

        loadHistory();
        historyFlowLayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.search_item_margin));
        historyFlowLayout.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.search_item_margin));
        // On open, existing history is shown and the other panels are hidden; otherwise every
        // panel keeps its layout default except history.
        if (historyList.size() > 0) {
            suggestListContainer.setVisibility(View.GONE);
            resultContainer.setVisibility(View.GONE);
            clearInputButton.setVisibility(View.GONE);
            historyContainer.setVisibility(View.VISIBLE);
            refreshHistoryViews();
        } else {
            historyContainer.setVisibility(View.GONE);
        }

        searchInput.setOnEditorActionListener(this);

        searchInput.addTextChangedListener(textWatcher);

        // The keyboard is raised as the screen opens.
        showSoftInput();

        // A cached hint is used directly; otherwise the controller is asked for a default word,
        // which arrives later in defaultWordRecieved.
        if (TextUtils.isEmpty(SearchHintUtils.getSearchHint())) {
            loadDefaultWords();
        } else {
            defaultHint = SearchHintUtils.getSearchHint();
            searchInput.setHint(defaultHint);
        }

        // Passes the fragment as the LoadMoreCallback, whose hasMore and onLoadMore are
        // implemented above.
        ScrollHelper.attach(resultList, this);
    }

    private void loadDefaultWords() {
        if (searchController != null) {
            searchController.requestDefaultWord();
        }
    }

    /**
     * A blocked call returns before touching history or text. With a null controller, no request
     * or UI change happens, but the keyword is still added to history and written into the box.
     */
    private void doSearch(final String keyword, int page) {
        if (!canLoadSearch) {
            return;
        }

        if (searchController != null) {
            searchController.search(keyword, page);
            canLoadSearch = false;

            searchStartTime = System.currentTimeMillis();

            // The full loading view covers only the first page; later pages keep the current list
            // on screen.
            if (page == 1) {
                resultContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setLoadType(0);
            }

            currentKeyword = keyword;

            // After a search the button reverts to cancel, so the next tap closes the screen
            // unless the user types or taps the box again.
            inputBehaviorButton.setText("取消");
            hasInputText = false;
            hideSoftInput();
            searchInput.setCursorVisible(false);
            clearInputButton.setVisibility(View.GONE);
        }
        // Runs for load-more pages too, which just moves the same keyword to the front again.
        addHistory(keyword);
        // Writes the keyword into the box with the watcher detached, so no suggestion lookup
        // starts.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.setText(keyword);
        searchInput.addTextChangedListener(textWatcher);
    }

    private void showSoftInput() {
        // toggleSoftInput toggles rather than only shows, combined with the forced-show and
        // implicit-hide flags.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Rebuilds all chips from historyList. The stop at index 9 caps them at ten, but the check
     * comes after the empty-entry skip, so an empty entry at index 9 lets the loop go on.
     */
    private void refreshHistoryViews() {
        historyFlowLayout.removeAllViews();
        for (int i = 0; i < historyList.size(); i++) {
            final String keyword = historyList.get(i);
            if (!TextUtils.isEmpty(keyword)) {
                final TextView textView = new TextView(getActivity());
                // Chips are 27 dp tall with 16 dp side padding and wrap their text width.
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dip2px(getActivity(), 27)));
                textView.setBackgroundResource(R.drawable.search_history_item_bg);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#949494"));
                textView.setTextSize(12);
                textView.setText(keyword);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(DensityUtils.dip2px(getActivity(), 16), 0, DensityUtils.dip2px(getActivity(), 16), 0);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chip's keyword is put in the box without firing the watcher, then
                        // searched as type 5 when the network is up.
                        searchInput.removeTextChangedListener(textWatcher);
                        searchInput.setText(keyword);
                        searchInput.addTextChangedListener(textWatcher);
                        if (!NetUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show(getActivity(), R.string.network_error);
                        } else {
                            currentPage = 1;
                            doSearch(keyword, currentPage);
                            searchType = 5;
                            Analytics.sendPingback(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_SEARCH, "1200101", "searchhistory", null);
                        }
                    }
                });
                historyFlowLayout.addView(textView);
            } else {
                continue;
            }

            if (i == 9) {
                break;
            }
        }
    }

    private void loadHistory() {
        historyList.clear();
        String history = SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext).getString("search_history");
        if (!TextUtils.isEmpty(history)) {
            // "$" is a regex anchor, so it is escaped to split on the literal "$$": "a$$b" gives
            // [a, b]. Adjacent separators yield empty entries, which refreshHistoryViews skips.
            String[] result = history.split("\\$\\$");
            historyList.addAll(Arrays.asList(result));
        }
    }

    /**
     * The first entry added to an empty list is not saved here; it is persisted on the next add or
     * in onDestroyView. A repeated keyword moves to the front: [x, y, z] plus y gives [y, x, z].
     */
    private void addHistory(String s) {
        if (historyList.size() == 0) {
            historyList.add(s);
        } else {
            if (historyList.contains(s)) {
                historyList.remove(s);
            }

            historyList.add(0, s);

            saveHistory();
        }
    }

    private void saveHistory() {
        StringBuffer stringBuffer = new StringBuffer();

        // Writes when there is history or a key already exists, so clearing history overwrites the
        // old value while a fresh install with no history writes nothing.
        if (historyList.size() != 0
                || SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext).contains("search_history")) {
            // Joins at most the first ten entries with "$$": [a, b, c] becomes "a$$b$$c".
            for (int i = 0; i < historyList.size(); i++) {
                if (i == 0) {
                    stringBuffer.append(historyList.get(i));
                } else {
                    stringBuffer.append("$$");
                    stringBuffer.append(historyList.get(i));
                }
                if (i == 9) {
                    break;
                }
            }
            SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext).putString("search_history", stringBuffer.toString());
        }
    }

    /**
     * Does nothing for a view that is not visible, which is why callers set visibility first.
     */
    private void expandTouchArea(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            final View parent = (View) view.getParent();
            parent.post(new Runnable() {

                @Override
                public void run() {
                    // Post in the parent's message queue to make sure the parent
                    // lays out its children before we call getHitRect()
                    Rect delegateArea = new Rect();
                    view.getHitRect(delegateArea);
                    int delegateAdd = ComicsApplication.applicationContext.getResources()
                            .getDimensionPixelSize(R.dimen.search_touch_increase);
                    // Grows the hit rectangle by search_touch_increase on every side but clamps
                    // only the top. Example: a top of 4 with an increase of 10 becomes 0.
                    delegateArea.top -= delegateAdd;
                    delegateArea.bottom += delegateAdd;
                    delegateArea.left -= delegateAdd;
                    delegateArea.right += delegateAdd;
                    if (delegateArea.top < 0) {
                        delegateArea.top = 0;
                    }
                    // A parent holds one TouchDelegate, so each call replaces the one set before.
                    parent.setTouchDelegate(new TouchDelegate(delegateArea, view));
                }
            });
        }
    }

}
