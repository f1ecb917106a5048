/*
 * Lists the episodes that members can read early, in a horizontal RecyclerView adapter. setData
 * copies the episodes into the adapter's own list and refreshes the whole list. Every item view
 * uses the listener that was set when its holder was created. Only the first and last items get
 * outer margins, so the row has padding at both ends.
 */
package com.iqiyi.acg.pay.reader.state.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.pay.MemberFirstEpisodes;
import com.iqiyi.acg.pay.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReaderPayFunFirstEpisodeAdapter extends RecyclerView.Adapter<ReaderPayFunFirstEpisodeAdapter.EpisodeViewHolder> {
    private Context mContext;
    private View.OnClickListener mChargeFunListener;
    /**
     * Filled only by setData, which replaces its contents rather than the list object.
     */
    private List<MemberFirstEpisodes.FirstEpisode> mMemberFirstEpisodes = new ArrayList<>();

    public ReaderPayFunFirstEpisodeAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getItemCount() {
        return mMemberFirstEpisodes == null ? 0 : mMemberFirstEpisodes.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        mChargeFunListener = listener;
    }

    /**
     * A null argument leaves the current items unchanged; otherwise the old items are cleared and
     * the new episodes are copied into this list.
     */
    public void setData(MemberFirstEpisodes memberFirstEpisodes) {
        if (memberFirstEpisodes == null) {
            return;
        }
        if (mMemberFirstEpisodes == null) {
            mMemberFirstEpisodes = new ArrayList<>();
        }
        mMemberFirstEpisodes.clear();
        mMemberFirstEpisodes.addAll(memberFirstEpisodes.episodes);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first item gets a 13dp left margin and the last gets a 13dp right margin; when there
        // is one item, it gets both.
        int left = position == 0 ? DensityUtils.dpToPx(mContext, 13.0F) : 0;
        int right = position == getItemCount() - 1 ? DensityUtils.dpToPx(mContext, 13.0F) : 0;
        layoutParams.setMargins(left, 0, right, 0);
        holder.itemView.setLayoutParams(layoutParams);
        // Layout params are applied before this check, so even an item with no data gets its
        // margins.
        if (CollectionUtils.isEmpty((Collection<?>) mMemberFirstEpisodes) || position > mMemberFirstEpisodes.size()) {
            return;
        }
        holder.bind(mMemberFirstEpisodes.get(position));
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Inflating without a parent gives the item no layout params from its parent, which is why
        // onBindViewHolder sets them on every bind.
        return new EpisodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.member_first_episode_item, null));
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView order;
        TextView title;
        View itemRoot;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            cover = itemView.findViewById(R.id.memberFirstEpisodeCover);
            order = itemRoot.findViewById(R.id.memberFirstEpisodeOrder);
            title = itemRoot.findViewById(R.id.memberFirstEpisodeTitle);
            // The listener is read when the holder is constructed, so setClickListener must be
            // called before items are created; a later call affects only holders created
            // afterwards.
            itemView.setOnClickListener(mChargeFunListener);
        }

        public void bind(MemberFirstEpisodes.FirstEpisode item) {
            if (item == null) {
                return;
            }
            cover.setImageURI(item.cover);
            order.setText(String.valueOf(item.order));
            title.setText(item.title);
        }
    }

}
