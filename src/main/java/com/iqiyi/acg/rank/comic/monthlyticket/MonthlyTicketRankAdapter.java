/*
 * Renders the monthly ticket rank list with the same two-row scheme as the popularity list. One
 * top row shows topDataList entries 0 to 2, and common rows show commonDataList. Rows are bound
 * from ComicMonthTicketRankListBean, and the cover overlay shows the ticket count. Common rows
 * display rank position+4 and report position+3 on click. The top slots report 1, 0 and 2.
 */
package com.iqiyi.acg.rank.comic.monthlyticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.rank.MonthlyTicketRankBean;

import java.text.DecimalFormat;

public class MonthlyTicketRankAdapter extends BaseRankRecyclerViewAdapter<MonthlyTicketRankBean.ComicMonthTicketRankListBean> {

    DecimalFormat mOnePoint = new DecimalFormat("###.0");

    public MonthlyTicketRankAdapter(Context context, RankRecyclerViewAdapterCallback<MonthlyTicketRankBean.ComicMonthTicketRankListBean> listener) {
        super(context, listener);
    }

    @Override
    protected BaseRankRecyclerViewAdapter<MonthlyTicketRankBean.ComicMonthTicketRankListBean>.CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        // The common row uses the ticket-specific layout. Inflating with attachToRoot false leaves
        // attaching to the RecyclerView.
        return new PopularCommonViewHolder(mInflater.inflate(R.layout.view_ticket_comic_common_item, parent, false));
    }

    @Override
    protected BaseRankRecyclerViewAdapter<MonthlyTicketRankBean.ComicMonthTicketRankListBean>.TopViewHolder makeTopViewHolder(ViewGroup parent) {
        return new PopularTopViewHolder(mInflater.inflate(R.layout.view_ticket_top_item, parent, false));
    }

    /**
     * Holds one common ticket row. Its position indexes commonDataList, which holds the entries
     * after the top three.
     */
    public class PopularCommonViewHolder extends BaseRankRecyclerViewAdapter<MonthlyTicketRankBean.ComicMonthTicketRankListBean>.CommonViewHolder {
        CommonItemCoverView sdv_icon_item_comiclist;
        TextView title_item_comiclist;
        TextView author_item_comiclist;
        TextView tv1_classify_item_comiclist;
        TextView tv2_classify_item_comiclist;
        TextView tv3_classify_item_comiclist;
        TextView tv_item_rank;

        PopularCommonViewHolder(View itemView) {
            super(itemView);
            sdv_icon_item_comiclist = itemView.findViewById(R.id.sdv_icon_item_comiclist);
            title_item_comiclist = itemView.findViewById(R.id.title_item_comiclist);
            author_item_comiclist = itemView.findViewById(R.id.author_item_comiclist);
            tv1_classify_item_comiclist = itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tv2_classify_item_comiclist = itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tv3_classify_item_comiclist = itemView.findViewById(R.id.tv3_classify_item_comiclist);

            tv_item_rank = itemView.findViewById(R.id.tv_rank_number);
        }

        @Override
        public void updateData(final int position) {
            final MonthlyTicketRankBean.ComicMonthTicketRankListBean item = commonDataList.get(position);
            if (item != null) {
                // The cover URL is passed through ImageUtils with the "_330_440" suffix to request
                // a sized image.
                sdv_icon_item_comiclist.setCoverImageUrl(ImageUtils.getSizedImageUrl(item.pic, "_330_440"));
                sdv_icon_item_comiclist.setBadgeTag(item.icon);

                // A null title keeps whatever text the recycled view already shows.
                if (item.title != null) {
                    title_item_comiclist.setText(item.title);
                }
                if (item.authorsName != null) {
                    // The string "null" from the server is shown as an empty author line.
                    if (item.authorsName.equals("null")) {
                        author_item_comiclist.setText("");
                    } else {
                        author_item_comiclist.setText(item.authorsName);
                    }
                }

                // Hiding all three first makes each later block only need to turn views on. A tag
                // string "a,b" ends with tv1 and tv2 visible and tv3 hidden.
                tv1_classify_item_comiclist.setVisibility(View.GONE);
                tv2_classify_item_comiclist.setVisibility(View.GONE);
                tv3_classify_item_comiclist.setVisibility(View.GONE);
                if (item.comicTags != null) {
                    // split removes trailing empties, so "a," yields one tag; an empty string
                    // yields one empty tag shown blank in tv1.
                    String[] tags = item.comicTags.split(",");
                    if (tags.length > 0) {
                        tv1_classify_item_comiclist.setVisibility(View.VISIBLE);
                        tv1_classify_item_comiclist.setText(tags[0]);
                    }
                    if (tags.length > 1) {
                        tv2_classify_item_comiclist.setVisibility(View.VISIBLE);
                        tv2_classify_item_comiclist.setText(tags[1]);
                    }
                    if (tags.length > 2) {
                        tv3_classify_item_comiclist.setVisibility(View.VISIBLE);
                        tv3_classify_item_comiclist.setText(tags[2]);
                    }
                }

                // The test reads exactTotalMonthTicketCount, but the text shown comes from
                // totalMonthTicketCount converted by string concatenation. A count of zero or less
                // shows "0".
                if (item.exactTotalMonthTicketCount > 0) {
                    sdv_icon_item_comiclist.setPlayInfo(item.totalMonthTicketCount + "");
                } else {
                    sdv_icon_item_comiclist.setPlayInfo("0");
                }
            }
            // This runs even for a null item. Adding 4 places the first common row after the three
            // top entries, so position 0 shows "4".
            tv_item_rank.setVisibility(View.VISIBLE);
            tv_item_rank.setText(String.valueOf(position + 4));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback != null) {
                        // position+3 gives the zero-based overall index, for example 3 for the
                        // first common row. The item sent may be null.
                        mViewAdapterCallback.onItemClicked(item, position + 3);
                    }
                }
            });
        }
    }

    /**
     * Holds the single top row, with three slots kept in parallel arrays that updateData fills by
     * slot index.
     */
    public class PopularTopViewHolder extends BaseRankRecyclerViewAdapter<MonthlyTicketRankBean.ComicMonthTicketRankListBean>.TopViewHolder {
        View[] containers;
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] title_item_comiclists;
        TextView[] author_item_comiclists;

        PopularTopViewHolder(View itemView) {
            super(itemView);
            containers = new View[3];
            containers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            containers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            containers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);
            sdv_icon_item_comiclists = new CommonItemCoverView[3];
            sdv_icon_item_comiclists[0] = itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            sdv_icon_item_comiclists[1] = itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[2] = itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            title_item_comiclists = new TextView[3];
            title_item_comiclists[0] = itemView.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = itemView.findViewById(R.id.title_item_comiclist2);
            title_item_comiclists[2] = itemView.findViewById(R.id.title_item_comiclist3);

            author_item_comiclists = new TextView[3];
            author_item_comiclists[0] = itemView.findViewById(R.id.author_item_comiclist1);
            author_item_comiclists[1] = itemView.findViewById(R.id.author_item_comiclist2);
            author_item_comiclists[2] = itemView.findViewById(R.id.author_item_comiclist3);
        }

        @Override
        public void updateData(int position) {
            for (int i = 0; i < 3; ++i) {
                final MonthlyTicketRankBean.ComicMonthTicketRankListBean item = topDataList.get(i);
                if (item != null) {
                    sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(item.pic, "_330_440"));
                    sdv_icon_item_comiclists[i].setBadgeTag(item.icon);

                    if (item.title != null) {
                        title_item_comiclists[i].setText(item.title);
                    }
                    if (item.authorsName != null) {
                        if (item.authorsName.equals("null")) {
                            author_item_comiclists[i].setText("");
                        } else {
                            author_item_comiclists[i].setText(item.authorsName);
                        }

                    }

                    if (item.exactTotalMonthTicketCount > 0) {
                        sdv_icon_item_comiclists[i].setPlayInfo(item.totalMonthTicketCount + "");
                    } else {
                        sdv_icon_item_comiclists[i].setPlayInfo("0");
                    }

                    // the first two slots report swapped positions
                    final int itemIndex;
                    // Example: slot 0 reports 1, slot 1 reports 0, and slot 2 keeps 2.
                    switch (i) {
                        case 0:
                            itemIndex = 1;
                            break;
                        case 1:
                            itemIndex = 0;
                            break;
                        default:
                            itemIndex = i;
                            break;
                    }

                    // The listener is set only for a non-null item and closes over that slot's
                    // final item and itemIndex.
                    containers[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewAdapterCallback != null) {
                                mViewAdapterCallback.onItemClicked(item, itemIndex);
                            }
                        }
                    });

                }
            }
        }
    }
}
