/*
 * Binds search recommendation items into a RecyclerView whose rows each show two items taken from
 * consecutive indices of the shared dataList. The base adapter creates rows through
 * makeCommonViewHolder and makeTopViewHolder and reads the three size getters. Each holder's
 * updateData(position) turns the row position into list indices and fills the cover, title, author
 * or prompt, tag chips or episode label, and rank badge. It then registers a click listener that
 * passes the item and its 1-based rank to mViewAdapterCallback. dataList, mInflater and
 * mViewAdapterCallback come from the base class and are shared by both holders.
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
 * Supplies the base adapter with two holder types and three size values that the holders' index
 * arithmetic relies on.
 */
public class CartoonRecyclerViewAdapter extends BaseSearchRRecyclerViewAdapter<SearchRecommendData> {
    DecimalFormat mOnePoint = new DecimalFormat("###.0");

    public CartoonRecyclerViewAdapter(Context context, SearchRecyclerViewAdapterCallback<SearchRecommendData> searchRecyclerViewAdapterCallback) {
        super(context, searchRecyclerViewAdapterCallback);
    }

    @Override
    protected BaseSearchRRecyclerViewAdapter<SearchRecommendData>.CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; the row layout
        // holds exactly the two slots looked up in RecommendCommonViewHolder.
        return new RecommendCommonViewHolder(mInflater.inflate(R.layout.view_search_recommend_common_item, parent, false));
    }

    @Override
    protected BaseSearchRRecyclerViewAdapter<SearchRecommendData>.TopViewHolder makeTopViewHolder(ViewGroup parent) {
        // The top layout holds three slots, which matches the three-element arrays in
        // RecommendTopViewHolder.
        return new RecommendTopViewHolder(mInflater.inflate(R.layout.view_search_recommend_top_item, parent, false));
    }

    @Override
    protected int getCommonInnerSize() {
        // Items per common row: updateData multiplies the row position by this to find its first
        // index. The holder arrays have exactly two slots, so changing it also needs more views
        // and larger arrays.
        return 2;
    }

    @Override
    protected int getMaxSize() {
        // Returned to the base adapter as its maximum size; neither holder in this class reads it.
        return 20;
    }

    @Override
    protected int getTopSize() {
        // Offset added to every common-row index, so 0 makes row 0 start at dataList index 0;
        // RecommendTopViewHolder also loops up to this count.
        return 0;
    }

    /**
     * One row of two items; every array below is indexed by slot i, which is 0 or 1.
     */
    public class RecommendCommonViewHolder extends BaseSearchRRecyclerViewAdapter<SearchRecommendData>.CommonViewHolder {
        View[] containers;
        CommonItemCoverView[] sdv_icon_item_comiclists;
        TextView[] title_item_comiclists;
        TextView[] author_item_comiclists;
        TextView[] tv_item_ranklists;
        /**
         * First index is the slot and second the tag position, so each item can show at most three
         * tags.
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
            // The tag margin is set once here because the same view is reused on every later bind.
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
                // Maps slot i of row position to a list index; for example, position 3 gives steps
                // 6 and 7.
                int step = getCommonInnerSize() * position + getTopSize() + i;
                if (step >= dataList.size()) {
                    // INVISIBLE keeps the slot's space, so a last row holding one item keeps the
                    // layout of a full row; continue still checks the next slot.
                    containers[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                containers[i].setVisibility(View.VISIBLE);
                final SearchRecommendData item = dataList.get(step);
                // A null item or showInfo skips content binding only; the rank badge and click
                // listener below are still set for that slot.
                if (item != null && item.showInfo != null) {
                    // The cover URL is requested with the "_330_440" size suffix through
                    // ImageUtils.getSizedImageUrl.
                    sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(item.showInfo.pic, "_330_440"));
                    sdv_icon_item_comiclists[i].setBadgeTag(item.showInfo.icon);

                    // Prefers item.title and falls back to showInfo.title; when both are null the
                    // text view keeps whatever it last showed.
                    if (item.title != null || item.showInfo.title != null) {
                        title_item_comiclists[i].setText(item.title != null ? item.title : item.showInfo.title);
                    }
                    // Comic items show the author, and the literal string "null" is shown as
                    // empty; every other type shows showInfo.prompt in the same view.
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

                    // All chips and the episode label are hidden first because the holder is
                    // recycled. The branches below only reveal what applies, so types other than
                    // comic and anime end with all of them hidden.
                    tv_classify_item_list[i][0].setVisibility(View.GONE);
                    tv_classify_item_list[i][1].setVisibility(View.GONE);
                    tv_classify_item_list[i][2].setVisibility(View.GONE);
                    episode_item_lists[i].setVisibility(View.GONE);
                    if (TextUtils.equals(item.type, "comic") && item.showInfo.tags != null) {
                        // Only the first three pieces are shown: "a,b,c,d" fills the chips with a,
                        // b and c. An empty tags string splits into one empty piece, which leaves
                        // the first chip visible with no text.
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
                        // serializeStatus "1" picks the first wording and any other value the
                        // second; lastEpisode 12 gives "全12集" or "更新至12集".
                        String text = (TextUtils.equals(item.showInfo.serializeStatus, "1")) ? "全" + item.showInfo.lastEpisode + "集" : "更新至" + item.showInfo.lastEpisode + "集";
                        episode_item_lists[i].setText(text);
                    }
                }
                tv_item_ranklists[i].setVisibility(View.VISIBLE);
                // Steps 0 to 2 get dedicated badge drawables with no text, so row 0 covers ranks 1
                // and 2 and row 1 slot 0 covers rank 3. Row 1 slot 1 is step 3 and shows "4" on
                // the generic badge.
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
                // The listener is replaced on every bind so it captures this bind's item and step.
                // step + 1 matches the rank number shown; item may be null if dataList holds a
                // null entry.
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
     * Holder for a three-slot layout that always reads dataList from index 0, whatever its row
     * position.
     */
    public class RecommendTopViewHolder extends BaseSearchRRecyclerViewAdapter<SearchRecommendData>.TopViewHolder {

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
            // Reads indices 0 to getTopSize() - 1; getTopSize must stay at or below 3 to fit the
            // three-slot arrays and at or below dataList.size().
            for (int i = 0; i < getTopSize(); i++) {
                final SearchRecommendData item = dataList.get(i);
                // Entries without an item or showInfo leave that slot's views as they were and get
                // no new click listener.
                if (item == null || item.showInfo == null) {
                    continue;
                }

                sdv_icon_item_comiclists[i].setCoverImageUrl(ImageUtils.getSizedImageUrl(item.showInfo.pic, "_330_440"));
                sdv_icon_item_comiclists[i].setBadgeTag(item.showInfo.icon);

                // Unlike the common row, there is no fallback to showInfo.title here.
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
                // Every slot reports position + 1 as its rank, not its own index.
                containers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewAdapterCallback != null) {
                            mViewAdapterCallback.onItemClicked(item, position + 1);
                        }
                    }
                });
            }
        }
    }

}
