/*
 * Binds search recommendation items into a RecyclerView of two-item rows, taking each row's items
 * from consecutive indices of the shared dataList. The base adapter obtains rows from
 * makeCommonViewHolder and makeTopViewHolder and sizes itself from the three getters. The common
 * holder's updateData(position) computes each slot's index, fills the cover, title, author or
 * prompt, tag chips or episode label, and rank badge, and forwards clicks with the 1-based rank to
 * mViewAdapterCallback. The common holder stops at the first slot past the end of the list. The
 * top holder reports clicks with an index built from its row position.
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

/**
 * Provides layouts, row width and offsets to the base adapter; both holders share its dataList,
 * mInflater and mViewAdapterCallback.
 */
public class ComicRecyclerViewAdapter extends BaseSearchRRecyclerViewAdapter<SearchRecommendData> {

    public ComicRecyclerViewAdapter(Context context, SearchRecyclerViewAdapterCallback<SearchRecommendData> searchRecyclerViewAdapterCallback) {
        super(context, searchRecyclerViewAdapterCallback);
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new RecommendCommonViewHolder(mInflater.inflate(R.layout.view_search_recommend_common_item, parent, false));
    }

    @Override
    protected TopViewHolder makeTopViewHolder(ViewGroup parent) {
        // The top layout has three slots, which matches the arrays sized 3 in
        // RecommendTopViewHolder.
        return new RecommendTopViewHolder(mInflater.inflate(R.layout.view_search_recommend_top_item, parent, false));
    }

    @Override
    protected int getCommonInnerSize() {
        // Items per common row; the holder arrays are sized 2 to match, and RecommendTopViewHolder
        // uses it to build click indices.
        return 2;
    }

    @Override
    protected int getMaxSize() {
        // Given to the base adapter as its maximum size; the holders in this file never call it.
        return 20;
    }

    @Override
    protected int getTopSize() {
        // Offset added to each common-row index; 0 starts row 0 at dataList index 0 and gives the
        // top holder's loop no iterations.
        return 0;
    }

    /**
     * Row of two items; each array below is indexed by slot i, which is 0 or 1.
     */
    public class RecommendCommonViewHolder extends CommonViewHolder {
        View[] containers;
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] title_item_comiclists;
        TextView[] author_item_comiclists;
        TextView[] tv_item_ranklists;
        /**
         * Indexed by slot, then by tag position, which caps the visible tags at three per item.
         */
        TextView[][] tv_classify_item_list;
        TextView[] episode_item_lists;

        RecommendCommonViewHolder(View v) {
            super(v);
            containers = new View[2];
            containers[0] = v.findViewById(R.id.container_1);
            containers[1] = v.findViewById(R.id.container_2);

            sdv_icon_item_comiclists = new CommonItemCoverView[2];
            sdv_icon_item_comiclists[0] = v.findViewById(R.id.sdv_icon_item_comiclist1);
            // Set once at creation because the view is reused on later binds.
            sdv_icon_item_comiclists[0].setTagMargin(0);
            sdv_icon_item_comiclists[1] = v.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[1].setTagMargin(0);

            title_item_comiclists = new TextView[2];
            title_item_comiclists[0] = v.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = v.findViewById(R.id.title_item_comiclist2);

            author_item_comiclists = new TextView[2];
            author_item_comiclists[0] = v.findViewById(R.id.author_item_comiclist1);
            author_item_comiclists[1] = v.findViewById(R.id.author_item_comiclist2);


            tv_item_ranklists = new TextView[2];
            tv_item_ranklists[0] = v.findViewById(R.id.tv_rank_number1);
            tv_item_ranklists[1] = v.findViewById(R.id.tv_rank_number2);

            tv_classify_item_list = new TextView[2][3];
            tv_classify_item_list[0][0] = v.findViewById(R.id.tv1_classify_item_comiclist1);
            tv_classify_item_list[0][1] = v.findViewById(R.id.tv2_classify_item_comiclist1);
            tv_classify_item_list[0][2] = v.findViewById(R.id.tv3_classify_item_comiclist1);
            tv_classify_item_list[1][0] = v.findViewById(R.id.tv1_classify_item_comiclist2);
            tv_classify_item_list[1][1] = v.findViewById(R.id.tv2_classify_item_comiclist2);
            tv_classify_item_list[1][2] = v.findViewById(R.id.tv3_classify_item_comiclist2);

            episode_item_lists = new TextView[2];
            episode_item_lists[0] = v.findViewById(R.id.episode_item_comiclist1);
            episode_item_lists[1] = v.findViewById(R.id.episode_item_comiclist2);
        }

        @Override
        public void updateData(int position) {
            for (int i = 0; i < 2; i++) {
                // For example, position 4 gives steps 8 and 9.
                int step = getCommonInnerSize() * position + getTopSize() + i;
                if (step >= dataList.size()) {
                    containers[i].setVisibility(View.INVISIBLE);
                    // Ends the loop because the next slot's index is larger and so also past the
                    // end.
                    break;
                } else {
                    containers[i].setVisibility(View.VISIBLE);
                }
                final SearchRecommendData item = dataList.get(step);
                // Without an item or showInfo, the content views keep their old values, but the
                // rank badge and click listener are still set.
                if (item != null && item.showInfo != null) {
                    sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(item.showInfo.pic, "_330_440"));
                    sdv_icon_item_comiclists[i].setBadgeTag(item.showInfo.icon);

                    // Takes item.title first and showInfo.title second; with neither present the
                    // title view is left unchanged.
                    if (item.title != null || item.showInfo.title != null) {
                        title_item_comiclists[i].setText(item.title != null ? item.title : item.showInfo.title);
                    }
                    // Only comic items show authorsName, with the literal "null" shown as empty;
                    // other types put showInfo.prompt in the same view.
                    if (TextUtils.equals(item.type, "comic")) {
                        if (item.showInfo.authorsName != null) {
                            if (item.showInfo.authorsName.equals("null")) {
                                author_item_comiclists[i].setText("");
                            } else {
                                author_item_comiclists[i].setText(item.showInfo.authorsName);
                            }
                        }
                    } else {
                        author_item_comiclists[i].setText(item.showInfo.prompt);
                    }

                    // Hidden first because the holder is recycled; each branch below reveals only
                    // its own views, so unknown types show neither chips nor an episode label.
                    tv_classify_item_list[i][0].setVisibility(View.GONE);
                    tv_classify_item_list[i][1].setVisibility(View.GONE);
                    tv_classify_item_list[i][2].setVisibility(View.GONE);
                    episode_item_lists[i].setVisibility(View.GONE);
                    if (TextUtils.equals(item.type, "comic") && item.showInfo.tags != null) {
                        // "x,y" shows two chips and hides the third; an empty tags string yields
                        // one empty piece and one visible empty chip.
                        String[] tags = item.showInfo.tags.split(",");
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
                    } else if (TextUtils.equals(item.type, "anime")) {
                        tv_classify_item_list[i][0].setVisibility(View.GONE);
                        tv_classify_item_list[i][1].setVisibility(View.GONE);
                        tv_classify_item_list[i][2].setVisibility(View.GONE);
                        episode_item_lists[i].setVisibility(View.VISIBLE);
                        // "1" in serializeStatus selects the first wording, anything else the
                        // second; lastEpisode 24 gives "全24集" or "更新至24集".
                        String text = (TextUtils.equals(item.showInfo.serializeStatus, "1")) ? "全" + item.showInfo.lastEpisode + "集" : "更新至" + item.showInfo.lastEpisode + "集";
                        episode_item_lists[i].setText(text);
                    }
                }
                tv_item_ranklists[i].setVisibility(View.VISIBLE);
                // The first three steps use dedicated badge drawables with empty text. From step 3
                // on, the generic badge shows step + 1, so row 1 slot 1 reads "4".
                if (position == 0) {
                    tv_item_ranklists[i].setBackgroundResource(i == 0 ? R.drawable.search_rank1_s : R.drawable.search_rank2_s);
                    tv_item_ranklists[i].setText("");
                } else if (position == 1 && i == 0) {
                    tv_item_ranklists[i].setBackgroundResource(R.drawable.search_rank3_s);
                    tv_item_ranklists[i].setText("");
                } else {
                    tv_item_ranklists[i].setBackgroundResource(R.drawable.search_rank_other);
                    tv_item_ranklists[i].setText(String.valueOf(step + 1));
                }
                // A new listener per bind captures this bind's item and step, and reports step +
                // 1, the same rank the badge shows.
                containers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewAdapterCallback != null) {
                            mViewAdapterCallback.onItemClicked(item, step + 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Three-slot holder that always reads from dataList index 0, independent of its row position.
     */
    public class RecommendTopViewHolder extends TopViewHolder {
        View[] containers;
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] title_item_comiclists;
        TextView[] author_item_comiclists;

        RecommendTopViewHolder(View v) {
            super(v);
            containers = new View[3];
            containers[0] = v.findViewById(R.id.view_popular_title_item1_container);
            containers[1] = v.findViewById(R.id.view_popular_title_item2_container);
            containers[2] = v.findViewById(R.id.view_popular_title_item3_container);

            sdv_icon_item_comiclists = new CommonItemCoverView[3];
            sdv_icon_item_comiclists[0] = v.findViewById(R.id.sdv_icon_item_comiclist1);
            sdv_icon_item_comiclists[0].setTagMargin(0);
            sdv_icon_item_comiclists[1] = v.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[1].setTagMargin(0);
            sdv_icon_item_comiclists[2] = v.findViewById(R.id.sdv_icon_item_comiclist3);
            sdv_icon_item_comiclists[2].setTagMargin(0);

            title_item_comiclists = new TextView[3];
            title_item_comiclists[0] = v.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = v.findViewById(R.id.title_item_comiclist2);
            title_item_comiclists[2] = v.findViewById(R.id.title_item_comiclist3);

            author_item_comiclists = new TextView[3];
            author_item_comiclists[0] = v.findViewById(R.id.author_item_comiclist1);
            author_item_comiclists[1] = v.findViewById(R.id.author_item_comiclist2);
            author_item_comiclists[2] = v.findViewById(R.id.author_item_comiclist3);
        }

        @Override
        public void updateData(final int position) {
            // Indices 0 to getTopSize() - 1 are read, so getTopSize must not exceed 3 or
            // dataList.size().
            for (int i = 0; i < getTopSize(); i++) {
                final SearchRecommendData item = dataList.get(i);
                // A slot whose item or showInfo is null is left as last bound and gets no new
                // listener.
                if (item == null || item.showInfo == null) {
                    continue;
                }

                sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(item.showInfo.pic, "_330_440"));
                sdv_icon_item_comiclists[i].setBadgeTag(item.showInfo.icon);

                // Uses only item.title, with no fallback to showInfo.title.
                if (item.title != null) {
                    title_item_comiclists[i].setText(item.title);
                }
                if (item.showInfo.authorsName != null) {
                    if (item.showInfo.authorsName.equals("null")) {
                        author_item_comiclists[i].setText("");
                    } else {
                        author_item_comiclists[i].setText(item.showInfo.authorsName);
                    }
                }
                // The copy is needed because the loop variable i is not effectively final and
                // cannot be captured by the listener.
                final int tempI = i;
                containers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewAdapterCallback != null) {
                            // The reported index is 0-based; position 1 and slot 2 give 1 * 2 + 2
                            // = 4.
                            mViewAdapterCallback.onItemClicked(item, position * getCommonInnerSize() + tempI);
                        }
                    }
                });
            }
        }
    }

    DecimalFormat mOnePoint = new DecimalFormat("###.0");

}
