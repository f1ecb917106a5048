/*
 * Adapter for a recommendation list whose common rows each show one entry: a 1-based rank, a
 * title, an optional icon and an optional heat count formatted by formatCommentNumber. The base
 * class supplies dataList, mInflater and mViewAdapterCallback. This subclass chooses the layouts,
 * reports its sizes through getMaxSize, getTopSize and getCommonInnerSize, and binds views in each
 * holder's updateData. Clicks hand the bound SearchRecommendData and a position to
 * mViewAdapterCallback when it is set, and a header holder is also provided that fills up to
 * getTopSize slots from the start of dataList.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CommunityRecyclerViewAdapter extends BaseSearchRRecyclerViewAdapter<SearchRecommendData> {

    public CommunityRecyclerViewAdapter(Context context, SearchRecyclerViewAdapterCallback<SearchRecommendData> callback) {
        super(context, callback);
    }

    DecimalFormat mOnePoint = new DecimalFormat("###.0");

    @Override
    protected int getMaxSize() {
        // Size limit reported to the base class; this list reports 10.
        return 10;
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        return new RecommendCommonViewHolder(
                mInflater.inflate(R.layout.view_search_community_common_item, parent, false)
        );
    }

    @Override
    protected TopViewHolder makeTopViewHolder(ViewGroup parent) {
        return new RecommendTopViewHolder(
                mInflater.inflate(R.layout.view_search_recommend_top_item, parent, false)
        );
    }

    @Override
    protected int getTopSize() {
        return 0;
    }

    @Override
    protected int getCommonInnerSize() {
        // One entry per common row, matching RecommendCommonViewHolder, which binds a single item
        // read from dataList at its own index with no offset.
        return 1;
    }

    /**
     * Binds one entry per row; view references are looked up once in the constructor and reused
     * each time the row is rebound.
     */
    public class RecommendCommonViewHolder extends CommonViewHolder {
        TextView indexTV;
        TextView titleTV;
        SimpleDraweeView icon;
        View hotTip;
        TextView heartValTV;


        RecommendCommonViewHolder(View itemView) {
            super(itemView);
            indexTV = (TextView) itemView.findViewById(R.id.community_index);
            titleTV = (TextView) itemView.findViewById(R.id.community_title);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.community_tag_icon);
            hotTip = itemView.findViewById(R.id.community_hot_iv);
            heartValTV = (TextView) itemView.findViewById(R.id.community_hot_count);


        }

        @Override
        public void updateData(int index) {
            // The displayed rank is 1-based: index 0 shows "1" and index 9 shows "10".
            indexTV.setText(String.valueOf(index + 1));
            // Indices 0, 1 and 2 (ranks 1 to 3) get the first color, and every later rank gets the
            // second.
            indexTV.setTextColor(Color.parseColor(index > 2 ? "#C2C2C2" : "#FF6F6F"));

            final SearchRecommendData data = dataList.get(index);
            // The rank is set before this check, so a null entry still shows its number while the
            // remaining views and the click listener keep whatever they had.
            if (data == null) {
                return;
            }

            titleTV.setText(data.title);
            // A null or empty imgUrl hides the icon with GONE; otherwise the SimpleDraweeView
            // loads it through an ImageRequest built from the URL.
            if (!TextUtils.isEmpty(data.imgUrl)) {
                icon.setVisibility(View.VISIBLE);
                ImageRequest request1 = ImageRequest.fromUri(data.imgUrl);
                icon.setImageRequest(request1);
            } else {
                icon.setVisibility(View.GONE);
            }

            // Zero or negative heat hides both the hot indicator and the count together.
            if (data.heartVal > 0) {
                hotTip.setVisibility(View.VISIBLE);
                heartValTV.setVisibility(View.VISIBLE);
                heartValTV.setText(formatCommentNumber(data.heartVal));
            } else {
                hotTip.setVisibility(View.GONE);
                heartValTV.setVisibility(View.GONE);
            }

            // Each bind installs a new listener that replaces the earlier one, so a recycled row
            // reports the entry it now shows; the position passed is the same 1-based rank drawn
            // in indexTV.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mViewAdapterCallback != null) {
                        mViewAdapterCallback.onItemClicked(data, index + 1);
                    }
                }
            });
        }


    }

    /**
     * Counts below 10000 come back verbatim (9999 gives "9999", and negatives pass through as
     * well); larger counts are divided by 10000 and shown with one decimal plus the 万
     * (ten-thousand) suffix, so 12345 becomes 1.2345 and "1.2万", 10000 gives "1.0万", and 123456
     * gives "12.3万".
     */
    public static String formatCommentNumber(long comment_number) {
        if (comment_number < 10000) {
            return String.valueOf(comment_number);
        } else {
            DecimalFormat dFormat = new DecimalFormat("#.0");
            // DecimalFormat defaults to HALF_EVEN; with HALF_UP, 12500 gives exactly 1.25 and
            // formats as "1.3万" instead of "1.2万".
            dFormat.setRoundingMode(RoundingMode.HALF_UP);
            return dFormat.format(comment_number / 10000.0) + "万";
        }
    }


    /**
     * Holder for a three-slot header; each slot has a container, a cover, a title and an author
     * line, held at the same index 0 to 2 in parallel arrays.
     */
    public class RecommendTopViewHolder extends TopViewHolder {


        View[] containers;
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] author_item_comiclists;


        TextView[] title_item_comiclists;


        RecommendTopViewHolder(View itemView) {
            super(itemView);

            containers = new View[3];
            containers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            containers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            containers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);
            sdv_icon_item_comiclists = new CommonItemCoverView[3];
            // setTagMargin(0) is applied once per cover here rather than on every bind.
            sdv_icon_item_comiclists[0] = ((CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist1));
            sdv_icon_item_comiclists[0].setTagMargin(0);
            sdv_icon_item_comiclists[1] = ((CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist2));
            sdv_icon_item_comiclists[1].setTagMargin(0);
            sdv_icon_item_comiclists[2] = ((CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist3));
            sdv_icon_item_comiclists[2].setTagMargin(0);

            title_item_comiclists = new TextView[3];
            title_item_comiclists[0] = ((TextView) itemView.findViewById(R.id.title_item_comiclist1));
            title_item_comiclists[1] = ((TextView) itemView.findViewById(R.id.title_item_comiclist2));
            title_item_comiclists[2] = ((TextView) itemView.findViewById(R.id.title_item_comiclist3));

            author_item_comiclists = new TextView[3];
            author_item_comiclists[0] = ((TextView) itemView.findViewById(R.id.author_item_comiclist1));
            author_item_comiclists[1] = ((TextView) itemView.findViewById(R.id.author_item_comiclist2));
            author_item_comiclists[2] = ((TextView) itemView.findViewById(R.id.author_item_comiclist3));
        }

        @Override
        public void updateData(int index) {
            // Slots are filled from the start of dataList up to getTopSize; an entry that is null
            // or lacks showInfo is skipped, which leaves that slot's views and listener untouched.
            for (int i = 0; i < getTopSize(); i++) {
                final SearchRecommendData data = dataList.get(i);
                if (data == null || data.showInfo == null) {
                    continue;
                }
                // The cover URL passes through ImageUtils.getSizedImageUrl with the "_330_440"
                // argument before it is loaded.
                sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(data.showInfo.pic, "_330_440"));
                sdv_icon_item_comiclists[i].setBadgeTag(data.showInfo.icon);

                if (data.title != null) {
                    title_item_comiclists[i].setText(data.title);
                }

                // A null author keeps the view's previous text, and the literal string "null" is
                // shown as blank.
                String name = data.showInfo.authorsName;
                if (name != null) {
                    if (name.equals("null")) {
                        author_item_comiclists[i].setText("");
                    } else {
                        author_item_comiclists[i].setText(name);
                    }
                }

                // the first two slots report swapped positions on click
                int j = i;
                // Worked mapping: slot 0 reports 1, slot 1 reports 0 and slot 2 keeps 2; these
                // positions are 0-based, unlike the index + 1 used by the common rows.
                if (i == 0) {
                    j = 1;
                } else if (i == 1) {
                    j = 0;
                }
                final int finalJ = j;
                containers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mViewAdapterCallback != null) {
                            mViewAdapterCallback.onItemClicked(data, finalJ);
                        }
                    }
                });
            }

        }


    }



}
