/* Stand-in for the kale CommonAdapter library (kale.adapter, an open-source adapter kit that no registry here serves): the ListView adapter whose rows are AdapterItems. */
package kale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * Shows a list in a ListView through {@link AdapterItem}s: a row is made by createItem once and
 * kept on its view, then shows each datum it is given.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final List<T> mDataList;
    private final int mViewTypeCount;

    protected CommonAdapter(@Nullable List<T> data, int viewTypeCount) {
        mDataList = data != null ? data : new ArrayList<T>();
        mViewTypeCount = viewTypeCount;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem item;
        if (convertView == null) {
            item = createItem(-1);
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(item);
            item.bindViews(convertView);
            item.setViews();
        } else {
            item = (AdapterItem) convertView.getTag();
        }
        item.handleData(mDataList.get(position), position);
        return convertView;
    }

    @NonNull
    public abstract AdapterItem createItem(Object type);
}
