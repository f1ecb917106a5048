/*
 * Adapter for the light-novel popularity ranking that supplies the base rank adapter with two
 * holder kinds. One top holder shows three books side by side from topDataList, and common holders
 * show one book per row from commonDataList. Both bind cover, badge, title and author, and report
 * clicks to mViewAdapterCallback with an overall zero-based rank. Top cards report 0 to 2, with
 * the first two swapped, and common rows report position + 3 while displaying position + 4 as
 * their rank number.
 */
package com.iqiyi.acg.rank.lightnovel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

/**
 * <remark 轻小说-人气-排行榜>
 */

public class LPopularRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<LBook> {

    /**
     * mInflater, topDataList, commonDataList and mViewAdapterCallback used below are fields of the
     * base class set up by this constructor.
     */
    public LPopularRecyclerViewAdapter(Context context, RankRecyclerViewAdapterCallback<LBook> mOnItemClickListener) {
        super(context, mOnItemClickListener);
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself; attaching here
        // would add it twice.
        return new PopularCommonViewHolder(mInflater.inflate(R.layout.item_light_novel_popular_common, parent, false));
    }

    @Override
    protected TopViewHolder makeTopViewHolder(ViewGroup parent) {
        return new PopularTopViewHolder(mInflater.inflate(R.layout.item_light_novel_popular_top, parent, false));
    }

    public class PopularTopViewHolder extends TopViewHolder {

        /**
         * Index 0, 1 and 2 of each array match view ids ending in 1, 2 and 3, so one loop index
         * reaches the container, cover, title and author of the same card.
         */
        View[] itemContainers = new View[3];
        CommonItemCoverView[] covers;
        TextView[] titles;
        TextView[] authors;

        PopularTopViewHolder(View v) {
            super(v);

            itemContainers[0] = v.findViewById(R.id.view_popular_title_item1_container);
            itemContainers[1] = v.findViewById(R.id.view_popular_title_item2_container);
            itemContainers[2] = v.findViewById(R.id.view_popular_title_item3_container);

            covers = new CommonItemCoverView[3];
            covers[0] = (CommonItemCoverView) v.findViewById(R.id.sdv_icon_item_comiclist1);
            covers[1] = (CommonItemCoverView) v.findViewById(R.id.sdv_icon_item_comiclist2);
            covers[2] = (CommonItemCoverView) v.findViewById(R.id.sdv_icon_item_comiclist3);

            titles = new TextView[3];
            titles[0] = (TextView) v.findViewById(R.id.title_item_comiclist1);
            titles[1] = (TextView) v.findViewById(R.id.title_item_comiclist2);
            titles[2] = (TextView) v.findViewById(R.id.title_item_comiclist3);

            authors = new TextView[3];
            authors[0] = (TextView) v.findViewById(R.id.author_item_comiclist1);
            authors[1] = (TextView) v.findViewById(R.id.author_item_comiclist2);
            authors[2] = (TextView) v.findViewById(R.id.author_item_comiclist3);

        }

        @Override
        public void updateData(int position) {
            // Needs at least three non-null books in topDataList. With fewer, get throws; with a null
            // book, reading book.cover throws.
            for (int i = 0; i < 3; i++) {
                final LBook book = topDataList.get(i);
                covers[i].setCoverImageUrl(ImageUtils.appendSizeSuffix(book.cover, "_330_440"));
                covers[i].setBadgeTag(book.icon);
                final String name = book.name;

                // An empty name leaves the title's current text in place rather than clearing it.
                if (!TextUtils.isEmpty(name)) {
                    titles[i].setText(name);
                }
                String author = book.author;
                if (!TextUtils.isEmpty(author)) {
                    // The literal string "null" in the data is shown as blank text instead of the
                    // word itself.
                    if (author.equals("null")) {
                        authors[i].setText("");
                    } else {
                        authors[i].setText(author);
                    }
                }
                // the first two cards are shown swapped, so their reported positions are swapped back
                int clickPosition = i;
                if (i == 0) {
                    clickPosition = 1;
                } else if (i == 1) {
                    clickPosition = 0;
                }
                // clickPosition is reassigned above, so a final copy is needed for the anonymous
                // listener to capture. Trace: i=0 reports 1, i=1 reports 0, i=2 reports 2.
                final int listenerPosition = clickPosition;
                // The listener is replaced on every bind, so a recycled card reports the book
                // bound last.
                itemContainers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewAdapterCallback != null) {
                            mViewAdapterCallback.onItemClicked(book, listenerPosition);
                        }
                    }
                });
            }
        }
    }

    public class PopularCommonViewHolder extends CommonViewHolder {

        TextView rankNumber;
        CommonItemCoverView cover;
        TextView title;
        TextView author;
        TextView classify1, classify2, classify3;
        TextView brief;

        public PopularCommonViewHolder(View view) {
            super(view);
            rankNumber = (TextView) view.findViewById(R.id.tv_rank_number);
            cover = (CommonItemCoverView) view.findViewById(R.id.im_common_cover);
            title = (TextView) view.findViewById(R.id.title_item_comiclist);
            author = (TextView) view.findViewById(R.id.author_item_comiclist);
            classify1 = (TextView) view.findViewById(R.id.tv1_classify_item_comiclist);
            classify2 = (TextView) view.findViewById(R.id.tv2_classify_item_comiclist);
            classify3 = (TextView) view.findViewById(R.id.tv3_classify_item_comiclist);
            brief = (TextView) view.findViewById(R.id.tv_brief);

        }

        @Override
        public void updateData(final int position) {
            // A null entry skips all content binding, but the rank number and the listener below
            // are still set, and a click then reports a null book.
            final LBook book = commonDataList.get(position);
            if (book != null) {
                cover.setCoverImageUrl(ImageUtils.appendSizeSuffix(book.cover, "_330_440"));
                cover.setBadgeTag(book.icon);
                if (book.name != null) {
                    title.setText(book.name);
                }
                if (book.author != null) {
                    if (book.author.equals("null")) {
                        author.setText("");
                    } else {
                        author.setText(book.author);
                    }
                }
                // The brief is cleared when empty so a recycled row does not keep the previous
                // book's text.
                if (!TextUtils.isEmpty(book.brief)) {
                    brief.setText(book.brief);
                } else {
                    brief.setText("");
                }
                cover.setBadgeTag(book.icon);
                // Only the first category fills classify1. Without categories, it is hidden.
                if (book.categoryVos != null && book.categoryVos.size() > 0) {
                    classify1.setVisibility(View.VISIBLE);
                    classify1.setText(book.categoryVos.get(0).name);
                } else {
                    classify1.setVisibility(View.GONE);
                }
            }
            rankNumber.setVisibility(View.VISIBLE);
            // Rows follow the three top cards, so list position 0 is labelled "4" and position 5
            // is labelled "9".
            rankNumber.setText(String.valueOf(position + 4));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback != null) {
                        // Reports position + 3, for example row 0 as 3, continuing after the top
                        // cards' 0 to 2 with the same zero-based numbering.
                        mViewAdapterCallback.onItemClicked(book, position + 3);
                    }
                }
            });
        }
    }
}
