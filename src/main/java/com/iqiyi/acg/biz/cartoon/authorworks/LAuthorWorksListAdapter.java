/*
 * Keeps every book received in allBooks and shows only visibleBooks, a prefix of it cut to a
 * multiple of three once the list is large enough. setData starts both lists over, appendData
 * grows them, and an appended empty page reveals the held-back tail. Each row binds one book to a
 * CHCardItemTextView and reports taps to the registered listener.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.view.CHCardItemTextView;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class LAuthorWorksListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private final List<LBook> visibleBooks = new ArrayList<>();
    /**
     * visibleBooks stays a prefix of this list; the books past it wait until more arrive or an
     * empty page ends loading.
     */
    private List<LBook> allBooks = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public LAuthorWorksListAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<LBook> data){
        if(data != null) {
            allBooks.clear();
            visibleBooks.clear();

            allBooks.addAll(data);

            // Example: 23 books leave 23 % 3 = 2 over, so 21 are shown and 2 wait; 20 or fewer are
            // all shown.
            int subListMaxIndex = data.size() <= 20 ? 0 : allBooks.size() % 3;  //超过20条时保证总数是3的倍数
            visibleBooks.addAll(data.subList(0, allBooks.size() - subListMaxIndex));

            notifyDataSetChanged();
        }
    }

    public void appendData(List<LBook> data){
        if(data == null || data.size() == 0){
            // An empty page means there is no more, so the held-back tail is shown even if the
            // total is not a multiple of three; a null list changes nothing.
            if(data != null && visibleBooks.size() < allBooks.size()){
                visibleBooks.addAll(allBooks.subList(visibleBooks.size(), allBooks.size()));
                notifyDataSetChanged();
            }
            return;
        }
        int oldCount = visibleBooks.size();
        allBooks.addAll(data);

        // Example: 21 shown and 10 arrive, 31 in all; 31 % 3 is 1, so books 21 to 29 are added and
        // 1 waits. Math.max keeps the end from falling below what is shown: after setData of 4
        // books and an append of 1, the total 5 rounds down to 3, so nothing is added.
        int subListMaxIndex = allBooks.size() <= 3 ? 0 : allBooks.size() % 3;  //超过3条时保证总数是3的倍数
        visibleBooks.addAll(allBooks.subList(oldCount, Math.max(oldCount, allBooks.size() - subListMaxIndex)));
        // Notifies only when the append added something.
        if(visibleBooks.size() != oldCount){
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return visibleBooks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PopularCommonViewHolder)holder, position);
    }

    public PopularCommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PopularCommonViewHolder(inflater.inflate(R.layout.view_lauthor_works_item, parent, false));
    }

    public void bindItem(PopularCommonViewHolder holder, int position) {
        holder.bindBook(position);
    }
    public static interface OnItemClickListener{
        void onItemClick(int position, LBook LBook);
    }


    /**
     * Inner, not static, so binding can read the adapter's visibleBooks and itemClickListener.
     */
    public class PopularCommonViewHolder extends RecyclerView.ViewHolder {
        CHCardItemTextView bookCard;
        PopularCommonViewHolder(View itemView) {
            super(itemView);
            bookCard = (CHCardItemTextView)itemView.findViewById(R.id.comic_item);
        }

        public void bindBook(final int position){
            // Null or empty cover, name and badge fields are skipped, so no setter is called for
            // them.
            final LBook book = visibleBooks.get(position);
            if(book != null){
                if(book.cover != null) {
                    bookCard.setCoverImageUrl(ImageUtils.appendSizeSuffix(book.cover, "_330_440"));
                }
                if(book.name != null) {
                    bookCard.setName(book.name);
                }

                if (!TextUtils.isEmpty(book.icon)) {
                    bookCard.setBadgeTag(book.icon);
                }

                // The formatted word count appears in both wordings.
                String wordCount = CountFormatUtils.formatCount(book.wordCount);
                String serializeInfo;
                // Any value other than 2, including 0, gets the completed wording.
                if(book.serializeStatus == 2){//2 连载中
                    serializeInfo = "更新至" + wordCount + "字";
                }else{//完结
                    serializeInfo = "全" + wordCount + "字";
                }

                bookCard.setExtraInfo(serializeInfo);
            }
            // The listener is set even for a null entry and reports the position captured at bind
            // time together with the book, which may be null.
            bookCard.setOnClickListener((view) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, book);
                }
            });
        }
    }
}
