/* Stand-in for the kale CommonAdapter library (kale.adapter, an open-source RecyclerView adapter kit that no registry here serves): the RecyclerView adapter whose rows are AdapterItems chosen per item type. */
package kale.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * Shows a list through {@link AdapterItem}s: getItemType gives each datum's type (one type by
 * default), createItem makes the row for a type, and the row shows each datum bound to it.
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {

    private List<T> mDataList;
    private final List<Object> mTypes = new ArrayList<>();
    private int mCurrentPosition;

    protected CommonRcvAdapter(@Nullable List<T> data) {
        mDataList = data != null ? data : new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getData() {
        return mDataList;
    }

    /**
     * The type of a datum; every datum has the same type unless a subclass tells them apart.
     */
    public Object getItemType(T t) {
        return -1;
    }

    /**
     * The position whose row is being made or typed.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public int getItemViewType(int position) {
        mCurrentPosition = position;
        Object type = getItemType(mDataList.get(position));
        int index = mTypes.indexOf(type);
        if (index < 0) {
            mTypes.add(type);
            index = mTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public RcvAdapterItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterItem item = createItem(mTypes.get(viewType));
        return new RcvAdapterItem(parent, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RcvAdapterItem holder, int position) {
        holder.item.handleData(mDataList.get(position), position);
    }

    @NonNull
    public abstract AdapterItem createItem(Object type);

    public static class RcvAdapterItem extends RecyclerView.ViewHolder {
        final AdapterItem item;

        RcvAdapterItem(ViewGroup parent, AdapterItem item) {
            super(LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false));
            this.item = item;
            item.bindViews(itemView);
            item.setViews();
        }
    }
}
