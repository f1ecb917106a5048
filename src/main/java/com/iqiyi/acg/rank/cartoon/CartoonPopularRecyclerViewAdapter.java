/*
 * Binds cartoon ranking entries to two kinds of rows: one header row that shows three entries from
 * topDataList, and list rows that show one entry each from commonDataList. The two factory methods
 * inflate the layouts, and each holder's updateData fills cover, title, badge and weekly play
 * count from a CartoonRankBean. Clicks go back through mViewAdapterCallback with a whole-list
 * position, so header slots and list rows share one numbering.
 */
package com.iqiyi.acg.rank.cartoon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BookUpdateTextUtils;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.rank.CartoonRankBean;

public class CartoonPopularRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<CartoonRankBean> {
    public CartoonPopularRecyclerViewAdapter(Context context, RankRecyclerViewAdapterCallback<CartoonRankBean> viewAdapterCallback) {
        super(context, viewAdapterCallback);
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        return new PopularCommonViewHolder(mInflater.inflate(R.layout.view_popular_cartoon_common_item, parent, false));
    }

    @Override
    protected TopViewHolder makeTopViewHolder(ViewGroup parent) {
        return new PopularTopViewHolder(mInflater.inflate(R.layout.view_popular_cartoon_top_item, parent, false));
    }

    /**
     * Header row with three fixed slots. Each array index maps to the matching numbered views in
     * the layout.
     */
    public class PopularTopViewHolder extends TopViewHolder {
        View[] containers = new View[3];
        CommonItemCoverView[] sdv_icon_item_comiclists = new CommonItemCoverView[3];
        TextView[] title_item_comiclists = new TextView[3];

        PopularTopViewHolder(View itemView) {
            super(itemView);
            containers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            containers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            containers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);

            sdv_icon_item_comiclists[0] = itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            sdv_icon_item_comiclists[1] = itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[2] = itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            title_item_comiclists[0] = itemView.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = itemView.findViewById(R.id.title_item_comiclist2);
            title_item_comiclists[2] = itemView.findViewById(R.id.title_item_comiclist3);
        }

        @Override
        public void updateData(int position) {
            // The position argument is ignored, and topDataList must hold at least three entries
            // or get(i) throws. A null entry is skipped, and its slot keeps whatever a previous
            // bind left there.
            for (int i = 0; i < 3; i++) {
                final CartoonRankBean bean = topDataList.get(i);
                if (bean == null) {
                    continue;
                }
                // The "_440_608" suffix is passed to ImageUtils to request a sized cover image.
                sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getImageUrlWithSize(bean.album_pic_url, "_440_608"));

                String title = bean.album_name;
                if (title != null) {
                    title_item_comiclists[i].setText(title);
                }
                sdv_icon_item_comiclists[i].setBadgeTag(bean.sub_url);
                // The weekly play count vv_week is formatted before it is shown as the cover's
                // play info.
                String playCount = CountFormatUtils.formatCount(bean.vv_week);
                sdv_icon_item_comiclists[i].setPlayInfo(playCount);
                // the first two top slots report swapped positions
                final int clickPosition = i == 0 ? 1 : i == 1 ? 0 : i;
                containers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewAdapterCallback != null) {
                            mViewAdapterCallback.onItemClicked(bean, clickPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * One ranked row below the header, bound to commonDataList by adapter position.
     */
    public class PopularCommonViewHolder extends CommonViewHolder {
        View mContainerView;
        CommonItemCoverView mCoverView;
        TextView mRankTextView;
        TextView mTitleView;
        TextView mInfoView;
        TextView mBriefView;

        PopularCommonViewHolder(View itemView) {
            super(itemView);

            mContainerView = itemView.findViewById(R.id.ll_container);
            mCoverView = itemView.findViewById(R.id.im_cover);
            mRankTextView = itemView.findViewById(R.id.tv_rank_number);
            mTitleView = itemView.findViewById(R.id.tv_title);
            mInfoView = itemView.findViewById(R.id.tv_info);
            mBriefView = itemView.findViewById(R.id.tv_brief);
        }

        @Override
        public void updateData(final int position) {
            // A null bean leaves the recycled row showing its previous content and without a new
            // click listener.
            final CartoonRankBean bean = commonDataList.get(position);

            if (bean != null) {
                mCoverView.setCoverImageUrl(ImageUtils.getImageUrlWithSize(bean.album_pic_url, "_440_608"));

                String title = bean.album_name;
                // A null title keeps the previous text on a recycled row.
                if (title != null) {
                    mTitleView.setText(title);
                }

                // An album_id ending in "00" is treated as a single-episode title and gets a fixed
                // one-episode label. This requires album_id to be non-null.
                boolean isSingle = bean.album_id.endsWith("00");
                if (isSingle) {
                    mInfoView.setText("全1集");
                } else {
                    String info = BookUpdateTextUtils.getVideoUpdateText(!bean.is_finished, bean.tv_program, bean
                            .latest_episode, bean.total_episode_num);
                    mInfoView.setText(info);
                }
                mCoverView.setBadgeTag(bean.sub_url);
                // An empty description leaves the view's earlier text in place instead of clearing
                // it.
                if (!TextUtils.isEmpty(bean.prompt_description)) {
                    mBriefView.setText(bean.prompt_description);
                }
                String playCount = CountFormatUtils.formatCount(bean.vv_week);
                mCoverView.setPlayInfo(playCount);
                mRankTextView.setVisibility(View.VISIBLE);
                // The three header entries take ranks 1 to 3, so list index 0 shows rank 4.
                mRankTextView.setText(String.valueOf(position + 4));

                mContainerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewAdapterCallback != null) {
                            // Reports the whole-list index, after the header's indices 0 to 2, so
                            // list index 0 reports 3.
                            mViewAdapterCallback.onItemClicked(bean, position + 3);
                        }
                    }
                });
            }
        }
    }
}
