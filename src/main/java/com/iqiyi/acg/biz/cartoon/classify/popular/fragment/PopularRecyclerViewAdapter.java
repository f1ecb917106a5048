/*
 * Binds popular-comic entries into the two row kinds that ClassifyRecyclerViewAdapter creates
 * through its factory methods. The top row shows three entries side by side. Each common row shows
 * one entry with its rank number, tags and popularity count. Inflater, item lists and click
 * listener are inherited, so this class only supplies the layouts and the binding. Both holders
 * pass a tapped entry to the listener as its Popularity object, and PopularListFragment turns that
 * into a comic-detail navigation.
 */
package com.iqiyi.acg.biz.cartoon.classify.popular.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;
import java.text.DecimalFormat;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class PopularRecyclerViewAdapter extends ClassifyRecyclerViewAdapter<PopularComicListBean.DataBean.Popularity> {
    DecimalFormat popularityFormat = new DecimalFormat("###.0");

    public PopularRecyclerViewAdapter(Context context, ItemClickListener<PopularComicListBean.DataBean.Popularity> itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        return new PopularCommonViewHolder(mInflater.inflate(R.layout.view_popular_comic_common_item, parent, false));
    }

    @Override
    protected TopViewHolder createTopViewHolder(ViewGroup parent) {
        return new PopularTopViewHolder(mInflater.inflate(R.layout.view_popular_comic_top_item, parent, false));
    }


    /**
     * One ranked entry per row. Views are looked up once in the constructor and reused across bind
     * calls, so any view that bind does not write keeps what a recycled row showed before.
     */
    public class PopularCommonViewHolder extends CommonViewHolder {
        com.iqiyi.commonwidget.card.CommonItemCoverView coverIcon;
        TextView titleView;
        TextView authorView;
        TextView tagView1;
        TextView tagView2;
        TextView tagView3;
        TextView updateView;
        TextView numView;
        TextView popularLabel;
        TextView popularValue;

        PopularCommonViewHolder(View itemView) {
            super(itemView);
            coverIcon = itemView.findViewById(R.id.sdv_icon_item_comiclist);
            titleView = itemView.findViewById(R.id.title_item_comiclist);
            authorView = itemView.findViewById(R.id.author_item_comiclist);
            tagView1 = itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tagView2 = itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tagView3 = itemView.findViewById(R.id.tv3_classify_item_comiclist);
            updateView = itemView.findViewById(R.id.tv_update_item_comiclist);
            numView = itemView.findViewById(R.id.tv_num_item_comiclist);
            popularLabel = itemView.findViewById(R.id.tv_popular_num);
            popularValue = itemView.findViewById(R.id.tv_popular_num_value);
        }

        @Override
        public void bind(int position) {
            // A null entry skips all field updates, but the rank and popularity views below are
            // still shown, with an empty value.
            final PopularComicListBean.DataBean.Popularity popularity = commonItems.get(position);
            if (popularity != null) {
                // Each field is written only when it is non-null, so a null title, cover or author
                // leaves the previous row's content in place.
                if (popularity.pic != null) coverIcon.setCoverImageUrl(popularity.pic);
                if (popularity.title != null) titleView.setText(popularity.title);

                if (popularity.authorsName != null) {
                    // The literal text "null" from the data is treated as no author and clears the
                    // view.
                    if (popularity.authorsName.equals("null")) {
                        authorView.setText("");
                    } else {
                        authorView.setText(popularity.authorsName);
                    }
                }
                if (popularity.comicTags != null) {
                    // Only the first three comma-separated tags are shown. For example, "a,b,c,d"
                    // fills three views and drops "d". A tag view without a tag is hidden.
                    String[] tags = popularity.comicTags.split(",");
                    // split drops trailing empty strings, so a value such as "," yields an empty
                    // array, and tagView1 then keeps its earlier text and visibility. A single tag
                    // such as "a" shows only tagView1 and hides the other two.
                    if (tags.length > 0) {
                        tagView1.setVisibility(View.VISIBLE);
                        tagView1.setText(tags[0]);
                    }
                    if (tags.length > 1) {
                        tagView2.setVisibility(View.VISIBLE);
                        tagView2.setText(tags[1]);
                    } else {
                        tagView2.setVisibility(View.GONE);
                    }
                    if (tags.length > 2) {
                        tagView3.setVisibility(View.VISIBLE);
                        tagView3.setText(tags[2]);
                    } else {
                        tagView3.setVisibility(View.GONE);
                    }
                }
            }
            // In this list the update text is always hidden and the rank and popularity views are
            // always shown, whatever the entry holds.
            updateView.setVisibility(View.GONE);
            numView.setVisibility(View.VISIBLE);
            // Position 0 is shown as rank 4, after the three entries bound by the top holder.
            numView.setText(String.valueOf(position + 4));
            popularLabel.setVisibility(View.VISIBLE);
            popularValue.setVisibility(View.VISIBLE);
            String value = popularity != null ? CountFormatUtils.formatNumber(popularity.popularity) : "";
            popularValue.setText(value);
            // The listener is rebuilt on each bind so it captures the entry now bound, not the one
            // from an earlier recycle.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(popularity);
                    }
                }
            });
        }
    }

    /**
     * Three slots held in parallel arrays indexed 0 to 2. Each slot has a container, icon, title,
     * author and popularity value for one entry.
     */
    public class PopularTopViewHolder extends TopViewHolder {
        View[] titleContainers = new View[3];
        SimpleDraweeView icons[];
        TextView[] titles;
        TextView[] authors;
        TextView[] popularityValues;

        PopularTopViewHolder(View itemView) {
            super(itemView);
            titleContainers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            titleContainers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            titleContainers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);
            icons = new SimpleDraweeView[3];
            icons[0] = itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            icons[1] = itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            icons[2] = itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            titles = new TextView[3];
            titles[0] = itemView.findViewById(R.id.title_item_comiclist1);
            titles[1] = itemView.findViewById(R.id.title_item_comiclist2);
            titles[2] = itemView.findViewById(R.id.title_item_comiclist3);

            authors = new TextView[3];
            authors[0] = itemView.findViewById(R.id.author_item_comiclist1);
            authors[1] = itemView.findViewById(R.id.author_item_comiclist2);
            authors[2] = itemView.findViewById(R.id.author_item_comiclist3);

            popularityValues = new TextView[3];
            popularityValues[0] = itemView.findViewById(R.id.tv_popular_num_value_1);
            // Slot colours are set once here, because bind never changes them.
            popularityValues[0].setTextColor(itemView.getResources().getColor(R.color.rank_top2));
            popularityValues[1] = itemView.findViewById(R.id.tv_popular_num_value_2);
            popularityValues[1].setTextColor(itemView.getResources().getColor(R.color.rank_top1));
            popularityValues[2] = itemView.findViewById(R.id.tv_popular_num_value_3);
            popularityValues[2].setTextColor(itemView.getResources().getColor(R.color.rank_top3));
        }

        @Override
        public void bind(int position) {
            // The position argument is not used: slot i always shows topItems.get(i). topItems
            // therefore needs at least three non-null entries when this row binds.
            for (int i = 0; i < 3; i++) {
                final PopularComicListBean.DataBean.Popularity popularity = topItems.get(i);
                // Top icons use SimpleDraweeView.setImageURI, while common rows go through the
                // cover view's setCoverImageUrl.
                if (popularity.pic != null) icons[i].setImageURI(popularity.pic);

                if (popularity.title != null) titles[i].setText(popularity.title);

                if (popularity.authorsName != null) {
                    if (popularity.authorsName.equals("null")) {
                        authors[i].setText("");
                    } else {
                        authors[i].setText(popularity.authorsName);
                    }
                }

                popularityValues[i].setVisibility(View.VISIBLE);
                String value = CountFormatUtils.formatNumber(popularity.popularity);
                popularityValues[i].setText(value);
                // The click goes on each slot's title container rather than the whole row, so each
                // of the three slots reports its own entry.
                titleContainers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(popularity);
                        }
                    }
                });
            }
        }
    }
}
