/*
 * Lists downloadable fonts in a RecyclerView behind a fixed default entry at row 0, so row n shows
 * font n - 1 and the item count is one more than the font list. Each font row shows a cover, one
 * of three download looks (not downloaded, spinning, downloaded) and a selection border. Outside
 * code reports download progress through notifyDataDownloadState and selection through
 * notifySelected, and both reach the rows as Integer payloads that updateDownloadState applies
 * without a full rebind. Clicks move the border inside the adapter, then hand the row position and
 * font to the listener; the font is null for the default entry.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.muses.resource.font.MusesFont;

import java.util.ArrayList;
import java.util.List;

public class CharactersFontAdapter extends RecyclerView.Adapter<CharactersFontAdapter.FontViewHolder> {
    /**
     * Public download states passed to notifyDataDownloadState; their values equal PAYLOAD_INIT,
     * PAYLOAD_DOWNLOADING and PAYLOAD_DOWNLOADED, which lets the state be used directly as a
     * payload.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    private static final int PAYLOAD_INIT = 0;
    private static final int PAYLOAD_DOWNLOADING = 1;
    private static final int PAYLOAD_DOWNLOADED = 2;
    /**
     * The selection payloads use 3 and 4, so they never collide with the download values 0 to 2 in
     * updateDownloadState.
     */
    private static final int PAYLOAD_UNSELECTED = 3;
    private static final int PAYLOAD_SELECTED = 4;
    private List<MusesFont> mData;
    private OnFontClickListener mCallback;
    private LayoutInflater mInflater;
    /**
     * Adapter position of the selected row, where 0 means the default entry; the selected font's
     * list index is mSelectPos - 1.
     */
    private volatile int mSelectPos;

    public CharactersFontAdapter(Context context, OnFontClickListener callback) {
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
    }

    // Position 0 is the default entry; fonts start at position 1.
    private MusesFont getItemByIndex(int index) {
        // For example, with three fonts, index 3 returns mData.get(2), while index 0 or any index
        // above 3 returns null.
        return CollectionUtils.isEmpty(mData) || mData.size() < index || index <= 0 ? null : mData.get(index - 1);
    }

    /**
     * Also empties the list and resets the selection to the default entry, but sends no notify, so
     * the rows refresh only on a later setData or notify call.
     */
    public void clear() {
        mCallback = null;
        if (mData != null) {
            mData.clear();
        }
        mSelectPos = 0;
    }

    @Override
    public int getItemCount() {
        // An empty or unset list still yields one row, the default entry.
        return CollectionUtils.isEmpty(mData) ? 1 : 1 + mData.size();
    }

    /**
     * position is the adapter position. The stored font is replaced only when the font at position
     * - 1 has the same font id, so a position that no longer matches cannot overwrite a different
     * font. The row is notified with state either way, even when data is null.
     */
    public void notifyDataDownloadState(int position, MusesFont data, int state) {
        if (data != null) {
            int index = position - 1;
            if (!CollectionUtils.isEmpty(mData) && index >= 0 && index < mData.size()) {
                if (mData.get(index) != null
                        && mData.get(index).getFontId() == data.getFontId()) {
                    mData.set(index, data);
                }
            }
        }
        notifyItemChanged(position, state);
    }

    public void notifySelected(MusesFont data) {
        int selPos = 0;
        // The search runs over the font list and shifts the hit by one for the default row; a null
        // font, or one not in the list, selects row 0. For example, a match at list index 2 gives
        // adapter position 3.
        if (data != null && !CollectionUtils.isEmpty(mData)) {
            for (int pos = 0; pos < mData.size(); pos++) {
                if (mData.get(pos) != null
                        && mData.get(pos).getFontId() == data.getFontId()) {
                    selPos = pos + 1;
                    break;
                }
            }
        }
        // mSelectPos changes only together with the two notifications, so a repeated call does
        // nothing.
        if (mSelectPos != selPos) {
            notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
            notifyItemChanged(selPos, PAYLOAD_SELECTED);
            mSelectPos = selPos;
        }
    }

    public void setData(List<MusesFont> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();

        if (!CollectionUtils.isEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(mInflater.inflate(R.layout.layout_font_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        holder.bind(getItemByIndex(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder,
                                 int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise each Integer payload is applied in order, and
        // is routed to updateDownloadState. That method handles both the download values and
        // the selection values.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payloadData : payloads) {
                if (payloadData instanceof Integer) {
                    holder.updateDownloadState(position, (int) payloadData);
                }
            }
        }
    }

    public interface OnFontClickListener {
        void onFontClicked(int position, MusesFont fontData);
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View downloadTag;
        private View selectBorder;
        private View downloadingCover;
        private View downloadingImage;

        private TextView nameView;
        private SimpleDraweeView coverView;
        private Animation spinnerAnimation;

        FontViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            downloadTag = itemView.findViewById(R.id.muses_font_download_tag);
            selectBorder = itemView.findViewById(R.id.muses_font_select_border);

            downloadingCover = itemView.findViewById(R.id.muses_font_downloading_cover);
            downloadingImage = itemView.findViewById(R.id.muses_font_downloading_img);

            nameView = itemView.findViewById(R.id.muses_font_item_name);
            coverView = itemView.findViewById(R.id.muses_font_item_cover);
        }

        void bind(MusesFont data, int position) {
            // Row 0 is the default entry: data is null for it, it shows the name text instead of a
            // cover, and it never shows download marks.
            if (position == 0) {
                nameView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                downloadingCover.setVisibility(View.GONE);
                downloadTag.setVisibility(View.GONE);
            } else {
                // A null font on a font row returns before the click listener and border are set,
                // so the row keeps what a recycled holder had.
                if (data == null) {
                    return;
                }

                nameView.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageURI(data.getCoverUrl());

                // getCached decides the first download look; a later notifyDataDownloadState
                // payload can change it.
                if (data.getCached()) {
                    updateDownloadState(position, PAYLOAD_DOWNLOADED);
                } else {
                    updateDownloadState(position, PAYLOAD_INIT);
                }
            }

            // On click, the old row is cleared through a payload rebind while this holder's border
            // is set directly. The listener then gets the font looked up again by position, which
            // is null for row 0.
            rootView.setOnClickListener(v -> {
                if (mSelectPos != position) {
                    notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
                    updateDownloadState(position, PAYLOAD_SELECTED);
                    mSelectPos = position;
                }

                if (mCallback != null) {
                    mCallback.onFontClicked(position, getItemByIndex(position));
                }
            });
            selectBorder.setSelected(mSelectPos == position);
        }

        /**
         * Selection payloads only toggle the border and return early, so they never stop a running
         * spinner; every download value first cancels any spinner still running on this holder.
         */
        void updateDownloadState(int position, int downloadState) {
            if (downloadState == PAYLOAD_SELECTED) {
                selectBorder.setSelected(true);
                return;
            } else if (downloadState == PAYLOAD_UNSELECTED) {
                selectBorder.setSelected(false);
                return;
            }

            if (null != spinnerAnimation && spinnerAnimation.hasStarted()) {
                spinnerAnimation.cancel();
                spinnerAnimation = null;
            }

            if (downloadState == PAYLOAD_DOWNLOADING) {
                downloadTag.setVisibility(View.GONE);
                downloadingCover.setVisibility(View.VISIBLE);
                downloadingImage.setVisibility(View.VISIBLE);

                // Rotates the spinner around its own center, one full turn every 500 ms, repeating
                // until a later download state cancels it.
                spinnerAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spinnerAnimation.setInterpolator(new LinearInterpolator());
                spinnerAnimation.setRepeatMode(Animation.RESTART);
                spinnerAnimation.setRepeatCount(Animation.INFINITE);
                spinnerAnimation.setDuration(500);
                downloadingImage.startAnimation(spinnerAnimation);
            } else if (downloadState == PAYLOAD_DOWNLOADED) {
                downloadTag.setVisibility(View.GONE);
                downloadingCover.setVisibility(View.GONE);
                downloadingImage.setVisibility(View.GONE);
            } else {
                // Any other value, including STATE_INIT, shows the download tag.
                downloadTag.setVisibility(View.VISIBLE);
                downloadingCover.setVisibility(View.GONE);
                downloadingImage.setVisibility(View.GONE);
            }
        }
    }
}
