/*
 * Shows search results in one sticky-header list: followed users whose nickname contains the key
 * come first, then an optional divider, then network search results. mHeaderList holds the headers
 * in that order. A type 3 header for followed users sits at index 0, and the network header
 * follows it. The header methods map each position to a header by walking their counts. Call
 * initData with the followed users, then updateSearchKey for each key change, then
 * updateSearchData or appendSearchData for network pages of that same key.
 */
package com.iqiyi.acg.searchcomponent.user.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.StringArrayUtils;
import com.iqiyi.acg.searchcomponent.user.model.IndexHeader;
import com.iqiyi.acg.searchcomponent.user.view.UserDividerView;
import com.iqiyi.acg.searchcomponent.user.view.UserHeaderItemView;
import com.iqiyi.acg.searchcomponent.user.view.UserItemView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER_SECTION_DIVIDER = 1;
    private static final int TYPE_USER_ITEM = 2;

    private Context mContext;
    private ISearchUser mListener;

    /**
     * Each header covers its count of rows plus one extra slot, and that slot is the divider row.
     */
    private List<IndexHeader> mHeaderList;

    /**
     * Network search results for the current key.
     */
    private List<SearchUserItemModel> mDataList;
    /**
     * Every followed user given to initData; the filtered list is rebuilt from it on each key
     * change.
     */
    private List<SearchUserItemModel> mOriginUserData;
    /**
     * Followed users whose nickname contains the current key; these fill the top rows.
     */
    private List<SearchUserItemModel> mFilterOriginUserData;

    //外部输入的搜索key
    private String mSearchKey = "";

    //模糊搜索正则式
    private Pattern mMatchPattern;

    public SearchUserAdapter(Context mContext, ISearchUser mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /************* StickyRecyclerHeadersAdapter Begin *************/
    @Override
    public long getHeaderId(int position) {
        // Header ids start at 1. For example, with headers [3:2, 0:5], positions 0 to 2 (two users
        // and the divider) return 1, and positions 3 to 7 return 2. A position past all ranges
        // gets the count of non-null headers.
        int start = 0;
        long headerId = 0;
        for (IndexHeader header: mHeaderList) {
            if (header == null) {
                continue;
            }

            int end = start + header.count + 1;

            if (end > position) {
                headerId++;
                break;
            }
            headerId++;
            start = end;
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        UserHeaderItemView view = new UserHeaderItemView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {

        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same range walk as getHeaderId. A position past every range binds nothing.
        int start = 0;
        for (IndexHeader header: mHeaderList) {
            if (header == null) {
                continue;
            }

            int end = start + header.count + 1;

            if (end > position) {
                ((UserHeaderItemView)holder.itemView).setData(position, header);
                break;
            }

            start = end;
        }
    }
    /************* StickyRecyclerHeadersAdapter End *************/

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_USER_SECTION_DIVIDER:
                view = new UserDividerView(mContext);
                break;
            case TYPE_USER_ITEM:
            default:
                view = new UserItemView(mContext);
                break;
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new RecyclerView.ViewHolder(view) {

        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof UserItemView) {
            ((UserItemView)view).setData(position, getUserItemByPosition(position), mListener);
        }
    }

    @Override
    public int getItemCount() {
        ensureListInitialized();
        // The divider row is counted only when both lists have rows.
        return (needShowDivider() ? 1 : 0)
                + mFilterOriginUserData.size()
                + mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The divider sits right after the last filtered followed user.
        if (needShowDivider() && position == mFilterOriginUserData.size()) {
            return TYPE_USER_SECTION_DIVIDER;
        }
        return TYPE_USER_ITEM;
    }

    /**
     * Resets headers, results and the key, then stores the followed users. It does not notify, so
     * updateSearchKey is expected to refresh the list.
     */
    public void initData(List<SearchUserItemModel> dataList) {

        ensureListInitialized();

        //清除数据并清除搜索关键字
        clearData();

        if (!CollectionUtils.isEmpty(dataList)) {
            mOriginUserData.addAll(dataList);
        }
    }

    public void updateSearchKey(final String searchKey) {
        mSearchKey = StringArrayUtils.nullToEmpty(searchKey);

        ensureListInitialized();

        if (!TextUtils.isEmpty(mSearchKey)) {
            // Quoting makes the key match as a literal, case-sensitive substring rather than as a
            // regex.
            mMatchPattern = Pattern.compile(Pattern.quote(mSearchKey));
        }

        //过滤关注的用户
        mFilterOriginUserData.clear();
        // An empty key matches nobody, so the followed section disappears.
        List<SearchUserItemModel> filterList = CollectionUtils.filter(mOriginUserData, input -> isUserMatch(mSearchKey, input));

        IndexHeader filterHeader = null;
        if (mHeaderList.size() > 0) {
            filterHeader = mHeaderList.get(0);
        }

        if (!CollectionUtils.isEmpty(filterList)) {
            mFilterOriginUserData.addAll(filterList);

            // The followed-users header can only be at index 0, so only that slot is checked, then
            // updated or replaced.
            if (filterHeader != null && filterHeader.type == 3) {
                //更新关注的用户数量
                filterHeader.count = mFilterOriginUserData.size();
            } else {
                mHeaderList.add(0, new IndexHeader("已关注用户", mFilterOriginUserData.size(), 3));
            }
        } else {
            //移除关注用户的头部数据
            if (filterHeader != null && filterHeader.type == 3) {
                mHeaderList.remove(0);
            }
        }

        //搜索的关键字为空，移除搜索的头部和数据
        if (TextUtils.isEmpty(searchKey)) {
            mDataList.clear();
            IndexHeader searchHeader = null;
            if (mHeaderList.size() > 0) {
                searchHeader = mHeaderList.get(mHeaderList.size() > 1 ? 1 : 0);
            }
            if (searchHeader != null && searchHeader.type != 3) {
                mHeaderList.remove(searchHeader);
            }
        }

        notifyDataSetChanged();
    }

    public void updateSearchData(final String searchKey, List<SearchUserItemModel> dataList) {
        //搜索Key不同，数据丢弃
        if (!TextUtils.equals(StringArrayUtils.nullToEmpty(searchKey), mSearchKey)) {
            return;
        }

        ensureListInitialized();

        // Replaces any earlier results instead of adding to them.
        mDataList.clear();
        IndexHeader searchHeader = null;
        if (mHeaderList.size() > 0) {
            searchHeader = mHeaderList.get(mHeaderList.size() > 1 ? 1 : 0);
        }

        if (CollectionUtils.isEmpty(dataList)) {
            //移除搜索数据头部
            if (searchHeader != null && searchHeader.type == 0) {
                mHeaderList.remove(searchHeader);
            }
        } else {
            //更新头部数据
            if (searchHeader != null && searchHeader.type == 0) {
                searchHeader.count = dataList.size();
            } else {
                // Appended last, so it follows the followed-users header if there is one.
                mHeaderList.add(new IndexHeader("网络搜索结果", dataList.size()));
            }

            mDataList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    /**
     * Adds a further page for the current key: the header count grows by the page size, and a
     * missing header is created.
     */
    public void appendSearchData(final String searchKey, List<SearchUserItemModel> dataList) {
        //搜索Key不同，数据丢弃
        if (!TextUtils.equals(StringArrayUtils.nullToEmpty(searchKey), mSearchKey)) {
            return;
        }

        ensureListInitialized();

        IndexHeader searchHeader = null;
        if (mHeaderList.size() > 1) {
            searchHeader = mHeaderList.get(1);
        } else if (mHeaderList.size() > 0) {
            searchHeader = mHeaderList.get(0);
        }

        if (!CollectionUtils.isEmpty(dataList)) {
            //更新数据头部
            if (searchHeader != null && searchHeader.type == 0) {
                searchHeader.count += dataList.size();
            } else {
                mHeaderList.add(new IndexHeader("网络搜索结果", dataList.size()));
            }

            mDataList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(mFilterOriginUserData) && CollectionUtils.isEmpty(mDataList);
    }

    /**
     * 列表数据是否来自网络搜索
     */
    public boolean isUserItemFromNet(int position) {
        if (position < 0) {
            return false;
        }

        ensureListInitialized();

        // With the divider, its position and everything after it count as network rows. Without it
        // only one list has rows, so the answer depends only on which list that is.
        if (needShowDivider()) {
            return position >= mFilterOriginUserData.size();
        }

        return CollectionUtils.isEmpty(mFilterOriginUserData);
    }

    private boolean needShowDivider() {
        return !CollectionUtils.isEmpty(mFilterOriginUserData) && !CollectionUtils.isEmpty(mDataList);
    }

    private SearchUserItemModel getUserItemByPosition(int position) {
        if (position < 0) {
            return null;
        }

        ensureListInitialized();

        if (needShowDivider()) {
            if (position < mFilterOriginUserData.size()) {
                return mFilterOriginUserData.get(position);
            } else {
                // Skip the followed rows and the divider. For example, with 2 followed users,
                // position 4 maps to result index 1, and position 2 (the divider) gives -1 and
                // returns null.
                position = position - mFilterOriginUserData.size() - 1;
                return (position < 0 || position >= mDataList.size()) ? null : mDataList.get(position);
            }
        }

        // Without a divider at most one list has rows, so the position indexes that list directly.
        if (position < mFilterOriginUserData.size()) {
            return mFilterOriginUserData.get(position);
        }

        if (position < mDataList.size()) {
            return mDataList.get(position);
        }

        return null;
    }

    /**
     * Lists are created on first use, so the count and lookup methods work before initData is
     * called.
     */
    private void ensureListInitialized() {
        if (mHeaderList == null) {
            mHeaderList = new ArrayList<>();
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mOriginUserData == null) {
            mOriginUserData = new ArrayList<>();
        }
        if (mFilterOriginUserData == null) {
            mFilterOriginUserData = new ArrayList<>();
        }
    }

    private boolean isUserMatch(final String searchKey, SearchUserItemModel item) {
        if (item == null || TextUtils.isEmpty(item.nickName)) {
            return false;
        }
        if (TextUtils.isEmpty(searchKey)) {
            return false;
        }

        // Normally already compiled by updateSearchKey for this key; compiled here only if
        // missing.
        if (mMatchPattern == null) {
            mMatchPattern = Pattern.compile(Pattern.quote(searchKey));
        }

        //匹配用户名字
        Matcher matcher = mMatchPattern.matcher(item.nickName);
        if (matcher.find()) {
            return true;
        }

        return false;
    }

    private void clearData() {
        if (mHeaderList != null) {
            mHeaderList.clear();
        }
        if (mDataList != null) {
            mDataList.clear();
        }
        if (mOriginUserData != null) {
            mOriginUserData.clear();
        }
        if (mFilterOriginUserData != null) {
            mFilterOriginUserData.clear();
        }

        mSearchKey = "";
    }

    /**
     * Also drops the listener and context. Nothing is notified, so the adapter should not be shown
     * again after this.
     */
    public void clear() {
        clearData();
        mListener = null;
        mContext = null;
    }

}
