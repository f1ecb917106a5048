/*
 * Shows the user's reading history in a ListView and opens the reader or the book detail page when
 * an entry is clicked. HistoryPresenter pushes entries through showHistory into a HistoryAdapter,
 * and the adapter reports clicks and selection back here. The lifecycle sets the order: onCreate
 * builds the adapter and attaches this view to the presenter, onViewCreated binds the list,
 * onResume requests a refresh and then resumes the presenter, and onDestroyView destroys the
 * adapter and releases the presenter. Each refresh request emits 0 on refreshSubject, which is
 * completed in onDestroy.
 */
package com.iqiyi.acg.historycomponent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.historycomponent.R;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.acg.componentmodel.history.LightningHistoryItem;
import com.iqiyi.acg.componentmodel.history.HistoryComponent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.mvp.BaseAcgViewFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.List;
import java.util.Set;

import io.reactivex.subjects.BehaviorSubject;

public class LightningHistoryFragment extends BaseAcgViewFragment
        implements HistoryComponent, HistoryDataView, HistoryAdapter.ItemActionListener {

    private boolean visible;
    private boolean viewCreated = false;

    private HistoryAdapter adapter;

    /**
     * Starts at 0, so a new subscriber gets a value at once. Every refresh pushes 0 again, so only
     * the event matters, not the value.
     */
    private BehaviorSubject<Integer> refreshSubject = BehaviorSubject.createDefault(0);

    private HistoryComponent.SelectionListener selectionListener;

    ListView listView;
    View emptyView;



    /**
     * Each call builds a new HistoryPresenter, so the caller must keep the instance it gets.
     */
    @Override
    public AcgPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than with the view, so the same adapter is bound to each
        // ListView that initViews creates.
        adapter = new HistoryAdapter(getContext());
        adapter.setItemActionListener(this);
        ((HistoryPresenter)presenter).attachView(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lightning_history_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initViews(view);
    }

    /**
     * The empty hint is only stored here. showHistory attaches it to the list when the data is
     * empty.
     */
    private void initViews(View view) {
        listView = (ListView)view.findViewById(R.id.list_history_bookshelf);
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.hint_empty_view_bookshelf);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh request comes before the presenter's onResume.
        refreshData();
        if (null != presenter) {
            ((HistoryPresenter) presenter).onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is destroyed before the presenter is released.
        adapter.onDestroy();
        if (null != presenter) {
            ((HistoryPresenter) presenter).onRelease();
        }
    }

    private void refreshData() {
        notifyRefresh();
    }

    public void notifyRefresh() {
        refreshSubject.onNext(0);
    }

    public HistoryPresenter createPresenter() {
        return new HistoryPresenter(getContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onComplete, RxJava ignores further onNext calls, so a notifyRefresh after
        // destruction emits nothing.
        refreshSubject.onComplete();
    }

    @Override
    public void showHistory(final List<LightningHistoryItem> books) {
        adapter.setData(books);
        if (CollectionUtils.isNullOrEmpty(books)) {
            listView.setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        refreshData();
    }

    @Override
    public void onBookClick(int position, LightningHistoryItem book, boolean openReader) {
        if (openReader) {
            // 阅读页

            Bundle bundle = new Bundle();
            bundle.putString("key_book_list_id", book.bookId);
            // A readChapterId that is missing or not a number makes Long.parseLong throw
            // NumberFormatException, so the id stays 0. For example, "12" gives 12, and "abc"
            // gives 0.
            long chapterId = 0;
            try {
                chapterId = Long.parseLong(book.readChapterId);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Only a negative parsed id, such as "-1", leaves out both chapter and page. An
            // unparseable id still sends chapter 0 with the stored page.
            if(chapterId >= 0){
                bundle.putLong("key_should_open_chapter_id", chapterId);
                bundle.putInt("key_page_index", book.page);
            }

            March.with("COMIC_READER_COMPONENT")
                    .setContext(getActivity())
                    .setParams(bundle).build().run();
        } else {
            // 书的详情页
            Bundle bundle = new Bundle();
            bundle.putString("bookId", book.bookId);
            // The detail page gets only the book id, under the key "bookId".
            March.with("LightningDetail")
                    .setContext(getActivity())
                    .setParams(bundle).build().run();
        }
    }

    /**
     * Long-press and check changes do nothing here. The selection count arrives through
     * onSelectionChanged instead.
     */
    @Override
    public void onBookLongClick(int position, LightningHistoryItem book) {

    }

    @Override
    public void onBookCheckChanged(int position, LightningHistoryItem book, boolean checked) {

    }

    @Override
    public void onSelectionChanged(Set<LightningHistoryItem> selected) {
        // Forwards only the number of selected items, and only when a listener is set.
        int size = selected.size();
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(size);
        }
    }

}
