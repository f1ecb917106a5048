/*
 * Drives a sticky-header RecyclerView of followed users from two parallel lists: mHeaderList holds
 * one IndexHeader per section, and mDataList holds the flat rows, with a search-bar SectionMarker
 * at row 0 and divider markers between sections. initData seeds the search-bar header and row.
 * insertHisData then puts a history section right after the search bar, and setContentData appends
 * the following section; each adds a divider when other rows already exist. Header ids, header
 * binding and index-bar jumps all come from walking mHeaderList and summing section sizes, so both
 * lists must stay aligned. Every change ends with notifyDataSetChanged and a rebuilt index-bar
 * label list sent to the listener.
 */
package com.iqiyi.acg.searchcomponent.user.following;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.user.model.IndexHeader;
import com.iqiyi.acg.searchcomponent.user.model.SectionMarker;
import com.iqiyi.acg.searchcomponent.user.view.UserDividerView;
import com.iqiyi.acg.searchcomponent.user.view.UserHeaderItemView;
import com.iqiyi.acg.searchcomponent.user.view.UserItemView;
import com.iqiyi.acg.searchcomponent.user.view.UserSearchBar;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.ArrayList;
import java.util.List;

public class FollowingUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; the same values are stored in IndexHeader.type and SectionMarker.type, so
     * they also classify headers and marker rows.
     */
    private static final int TYPE_USER_ITEM = 2;
    static final int TYPE_USER_SECTION_DIVIDER = 1;
    private static final int TYPE_USER_SEARCH_BAR = 0;

    /**
     * Sections in display order; index 0 is the zero-count search-bar header, and each count must
     * match the user rows that section adds to mDataList.
     */
    private List<IndexHeader> mHeaderList;
    // all data
    private List<Object> mDataList;
    private IFollowingUser mListener;
    private Context mContext;
    /**
     * Only the SearchUserItemModel rows from the latest setContentData call; history rows are
     * never included.
     */
    private List<SearchUserItemModel> mOriginFollowingUserData;
    public FollowingUserAdapter(Context context, IFollowingUser listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Builds one label per non-null header: type 1 (which the search-bar header uses) becomes
     * SEARCH, type 2 becomes HISTORY, and any other type uses its own title.
     */
    private void notifyIndexBarChanged() {
        if (CollectionUtils.isEmpty(mHeaderList)) {
            return;
        }
        List<String> indexes = new ArrayList<>();
        for (IndexHeader header : mHeaderList) {
            if (header == null) continue;

            if (TYPE_USER_SECTION_DIVIDER == header.type) {
                indexes.add("SEARCH");
            } else if (2 == header.type) {
                indexes.add("HISTORY");
            } else {
                indexes.add(header.title);
            }

        }
        if (mListener != null) {
            mListener.updateIndexBar(indexes);
        }
    }

    /**
     * 记录原始关注成员数据
     */
    private void resetOriginUserData(List<Object> allData) {
        if (mOriginFollowingUserData == null) {
            mOriginFollowingUserData = new ArrayList<>();
        }
        // Cleared first so each call replaces the previous snapshot; markers and other non-user
        // objects are skipped.
        mOriginFollowingUserData.clear();

        if (CollectionUtils.isEmpty(allData)) {
            return;
        }
        for (Object object: allData) {
            if (object instanceof SearchUserItemModel) {
                mOriginFollowingUserData.add((SearchUserItemModel) object);
            }
        }
    }

    /**
     * Also drops the listener and context; with mContext null the adapter must not create views
     * afterwards.
     */
    public void clear() {
        clearData();
        mListener = null;
        mContext = null;
    }

    /**
     * Empties both lists without notifying and keeps mOriginFollowingUserData; a later insert on
     * the empty lists re-adds the search-bar header and row.
     */
    public void clearData() {
        if (mHeaderList != null) {
            mHeaderList.clear();
        }
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Treats each header as spanning count + 1 rows (its users plus one divider, or the search
        // bar for the zero-count first header) and returns the 1-based index of the header
        // covering position. With headers [search 0, history 3], row 0 gives 1 and rows 1 to 4
        // give 2.
        int pos = 0;
        int id = 0;
        for (IndexHeader header : mHeaderList) {
            if (header == null) continue;

            pos += header.count + 1;
            id++;
            if (pos > position) break;
        }
        return id;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 根据选中的IndexBar item选项，获取在数据队列中的item位置
     */
    public int getItemPositionByHeaderIndex(int poi) {
        if (CollectionUtils.isEmpty(mHeaderList) || CollectionUtils.isEmpty(mDataList)) {
            return 0;
        }
        int headerSize = mHeaderList.size();
        if (poi < 0 || poi > headerSize - 1) {
            return 0;
        }
        // Sums the rows before section poi: the search header adds its bar row; other sections add
        // their users plus a divider, but only when there are more than two headers, since one
        // content section gets no divider. With [search, history 3, following], poi 2 gives 1 + 3
        // + 1 = 5, the row after the divider at 4.
        int position = 0;
        for (int i=0; i<poi; i++) {
            IndexHeader header = mHeaderList.get(i);
            if (header == null) continue;

            if (header.type != TYPE_USER_SECTION_DIVIDER) {
                position += header.count;
                if (headerSize > 2) {
                    position ++;
                }
            } else {
                position ++;
            }
        }
        // Clamped to the last row in case header counts overstate the data.
        return position >= mDataList.size() ? mDataList.size() - 1 : position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only search-bar markers map to type 0; divider markers and any other non-user object
        // render as dividers.
        Object type = mDataList.get(position);
        if (type instanceof SearchUserItemModel) {
            return TYPE_USER_ITEM;
        }
        if (type instanceof SectionMarker) {
            int ttype = ((SectionMarker) type).type;
            if (TYPE_USER_SEARCH_BAR == ttype) {
                return TYPE_USER_SEARCH_BAR;
            }
        }
        return TYPE_USER_SECTION_DIVIDER;
    }

    /**
     * 得到当前页面显示的全量的关注成员数据
     */
    public List<SearchUserItemModel> getOriginFollowingUsersData() {
        return mOriginFollowingUserData;
    }

    /**
     * Appends unconditionally, so it must run once on an empty adapter before data arrives.
     */
    public void initData() {
        if (mHeaderList == null) {
            mHeaderList = new ArrayList<>();
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mHeaderList.add(new IndexHeader("", 0, TYPE_USER_SECTION_DIVIDER));
        mDataList.add(new SectionMarker(TYPE_USER_SEARCH_BAR));

        notifyIndexBarChanged();
        notifyDataSetChanged();
    }

    public void insertHisData(IndexHeader headerModel, List<SearchUserItemModel> hisRecData) {
        // Rejected unless the item count equals headerModel.count, because all position math
        // trusts the counts.
        if (headerModel == null || CollectionUtils.isEmpty(hisRecData) || hisRecData.size() != headerModel.count) {
            return;
        }
        if (mHeaderList == null) {
            mHeaderList = new ArrayList<>();
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (mHeaderList.size() == 0 && mDataList.size() == 0) {
            mHeaderList.add(new IndexHeader("", 0, TYPE_USER_SECTION_DIVIDER));
            mHeaderList.add(headerModel);

            mDataList.add(new SectionMarker(TYPE_USER_SEARCH_BAR));
            mDataList.addAll(hisRecData);
        } else {
              mHeaderList.add(1, headerModel);

              // might still have 关注的人 data
            if (mHeaderList.size() != 1 && mDataList.size() != 1) {
                mDataList.add(1, new SectionMarker(TYPE_USER_SECTION_DIVIDER));
            }
            mDataList.addAll(1, hisRecData);
        }

        notifyIndexBarChanged();
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 is the search bar, whose header is the zero-height placeholder.
        if (position == 0) {
            return;
        }
        int pos = 0;
        for (IndexHeader header : mHeaderList) {
            if (header == null) continue;

            pos += header.count + 1;
            if (pos > position) {
                UserHeaderItemView hdr = (UserHeaderItemView) holder.itemView;
                hdr.setData(position, header);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof UserItemView) {
            ((UserItemView) view).setData(position, (SearchUserItemModel) mDataList.get(position), mListener);
        } else if (view instanceof UserSearchBar) {
            ((UserSearchBar) view).setData(mListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The search-bar section gets an empty zero-height header so nothing sticks above the
        // search bar.
        if (viewType == TYPE_USER_SEARCH_BAR) {
            View divider = new View(mContext);
            divider.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0));
            return new RecyclerView.ViewHolder(divider){};
        } else {
            UserHeaderItemView hdr = new UserHeaderItemView(mContext);
            hdr.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(hdr){};

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_USER_SEARCH_BAR:
                view = new UserSearchBar(mContext);
                break;
            case TYPE_USER_SECTION_DIVIDER:
                view = new UserDividerView(mContext);
                break;
            case TYPE_USER_ITEM:
            default:
                view = new UserItemView(mContext);
                break;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setContentData(List<IndexHeader> headerList, List<Object> allData) {
        if (CollectionUtils.isEmpty(headerList) || CollectionUtils.isEmpty(allData)) {
            return;
        }
        if (mHeaderList == null) {
            mHeaderList = new ArrayList<>();
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        resetOriginUserData(allData);
        // Seeds the search bar if nothing is loaded; if history rows already follow the bar, a
        // divider separates them from this section.
        if (mDataList.size() == 0) {
            mHeaderList.add(new IndexHeader("", 0, TYPE_USER_SECTION_DIVIDER));
            mDataList.add(new SectionMarker(TYPE_USER_SEARCH_BAR));
        } else if (mDataList.size() != 1) {
            mDataList.add(new SectionMarker(TYPE_USER_SECTION_DIVIDER));
        }

        // Appends rather than replaces, so a second call without clearData duplicates sections.
        mHeaderList.addAll(headerList);
        mDataList.addAll(allData);
        notifyIndexBarChanged();
        notifyDataSetChanged();
    }
}
