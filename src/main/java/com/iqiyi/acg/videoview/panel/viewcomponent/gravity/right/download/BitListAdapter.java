/*
 * Lists the download bit-rate choices and highlights the one matching the current rate. Rows are
 * matched by getRt() value, not by object identity. A change of selection is sent as a Boolean
 * payload, so only the selected state of the old and new rows is redrawn instead of rebinding the
 * list. setPlayConstList must supply a non-empty list before setPlayConst can store a selection.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;

import java.util.List;

public class BitListAdapter extends RecyclerView.Adapter<BitListAdapter.BitViewHolder> {

    /**
     * Rows shown; null counts as zero items.
     */
    private List<PlayRateConst> mPlayConstList;
    /**
     * Current rate, compared with rows through getRt() only.
     */
    private PlayRateConst mPlayConst;

    /**
     * Returns null for any position outside 0..count-1, and for every position while the list is
     * null.
     */
    public PlayRateConst getItem(int position) {
        return position >= 0 && position < getItemCount() ? mPlayConstList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mPlayConstList == null ? 0 : mPlayConstList.size();
    }

    /**
     * Returns early for the same object or for a null or empty list, so in those cases the new
     * selection is not stored. Example: if the old rate matches row 1 and the new one row 3, row 1
     * gets payload false and row 3 payload true.
     */
    public void setPlayConst(PlayRateConst playConst) {
        if (mPlayConst == playConst) {
            return;
        }

        if (mPlayConstList == null || mPlayConstList.isEmpty()) {
            return;
        }

        if (mPlayConst != null) {
            for (int i = 0, size = mPlayConstList.size(); i < size; i++) {
                PlayRateConst constData = mPlayConstList.get(i);
                if (constData != null && constData.getRt() == mPlayConst.getRt()) {
                    notifyItemChanged(i, false);
                    break;
                }
            }
        }

        mPlayConst = playConst;

        // Only the first row with a matching rate is marked.
        for (int i = 0, size = mPlayConstList.size(); i < size; i++) {
            PlayRateConst constData = mPlayConstList.get(i);
            if (constData != null && constData.getRt() == mPlayConst.getRt()) {
                notifyItemChanged(i, true);
                break;
            }
        }
    }

    public void setPlayConstList(List<PlayRateConst> playConstList) {
        mPlayConstList = playConstList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.download_bitrate_item, parent, false);
        return new BitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BitViewHolder holder, int position) {
        PlayRateConst playRateConst = getItem(position);
        holder.bind(playRateConst, playRateConst != null && mPlayConst != null &&
                playRateConst.getRt() == mPlayConst.getRt());
    }

    /**
     * A Boolean first payload only toggles the text's selected state; any other payload falls back
     * to the full bind above.
     */
    @Override
    public void onBindViewHolder(@NonNull BitViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.size() < 1 || !(payloads.get(0) instanceof Boolean)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        holder.setSelectedState((Boolean) payloads.get(0));
    }

    static class BitViewHolder extends RecyclerView.ViewHolder {

        private TextView bitText;
        private PlayRateConst playRateConst;

        public BitViewHolder(@NonNull View itemView) {
            super(itemView);
            bitText = itemView.findViewById(R.id.bit_text);
        }

        /**
         * A null item returns before the text and selected state are set.
         */
        private void bind(PlayRateConst data, boolean isSelected) {
            playRateConst = data;
            if (playRateConst == null) {
                return;
            }

            // Label is the short description followed directly by the full description, with no
            // separator.
            bitText.setText(playRateConst.getSimpleDesc() + playRateConst.getDesc());
            bitText.setSelected(isSelected);
        }

        private void setSelectedState(boolean isSelected) {
            bitText.setSelected(isSelected);
        }
    }
}
