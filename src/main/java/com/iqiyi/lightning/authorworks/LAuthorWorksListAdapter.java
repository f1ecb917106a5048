/*
 * Adapts a list of LBook entries to a RecyclerView of cards laid out three per row. allBooks holds
 * every book received, and books holds the ones actually shown. Once a list is long enough, an
 * incomplete trailing row is held back in allBooks until more data fills it. appendBooks with an
 * empty list flushes any held-back books. Each card shows the cover, name, badge and a word-count
 * line, and taps go to an optional OnItemClickListener with the index and book.
 */
package com.iqiyi.lightning.authorworks;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CHCardItemTextView;

import java.util.ArrayList;
import java.util.List;

public class LAuthorWorksListAdapter extends RecyclerView.Adapter<LAuthorWorksListAdapter.PopularCommonViewHolder> {
    private final List<LBook> books = new ArrayList<>();
    /**
     * This list can be longer than books by up to two held-back entries.
     */
    private List<LBook> allBooks = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    public LAuthorWorksListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Lists of 20 or fewer are shown whole. Longer lists drop their trailing partial row; for
     * example, 23 books give 23 % 3 = 2, so 21 are shown. A null list leaves the current state
     * untouched.
     */
    public void setBooks(List<LBook> books) {
        if (books != null) {
            allBooks.clear();
            this.books.clear();
            allBooks.addAll(books);

            int moveSize = 0;
            boolean showFullList = books.size() <= 20;
            if (!showFullList) {
                // 只显示整行（每行3个）
                moveSize = allBooks.size() % 3;
            }
            this.books.addAll(books.subList(0, allBooks.size() - moveSize));
            notifyDataSetChanged();
        }
    }

    public void appendBooks(List<LBook> books) {
        // An empty list is the signal to show every held-back book, while a null list does
        // nothing.
        if (books == null || books.size() == 0) {
            if (books != null && this.books.size() < allBooks.size()) {
                this.books.addAll(allBooks.subList(this.books.size(), allBooks.size()));
                notifyDataSetChanged();
            }
            return;
        }
        int oldItem = this.books.size();
        allBooks.addAll(books);

        int moveSize = 0;
        // Lists of three or fewer keep nothing back.
        if (this.allBooks.size() > 3) {
            moveSize = allBooks.size() % 3;
        }
        // The end index is clamped to oldItem so the sublist is never reversed. For example, with
        // 4 shown and 1 appended the total is 5, 5 % 3 = 2, and the end would be 3, so max gives 4
        // and nothing is added.
        this.books.addAll(this.allBooks.subList(oldItem, Math.max(oldItem, this.allBooks.size() - moveSize)));

        // Notification happens only when the visible list actually grew.
        if (this.books.size() != oldItem) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public PopularCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopularCommonViewHolder(inflater.inflate(R.layout.a39, parent, false));
    }

    @Override
    public void onBindViewHolder(final PopularCommonViewHolder holder, final int position) {
        holder.bindBook(position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just adapter positions, so they change whenever items shift.
        return position;
    }

    public class PopularCommonViewHolder extends RecyclerView.ViewHolder {
        CHCardItemTextView cardView;

        PopularCommonViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.comic_item);
        }

        public void bindBook(final int index) {
            final LBook book = books.get(index);
            if (book != null) {
                if (book.cover != null) {
                    // The cover URL is requested at the "_330_440" size variant.
                    cardView.setCoverImageUrl(ImageUtils.getSizedUrl(book.cover, "_330_440"));
                }
                if (book.name != null) {
                    cardView.setName(book.name);
                }
                if (!TextUtils.isEmpty(book.icon)) {
                    cardView.setBadgeTag(book.icon);
                } else {
                    // The badge is reset to an empty string so a recycled card does not keep the
                    // previous book's badge.
                    cardView.setBadgeTag("");
                }

                String wordCount = CountFormatUtils.formatCount(book.wordCount);
                String bookInfo;
                // A serializeStatus of 2 shows the "up to N words" text, and any other value shows
                // "N words in total".
                if (book.serializeStatus == 2) {
                    //连载中
                    bookInfo = "更新至" + wordCount + "字";
                } else {
                    //已完结
                    bookInfo = "全" + wordCount + "字";
                }
                cardView.setExtraInfo(bookInfo);
            }
            // The listener is attached even when the book is null, so a tap can pass a null book.
            // The index is the position at bind time.
            cardView.setOnClickListener(v -> handleClick(index, book, v));
        }

        private void handleClick(int index, LBook book, View v) {
            if (clickListener != null) {
                clickListener.onItemClick(index, book);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index, LBook book);
    }
}
