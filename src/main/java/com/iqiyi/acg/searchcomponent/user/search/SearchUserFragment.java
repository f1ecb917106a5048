/*
 * Drives a user-search panel: an input box, a pageable result list with sticky headers, and a
 * full-area loading/empty view shown when the list is empty. The panel starts hidden;
 * resetFragmentState shows or hides it, and initData fills the list with the followed users from
 * IUserView, focuses the editor and opens the keyboard. Typing only passes the text to the adapter
 * as its search key, while the editor action sends the keyword to SearchUserPresenter. The
 * presenter reports back through onSearchUsersSuccess or onSearchUsersFailed, which replace or
 * append the adapter data and switch load-more on or off. Scrolling sends each of two block
 * pingbacks at most once per showing.
 */
package com.iqiyi.acg.searchcomponent.user.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.user.IUserView;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

public class SearchUserFragment extends AcgBaseCompatMvpFragment<SearchUserPresenter>
        implements ISearchUser, TextView.OnEditorActionListener {
    private static final String TAG = SearchUserFragment.class.getSimpleName();

    private LoadingView mLoadingView;
    private ViewGroup mRootContainer;
    private EditText mInputEditor;
    private View mInputClearView;
    private View mSearchCancelView;
    private InputMethodManager mInputManager;

    private CommonPtrRecyclerView mContentRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    private CommonLoadingWeakView mLoadingWeakView;
    private SearchUserAdapter mContentAdapter;
    private StickyRecyclerHeadersDecoration mHeadersDecor;

    private boolean mIsVisible;
    private IUserView mIUserView;

    /**
     * Written from the scroll callback and cleared by resetFragmentState(false), so each block
     * pingback (net-sourced rows and local rows) goes out at most once each time the panel is
     * shown.
     */
    private volatile boolean mIsLocalUserBlockPingbackBeenSent;
    private volatile boolean mIsNetUserBlockPingbackBeenSent;

    @Override
    public SearchUserPresenter getPresenter() {
        // Builds a fresh presenter on every call, bound to the current activity.
        return new SearchUserPresenter(getActivity());
    }

    /**
     * Expects onViewCreated to have run, because mInputEditor and mLoadingView are used without
     * null checks. Also expects setIUserView to have been called, since the followed users are
     * read whenever the adapter exists. Scrolling back to position 0 drops any previous result
     * position.
     */
    public void initData() {
        resetFragmentState(true);
        if (mContentAdapter != null){
            mContentAdapter.initData(mIUserView.getFollowingUsers());
        }
        if(mLinearLayoutManager != null){
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        mInputEditor.requestFocus();
        //打开键盘
        showIME();
        mLoadingView.setVisibility(View.GONE);
    }

    private void hideIME() {
        // If the input service could not be obtained in onViewCreated, mInputManager is null and
        // both keyboard helpers do nothing.
        if (mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(mInputEditor.getWindowToken(), 0);
        }
    }

    private void showIME() {
        if (mInputManager != null) {
            mInputManager.showSoftInput(mInputEditor, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Wires the list to the adapter, which also acts as the sticky-header source. Pull-to-refresh
     * and load-more both start disabled; only onSearchUsersSuccess turns load-more on, when the
     * server reports more pages.
     */
    private void initRecycler() {
        mContentRecycler = mRootContainer.findViewById(R.id.recycler_container);

        mContentAdapter = new SearchUserAdapter(getActivity(), this);
        mLinearLayoutManager = new LinearLayoutManagerWorkaround(getActivity());
        mContentRecycler.setLayoutManager(mLinearLayoutManager);
        mContentRecycler.setAdapter(mContentAdapter);

        mHeadersDecor = new StickyRecyclerHeadersDecoration(
                mContentAdapter);
        mContentRecycler.addItemDecoration(mHeadersDecor);
        // A full data-set change does not by itself rebuild cached sticky headers, so they are
        // invalidated here to match the new rows.
        mContentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeadersDecor.invalidateHeaders();
            }
        });

        mLoadingWeakView = new CommonLoadingWeakView(getActivity());
        mContentRecycler.setLoadView(mLoadingWeakView);

        mContentRecycler.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Without a network connection, the same failure path as a failed search is used:
                // type 1 gives the connection toast and stops the footer spinner.
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    onSearchUsersFailed(new SearchThrowable(1));
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.searchMoreUser();
                }
            }
        });
        mContentRecycler.setPullRefreshEnable(false);
        mContentRecycler.setPullLoadEnable(false);

        mContentRecycler.addScrollCallback(new WrapScrollListener<RecyclerView>() {
            @Override
            public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {

            }

            @Override
            public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (mContentAdapter == null) {
                    return;
                }
                // Once both block pingbacks have gone out, the per-row scan below is skipped for
                // the rest of this showing.
                if (mIsLocalUserBlockPingbackBeenSent && mIsNetUserBlockPingbackBeenSent) {//不需要再进行后续操作
                    return;
                }
                // Checks every visible position, for example positions 3 to 7 when
                // firstVisibleItem is 3 and visibleItemCount is 5. A net-sourced row sends the
                // hdcu0203 block and any other row sends hdcu0202, each only the first time it
                // appears.
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    if(mContentAdapter.isUserItemFromNet(i)){
                        if (!mIsNetUserBlockPingbackBeenSent) {
                            mIsNetUserBlockPingbackBeenSent = true;
                            if (mPresenter != null) {
                                mPresenter.sendBlockPingback(getRPage(), "hdcu0203");
                            }
                        }
                    } else {
                        if (!mIsLocalUserBlockPingbackBeenSent) {
                            mIsLocalUserBlockPingbackBeenSent = true;
                            if (mPresenter != null) {
                                mPresenter.sendBlockPingback(getRPage(), "hdcu0202");
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * Removing the watcher while setting the text stops the programmatic change from resetting the
     * adapter's search key and the loading view. The cursor moves to the end of the text, and the
     * clear button is shown only when the text is non-empty.
     */
    private void setInputWithoutSearch(String keyWord) {
        mInputEditor.removeTextChangedListener(mTextChangedListener);
        mInputEditor.setText(keyWord);
        mInputEditor.setSelection(TextUtils.isEmpty(keyWord) ? 0 : keyWord.length());
        mInputEditor.addTextChangedListener(mTextChangedListener);
        mInputClearView.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
    }

    /**
     * The keyboard stays open and nothing is requested when the network is down. An empty keyword
     * hides the keyboard but sends no request.
     */
    private void searchWithKeyWord(String keyWord) {
        setInputWithoutSearch(keyWord);
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            ToastHelper.showToast(AppGlobals.appContext, "网络未连接，请检查网络设置");
            return;
        }
        hideIME();
        if (!TextUtils.isEmpty(keyWord) && mPresenter != null) {
            mPresenter.searchUser(keyWord);
        }
    }

    private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int startIndex, int before, int count) {
            // Every edit updates the adapter's search key. Clearing the text sets the key to ""
            // and hides the clear button. No network search is made here.
            if(charSequence != null && !TextUtils.isEmpty(charSequence.toString())){
                if (mContentAdapter != null) {
                    mContentAdapter.updateSearchKey(charSequence.toString());
                }
                if (mInputClearView.getVisibility() != View.VISIBLE) {
                    mInputClearView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mContentAdapter != null) {
                    mContentAdapter.updateSearchKey("");
                }
                mInputClearView.setVisibility(View.GONE);
            }
            //恢复至加载成功的状态
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_user_fragment, container, false);
    }

    /**
     * Dropping the IUserView reference and releasing the presenter (which disposes any running
     * search) means late results or clicks no longer reach the host.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIUserView = null;
        if (mContentAdapter != null) {
            mContentAdapter.clear();
        }
        if (mPresenter != null) {
            mPresenter.onRelease();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootContainer = (ViewGroup) view;
        mInputEditor = mRootContainer.findViewById(R.id.search_input_box);
        mInputEditor.setOnClickListener(this);
        mInputEditor.setOnEditorActionListener(this);
        mInputEditor.addTextChangedListener(mTextChangedListener);
        mInputEditor.setFocusable(true);
        mInputEditor.setFocusableInTouchMode(true);
        mInputClearView = mRootContainer.findViewById(R.id.search_input_clear);
        mInputClearView.setOnClickListener(this);
        mSearchCancelView = mRootContainer.findViewById(R.id.search_cancel);
        mSearchCancelView.setOnClickListener(this);

        mLoadingView = mRootContainer.findViewById(R.id.search_loading_view);
        mLoadingView.setLoadType(3);
        TextView tvEmpty = (TextView) mLoadingView.findViewById(R.id.cartoon_empty_tv);
        if (tvEmpty != null) {
            tvEmpty.setText("没有相关用户");
        }

        initRecycler();
        // Failure to get the input service is only logged; the keyboard helpers then do nothing.
        try {
            mInputManager = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The panel starts hidden until resetFragmentState(true) or initData is called.
        resetFragmentState(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A key event that is not ACTION_DOWN is consumed without searching, so a hardware Enter
        // searches only once instead of on both press and release. IME actions arrive with a null
        // event and search directly.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        searchWithKeyWord(mInputEditor.getText().toString());
        return true;
    }

    @Override
    public void onSearchUsersSuccess(String keywords, List<SearchUserItemModel> users, boolean morePage,
            boolean noMore) {
        if (mContentAdapter != null) {
            // morePage comes from the presenter and is true only for page 2 and later, so those
            // rows are appended; a first page replaces the list.
            if (morePage) {
                mContentAdapter.appendSearchData(keywords, users);
            } else {
                mContentAdapter.updateSearchData(keywords, users);
            }
        }

        if(mLoadingWeakView != null){
            mLoadingWeakView.setNoMore(noMore);
        }
        if (mContentRecycler != null) {
            // Load-more stays enabled only while the server says more pages exist. stop() ends the
            // footer loading state in both cases.
            mContentRecycler.setPullLoadEnable(!noMore);
            mContentRecycler.stop();
        }

        // The empty view, whose text was set in onViewCreated, covers the list whenever the
        // adapter ends up with no rows.
        mLoadingView.setVisibility((mContentAdapter == null || mContentAdapter.isEmpty()) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchUsersFailed(Throwable e) {
        // Type 1 is the code both this fragment and the presenter use when no network is
        // available. Any other failure shows the server-error toast.
        if (e instanceof SearchThrowable && ((SearchThrowable) e).getType() == 1) {
            ToastHelper.showToastRes(AppGlobals.appContext, R.string.network_error_tip_connection_failed);
        } else {
            ToastHelper.showToastRes(AppGlobals.appContext, R.string.server_error_tip);
        }
        if (mContentRecycler != null) {
            mContentRecycler.stop();
        }
        e.printStackTrace();
        AcgLog2.logThrowable(TAG, e);
    }

    @Override
    public void onClick(View view) {
        if (view == mSearchCancelView) {
            if (mPresenter != null) {
                mPresenter.sendClickPingback(getRPage(), "hdcu0201", "cancelsearch");
            }
            if (mIUserView != null) {
                mIUserView.onBackPress();
            }
        } else if (view == mInputClearView) {
            if (mPresenter != null) {
                mPresenter.sendClickPingback(getRPage(), "hdcu0201", "cleanterms");
            }
            // Setting the text to null fires the watcher, which clears the adapter key and hides
            // this button.
            mInputEditor.setText(null);
        } else if (view == mInputEditor) {
            if (mPresenter != null) {
                mPresenter.sendClickPingback(getRPage(), "hdcu0201", "search4cue");
            }
            // Tapping the editor only does something while the cursor is hidden. It then shows the
            // cursor and keyboard, and restores the clear button if text remains.
            if (!mInputEditor.isCursorVisible()) {
                mInputEditor.setCursorVisible(true);
                showIME();
                if (mInputEditor.getText().length() > 0) {
                    mInputClearView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onUserItemClick(int pos, SearchUserItemModel user) {
        if(mPresenter != null){
            // The click pingback uses the same net-versus-local split as the block pingbacks, so
            // clicks and impressions carry matching codes.
            boolean isNetItem = (mContentAdapter != null && mContentAdapter.isUserItemFromNet(pos));
            mPresenter.sendClickPingback(getRPage(), isNetItem ?
                    "hdcu0203" : "hdcu0202", "clickuser");
        }
        if(user != null && mIUserView != null){
            mIUserView.onUserSelected(user);
        }
    }

    @Override
    public boolean isFragmentVisibled() {
        return mIsVisible;
    }

    public void setIUserView(IUserView userView) {
        mIUserView = userView;
    }

    public void resetFragmentState(boolean isVisible) {
        // Before the view exists, this call does nothing, so mIsVisible also keeps its old value.
        if(mRootContainer == null){
            return;
        }
        mIsVisible = isVisible;
        // Hiding clears the input (the watcher resets the adapter key) and closes the keyboard.
        // Showing sends one page pingback.
        if (!isVisible && mInputEditor != null) {
            mInputEditor.setText(null);
            hideIME();
        }
        mRootContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if(isVisible){
            if(mPresenter != null){
                mPresenter.sendPagePingback(getRPage());
            }
        } else {
            // Resetting the flags lets the block pingbacks be sent again on the next showing.
            mIsNetUserBlockPingbackBeenSent = false;
            mIsLocalUserBlockPingbackBeenSent = false;
        }
    }
}
