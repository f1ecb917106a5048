/*
 * Feeds vote options into a RecyclerView. Every row uses one view type taken from the VoteInfo's
 * showType: 1 gives the text holder and 2 gives the picture holder. mTotalVoteCount is the sum of
 * the options' vote counts; it is recomputed in the constructor and in both notify overloads
 * before RecyclerView is told, so rebinding holders compute percentages from the new total.
 * Holders report selection changes through onSelectResult to the InteractVoteListener.
 */
package com.velreren.zt.live.room.liveroom.interactvote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteListener;
import com.velreren.zt.live.room.liveroom.interactvote.SelectedOption;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;

import java.util.List;

public class InteractVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_INVALID = -1;
    public static final int ITEM_TYPE_PIC_NORMAL = 1;
    public static final int ITEM_TYPE_TEXT_NORMAL = 3;
    public static final String COMMA_SEPARATOR = ",";
    public static final String HORIZONTAL_DIVIDER = "-";
    /**
     * Read directly by AbsVoteHolder.formatVotes; starts at 0.
     */
    public long mTotalVoteCount;
    private Context mContext;
    private VoteInfo mInteractVoteInfo;
    private List<VoteInfo.VoteOption> mNormalOptions;
    private InteractVoteListener mVoteSelectCallBack;

    public InteractVoteAdapter(Context context, VoteInfo voteInfo, InteractVoteListener callBack, List<VoteInfo.VoteOption> normalOptions) {
        mContext = context;
        mInteractVoteInfo = voteInfo;
        mVoteSelectCallBack = callBack;
        mNormalOptions = normalOptions;
        calculateTotalVoteCount();
    }

    /**
     * Recomputes only when both voteInfo and the option list are non-null; otherwise the previous
     * total is kept.
     */
    private void calculateTotalVoteCount() {
        if (mInteractVoteInfo != null && mNormalOptions != null) {
            mTotalVoteCount = 0;
            for (VoteInfo.VoteOption option : mNormalOptions) {
                mTotalVoteCount += option.getVoteCount();
            }
        }
    }

    /**
     * Any other showType yields ITEM_TYPE_INVALID, which onCreateViewHolder maps to no holder.
     */
    public static int getItemViewType(VoteInfo interactVoteInfo) {
        if (interactVoteInfo.getShowType() == 1) {
            return ITEM_TYPE_TEXT_NORMAL;
        } else if (interactVoteInfo.getShowType() == 2) {
            return ITEM_TYPE_PIC_NORMAL;
        }
        return ITEM_TYPE_INVALID;
    }

    @Override
    public int getItemCount() {
        return mNormalOptions == null ? 0 : mNormalOptions.size();
    }

    /**
     * position is ignored, so all rows share one type.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mInteractVoteInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_PIC_NORMAL) {//普通图文
            holder = new PicVoteOptionHolder(LayoutInflater.from(mContext).inflate(R.layout.zt_item_interact_normal_pic_vote, parent, false));
        } else if (viewType == ITEM_TYPE_TEXT_NORMAL) {
            holder = new TextVoteOptionHolder(LayoutInflater.from(mContext).inflate(R.layout.zt_item_interact_text_vote, parent, false));
        }
        // Gives each holder a link back to the adapter for its option list, total count and
        // selection callback.
        if (holder != null && holder instanceof AbsVoteHolder) {
            ((AbsVoteHolder) holder).setAdapter((this));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both item types call the same bind; the holder class decides how the row looks.
        if (holder == null || mInteractVoteInfo == null) {
            return;
        }
        if (!(holder instanceof AbsVoteHolder)) {
            return;
        }
        int itemType = getItemViewType(position);
        if (itemType == ITEM_TYPE_PIC_NORMAL) {
            ((AbsVoteHolder) holder).bind(mInteractVoteInfo, mNormalOptions.get(position));
        } else if (itemType == ITEM_TYPE_TEXT_NORMAL) {
            ((AbsVoteHolder) holder).bind(mInteractVoteInfo, mNormalOptions.get(position));
        }
    }

    /**
     * Replaces both the VoteInfo and the list, then redraws every row.
     */
    public void notifyDataSetChanged(VoteInfo voteInfo, List<VoteInfo.VoteOption> normalOptions) {
        mInteractVoteInfo = voteInfo;
        mNormalOptions = normalOptions;
        calculateTotalVoteCount();
        super.notifyDataSetChanged();
    }

    /**
     * The VoteInfo is kept; oldOptionCount is the first inserted position and newOptionCount is
     * passed as the number of inserted items. Example: growing from 3 to 5 options needs (3, 2).
     * Rows bound earlier keep text from the old total until they are rebound.
     */
    public void notifyItemRangeInserted(List<VoteInfo.VoteOption> normalOptions, int oldOptionCount, int newOptionCount) {
        mNormalOptions = normalOptions;
        calculateTotalVoteCount();
        super.notifyItemRangeInserted(oldOptionCount, newOptionCount);
    }

    /**
     * The result is dropped when no callback was given.
     */
    public void onSelectResult(SelectedOption selectedOption) {
        if (mVoteSelectCallBack != null) {
            mVoteSelectCallBack.onSelectionChanged(selectedOption);
        }
    }

    /**
     * Returns the adapter's own list; updateSelection changes selection flags on its items in
     * place.
     */
    public List<VoteInfo.VoteOption> getNormalOptions() {
        return mNormalOptions;
    }
}
