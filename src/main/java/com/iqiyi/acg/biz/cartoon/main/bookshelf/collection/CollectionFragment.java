/*
 * Bookshelf collection screen that shows collected titles in a grid fed by CollectionAdapter and
 * filled through CollectionPresenter callbacks. A radio group filters the grid by type, or swaps
 * in a separate collection component (created through March) inside listContainer. While that
 * component's state subscription is live, the select and delete buttons, the retry, refresh and
 * load-more requests, and the back key are forwarded to it; otherwise they act on the grid. Edit
 * mode is entered by a long press and left by delete, back, a type switch or a load-more request.
 * It drives the edit bar, the login hint and whether pull-to-refresh is enabled.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.collection;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.router.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.detail.ComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.fragment.BaseEditFragment;
import com.iqiyi.acg.biz.cartoon.model.ComicBookUpdateBean;
import com.iqiyi.acg.biz.cartoon.utils.CartoonLoginUtils;
import com.iqiyi.acg.biz.cartoon.view.LoadingView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.componentmodel.collection.CollectionComponent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionFragment extends BaseEditFragment implements RadioGroup.OnCheckedChangeListener, CollectionAdapter.SelectionListener, CollectionView, SwipeRefreshOverScrollLayout.OnRefreshListener {

    /**
     * These views are bound in onViewCreated and are null before then. That is why
     * refreshEditState checks refreshLayout before touching anything.
     */
    LoadingView loadingView;
    SwipeRefreshOverScrollLayout refreshLayout;
    GridView gridView;
    View splitView;
    TextView loginHintView;
    View hintBar;

    View editBar;
    FrameLayout selectButton;
    TextView selectTitle;
    FrameLayout deleteButton;
    TextView deleteTitle;
    View bottomDivider;

    RadioGroup typeGroup;
    RadioButton typeAllButton;
    RadioButton typeComicButton;
    RadioButton typeAnimeButton;

    private CollectionAdapter adapter;
    private CollectionPresenter presenter;

    private FrameLayout listContainer;
    /**
     * Set only by onHiddenChanged and false until its first call, so the page-show pingback cannot
     * fire before the fragment has been un-hidden at least once.
     */
    private boolean visibleToUser;
    /**
     * Created on the first attach and kept afterwards. Whether it is in use is decided by
     * mDisposable, not by this reference being non-null.
     */
    private CollectionComponent listFragment;
    /**
     * Subscription to the component's state events. The component counts as live only while this
     * is non-null and not disposed, and every routing check below tests exactly that.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter and presenter are built once per fragment instance, before any view exists;
        // initView later attaches this same adapter to each new grid.
        adapter = new CollectionAdapter(getContext());
        adapter.setSelectionListener(this);
        presenter = new CollectionPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        loadingView = (LoadingView) v.findViewById(R.id.loadingView_collection_bookshelf);
        refreshLayout = (SwipeRefreshOverScrollLayout) v.findViewById(R.id.bookshelf_collection_refresh_layout);
        splitView = v.findViewById(R.id.bookshelf_collection_split_view);
        gridView = (GridView) v.findViewById(R.id.gridview_collection_bookshelf);
        loginHintView = (TextView) v.findViewById(R.id.bookshelf_hint_bar_login);
        hintBar = v.findViewById(R.id.bookshelf_hint_bar);
        listContainer = (FrameLayout) v.findViewById(R.id.list_container);
        editBar = v.findViewById(R.id.edit_bar);
        selectButton = (FrameLayout) v.findViewById(R.id.select);
        selectTitle = (TextView) v.findViewById(R.id.select_title);
        deleteButton = (FrameLayout) v.findViewById(R.id.delete);
        deleteTitle = (TextView) v.findViewById(R.id.delete_title);
        bottomDivider = v.findViewById(R.id.centerdivider_controlarea_bottom_editing_bookshelf);
        typeGroup = (RadioGroup) v.findViewById(R.id.collection_type_group);
        typeAllButton = (RadioButton) v.findViewById(R.id.collection_type1);
        typeComicButton = (RadioButton) v.findViewById(R.id.collection_type2);
        typeAnimeButton = (RadioButton) v.findViewById(R.id.collection_type3);
        initView(v);
    }

    private void initView(View v) {
        // The fragment is the listener for the type group, the login hint, both edit-bar buttons
        // and pull-to-refresh, so each callback below dispatches on its own source.
        typeGroup.setOnCheckedChangeListener(this);
        loginHintView.setOnClickListener(this);

        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        // Spinner travels from 20 to 200 pixels below the top, without scaling.
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));

        gridView.setAdapter(adapter);
        // The grid switches to this empty view by itself whenever the adapter reports zero items.
        gridView.setEmptyView(v.findViewById(R.id.bookshelf_collection_empty_view));

        ((TextView) v.findViewById(R.id.hint_empty_view_bookshelf)).setText(R.string.hint_emptyview_logined_collection_bookshelf);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, only the hint bar is hidden here; pull-to-refresh is re-enabled in
        // onCollectionLoaded, once there is data. When logged out, refresh is switched off and any
        // running spinner is stopped.
        if (CartoonLoginUtils.isLogin()) {
            hintBar.setVisibility(View.GONE);
        } else {
            hintBar.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
        }
        updateContentState();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks the show/hide state that setUserVisibleHint combines with its own flag.
        visibleToUser = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pingback needs both signals. A visible hint while the fragment is hidden, or before
        // onHiddenChanged ever ran, sends nothing.
        if (isVisibleToUser && visibleToUser) {
            PingbackSender.send(PingbackConstants.PINGBACK_PAGE_SHOW, PingbackConstants.SOURCE_BOOKSHELF, null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching first disposes the component subscription and hides the container while the
        // child views still exist; the adapter and presenter are released after super.
        detachSelectComponent();
        super.onDestroyView();
        adapter.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Stopping the spinner comes first, so a toggle never leaves a refresh indicator running; with
     * no view yet the method does nothing more.
     */
    private void refreshEditState(boolean editMode) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        } else {
            return;
        }

        // Edit mode is refused on an empty grid, since there would be nothing to select. Leaving
        // edit mode is always allowed.
        if (editMode && adapter.getCount()==0){
            return;
        }
        adapter.setEditMode(editMode);
        // The hint shows only when browsing while logged out, and refresh is enabled only when
        // browsing while logged in. For example, a logged-out user entering edit mode gets neither
        // the hint nor refresh.
        hintBar.setVisibility(!editMode && !CartoonLoginUtils.isLogin() ? View.VISIBLE : View.GONE);
        refreshLayout.setEnabled(!editMode && CartoonLoginUtils.isLogin());
        editBar.setVisibility(!editMode ? View.GONE : View.VISIBLE);
        updateContentState();
    }

    /**
     * With items present, edit mode maps to setStateEmpty and browsing maps to setStateError; with
     * no items, or no adapter, the result is setStateNormal. The component's event handler uses
     * the same three calls.
     */
    private void updateContentState() {
        if (adapter != null && adapter.getCount() > 0) {
            if (adapter.isEditMode()){
                setStateEmpty();
            } else {
                setStateError();
            }
        } else {
            setStateNormal();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                // A live component takes the select and delete actions; otherwise the grid adapter
                // handles them.
                if (listFragment != null && mDisposable !=null && !mDisposable.isDisposed()) {
                    listFragment.toggleSelectAll();
                } else {
                    adapter.toggleSelectAll();
                }
                break;
            case R.id.delete:
                if (listFragment != null && mDisposable !=null && !mDisposable.isDisposed()) {
                    listFragment.deleteSelected();
                    // After the component deletes its selection it is put into its error state,
                    // mirroring what updateContentState picks for a non-empty grid that is not in
                    // edit mode.
                    listFragment.setStateError();
                } else {
                    presenter.deleteItems(adapter.getSelectedItems());
                }
                // Both delete paths end edit mode on the grid as well. The presenter reports the
                // outcome later through onItemsRemoved and onDeleteSuccess.
                refreshEditState(false);
                break;
            case R.id.bookshelf_hint_bar_login:
                CartoonLoginUtils.login(getActivity());
                PingbackSender.sendClick(PingbackConstants.PAGE_BOOKSHELF, "", "", "", "tologin", null, null, PingbackConstants.SOURCE_BOOKSHELF);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is dismissed at once, so refresh runs in the background with no indicator.
        // It is skipped in edit mode or on an empty grid.
        refreshLayout.setRefreshing(false);
        if (adapter == null || adapter.isEditMode() || adapter.getCount() == 0) {
            return;
        }

        // Every loaded item's id is sent, not just the visible ones; a grid of three items
        // produces a list of three ids.
        List<CollectionItem> data = adapter.getData();
        List<String> list = new ArrayList<>();
        for (CollectionItem item : data) {
            list.add(item.mId);
        }
        presenter.refreshItems(list);
    }

    @Override
    public void onUpdateListLoaded(List<ComicBookUpdateBean.Comics> updateList) {
        // The update list itself is not applied to the grid here; only the spinner is cleared.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDeleteSuccess(List<CollectionItem> removeSelected) {
        ToastUtils.defaultToast(getActivity(), "删除成功了！");
    }

    @Override
    public void onCollectionLoaded(List<CollectionItem> result) {
        adapter.setData(result);
        loadingView.showContent();
        // Refresh stays off for logged-out users and for an empty result. A null result would
        // throw at size().
        refreshLayout.setEnabled(CartoonLoginUtils.isLogin() && result.size() > 0 );
        // While the component is live, its own events own the content state, so the grid load does
        // not overwrite it.
        if (listFragment == null || mDisposable == null || mDisposable.isDisposed()) {
            updateContentState();
        }
    }

    @Override
    public void onItemsRemoved(List<String> rids) {
        if (adapter != null) {
            adapter.removeItems(rids);
        }
    }

    @Override
    public void onRetryRequested() {
        // Without a live component, a retry just scrolls the grid back to its first item.
        if (listFragment != null && mDisposable != null && !mDisposable.isDisposed()) {
            listFragment.onRetryRequested();
        } else {
            if (gridView!=null) {
                gridView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        if (listFragment != null && mDisposable != null && !mDisposable.isDisposed()) {
            listFragment.onRefreshRequested();
        } else {
            if (adapter != null) {
                // On the grid path a refresh request toggles edit mode: browsing enters it, and
                // editing leaves it.
                refreshEditState(!adapter.isEditMode());
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (listFragment != null && mDisposable != null && !mDisposable.isDisposed()) {
            listFragment.onLoadMoreRequested();
        } else {
            if (adapter != null) {
                // On the grid path a load-more request only forces edit mode off.
                refreshEditState(false);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Back is consumed only by a live component that handles it, or by leaving grid edit mode;
        // in every other case it is returned unhandled.
        if (listFragment != null && mDisposable !=null && !mDisposable.isDisposed()) {
            handled = listFragment.onBackPressed();
        } else if (adapter != null && adapter.getCount() > 0 && adapter.isEditMode()){
            refreshEditState(false);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Pingback value for the all filter; the branches below replace it for the other buttons.
        String values = "allsort";

        // This button shows the component instead of filtering the grid, so it changes neither the
        // adapter type nor its edit mode.
        if (checkedId == R.id.collection_type4) {
            values = "novsort";
            attachSelectComponent();
        } else if (checkedId == R.id.collection_type3) {
            values = "anisort";
            // The type strings follow the item convention used in onItemClick: "1" for animation
            // and "0" for comic. "-1" is passed for the all button and for any other id.
            adapter.setType("1");
            detachSelectComponent();
            refreshEditState(false);
        } else if (checkedId == R.id.collection_type2) {
            values = "cmsort";
            adapter.setType("0");
            detachSelectComponent();
            refreshEditState(false);
        } else {
            adapter.setType("-1");
            detachSelectComponent();
            refreshEditState(false);
        }
        PingbackSender.send(PingbackConstants.PAGE_BOOKSHELF, PingbackConstants.SOURCE_BOOKSHELF, "200201", values, null);
        gridView.scrollTo(0, 0);
    }

    private void attachSelectComponent() {
        listContainer.setVisibility(View.VISIBLE);
        // The component is created only once. The Bundle asks March for action 6, and the result
        // is added as a child fragment inside listContainer.
        if (listFragment == null) {
            Bundle collectionBundle = new Bundle();
            collectionBundle.putInt("action", 6);
            listFragment = (CollectionComponent) March.create("AcgCollectionComponent").withContext(getContext()).withArguments(collectionBundle).prepare().execute().finish().getResult();
            getChildFragmentManager().beginTransaction().add(R.id.list_container, (Fragment) listFragment).commit();
        }
        // A new subscription is taken on every attach, so a component reused after a detach gets
        // routing again.
        mDisposable = listFragment.subscribeState(new Consumer<CollectionComponent.CollectionComponentEvent>() {
            @Override
            public void accept(CollectionComponent.CollectionComponentEvent event) throws Exception {
                switch (event.mAction) {
                    // edit mode of the component's list changed
                    case 0:
                        // For an edit-mode event, an mExtra of 1 means editing. The hint bar,
                        // refresh and edit bar follow the same rules as in refreshEditState.
                        final boolean editMode = event.mExtra == 1;
                        hintBar.setVisibility(!editMode && !CartoonLoginUtils.isLogin() ? View.VISIBLE : View.GONE);
                        refreshLayout.setEnabled(!editMode && CartoonLoginUtils.isLogin());
                        editBar.setVisibility(!editMode ? View.GONE : View.VISIBLE);
                        // mExtra picks the content state: 0 gives setStateNormal, 1 gives
                        // setStateEmpty, and any other value gives setStateError.
                        if (event.mExtra == 0){
                            setStateNormal();
                        } else if (event.mExtra==1) {
                            setStateEmpty();
                        }else {
                            setStateError();
                        }
                        break;
                    default:
                        // Any other action reports selection: mExtra is the selected count and
                        // mTotalCount the total. For example, 4 of 4 shows "unselect all", 2 of 4
                        // shows "select all", and 0 disables delete.
                        if (event.mExtra != event.mTotalCount) {
                            selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
                        } else {
                            selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
                        }
                        deleteTitle.setEnabled(event.mExtra > 0);
                        break;
                }
            }
        });

        // Once attached, the component is asked to load more straight away.
        if (listFragment != null){
            listFragment.onLoadMoreRequested();
        }
    }

    private void detachSelectComponent() {
        listContainer.setVisibility(View.GONE);
        // The component itself is kept. Disposing only the subscription makes every routing check
        // fall back to the grid.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (listFragment != null) {
            // The component also gets a load-more request when it is hidden.
            listFragment.onLoadMoreRequested();
        }
    }

    @Override
    public void onItemClick(int index, CollectionItem item) {
        PingbackSender.send(PingbackConstants.PAGE_BOOKSHELF, PingbackConstants.SOURCE_BOOKSHELF, "200202", "contentdetail", item.mId);
        // Only the type "0" opens comic detail; any other value, null included, goes to video
        // playback.
        if (TextUtils.equals(item.type, "0")) {   //0 漫画, 1 动画
            Bundle bundle = new Bundle();
            bundle.putString(ComicDetailActivity.KEY_COMIC_ID, item.mId);
            ComicNavigator.navigate(getContext(), "comic_detail", bundle);
        } else {
           playVideo(item);
        }
    }

    void playVideo(CollectionItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", item.mId);
        // Playback is requested with the item id as QIPU_ID and LANDSCREEN off; only the call is
        // made, and no result is read back.
        bundle.putBoolean("LANDSCREEN", false);
        March.create("COMIC_VIDEO_COMPONENT").withContext(getActivity()).withArguments(bundle).prepare().execute();
    }

    @Override
    public void onItemLongClick(int index, CollectionItem item) {
        // A long press enters edit mode, unless the grid is empty.
        refreshEditState(true);
    }

    /**
     * Single-item checks are ignored; the edit bar is updated from onSelectionChanged instead.
     */
    @Override
    public void onItemCheckChanged(int index, CollectionItem item, boolean checked) {
    }

    @Override
    public void onSelectionChanged(Set<CollectionItem> selectedItems) {
        // Compares the selection with the whole grid. With 5 items, selecting 5 shows "unselect
        // all", selecting 3 shows "select all", and any selection above zero enables delete.
        final int count = selectedItems.size();
        if (count != adapter.getCount()) {
            selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }
        deleteTitle.setEnabled(count > 0);
    }
}
