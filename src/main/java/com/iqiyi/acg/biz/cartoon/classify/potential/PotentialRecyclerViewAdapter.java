/*
 * Supplies and fills the rows for the potential-comic list by overriding the two holder factories
 * of ClassifyRecyclerViewAdapter. The top holder shows entries 0 to 2 of topItems side by side.
 * Each common holder shows one entry of commonItems: cover, title, author, up to three tags, a
 * serialization label and a rank number. Holders in both layouts send taps to the shared
 * itemClickListener with the bound Popularity, which is how the fragment that passed itself in
 * opens the detail screen.
 */
package com.iqiyi.acg.biz.cartoon.classify.potential;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;

public class PotentialRecyclerViewAdapter extends ClassifyRecyclerViewAdapter<PopularComicListBean.DataBean.Popularity> {


    /**
     * The listener is handed to the base class; the holders read it back through its
     * itemClickListener field.
     */
    public PotentialRecyclerViewAdapter(Context mContext, ItemClickListener<PopularComicListBean.DataBean.Popularity> onItemClickListener) {
        super(mContext, onItemClickListener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        return new PotentialCommonViewHolder(mInflater.inflate(R.layout.view_popular_comic_common_item, parent, false));
    }

    @Override
    protected TopViewHolder createTopViewHolder(ViewGroup parent) {
        return new PotentialTopViewHolder(mInflater.inflate(R.layout.view_popular_comic_top_item, parent, false));
    }


    /**
     * One row for a commonItems entry. Its views are looked up once here and refilled on each
     * bind.
     */
    public class PotentialCommonViewHolder extends CommonViewHolder {
        com.iqiyi.commonwidget.card.CommonItemCoverView iconView;
        TextView titleView;
        TextView authorView;
        TextView tagView1;
        TextView tagView2;
        TextView tagView3;
        TextView updateView;
        TextView episodeCountView;

        PotentialCommonViewHolder(View itemView) {
            super(itemView);
            iconView = (com.iqiyi.commonwidget.card.CommonItemCoverView) (itemView.findViewById(R.id.sdv_icon_item_comiclist));
            titleView = (TextView) itemView.findViewById(R.id.title_item_comiclist);
            authorView = (TextView) itemView.findViewById(R.id.author_item_comiclist);
            tagView1 = (TextView) itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tagView2 = (TextView) itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tagView3 = (TextView) itemView.findViewById(R.id.tv3_classify_item_comiclist);
            updateView = (TextView) itemView.findViewById(R.id.tv_update_item_comiclist);
            episodeCountView = (TextView) itemView.findViewById(R.id.tv_num_item_comiclist);
        }

        @Override
        public void bind(int position) {
            // position is used directly as the index into commonItems.
            final PopularComicListBean.DataBean.Popularity popularity = commonItems.get(position);
            if (popularity.pic != null)
                iconView.setCoverImageUrl(popularity.pic);

            //作品标题
            if (popularity.title != null)
                titleView.setText(popularity.title);

            // The literal text "null" is shown as an empty author name.
            if (popularity.authorsName != null) {
                if (popularity.authorsName.equals("null")) {
                    authorView.setText("");
                } else {
                    authorView.setText(popularity.authorsName);
                }
            }
            if(popularity.comicTags != null){
                // Splitting "a,b" gives two tags, so tag views 1 and 2 are shown and view 3 is
                // hidden. An empty string gives one empty tag, which still shows view 1. Tags
                // beyond the third are dropped.
                String[] tags = popularity.comicTags.split(",");
                if(tags.length > 0){
                    tagView1.setVisibility(View.VISIBLE);
                    tagView1.setText(tags[0]);
                } else {
                    tagView1.setVisibility(View.GONE);
                }
                if (tags.length > 1){
                    tagView2.setVisibility(View.VISIBLE);
                    tagView2.setText(tags[1]);
                } else {
                    tagView2.setVisibility(View.GONE);
                }
                if(tags.length > 2){
                    tagView3.setVisibility(View.VISIBLE);
                    tagView3.setText(tags[2]);
                } else {
                    tagView3.setVisibility(View.GONE);
                }
            }

            // Status 1 shows a finished label and 2 shows "updated to episode N" from
            // episodeCount. Any other value shows an unknown-status label.
            switch (popularity.serializeStatus) {
                case 1:
                    updateView.setText("已完结 ");
                    break;
                case 2:
                    updateView.setText("更新到第" + Integer.toString(popularity.episodeCount) + "话");
                    break;
                default:
                    updateView.setText("未知状态 ");
                    break;
            }

            episodeCountView.setVisibility(View.VISIBLE);
            // The shown number is position + 4, so the first common item reads 4, continuing after
            // the three entries in the top block.
            episodeCountView.setText(String.valueOf(position + 4));

            // The listener is read at tap time, not at bind time, and a null listener makes the
            // tap do nothing.
            itemView.setOnClickListener((View v) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(popularity);
                }
            });
        }
    }

    /**
     * A fixed three-slot header. Each array is filled in slot order, so index i in every array
     * belongs to the same slot.
     */
    public class PotentialTopViewHolder extends TopViewHolder {
        View containerViews[] = new View[3];
        SimpleDraweeView iconViews[];
        TextView titleViews[];
        TextView authorViews[];

        PotentialTopViewHolder(View itemView) {
            super(itemView);
            containerViews[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            containerViews[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            containerViews[2] = itemView.findViewById(R.id.view_popular_title_item3_container);

            iconViews = new SimpleDraweeView[3];
            iconViews[0] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            iconViews[1] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            iconViews[2] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            titleViews = new TextView[3];
            titleViews[0] = (TextView) itemView.findViewById(R.id.title_item_comiclist1);
            titleViews[1] = (TextView) itemView.findViewById(R.id.title_item_comiclist2);
            titleViews[2] = (TextView) itemView.findViewById(R.id.title_item_comiclist3);

            authorViews = new TextView[3];
            authorViews[0] = (TextView) itemView.findViewById(R.id.author_item_comiclist1);
            authorViews[1] = (TextView) itemView.findViewById(R.id.author_item_comiclist2);
            authorViews[2] = (TextView) itemView.findViewById(R.id.author_item_comiclist3);
        }

        @Override
        public void bind(int index) {
            // The index argument is not used. Slots 0 to 2 read topItems 0 to 2, so topItems needs
            // at least three entries or get throws.
            for (int i = 0; i < 3; i++) {
                final PopularComicListBean.DataBean.Popularity popularity = topItems.get(i);
                if (popularity.pic != null) {
                    iconViews[i].setImageURI(popularity.pic);
                }

                if (popularity.title != null) {
                    titleViews[i].setText(popularity.title);
                }

                // This follows the same rule as the common rows: the text "null" becomes an empty
                // author.
                String authorName = popularity.authorsName;
                if (authorName != null){
                    if (authorName.equals("null"))
                        authorViews[i].setText("");
                    else{
                        authorViews[i].setText(authorName);
                    }
                }

                // Each bind sets a new listener on the slot's container, which replaces the
                // earlier one and captures that slot's current Popularity.
                containerViews[i].setOnClickListener(new View.OnClickListener() {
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
