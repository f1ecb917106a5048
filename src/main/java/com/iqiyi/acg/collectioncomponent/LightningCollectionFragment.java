/*
 * Shows the user's collection in a grid and reports its state to a host through an RxJava event
 * stream. The presenter delivers items through showData. Adapter callbacks for clicks, long clicks
 * and selection changes drive edit mode, and refreshViewState turns the adapter's count and edit
 * flag into an empty, select-all or normal event. The host can toggle or cancel editing, select
 * all, delete the selection through the presenter, and scroll to the top. New subscribers get the
 * latest event first because the subject is a BehaviorSubject seeded with the empty event.
 */
package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.collectioncomponent.R;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean;
import com.iqiyi.acg.componentmodel.collection.CollectionComponent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.mvp.BaseAcgViewFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Set;

public class LightningCollectionFragment extends BaseAcgViewFragment implements
        SwipeRefreshOverScrollLayout.OnRefreshListener,
        LightningCollectionAdapter.CollectionAdapterListener, LightningCollectionView, CollectionComponent {

    private GridView gridView;
    private LightningCollectionAdapter adapter;
    private View emptyView;

    /**
     * Seeded with the empty event so a subscriber that attaches before any data arrives sees the
     * empty state at once.
     */
    private BehaviorSubject<CollectionComponentEvent> eventSubject =
            BehaviorSubject.createDefault(CollectionComponentEvent.empty());

    @Override
    public AcgPresenter getPresenter() {
        // Builds a new presenter on every call.
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so the same adapter is set on the grid each time
        // initViews runs.
        adapter = new LightningCollectionAdapter(getContext());
        adapter.setListener(this);
        ((CollectionPresenter) presenter).setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lightning_collection_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview_collection_bookshelf);
        gridView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.hint_empty_view_bookshelf);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emits an event from the current adapter contents before the presenter resumes.
        refreshViewState();
        if (presenter != null) {
            ((CollectionPresenter) presenter).onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.onDestroy();
        if (presenter != null) {
            ((CollectionPresenter) presenter).onRelease();
        }
    }

    @Override
    public void onRefresh() {

    }


    private void setEditMode(boolean editMode) {
        // edit mode cannot be entered with an empty list
        if (editMode && adapter.getCount() == 0) {
            return;
        }

        adapter.setEditMode(editMode);
        refreshViewState();
    }

    private void refreshViewState() {
        // A missing adapter or zero items both give the empty state, which takes priority over
        // edit mode.
        if (adapter == null || adapter.getCount() <= 0) {
            showEmptyState();
        } else {
            if (adapter.isEditMode()) {
                showSelectAllState();
            } else {
                showNormalState();
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (gridView != null) {
            gridView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void toggleSelectAll() {
        if (adapter != null) {
            // Flips edit mode; entering it on a non-empty list emits the select-all event and
            // leaving it emits normal.
            setEditMode(!adapter.isEditMode());
        }
    }

    @Override
    public void cancelEdit() {
        if (adapter != null) {
            setEditMode(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Back is consumed only while editing a non-empty list; returning false leaves handling to
        // the caller.
        if (adapter != null && adapter.getCount() > 0 && adapter.isEditMode()) {
            setEditMode(false);
            handled = true;
        }
        return handled;
    }


    @Override
    public void deleteSelected() {
        ((CollectionPresenter) presenter).deleteItems(CollectionUtils.convert(adapter.getSelectedItems(), new CollectionUtils.Converter<LightningCollectionDBean, String>() {
            @Override
            public String convert(LightningCollectionDBean collectionItemBean) {
                return collectionItemBean.bookId;
            }
        }));
        // Edit mode is cleared on the adapter directly, so refreshViewState is not called and no
        // state event is emitted here.
        adapter.setEditMode(false);
    }

    @Override
    public void onSelectAll() {
        adapter.onSelectAll();
    }

    public void showEmptyState() {
        eventSubject.onNext(CollectionComponentEvent.empty());
    }

    public void showSelectAllState() {
        eventSubject.onNext(CollectionComponentEvent.selectAll());
    }

    @Override
    public void showNormalState() {
        eventSubject.onNext(CollectionComponentEvent.normal());
    }


    @Override
    public Disposable subscribe(Consumer<CollectionComponentEvent> consumer) {
        return eventSubject.subscribe(consumer);
    }



    public CollectionPresenter createPresenter() {
        return new CollectionPresenter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showData(List<LightningCollectionDBean> data) {
        adapter.setData(data);
        // The empty view is registered with the grid only for empty data; once registered,
        // GridView also toggles its visibility as the adapter changes.
        if (CollectionUtils.isNullOrEmpty(data)) {
            gridView.setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Runs after setData so the emitted event reflects the new item count.
        refreshViewState();
    }

    @Override
    public void showDeleteResult(boolean result) {
        ToastUtils.defaultToast(getContext(), result ? "删除成功" : "删除失败");
    }

    @Override
    public void onItemClick(int position, LightningCollectionDBean collectionItemBean, boolean editMode) {
        Bundle bundle = new Bundle();
        // Only bookId is passed to the detail target, and editMode is not checked, so a tap opens
        // the detail in edit mode too.
        bundle.putString("bookId", collectionItemBean.bookId);

        March.target("LightningDetail").context(getActivity())
                .extras(bundle).prepare().start();
    }

    @Override
    public void onItemLongClick(int position, LightningCollectionDBean collectionItemBean) {
        // Long press enters edit mode, which setEditMode refuses when the list is empty.
        setEditMode(true);
    }

    @Override
    public void onItemCheck(int position, LightningCollectionDBean collectionItemBean, boolean checked) {

    }

    @Override
    public void onSelectionChanged(Set<LightningCollectionDBean> checkedItems) {
        // Selection counts are emitted only in edit mode, as selected and total; for example 2 of
        // 5 items checked gives selection(2, 5).
        if (adapter.isEditMode()) {
            eventSubject.onNext(CollectionComponentEvent.selection(checkedItems.size(), adapter.getCount()));
        }
    }

}
