/*
 * Shows a list of color strings as swatches in a RecyclerView and tracks one selected row by
 * index. setDatas replaces the list. bind paints each swatch and shows the tick for mSelectPos.
 * Selection moves either from a row click or from notifySelected, and both rebind only the old and
 * new rows with an Integer payload, which the payload overload turns into showing or hiding the
 * tick. The listener hears only clicks, not notifySelected, and clear drops it.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class CharactersColorAdapter extends RecyclerView.Adapter<CharactersColorAdapter.ColorViewHolder> {
    /**
     * The adapter's own copy of the colors, created lazily by setDatas; while it is null,
     * getItemCount reports zero rows.
     */
    private List<String> mDatas;
    private OnColorSelectedListener mCallback;
    private LayoutInflater mInflater;
    /**
     * Index of the selected row; it starts at 0, so the first swatch shows as selected before any
     * selection is made.
     */
    private int mSelectPos;

    /**
     * Payload values passed through notifyItemChanged, so a selection change rebinds only the tick
     * and not the whole row.
     */
    private static final int PAYLOAD_UNSELECTED = 0;
    private static final int PAYLOAD_SELECTED = 1;

    public CharactersColorAdapter(Context context, OnColorSelectedListener callback) {
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
    }

    private String getItemByPosition(int position) {
        if (!CollectionUtils.isEmpty(mDatas) && position >= 0 && position <= mDatas.size()) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    public void clear() {
        mCallback = null;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    public void notifySelected(String color) {
        // A color that is empty or not in the list falls back to row 0; for example, with
        // ["#FF0000", "#00FF00"] the color "#00FF00" gives 1 and "#0000FF" gives 0.
        int selPos = 0;
        if (!TextUtils.isEmpty(color) && !CollectionUtils.isEmpty(mDatas)) {
            for (int pos = 0; pos < mDatas.size(); pos++) {
                if (TextUtils.equals(mDatas.get(pos), color)) {
                    selPos = pos;
                    break;
                }
            }
        }
        // The old and new rows are notified only when the row changes, so passing the current
        // color again causes no rebind.
        if (mSelectPos != selPos) {
            notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
            notifyItemChanged(selPos, PAYLOAD_SELECTED);
        }
        mSelectPos = selPos;
    }

    /**
     * The incoming list is copied into mDatas, so later changes to the caller's list do not reach
     * the adapter; mSelectPos is kept as it is.
     */
    public void setDatas(List<String> strings) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();

        if (!CollectionUtils.isEmpty(strings)) {
            mDatas.addAll(strings);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(mInflater.inflate(R.layout.layout_color_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise only the latest payload is read, and a
        // non-Integer payload leaves the row as it is.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            Object latestPayload = payloads.get(payloads.size() - 1);
            if (latestPayload instanceof Integer) {
                holder.updateSelectedState(position, (int) latestPayload);
            }
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int position, String color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View colorView;
        private View selectedTag;

        ColorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            colorView = itemView.findViewById(R.id.character_color_v);
            selectedTag = itemView.findViewById(R.id.character_color_selected_tag);
        }

        void bind(int position) {
            String color = getItemByPosition(position);

            // An empty entry returns before any view is touched, so the row keeps whatever a
            // previous bind set.
            if (TextUtils.isEmpty(color)) {
                return;
            }

            // The listener captures this bind's position and color; it first moves the tick
            // through payload rebinds, then reports the click even when the row was already
            // selected.
            rootView.setOnClickListener(v -> {
                if (mSelectPos != position) {
                    notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
                    notifyItemChanged(position, PAYLOAD_SELECTED);
                    mSelectPos = position;
                }

                if (mCallback != null) {
                    mCallback.onColorSelected(position, color);
                }
            });

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            colorView.setBackgroundColor(Color.parseColor(color));
            selectedTag.setVisibility(mSelectPos == position ? View.VISIBLE : View.GONE);
        }

        /**
         * Only the payload decides whether the tick shows; the position argument is not read.
         */
        void updateSelectedState(int position, int selectedState) {
            selectedTag.setVisibility(selectedState == PAYLOAD_SELECTED ? View.VISIBLE : View.GONE);
        }
    }
}
