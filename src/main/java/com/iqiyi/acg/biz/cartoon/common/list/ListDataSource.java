package com.iqiyi.acg.biz.cartoon.common.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.reactivex.Observable;

/**
 * The data of a list screen: loads its pages (pageIndex from 0) and makes the adapter that shows
 * the rows. The rows of all loaded pages stay in one list, which the adapter is made on once.
 */
public abstract class ListDataSource<T> {
    private final ObservableArrayList<T> data = new ObservableArrayList<>();
    private RecyclerView.Adapter adapter;

    protected abstract Observable<ListPage<T>> loadPage(int pageIndex);

    protected abstract RecyclerView.Adapter createAdapter(List<T> dataList);

    public List<T> getData() {
        return data;
    }

    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = createAdapter(data);
        }
        return adapter;
    }

    /**
     * The first page replaces the rows, a later page adds to them.
     */
    void onPageLoaded(int pageIndex, List<T> rows) {
        if (pageIndex == 0) {
            data.clear();
        }
        if (rows != null) {
            data.addAll(rows);
        }
        getAdapter().notifyDataSetChanged();
    }
}
