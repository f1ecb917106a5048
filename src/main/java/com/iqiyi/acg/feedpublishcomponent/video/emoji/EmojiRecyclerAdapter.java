/*
 * Backs the emoji grid with its own list of StickerItem and keeps two independent per-cell states:
 * a selection border driven by mSelectPos, and a download tag or spinner. Partial updates use
 * notifyItemChanged with an Integer payload. The payload-aware onBindViewHolder routes that
 * payload to updateDownloadState, so a cell changes without reloading its image. Taps are handled
 * in the holder, which moves the border itself and then forwards the position and item to
 * OnItemClickListener. That listener later calls back notifyDataDownloadState and notifySelected.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji;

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
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class EmojiRecyclerAdapter extends RecyclerView.Adapter<EmojiRecyclerAdapter.EmojiViewHolder> {

    /**
     * The public states share the values 0 to 2 with PAYLOAD_INIT, PAYLOAD_DOWNLOADING and
     * PAYLOAD_DOWNLOADED, so a caller's state can be used directly as a payload.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    private static final int PAYLOAD_INIT = 0;
    private static final int PAYLOAD_DOWNLOADING = 1;
    private static final int PAYLOAD_DOWNLOADED = 2;
    /**
     * Payloads 3 and 4 only toggle the border and never touch the download views.
     */
    private static final int PAYLOAD_UNSELECTED = 3;
    private static final int PAYLOAD_SELECTED = 4;

    /**
     * -1 means no cell is highlighted.
     */
    private volatile int mSelectPos = -1;
    private LayoutInflater mInflater;
    private List<StickerItem> mData;
    private OnItemClickListener mCallback;

    public EmojiRecyclerAdapter(Context context, OnItemClickListener callback) {
        this.mInflater = LayoutInflater.from(context);
        this.mCallback = callback;
    }

    private StickerItem getItemByIndex(int index){
        // An index outside the list, or an empty list, yields null. For example, index 5 with 3
        // items returns null.
        return CollectionUtils.isEmpty(mData) || mData.size()<=index || index <0 ? null : mData.get(index);
    }

    public void clear(){
        // Once the listener is null, taps still move the border but reach no one.
        mCallback = null;
        if(mData != null){
            mData.clear();
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mData) ? 0: mData.size();
    }

    /**
     * The stored item is replaced only if that position still holds a sticker with the same id.
     * The payload notification is sent either way, including for positions out of range.
     */
    public void notifyDataDownloadState(int position,StickerItem emoji,int state){
        if(emoji != null && !CollectionUtils.isEmpty(mData) && position >=0 && position < mData.size()){
            if(mData.get(position)!= null && mData.get(position).getStickerId() == emoji.getStickerId()){
                mData.set(position,emoji);
            }
        }
        // The state is passed as the payload itself, which works because STATE_* and PAYLOAD_*
        // share values.
        notifyItemChanged(position,state);
    }

    /**
     * Finds the first item with the same sticker id. For example, with mSelectPos 2 and a match at
     * index 5, cell 2 gets UNSELECTED, cell 5 gets SELECTED and mSelectPos becomes 5. A null or
     * unmatched emoji unmarks the old cell and resets to -1.
     */
    public void notifySelected(StickerItem emoji){
        int newSelectPos = -1;
        if(emoji != null && !CollectionUtils.isEmpty(mData)){
            for (int i=0;i<mData.size();i++){
                if(mData.get(i) != null && mData.get(i).getStickerId() == emoji.getStickerId()) {
                    newSelectPos = i;
                    break;
                }
            }
        }
        if(newSelectPos != -1){
            if(mSelectPos != -1 && mSelectPos != newSelectPos){
                notifyItemChanged(mSelectPos,PAYLOAD_UNSELECTED);
            }
            notifyItemChanged(newSelectPos,PAYLOAD_SELECTED);
            mSelectPos = newSelectPos;
        } else {
            if(mSelectPos != -1){
                notifyItemChanged(mSelectPos,PAYLOAD_UNSELECTED);
            }
            mSelectPos = -1;
        }
    }

    /**
     * Items are copied into the adapter's own list, followed by a full refresh. mSelectPos is not
     * reset, so an old index stays highlighted on the new data.
     */
    public void setData(List<StickerItem> emojiItems) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        if (!CollectionUtils.isEmpty(emojiItems)) {
            mData.addAll(emojiItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiViewHolder(mInflater.inflate(R.layout.layout_emoji_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
        // Out-of-range positions give null, and bind then returns early, leaving the recycled view
        // as it was.
        holder.bind(getItemByIndex(position),position);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise every Integer payload is applied in
        // order.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if(payload instanceof Integer) {
                    // Payloads that are not Integer values are ignored.
                    holder.updateDownloadState(position,(Integer) payload);
                }
            }
        }
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private View downloadTag;
        private View selectBorder;
        private View downloadingCover;
        private View downloadingIcon;
        private TextView nameText;

        private View rootView;
        /**
         * The running spinner of this holder, kept so that a later state change can cancel it.
         */
        private Animation animation;

        EmojiViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = itemView.findViewById(R.id.muses_emoji_image);
            downloadTag = itemView.findViewById(R.id.muses_emoji_download_tag);
            selectBorder = itemView.findViewById(R.id.muses_emoji_select_border);
            downloadingCover = itemView.findViewById(R.id.muses_emoji_downloading_cover);
            downloadingIcon = itemView.findViewById(R.id.muses_emoji_downloading_img);
            nameText = itemView.findViewById(R.id.muses_emoji_item_name);
        }

        void bind(StickerItem emoji, final int position) {
            if(emoji == null){
                // With no item, text, image, border and click listener all keep whatever the
                // recycled view last showed.
                return;
            }
            nameText.setText(emoji.getName());
            //设置图片
            image.setImageURI(emoji.getCoverOuterUrl());
            // The border comes from mSelectPos, so a full rebind restores the highlight.
            selectBorder.setSelected(position == mSelectPos);
            if(emoji.getCached()){
                updateDownloadState(position, PAYLOAD_DOWNLOADED);
            } else {
                updateDownloadState(position,PAYLOAD_INIT);
            }
            // The click uses the position captured at bind time but re-reads the item at that
            // index. The listener therefore gets whatever notifyDataDownloadState last stored
            // there.
            rootView.setOnClickListener(v -> {
                // Tapping the already highlighted cell leaves the border alone but still notifies
                // the listener.
                if(mSelectPos != position) {
                    if(mSelectPos != -1){
                        notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
                    }
                    // This holder is marked directly rather than through a notify, while the
                    // previous cell is updated by payload.
                    updateDownloadState(position, PAYLOAD_SELECTED);
                    mSelectPos = position;

                }
                if (mCallback != null) {
                    mCallback.onItemClick(position, getItemByIndex(position));
                }
            });
        }
        void updateDownloadState(int position, int state){
            // Selection payloads return early, so a running download spinner keeps turning.
            if(state == PAYLOAD_SELECTED){
                selectBorder.setSelected(true);
                return;
            } else if(state == PAYLOAD_UNSELECTED){
                selectBorder.setSelected(false);
                return;
            }
            // Any download-state payload first stops a spinner that has started.
            if(animation != null && animation.hasStarted()){
                animation.cancel();
                animation = null;
            }
            if(state == PAYLOAD_DOWNLOADING){
                downloadTag.setVisibility(View.GONE);
                downloadingCover.setVisibility(View.VISIBLE);
                downloadingIcon.setVisibility(View.VISIBLE);
                // Rotates the icon around its own centre, one full turn every 500 ms, repeating
                // indefinitely.
                animation = new RotateAnimation(0f, 360f
                        , Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());//不停顿
                animation.setRepeatMode(Animation.RESTART);//循环模式是从头开始
                animation.setRepeatCount(Animation.INFINITE);//循环的次数（-1为无限大）
                animation.setDuration(500);
                downloadingIcon.startAnimation(animation);
            } else if(state == PAYLOAD_DOWNLOADED){
                downloadTag.setVisibility(View.GONE);
                downloadingCover.setVisibility(View.GONE);
                downloadingIcon.setVisibility(View.GONE);
            } else {
                downloadTag.setVisibility(View.VISIBLE);
                downloadingCover.setVisibility(View.GONE);
                downloadingIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by EmojiPopView, which receives the position together with the current item at
     * that index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, StickerItem emoji);
    }

}
