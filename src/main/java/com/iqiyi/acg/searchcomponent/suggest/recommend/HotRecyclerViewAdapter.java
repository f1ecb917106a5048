/*
 * Adapter for a hot-recommendation list: a header holder binds the first three entries of
 * dataList, and common holders bind two entries each from the entries after them. The sizes
 * reported to the base class (top 3, two per common row, max 21) drive the index arithmetic in
 * RecommendCommonViewHolder, which maps a row index to dataList positions. Both holders fill
 * cover, title and author text from SearchRecommendData.showInfo, hide slots that fall past the
 * end of dataList, and report clicks through mViewAdapterCallback with a 1-based rank that runs on
 * from the header into the common rows. Common rows also show comic tags or anime episode text
 * depending on data.type.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

import java.text.DecimalFormat;

public class HotRecyclerViewAdapter extends BaseSearchRRecyclerViewAdapter<SearchRecommendData> {

    public HotRecyclerViewAdapter(Context context, SearchRecyclerViewAdapterCallback<SearchRecommendData> callback) {
        super(context, callback);
    }

    DecimalFormat mOnePoint = new DecimalFormat("###.0");

    @Override
    protected int getMaxSize() {
        // Size limit reported to the base class; 21 equals the three header entries plus nine rows
        // of two.
        return 21;
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        return new RecommendCommonViewHolder(
                mInflater.inflate(R.layout.view_search_recommend_common_item, parent, false)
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
        // The first three entries of dataList belong to RecommendTopViewHolder, and common rows
        // start counting after them.
        return 3;
    }

    @Override
    protected int getCommonInnerSize() {
        // Each common row binds two entries; this value is the multiplier in the dataIndex
        // formula.
        return 2;
    }

    /**
     * Holder for a two-slot row; every view array is indexed by slot 0 or 1, and
     * tv_classify_item_list adds a second index for up to three tag labels per slot.
     */
    public class RecommendCommonViewHolder extends CommonViewHolder {


        View[] containers;
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] author_item_comiclists;
        TextView[] tv_item_ranklists;
        /**
         * Indexed as [slot][tag position] and sized 2 by 3.
         */
        TextView[][] tv_classify_item_list;
        TextView[] episode_item_lists;


        TextView[] title_item_comiclists;
        RecommendCommonViewHolder(View itemView) {
            super(itemView);
            containers = new View[2];
            containers[0] = itemView.findViewById(R.id.container_1);
            containers[1] = itemView.findViewById(R.id.container_2);
            sdv_icon_item_comiclists = new CommonItemCoverView[2];
            sdv_icon_item_comiclists[0] = ((CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist1));
            sdv_icon_item_comiclists[0].setTagMargin(0);
            sdv_icon_item_comiclists[1] = ((CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist2));
            sdv_icon_item_comiclists[1].setTagMargin(0);

            title_item_comiclists = new TextView[2];
            title_item_comiclists[0] = ((TextView) itemView.findViewById(R.id.title_item_comiclist1));
            title_item_comiclists[1] = ((TextView) itemView.findViewById(R.id.title_item_comiclist2));

            author_item_comiclists = new TextView[2];
            author_item_comiclists[0] = ((TextView) itemView.findViewById(R.id.author_item_comiclist1));
            author_item_comiclists[1] = ((TextView) itemView.findViewById(R.id.author_item_comiclist2));

            tv_item_ranklists = new TextView[2];
            tv_item_ranklists[0] = ((TextView) itemView.findViewById(R.id.tv_rank_number1));
            tv_item_ranklists[1] = ((TextView) itemView.findViewById(R.id.tv_rank_number2));

            tv_classify_item_list = new TextView[2][3];
            tv_classify_item_list[0][0] = ((TextView) itemView.findViewById(R.id.tv1_classify_item_comiclist1));
            tv_classify_item_list[0][1] = ((TextView) itemView.findViewById(R.id.tv2_classify_item_comiclist1));
            tv_classify_item_list[0][2] = ((TextView) itemView.findViewById(R.id.tv3_classify_item_comiclist1));
            tv_classify_item_list[1][0] = ((TextView) itemView.findViewById(R.id.tv1_classify_item_comiclist2));
            tv_classify_item_list[1][1] = ((TextView) itemView.findViewById(R.id.tv2_classify_item_comiclist2));
            tv_classify_item_list[1][2] = ((TextView) itemView.findViewById(R.id.tv3_classify_item_comiclist2));

            episode_item_lists = new TextView[2];
            episode_item_lists[0] = ((TextView) itemView.findViewById(R.id.episode_item_comiclist1));
            episode_item_lists[1] = ((TextView) itemView.findViewById(R.id.episode_item_comiclist2));

        }

        @Override
        public void updateData(int index) {

            // The bound of 2 matches getCommonInnerSize and the length of every slot array in this
            // holder.
            for (int i = 0; i < 2; i++) {

                // Row 1 maps to entries 3 and 4, and row 2 to (2 - 1) * 2 + 3 + i, that is entries
                // 5 and 6; row index 0 would map to entries 1 and 2, which the header already
                // shows.
                final int dataIndex = (index - 1) * getCommonInnerSize() + getTopSize() + i;
                if (dataIndex >= dataList.size()) {
                    // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
                    containers[i].setVisibility(View.INVISIBLE);
                } else {
                    containers[i].setVisibility(View.VISIBLE);
                    final SearchRecommendData data = dataList.get(dataIndex);
                    if (data != null && data.showInfo != null) {
                        // The cover URL passes through ImageUtils.getSizedImageUrl with the
                        // "_330_440" argument, the same as in the header.
                        sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(data.showInfo.pic, "_330_440"));
                        sdv_icon_item_comiclists[i].setBadgeTag(data.showInfo.icon);

                        // The top-level title takes precedence over showInfo.title; if both are
                        // null, the title view keeps its previous text.
                        if (data.title != null || data.showInfo.title != null) {
                            title_item_comiclists[i].setText(data.title != null ? data.title : data.showInfo.title);
                        }

                        // Comics show the author name, where the literal "null" is blanked and a
                        // null name leaves the old text; every other type shows showInfo.prompt
                        // instead.
                        if (TextUtils.equals(data.type, "comic")) {
                            String name = data.showInfo.authorsName;
                            if (name != null) {
                                if (name.equals("null")) {
                                    author_item_comiclists[i].setText("");
                                } else {
                                    author_item_comiclists[i].setText(data.showInfo.authorsName);
                                }
                            }
                        } else {
                            author_item_comiclists[i].setText(data.showInfo.prompt);
                        }

                        // All tag labels and the episode label are hidden first, so a recycled row
                        // does not keep labels from a previous entry of another type.
                        tv_classify_item_list[i][0].setVisibility(View.GONE);
                        tv_classify_item_list[i][1].setVisibility(View.GONE);
                        tv_classify_item_list[i][2].setVisibility(View.GONE);
                        episode_item_lists[i].setVisibility(View.GONE);
                        if (TextUtils.equals(data.type, "comic") && data.showInfo.tags != null) {
                            // Only the first three comma-separated tags are shown: "a,b,c,d" shows
                            // a, b and c, and "a" shows one label with the other two left hidden.
                            String[] tags = data.showInfo.tags.split(",");
                            if (tags.length > 0) {
                                tv_classify_item_list[i][0].setVisibility(View.VISIBLE);
                                tv_classify_item_list[i][0].setText(tags[0]);
                            }
                            if (tags.length > 1) {
                                tv_classify_item_list[i][1].setVisibility(View.VISIBLE);
                                tv_classify_item_list[i][1].setText(tags[1]);
                            }
                            if (tags.length > 2) {
                                tv_classify_item_list[i][2].setVisibility(View.VISIBLE);
                                tv_classify_item_list[i][2].setText(tags[2]);
                            }
                            episode_item_lists[i].setVisibility(View.GONE);
                        } else if (TextUtils.equals(data.type, "anime")) {
                            tv_classify_item_list[i][0].setVisibility(View.GONE);
                            tv_classify_item_list[i][1].setVisibility(View.GONE);
                            tv_classify_item_list[i][2].setVisibility(View.GONE);
                            episode_item_lists[i].setVisibility(View.VISIBLE);
                            String episodeStr;
                            // serializeStatus "1" gives the completed form 全N集 (N episodes in
                            // all), and any other value, including null, gives 更新至N集 (updated to
                            // episode N); with lastEpisode 12 these read 全12集 and 更新至12集.
                            if (TextUtils.equals(data.showInfo.serializeStatus, "1")) {
                                episodeStr = "全" + data.showInfo.lastEpisode + "集";
                            } else {
                                episodeStr = "更新至" + data.showInfo.lastEpisode + "集";
                            }
                            episode_item_lists[i].setText(episodeStr);
                        }
                    }
                    // Rank and click listener are set even when data or showInfo is null; the rank
                    // is dataIndex + 1, so entry 3 reads "4", right after the header's 1 to 3.
                    tv_item_ranklists[i].setVisibility(View.VISIBLE);
                    tv_item_ranklists[i].setText(String.valueOf(dataIndex + 1));

                    // data and dataIndex are final within each loop pass, so each slot's listener
                    // reports its own entry, and binding again replaces the listener.
                    containers[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mViewAdapterCallback != null) {
                                mViewAdapterCallback.onItemClicked(data, dataIndex + 1);
                            }
                        }
                    });
                }
            }

        }


    }


    /**
     * Header holder for the first three entries, with the same cover, title and author fields as
     * the common rows but no rank, tags or episode text.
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
            sdv_icon_item_comiclists[0] = ((CommonItemCoverView) itemView.findViewById(R.id.sdv_icon_item_comiclist1));
            // setTagMargin(0) is applied once per cover here rather than on every bind.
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
            // getTopSize is 3 here, matching the three-element arrays; with fewer than three
            // entries the spare slots become INVISIBLE.
            for (int i = 0; i < getTopSize(); i++) {
                if (i >= dataList.size()) {
                    containers[i].setVisibility(View.INVISIBLE);
                } else {
                    containers[i].setVisibility(View.VISIBLE);
                    final SearchRecommendData data = dataList.get(i);
                    // A null entry or one without showInfo leaves its slot visible but skips all
                    // binding, including the click listener.
                    if (data == null || data.showInfo == null) {
                        continue;
                    }
                    sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(data.showInfo.pic, "_330_440"));
                    sdv_icon_item_comiclists[i].setBadgeTag(data.showInfo.icon);

                    // Unlike the common rows, there is no fallback to showInfo.title here.
                    if (data.title != null) {
                        title_item_comiclists[i].setText(data.title);
                    }

                    String name = data.showInfo.authorsName;
                    if (name != null) {
                        if (name.equals("null")) {
                            author_item_comiclists[i].setText("");
                        } else {
                            author_item_comiclists[i].setText(name);
                        }
                    }

                    // Reports position + 1, so header clicks give 1 to 3 and the common rows
                    // continue from 4.
                    final int position = i;
                    containers[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mViewAdapterCallback != null) {
                                mViewAdapterCallback.onItemClicked(data, position + 1);
                            }
                        }
                    });
                }
            }

        }


    }



}
