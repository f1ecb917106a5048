package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.history.LightningHistoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The light-novel history rows (item_list_history_bookshelf): a row opens the book's detail, its
 * continue button the reader.
 */
public class HistoryAdapter extends BaseAdapter {

    public interface ItemActionListener {
        void onBookClick(int position, LightningHistoryItem book, boolean openReader);

        void onBookLongClick(int position, LightningHistoryItem book);

        void onBookCheckChanged(int position, LightningHistoryItem book, boolean checked);

        void onSelectionChanged(Set<LightningHistoryItem> selected);
    }

    private final LayoutInflater inflater;
    private final List<LightningHistoryItem> books = new ArrayList<>();
    private ItemActionListener itemActionListener;

    public HistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    public void setData(List<LightningHistoryItem> data) {
        books.clear();
        if (data != null) {
            books.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void onDestroy() {
        itemActionListener = null;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public LightningHistoryItem getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_list_history_bookshelf, parent, false);
        final LightningHistoryItem book = books.get(position);
        ((TextView) view.findViewById(R.id.tv_title_history_common)).setText(TextUtils.isEmpty(book.name) ? "" : book.name);
        ((TextView) view.findViewById(R.id.progress_item_history_bookshelf))
                .setText(TextUtils.isEmpty(book.readChapterName) ? "" : book.readChapterName);
        ((TextView) view.findViewById(R.id.update_progress_item_history_bookshelf))
                .setText(TextUtils.isEmpty(book.lastChapterName) ? "" : book.lastChapterName);
        SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.book_cover_item_history_bookshelf);
        if (!TextUtils.isEmpty(book.cover)) {
            cover.setImageURI(book.cover);
        }
        view.setOnClickListener(v -> {
            if (itemActionListener != null) {
                itemActionListener.onBookClick(position, book, false);
            }
        });
        view.setOnLongClickListener(v -> {
            if (itemActionListener != null) {
                itemActionListener.onBookLongClick(position, book);
            }
            return true;
        });
        view.findViewById(R.id.tv_continue).setOnClickListener(v -> {
            if (itemActionListener != null) {
                itemActionListener.onBookClick(position, book, true);
            }
        });
        return view;
    }
}
