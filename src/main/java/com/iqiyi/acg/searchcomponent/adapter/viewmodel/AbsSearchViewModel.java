/*
 * Base class for the rows of the search list, each tagged with an int view type. createViewHolder
 * maps that same type to a holder and layout, and subclasses bind their data into the holder that
 * was created. The key and extra data are optional row context, fixed at construction. The class
 * is Serializable, so subclass fields must be serializable too.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchBlockDividerViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchBlockHeaderViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchEmptyViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchEndViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchItemDividerViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchLoadingViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCircleViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonListViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonOneViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultFeedViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultPureComicCommViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultUserInfoViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultVideoViewHolder;
import com.iqiyi.acg.searchcomponent.category.SearchResultAlbumInfoViewHolder;
import com.iqiyi.acg.searchcomponent.category.SearchResultTagInfoViewHolder;
import com.iqiyi.acg.searchcomponent.category.SearchResultTopicInfoViewHolder;
import com.iqiyi.acg.searchcomponent.mix.SearchResultAlbumBlockViewHolder;
import com.iqiyi.acg.searchcomponent.mix.SearchResultTagBlockViewHolder;
import com.iqiyi.acg.searchcomponent.mix.SearchResultTopicBlockViewHolder;
import com.iqiyi.acg.searchcomponent.mix.SearchResultUserBlockViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.suggest.SearchHistoryViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchHotViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchSuggestViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchRecommendFViewHolder;

import java.io.Serializable;

public abstract class AbsSearchViewModel implements Serializable {

    /**
     * The view type, which must match a case in createViewHolder so the adapter creates a holder
     * that bindViewHolder can cast.
     */
    public final int type;
    public final String mKey;
    public final SearchResultData.SearchResultExtraData mExtraData;

    /**
     * A type-only row gets an empty key and no extra data, so getSE returns an empty string for
     * it.
     */
    public AbsSearchViewModel(int type) {
        this(type, "", null);
    }

    public AbsSearchViewModel(int type, String key, SearchResultData.SearchResultExtraData extraData) {
        this.type = type;
        mKey = key;
        mExtraData = extraData;
    }

    public abstract void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback);

    /**
     * The payload overload does nothing here; subclasses that need partial updates must override
     * it.
     */
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback, UpdatePayload updatePayload) {

    }

    /**
     * Returns an empty string when there is no extra data; otherwise it returns s_e as stored,
     * which may itself be null.
     */
    protected final String getSE() {
        if (mExtraData == null)
            return "";
        return mExtraData.s_e;
    }

    /**
     * Each type inflates its layout into the parent without attaching it, as a recycler adapter
     * expects. Some types share a holder: 3 and 4 both give the common holder, and 17 and 21 both
     * give the feed holder.
     */
    public static AbsSearchViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        switch (type) {
            case 0:
                return new SearchHistoryViewHolder(inflater.inflate(R.layout.search_history_item, parent, false));

            case 1:
                return new SearchHotViewHolder(inflater.inflate(R.layout.search_hot_item, parent, false));

            case 2:
                return new SearchSuggestViewHolder(inflater.inflate(R.layout.search_suggest_item, parent, false));

            case 3:
            case 4:
                return new SearchResultCommonViewHolder(inflater.inflate(R.layout.search_result_common_item, parent, false));

            case 7:
                return new SearchLoadingViewHolder(inflater.inflate(R.layout.loading_layout_loading, parent, false));

            case 6:
                return new SearchEmptyViewHolder(inflater.inflate(R.layout.loading_layout_empty, parent, false));

            // Type 8 reuses the history holder with the empty-suggestion layout.
            case 8:
                return new SearchHistoryViewHolder(inflater.inflate(R.layout.search_suggest_empty_item, parent, false));

            case 9:
                return new SearchEndViewHolder(inflater.inflate(R.layout.search_result_end_item, parent, false));

            case 10:
                return new SearchBlockDividerViewHolder(inflater.inflate(R.layout.search_block_divider, parent, false));

            case 11:
                return new SearchItemDividerViewHolder(inflater.inflate(R.layout.search_item_divider, parent, false));

            case 12:
                return new SearchBlockHeaderViewHolder(inflater.inflate(R.layout.search_block_header, parent, false));

            case 26:
                return new SearchResultCircleViewHolder(inflater.inflate(R.layout.view_feed_circle_square_item, parent, false));

            case 23:
                return new SearchResultTagInfoViewHolder(inflater.inflate(R.layout.search_result_taginfo_item, parent, false));

            case 14:
                return new SearchResultAlbumInfoViewHolder(inflater.inflate(R.layout.search_result_albuminfo_item, parent, false));

            case 17:
            case 21:
                return new SearchResultFeedViewHolder(inflater.inflate(R.layout.search_result_feedblock_item, parent, false));

            case 15:
                return new SearchResultUserInfoViewHolder(inflater.inflate(R.layout.search_result_userinfo_item, parent, false));

            case 16:
                return new SearchResultTopicInfoViewHolder(inflater.inflate(R.layout.search_result_topicinfo_item, parent, false));

            case 18:
                return new SearchResultAlbumBlockViewHolder(inflater.inflate(R.layout.search_result_albumblock_item, parent, false));

            case 19:
                return new SearchResultUserBlockViewHolder(inflater.inflate(R.layout.search_result_userblock_item, parent, false));

            case 20:
                return new SearchResultTopicBlockViewHolder(inflater.inflate(R.layout.search_result_topicblock_item, parent, false));

            case 24:
                return new SearchResultTagBlockViewHolder(inflater.inflate(R.layout.search_result_tagblock_item, parent, false));

            case 25:
                return new SearchRecommendFViewHolder(inflater.inflate(R.layout.search_recommend_container, parent, false));

            // Types 27 and 28 share the list layout, and 29 and 30 share the single-item layout.
            case 27:
            case 28:
                return new SearchResultCommonListViewHolder(inflater.inflate(R.layout.search_result_common_item_list, parent, false));

            case 29:
            case 30:
                return new SearchResultCommonOneViewHolder(inflater.inflate(R.layout.search_result_common_item_one, parent, false));

            case 13:
                return new SearchResultPureComicCommViewHolder(inflater.inflate(R.layout.search_result_pure_comic_comm_item, parent, false));

            case 31:
                return new SearchResultVideoViewHolder(inflater.inflate(R.layout.search_result_video_item, parent, false));

            // An unknown type returns null, so every type used by a view model must appear above.
            default:
                return null;
        }
    }

}
