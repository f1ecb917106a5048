/*
 * Binds the sales ranking into two kinds of rows: one header row that shows the top three comics
 * side by side, and ordinary rows for the rest. The inherited topDataList and commonDataList
 * supply the data, and the inherited inflater and callback are used unchanged; this subclass only
 * chooses layouts and fills views. Both holders pass the tapped item and a zero-based rank index
 * to the callback. Their indices must line up: header slots report 0 to 2, and ordinary rows
 * continue from 3.
 */
package com.iqiyi.acg.rank.comic.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.rank.ComicDetail;
import com.iqiyi.dataloader.beans.rank.ComicSalesListBean;

import java.util.List;

public class PayRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<ComicSalesListBean.ComicSaleRankBean> {

    public PayRecyclerViewAdapter(Context context, RankRecyclerViewAdapterCallback<ComicSalesListBean.ComicSaleRankBean> mViewAdapterCallback) {
        super(context, mViewAdapterCallback);
    }

    @Override
    protected TopViewHolder makeTopViewHolder(ViewGroup parent) {
        // The header row inflates the top-item layout, which holds all three slots at once.
        return new PayTopViewHolder(mInflater.inflate(R.layout.view_popular_top_item, parent, false) );
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        // Each ordinary row inflates a single-comic layout with a cover, title, author, three tags
        // and a rank number.
        return new PayCommonViewHolder(mInflater.inflate(R.layout.view_popular_comic_common_item, parent, false) );

    }


    public class PayTopViewHolder extends TopViewHolder {

        /**
         * Slots 0 to 2 hold the views for the first three entries; all four arrays use the same
         * index.
         */
        View[] containers = new View[3];
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] title_item_comiclists;
        TextView[] author_item_comiclists;

        PayTopViewHolder(View view) {
            super(view);
            containers[0] = (View) view.findViewById(R.id.view_popular_title_item1_container);
            containers[1] = (View) view.findViewById(R.id.view_popular_title_item2_container);
            containers[2] = (View) view.findViewById(R.id.view_popular_title_item3_container);

            sdv_icon_item_comiclists = new CommonItemCoverView[3];
            sdv_icon_item_comiclists[0] = (CommonItemCoverView) view.findViewById(R.id.sdv_icon_item_comiclist1);
            sdv_icon_item_comiclists[1] = (CommonItemCoverView) view.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[2] = (CommonItemCoverView) view.findViewById(R.id.sdv_icon_item_comiclist3);

            title_item_comiclists = new TextView[3];
            title_item_comiclists[0] = (TextView) view.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = (TextView) view.findViewById(R.id.title_item_comiclist2);
            title_item_comiclists[2] = (TextView) view.findViewById(R.id.title_item_comiclist3);

            author_item_comiclists = new TextView[3];
            author_item_comiclists[0] = (TextView) view.findViewById(R.id.author_item_comiclist1);
            author_item_comiclists[1] = (TextView) view.findViewById(R.id.author_item_comiclist2);
            author_item_comiclists[2] = (TextView) view.findViewById(R.id.author_item_comiclist3);
        }

        @Override
        public void updateData(int position) {
            // Reads exactly three entries, so topDataList must hold at least three items or get
            // throws IndexOutOfBoundsException.
            for (int i = 0; i < 3; i++) {
                final ComicSalesListBean.ComicSaleRankBean comicSalesBean = topDataList.get(i);
                // An entry without a comic leaves its slot's views and click listener as they
                // were.
                if (comicSalesBean.comic != null) {
                    ComicDetail comicDetail = comicSalesBean.comic;
                    // The cover URL is resized through ImageUtils with the same size suffix the
                    // ordinary rows use.
                    sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(comicDetail.getPic(), "_330_440"));
                    sdv_icon_item_comiclists[i].setBadgeTag(comicDetail.getIcon());
                    if (comicDetail.getTitle() != null) {
                        title_item_comiclists[i].setText(comicDetail.getTitle());
                    }
                    if (comicDetail.getAuthorsName() != null) {
                        String authorName = comicDetail.getAuthorsName();
                        // A literal "null" string from the server is shown as empty text.
                        if(authorName.equals("null")){
                            author_item_comiclists[i].setText("");
                        }else{
                            author_item_comiclists[i].setText(authorName);
                        }
                    }
                    // 前两个位置上报的序号互换
                    final int iNew = i == 0 ? 1 : (i == 1 ? 0 : i);

                    containers[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewAdapterCallback != null) {
                                mViewAdapterCallback.onItemClicked(comicSalesBean, iNew);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Binds one comic beyond the top three per row: its cover, title, author, up to three tags and
     * its rank number.
     */
    public class PayCommonViewHolder extends CommonViewHolder {
        CommonItemCoverView sdv_icon_item_comiclist;
        TextView title_item_comiclist;
        TextView author_item_comiclist;
        /** 标签1 */
        TextView tv1_classify_item_comiclist;
        /** 标签2 */
        TextView tv2_classify_item_comiclist;
        /** 标签3 */
        TextView tv3_classify_item_comiclist;
        TextView tv_num_item_comiclist;

        PayCommonViewHolder(View view) {
            super(view);
            sdv_icon_item_comiclist = (CommonItemCoverView) view.findViewById(R.id.sdv_icon_item_comiclist);
            title_item_comiclist = (TextView) view.findViewById(R.id.title_item_comiclist);
            author_item_comiclist = (TextView) view.findViewById(R.id.author_item_comiclist);

            tv1_classify_item_comiclist = (TextView) view.findViewById(R.id.tv1_classify_item_comiclist);
            tv2_classify_item_comiclist = (TextView) view.findViewById(R.id.tv2_classify_item_comiclist);
            tv3_classify_item_comiclist = (TextView) view.findViewById(R.id.tv3_classify_item_comiclist);
            tv_num_item_comiclist = (TextView) view.findViewById(R.id.tv_rank_number);

        }

        @Override
        public void updateData(final int position) {
            // position counts from 0 within commonDataList; the rank shown and the rank reported
            // both add the three header entries on top of it.
            final ComicSalesListBean.ComicSaleRankBean comicSalesBean = commonDataList.get(position);
            ComicDetail comicDetail = comicSalesBean.comic;

            if (comicDetail != null) {
                sdv_icon_item_comiclist.setCoverImageUrl(ImageUtils.getSizedImageUrl(comicDetail.getPic(), "_330_440"));
                sdv_icon_item_comiclist.setBadgeTag(comicDetail.getIcon());

                if (comicDetail.getTitle() != null) {
                    title_item_comiclist.setText(comicDetail.getTitle());
                }
                if (comicDetail.getAuthorsName() != null) {
                    String authorName = comicDetail.getAuthorsName();
                    // A literal "null" author becomes empty text; a Java null author skips this
                    // block and leaves the previous text in place.
                    if(authorName.equals("null")){
                        authorName = "";
                    }
                    author_item_comiclist.setText(authorName);
                }
                // All three tag views are hidden first because holders are reused; then only as
                // many as the comic has tags, up to three, are shown again, and any extra tags are
                // ignored.
                tv1_classify_item_comiclist.setVisibility(View.GONE);
                tv2_classify_item_comiclist.setVisibility(View.GONE);
                tv3_classify_item_comiclist.setVisibility(View.GONE);
                if (comicDetail.getComicTags() != null) {
                    List<String> mTags = comicDetail.getComicTags();
                    if (mTags.size() > 0) {
                        tv1_classify_item_comiclist.setVisibility(View.VISIBLE);
                        tv1_classify_item_comiclist.setText(mTags.get(0));
                    }
                    if (mTags.size() > 1) {
                        tv2_classify_item_comiclist.setVisibility(View.VISIBLE);
                        tv2_classify_item_comiclist.setText(mTags.get(1));
                    }
                    if (mTags.size() > 2) {
                        tv3_classify_item_comiclist.setVisibility(View.VISIBLE);
                        tv3_classify_item_comiclist.setText(mTags.get(2));
                    }
                }
            }
            tv_num_item_comiclist.setVisibility(View.VISIBLE);
            // The displayed rank is one-based and follows the header: position 0 shows 4, and
            // position 5 shows 9.
            tv_num_item_comiclist.setText(String.valueOf(position + 4));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback != null) {
                        // The reported index is zero-based: position 0 reports 3, right after the
                        // header's indices 0 to 2.
                        mViewAdapterCallback.onItemClicked(comicSalesBean, position + 3);
                    }
                }
            });
        }

    }

}
