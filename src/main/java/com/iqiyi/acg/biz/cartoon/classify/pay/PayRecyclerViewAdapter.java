/*
 * Binds comic sales entries into a ranked list with one header row for the first three sales and
 * numbered rows for the rest. The base ClassifyRecyclerViewAdapter calls createTopViewHolder and
 * createCommonViewHolder. The holders read its topItems and commonItems lists and report taps
 * through its itemClickListener. PayTopViewHolder fills three fixed slots from topItems.
 * PayCommonViewHolder fills one row from commonItems with cover, title, authors, up to three tags,
 * latest episode and rank number.
 */
package com.iqiyi.acg.biz.cartoon.classify.pay;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.model.ComicDetail;
import com.iqiyi.acg.biz.cartoon.model.ComicSalesListBean.ComicSale;

import java.util.List;

public class PayRecyclerViewAdapter extends ClassifyRecyclerViewAdapter<ComicSale> {

    public PayRecyclerViewAdapter(Context context, ItemClickListener<ComicSale> itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_popular_comic_common_item, parent, false);
        return new PayCommonViewHolder(view);
    }

    @Override
    protected TopViewHolder createTopViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_popular_comic_top_item, parent, false);
        return new PayTopViewHolder(view);
    }

    public class PayTopViewHolder extends TopViewHolder {

        /**
         * Each of the four arrays holds one view per top slot, indexes 0 to 2, matching the three
         * items read in bind.
         */
        View[] itemContainers = new View[3];
        SimpleDraweeView[] iconViews;
        TextView[] titleViews;
        TextView[] authorViews;

        PayTopViewHolder(View itemView) {
            super(itemView);
            itemContainers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            itemContainers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            itemContainers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);

            iconViews = new SimpleDraweeView[3];
            iconViews[0] = itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            iconViews[1] = itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            iconViews[2] = itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            titleViews = new TextView[3];

            titleViews[0] = itemView.findViewById(R.id.title_item_comiclist1);
            titleViews[1] = itemView.findViewById(R.id.title_item_comiclist2);
            titleViews[2] = itemView.findViewById(R.id.title_item_comiclist3);

            authorViews = new TextView[3];

            authorViews[0] = itemView.findViewById(R.id.author_item_comiclist1);
            authorViews[1] = itemView.findViewById(R.id.author_item_comiclist2);
            authorViews[2] = itemView.findViewById(R.id.author_item_comiclist3);
        }

        @Override
        public void bind(int position) {
            // position is ignored and the header always shows topItems entries 0, 1 and 2.
            // topItems must therefore hold at least three sales, or get throws
            // IndexOutOfBoundsException.
            for (int index = 0; index < 3; index ++) {
                ComicSale comicSale = topItems.get(index);
                final ComicDetail comic = comicSale.getComic();
                String pic = comic.getPic();
                // A null picture or title leaves that slot's current image or text unchanged.
                if (pic != null) iconViews[index].setImageURI(pic);
                String title = comic.getTitle();
                if (title != null) {
                    titleViews[index].setText(title);
                }
                String authors = comic.getAuthorsName();
                if (authors != null) {
                    // An authors value that is the literal text "null" is shown as empty; a real
                    // null leaves the author view untouched.
                    if (authors.equals("null")) {
                        authorViews[index].setText("");
                    } else {
                        authorViews[index].setText(authors);
                    }
                }

                // comicSale is declared inside the loop, so each slot's listener captures and
                // reports its own sale.
                itemContainers[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(comicSale);
                        }
                    }
                });
            }
        }
    }

    public class PayCommonViewHolder extends CommonViewHolder {
        com.iqiyi.commonwidget.card.CommonItemCoverView iconView;
        TextView titleView;
        TextView authorView;
        TextView tagView1;
        TextView tagView2;
        TextView tagView3;
        TextView updateView;
        TextView numView;

        PayCommonViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.sdv_icon_item_comiclist);
            titleView = itemView.findViewById(R.id.title_item_comiclist);
            authorView = itemView.findViewById(R.id.author_item_comiclist);
            tagView1 = itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tagView2 = itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tagView3 = itemView.findViewById(R.id.tv3_classify_item_comiclist);
            updateView = itemView.findViewById(R.id.tv_update_item_comiclist);
            numView = itemView.findViewById(R.id.tv_num_item_comiclist);
        }

        @Override
        public void bind(int position) {

            // position is used directly as an index into commonItems.
            final ComicSale comicSale = commonItems.get(position);
            ComicDetail comicDetail = comicSale.getComic();
            Resources res = itemView.getResources();
            if (comicDetail != null) {
                if (comicDetail.getPic() != null) {
                    iconView.setCoverImageUrl(comicDetail.getPic());
                }
                if (comicDetail.getTitle() != null) {
                    titleView.setText(comicDetail.getTitle());
                }
                if (comicDetail.getAuthorsName() != null) {
                    String authors = comicDetail.getAuthorsName();
                    if (authors.equals("null")) {
                        authors = "";
                    }
                    authorView.setText(authors);
                }
                // All three tag views are hidden first and then shown only for tags that exist, so
                // a recycled row never keeps tags from its previous item. For example, a list of
                // two tags shows tagView1 and tagView2 and leaves tagView3 gone.
                tagView1.setVisibility(View.GONE);
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);
                if (comicDetail.getComicTags() != null) {
                    List<String> stringList = comicDetail.getComicTags();
                    if (stringList.size() > 0)  {
                        tagView1.setVisibility(View.VISIBLE);
                        tagView1.setText(stringList.get(0));
                    }
                    if (stringList.size() > 1) {
                        tagView2.setVisibility(View.VISIBLE);
                        tagView2.setText(stringList.get(1));
                    }
                    if (stringList.size() > 2) {
                        tagView3.setVisibility(View.VISIBLE);
                        tagView3.setText(stringList.get(2));
                    }
                }

                // The text is the update_to string, then the last episode order number, then the
                // episode_order string; an order of 12 puts "12" between the two resource strings.
                String temp = res.getString(R.string.update_to) + String.valueOf(comicDetail.getLastUpdateEpisodeOrder()) + res.getString(R.string.episode_order);
                updateView.setText(temp);
            }

            // The rank shown is position + 4, so common rows number on from the header; position 0
            // shows 4 and position 5 shows 9.
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(position + 4));

            // The listener is set again on every bind, so a recycled row reports the sale it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(comicSale);
                    }
                }
            });
        }
    }
}
