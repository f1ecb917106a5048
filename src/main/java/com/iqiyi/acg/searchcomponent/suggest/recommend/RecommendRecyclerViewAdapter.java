/*
 * Binds search recommendation items into a ranked list: a top row holds three featured items, and
 * each following row holds two. Both holder types read the shared dataList. Both report clicks
 * through mViewAdapterCallback, passing the item and its 1-based rank. getTopSize,
 * getCommonInnerSize and getMaxSize fix the shape at 3 + 2 × 9 = 21 items. The holders also size
 * their view arrays from these same methods, so the numbers and the layouts must agree.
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
 *  @Description 为你推荐页面
 */

public class RecommendRecyclerViewAdapter extends BaseSearchRRecyclerViewAdapter<SearchRecommendData> {
    DecimalFormat mOnePoint = new DecimalFormat("###.0");

    /**
     * The callback receives item clicks from both holder types, so it may be null only if clicks
     * can be ignored.
     */
    public RecommendRecyclerViewAdapter(Context context, SearchRecyclerViewAdapterCallback<SearchRecommendData> callback) {
        super(context, callback);
    }

    @Override
    protected CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        // The holder constructor looks up two slots by fixed ids, so this layout must contain both
        // slot view sets.
        View root = mInflater.inflate(R.layout.view_search_recommend_common_item, parent, false);
        return new RecommendCommonViewHolder(root);
    }

    @Override
    protected TopViewHolder makeTopViewHolder(ViewGroup parent) {
        // The holder constructor fills slots 0 to 2 by fixed ids, so this layout must contain all
        // three item views.
        View root = mInflater.inflate(R.layout.view_search_recommend_top_item, parent, false);
        return new RecommendTopViewHolder(root);
    }

    /**
     * Items per common row. The common holder sizes its arrays from this value but fills only
     * indices 0 and 1, so changing it requires matching layout ids.
     */
    @Override
    protected int getCommonInnerSize() {
        return 2;
    }

    @Override
    protected int getMaxSize() {
        // Three top items plus nine common rows of two items each, 21 in all.
        return 3 + 2 * 9;
    }

    @Override
    protected int getTopSize() {
        // Number of featured items. It is also the offset at which common rows begin reading
        // dataList.
        return 3;
    }


    /**
     * Top row: shows dataList[0] to dataList[2] in three fixed slots, whatever page it is given.
     */
    public class RecommendTopViewHolder extends TopViewHolder {
        /**
         * Each array is indexed by slot 0 to 2, so index i always refers to the same on-screen
         * item.
         */
        CommonItemCoverView[] sdv_icon_item_comiclists = new CommonItemCoverView[getTopSize()];
        TextView[] title_item_comiclists = new TextView[getTopSize()];
        TextView[] author_item_comiclists = new TextView[getTopSize()];
        View[] containers = new View[getTopSize()];

        RecommendTopViewHolder(View rootView) {
            super(rootView);
            containers[0] = rootView.findViewById(R.id.view_popular_title_item1_container);
            containers[1] = rootView.findViewById(R.id.view_popular_title_item2_container);
            containers[2] = rootView.findViewById(R.id.view_popular_title_item3_container);

            sdv_icon_item_comiclists[0] = rootView.findViewById(R.id.sdv_icon_item_comiclist1);
            // Tag margin is cleared on each cover view once here instead of on every bind.
            sdv_icon_item_comiclists[0].setTagMargin(0);
            sdv_icon_item_comiclists[1] = rootView.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[1].setTagMargin(0);
            sdv_icon_item_comiclists[2] = rootView.findViewById(R.id.sdv_icon_item_comiclist3);
            sdv_icon_item_comiclists[2].setTagMargin(0);

            title_item_comiclists[0] = rootView.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = rootView.findViewById(R.id.title_item_comiclist2);
            title_item_comiclists[2] = rootView.findViewById(R.id.title_item_comiclist3);

            author_item_comiclists[0] = rootView.findViewById(R.id.author_item_comiclist1);
            author_item_comiclists[1] = rootView.findViewById(R.id.author_item_comiclist2);
            author_item_comiclists[2] = rootView.findViewById(R.id.author_item_comiclist3);
        }

        @Override
        public void updateData(final int page) {
            // A slot with no item becomes INVISIBLE rather than GONE, so it keeps its space and
            // the other slots stay in place. For example, with two items, slot 2 is hidden.
            for (int i = 0; i < getTopSize(); i++) {
                if (i >= dataList.size()) {
                    containers[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                containers[i].setVisibility(View.VISIBLE);

                final int position = i;

                final SearchRecommendData data = dataList.get(position);
                SearchRecommendData.ShowInfo showInfo;
                // Only items that have showInfo get a cover, texts and a click listener in this
                // pass.
                if (data != null && (showInfo = data.showInfo) != null) {
                    // The cover URL goes through ImageUtils.getSizedImageUrl with the "_330_440"
                    // size suffix.
                    sdv_icon_item_comiclists[i].setCoverImageUrl((ImageUtils.getSizedImageUrl(showInfo.pic, "_330_440")));
                    if (null != data.showInfo) {
                        sdv_icon_item_comiclists[i].setBadgeTag(data.showInfo.icon);
                    }
                    String title = null;
                    if (null != (title = data.title)) {
                        title_item_comiclists[i].setText(title);
                    }

                    String author;
                    if (null != (author = data.showInfo.authorsName)) {
                        // A literal "null" string from the data is shown as empty text. A real
                        // null leaves the view's text unchanged.
                        if (author.equals("null")) {
                            author_item_comiclists[i].setText("");
                        } else {
                            author_item_comiclists[i].setText(author);
                        }
                    }

                    // position is captured as a final value so the listener reports this slot. The
                    // callback receives position + 1, so the first featured item is rank 1.
                    containers[position].setOnClickListener(new View.OnClickListener() {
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

    /**
     * Common row: binds two items that sit after the top items in dataList and labels them with
     * their rank.
     */
    public class RecommendCommonViewHolder extends CommonViewHolder {
        CommonItemCoverView[] sdv_icon_item_comiclists = new CommonItemCoverView[getCommonInnerSize()];
        TextView[] title_item_comiclists = new TextView[getCommonInnerSize()];
        TextView[] author_item_comiclists = new TextView[getCommonInnerSize()];
        TextView[] tv_item_ranklists = new TextView[getCommonInnerSize()];
        /**
         * Up to three tag labels per slot.
         */
        TextView[][] tv_classify_item_list = new TextView[getCommonInnerSize()][3];
        /**
         * Episode text, shown only for anime items.
         */
        TextView[] episode_item_lists = new TextView[getCommonInnerSize()];
        View[] containers = new View[getCommonInnerSize()];

        RecommendCommonViewHolder(View rootView) {
            super(rootView);
            containers[0] = rootView.findViewById(R.id.container_1);
            containers[1] = rootView.findViewById(R.id.container_2);

            sdv_icon_item_comiclists[0] = rootView.findViewById(R.id.sdv_icon_item_comiclist1);
            sdv_icon_item_comiclists[0].setTagMargin(0);
            sdv_icon_item_comiclists[1] = rootView.findViewById(R.id.sdv_icon_item_comiclist2);
            sdv_icon_item_comiclists[1].setTagMargin(0);

            title_item_comiclists[0] = rootView.findViewById(R.id.title_item_comiclist1);
            title_item_comiclists[1] = rootView.findViewById(R.id.title_item_comiclist2);

            author_item_comiclists[0] = rootView.findViewById(R.id.author_item_comiclist1);
            author_item_comiclists[1] = rootView.findViewById(R.id.author_item_comiclist2);

            tv_item_ranklists[0] = rootView.findViewById(R.id.tv_rank_number1);
            tv_item_ranklists[1] = rootView.findViewById(R.id.tv_rank_number2);

            tv_classify_item_list[0][0] = rootView.findViewById(R.id.tv1_classify_item_comiclist1);
            tv_classify_item_list[0][1] = rootView.findViewById(R.id.tv2_classify_item_comiclist1);
            tv_classify_item_list[0][2] = rootView.findViewById(R.id.tv3_classify_item_comiclist1);

            tv_classify_item_list[1][0] = rootView.findViewById(R.id.tv1_classify_item_comiclist2);
            tv_classify_item_list[1][1] = rootView.findViewById(R.id.tv2_classify_item_comiclist2);
            tv_classify_item_list[1][2] = rootView.findViewById(R.id.tv3_classify_item_comiclist2);

            episode_item_lists[0] = rootView.findViewById(R.id.episode_item_comiclist1);
            episode_item_lists[1] = rootView.findViewById(R.id.episode_item_comiclist2);
        }

        @Override
        public void updateData(final int page) {

            // Example: on page 1 the slots read dataList[3] and dataList[4]; on page 9 they read
            // 19 and 20, the last two within getMaxSize().
            for (int i = 0; i < getCommonInnerSize(); i++) {

                // 常规行排在顶部几项之后，每行 getCommonInnerSize() 项
                final int position = getCommonInnerSize() * (page - 1) + getTopSize() + i;

                final SearchRecommendData data;
                // Slots past the end of dataList turn INVISIBLE and skip all binding, including
                // the rank and the click listener.
                if (position >= dataList.size()) {
                    containers[i].setVisibility(View.INVISIBLE);
                    continue;
                } else {
                    containers[i].setVisibility(View.VISIBLE);

                    data = dataList.get(position);
                }

                SearchRecommendData.ShowInfo showInfo;
                if (data != null && (showInfo = data.showInfo) != null) {
                    sdv_icon_item_comiclists[i].setCoverImageUrl((ImageUtils.getSizedImageUrl(showInfo.pic, "_330_440")));
                    if (null != data.showInfo) {
                        sdv_icon_item_comiclists[i].setBadgeTag(data.showInfo.icon);
                    }
                    // The title falls back to showInfo.title when the item's own title is null.
                    if (null != data.title || null != data.showInfo.title) {
                        title_item_comiclists[i].setText(null != data.title ? data.title : data.showInfo.title);
                    }
                    String author;
                    // Comic items show the author, with a literal "null" shown as empty text. Any
                    // other type shows showInfo.prompt in the same view.
                    if (TextUtils.equals(data.type, "comic")) {
                        if (null != (author = data.showInfo.authorsName)) {
                            if (author.equals("null")) {
                                author_item_comiclists[i].setText("");
                            } else {
                                author_item_comiclists[i].setText(data.showInfo.authorsName);
                            }
                        }
                    } else {
                        author_item_comiclists[i].setText(data.showInfo.prompt);
                    }

                    // Every tag and episode view is hidden first, so a recycled row does not keep
                    // labels from its previous item. The branches below switch on only what this
                    // item needs.
                    tv_classify_item_list[i][0].setVisibility(View.GONE);
                    tv_classify_item_list[i][1].setVisibility(View.GONE);
                    tv_classify_item_list[i][2].setVisibility(View.GONE);
                    episode_item_lists[i].setVisibility(View.GONE);
                    String tags;
                    // Tags arrive as one comma-separated string, and the first three pieces fill
                    // the labels in order. For example, "a,b,c,d" shows a, b and c.
                    if (TextUtils.equals(data.type, "comic") && (tags = data.showInfo.tags) != null) {
                        String[] tagsArr = tags.split(",");
                        if (tagsArr.length > 0) {
                            tv_classify_item_list[i][0].setVisibility(View.VISIBLE);
                            tv_classify_item_list[i][0].setText(tagsArr[0]);
                        }
                        if (tagsArr.length > 1) {
                            tv_classify_item_list[i][1].setVisibility(View.VISIBLE);
                            tv_classify_item_list[i][1].setText(tagsArr[1]);
                        }
                        if (tagsArr.length > 2) {
                            tv_classify_item_list[i][2].setVisibility(View.VISIBLE);
                            tv_classify_item_list[i][2].setText(tagsArr[2]);
                        }
                        episode_item_lists[i].setVisibility(View.GONE);
                    } else if (TextUtils.equals(data.type, "anime")) {
                        tv_classify_item_list[i][0].setVisibility(View.GONE);
                        tv_classify_item_list[i][1].setVisibility(View.GONE);
                        tv_classify_item_list[i][2].setVisibility(View.GONE);
                        episode_item_lists[i].setVisibility(View.VISIBLE);
                        // serializeStatus "1" means finished and gives "全N集" ("all N episodes").
                        // Any other value gives "更新至N集" ("updated to episode N"). N comes from
                        // lastEpisode.
                        String lastEpisode = TextUtils.equals(data.showInfo.serializeStatus, "1") ? "全" + data.showInfo.lastEpisode + "集" : "更新至" + data.showInfo.lastEpisode + "集";
                        episode_item_lists[i].setText(lastEpisode);
                    }
                }
                // The rank is set for every slot within range, even when data or showInfo is null.
                // Slot 0 on page 1 shows 4.
                tv_item_ranklists[i].setVisibility(View.VISIBLE);
                tv_item_ranklists[i].setText(String.valueOf(position + 1));

                // The listener passes the same 1-based rank as the label, and the item itself,
                // which may be null.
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
