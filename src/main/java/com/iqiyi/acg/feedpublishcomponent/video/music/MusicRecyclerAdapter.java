/*
 * Shows a fixed no-music row at position 0 followed by one row per track, so positions 1 to n map
 * to mData indexes 0 to n-1. It tracks one selected position and that row's play status. Taps
 * update both, redraw only the affected rows through integer payloads, and are reported to
 * ItemCallback. The owning view feeds player events back through notifyPlayStatusChanged and
 * download results through notifyLoadStatusChanged. checkSelectAudio rebuilds the selection from
 * the track stored in MusicHelper.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.muses.resource.audio.MusesAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 显示音乐资源列表，响应用户点击选中事件
 */
public class MusicRecyclerAdapter extends RecyclerView.Adapter<MusicRecyclerAdapter.BaseViewHolder2> {

    /**
     * These values are also used as image levels by updateStatus: to-play and load set levels 0
     * and 1, and paused also shows level 0.
     */
    public static final int STATUS_TO_PLAY = 0;
    public static final int STATUS_LOAD = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSED = 3;

    /**
     * Position 0 always uses the non-music type and every other position uses the music type.
     */
    private static final int TYPE_NON_MUSIC = 0;

    private static final int TYPE_MUSIC = 1;

    // 选中
    private static final int PAYLOAD_SELECTED = 0;

    // 取消选中
    private static final int PAYLOAD_UNSELECTED = 1;

    /**
     * Payloads are sent through notifyItemChanged and read by bindPayload, which redraws a row
     * without a full bind.
     */
    private static final int PAYLOAD_TO_PLAY = 2;

    private static final int PAYLOAD_LOAD = 3;

    private static final int PAYLOAD_PLAYING = 4;

    private static final int PAYLOAD_PAUSE = 5;

    /**
     * 音频为已加载到本地时，发送该消息
     */
    private static final int PAYLOAD_USE_STATUS_CHANGED = 6;

    private List<MusesAudio> mData;

    /**
     * mSelectPos is an adapter position, where 0 means the no-music row, and mSelectItemStatus is
     * the STATUS value of that selected row.
     */
    private volatile int mSelectPos, mSelectItemStatus;

    private ItemCallback mCallback;

    public MusicRecyclerAdapter(ItemCallback callback) {
        super();
        this.mCallback = callback;
    }

    private MusesAudio getItemData(int pos) {
        // Applies the one-row offset: position 1 gives mData[0], and position 0, a position past
        // the end, or empty data give null.
        if (CollectionUtils.isEmpty(mData) || pos < 1 || pos > mData.size()) {
            return null;
        }
        return mData.get(pos - 1);
    }

    /**
     * With no stored track the no-music row is selected with status to-play. Otherwise the last
     * item whose URL matches wins; for example, a match at mData[2] selects position 3. If nothing
     * matches, or the data is empty, the selection is left as it was. A full refresh happens only
     * when the position actually changed.
     */
    public void checkSelectAudio() {
        int preSelectPos = mSelectPos;
        MusesAudio audio = MusicHelper.INSTANCE.getAudioData();
        if (audio == null) {
            mSelectPos = 0;
            mSelectItemStatus = STATUS_TO_PLAY;
        } else {
            if (CollectionUtils.isEmpty(mData)) {
                return;
            }
            for (int i = 0; i < mData.size(); i++) {
                MusesAudio itemData = mData.get(i);
                if (itemData != null && TextUtils.equals(audio.getAudioUrl(), itemData.getAudioUrl())) {
                    mSelectPos = i + 1;
                }
            }
        }
        if (preSelectPos != mSelectPos) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        // With the callback cleared, taps after clear report nothing.
        mCallback = null;
        mSelectItemStatus = 0;
        mSelectPos = 0;
    }

    @Override
    public int getItemCount() {
        // The extra one is the no-music row, so a null list still shows one row.
        return mData == null ? 1 : 1 + mData.size();
    }

    public void notifyLoadStatusChanged(int pos, MusesAudio audio) {
        // Only positions 1 to size hold tracks; anything else, a null audio or empty data is
        // ignored.
        if (audio == null || CollectionUtils.isEmpty(mData) || pos <= 0 || pos > mData.size()) {
            return;
        }
        MusesAudio itemData = mData.get(pos - 1);
        // The entry is replaced only if the row still holds a track with the same audio id, so a
        // late download result for a list that has changed is dropped.
        if (itemData != null && itemData.getAudioId() == audio.getAudioId()) {
            mData.set(pos - 1, audio);
            notifyItemChanged(pos, PAYLOAD_USE_STATUS_CHANGED);
        }
    }

    public void notifyPlayStatusChanged(int status, MusesAudio audio) {
        // Events for any track other than the selected row's URL are ignored, so a late event from
        // a previous preview does not touch the new selection.
        if (audio != null && getItemData(mSelectPos) != null && TextUtils.equals(getItemData(mSelectPos).getAudioUrl(), audio.getAudioUrl())) {
            if (status == STATUS_TO_PLAY) {
                notifyItemChanged(mSelectPos, PAYLOAD_TO_PLAY);
            } else if (status == STATUS_LOAD) {
                notifyItemChanged(mSelectPos, PAYLOAD_LOAD);
            } else if (status == STATUS_PLAYING) {
                notifyItemChanged(mSelectPos, PAYLOAD_PLAYING);
            }
            // A status that has no payload, such as paused, redraws nothing but is still stored,
            // so the next full bind of this row uses it.
            this.mSelectItemStatus = status;
        }
    }

    public void setData(List<MusesAudio> audioList) {
        // The caller's items are copied into this adapter's own list, and a null or empty list
        // leaves only the no-music row.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        if (!CollectionUtils.isEmpty(audioList)) {
            mData.addAll(audioList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MusicRecyclerAdapter.BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NON_MUSIC) {
            return new NonMusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_muses_item_non_music, parent, false));
        }
        return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_muses_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the first payload is applied and
        // a non-Integer payload changes nothing.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            Object object = payloads.get(0);
            if (object instanceof Integer) {
                holder.bindPayload(position, (Integer) object);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_NON_MUSIC : TYPE_MUSIC;
    }

    interface ItemCallback {
        void onItemSelected(int pos, @Nullable MusesAudio audio);

        /**
         * 点击 control 按钮会触发
         */
        void onItemControl(int pos, @Nullable MusesAudio audio);
    }


    abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

        /**
         * Base holder for both row kinds; bind draws a full row and bindPayload applies one
         * payload.
         */
        BaseViewHolder2(View itemView) {
            super(itemView);
        }

        abstract void bind(int pos);

        /**
         * No-op by default, so the no-music row ignores payloads.
         */
        void bindPayload(int pos, int payload) {
            //to do nothing
        }
    }

    class MusicViewHolder extends BaseViewHolder2 implements View.OnClickListener {

        SimpleDraweeView cover;

        TextView title, author, duration;

        View controlButton;

        ImageView statusButton;

        Animation spinAnimation;

        MusicViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.muses_music_item_cover);
            title = itemView.findViewById(R.id.muses_music_item_title);
            author = itemView.findViewById(R.id.muses_music_item_author);
            duration = itemView.findViewById(R.id.muses_music_item_duration);
            controlButton = itemView.findViewById(R.id.muses_music_item_ctl_btn);
            statusButton = itemView.findViewById(R.id.muses_music_item_status_btn);

            itemView.setOnClickListener(this);
            controlButton.setOnClickListener(this);
        }

        @Override
        void bind(int pos) {
            MusesAudio audioItem = MusicRecyclerAdapter.this.getItemData(pos);
            if (audioItem != null) {
                cover.setImageURI(audioItem.getCoverUrl());
                title.setText(audioItem.getName());
                author.setText(audioItem.getSinger());

                String displayDuration = audioItem.getDuration();
                // Only a ".000" suffix is removed, so "3:25.000" becomes "3:25" and "3:25.500"
                // stays as it is.
                if (!TextUtils.isEmpty(displayDuration)) if (displayDuration.endsWith(".000")) {
                    displayDuration = displayDuration.substring(0, displayDuration.length() - 4);
                }
                duration.setText(displayDuration);
                // The control button appears only for tracks already cached locally.
                controlButton.setVisibility(audioItem.getCached() ? View.VISIBLE : View.GONE);
            } else {
                controlButton.setVisibility(View.GONE);
            }
            // Only the selected row uses the stored status and highlight; every other row is drawn
            // as to-play.
            itemView.setBackgroundColor(itemView.getResources().getColor(pos == mSelectPos ? R.color.bg_muses_music_item_selected : R.color.bg_muses_music_item_unselected));
            updateStatus(pos == mSelectPos ? mSelectItemStatus : STATUS_TO_PLAY);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.muses_music_item_ctl_btn) {
                // CONTROL BUTTON
                if (mCallback != null) {
                    // The control button reports the current adapter position and its track, which
                    // is null for positions outside the data.
                    mCallback.onItemControl(getAdapterPosition(), getItemData(getAdapterPosition()));
                }
            } else {
                // SELECTED TO PLAY
                if (mSelectPos != getAdapterPosition()) {
                    // SELECTED ANOTHER ITEM
                    if (mSelectPos != 0) {
                        // CANCEL PLAYING
                        notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
                    }
                    // The no-music row has no selected payload, so it is not redrawn as loading.
                    if (getAdapterPosition() != 0) {
                        // START PREPARING
                        notifyItemChanged(getAdapterPosition(), PAYLOAD_SELECTED);
                    }
                    // mSelectPos is updated before the callback, because the callback path calls
                    // notifyPlayStatusChanged, which looks up the selected row through mSelectPos.
                    mSelectPos = getAdapterPosition();
                    if (mCallback != null) {
                        // PLAY IMMEDIATELY
                        mCallback.onItemSelected(getAdapterPosition(), getItemData(getAdapterPosition()));
                    }
                } else {
                    // SELECTED CURRENT ITEM
                    if (MusicHelper.INSTANCE.isPlaying()) {
                        // do pause
                        MusicHelper.INSTANCE.pausePlay();
                        notifyItemChanged(getAdapterPosition(), PAYLOAD_PAUSE);
                    } else if (MusicHelper.INSTANCE.isPaused()) {
                        // resume
                        MusicHelper.INSTANCE.resumePlay();
                        notifyItemChanged(getAdapterPosition(), PAYLOAD_PLAYING);
                    }
                }
            }
        }

        @Override
        void bindPayload(int pos, int payload) {
            if (payload == PAYLOAD_SELECTED) {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.bg_muses_music_item_selected));
                updateStatus(STATUS_LOAD);
            } else if (payload == PAYLOAD_UNSELECTED) {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.bg_muses_music_item_unselected));
                // The playing animation lives on the button background, so it is stopped here
                // before the row is reset to to-play.
                if (statusButton.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable backgroundAnimation = (AnimationDrawable) statusButton.getBackground();
                    backgroundAnimation.stop();
                }
                updateStatus(STATUS_TO_PLAY);
            } else if (payload == PAYLOAD_TO_PLAY) {
                updateStatus(STATUS_TO_PLAY);
            } else if (payload == PAYLOAD_LOAD) {
                updateStatus(STATUS_LOAD);
            } else if (payload == PAYLOAD_PLAYING) {
                updateStatus(STATUS_PLAYING);
            } else if (payload == PAYLOAD_PAUSE) {
                updateStatus(STATUS_PAUSED);
            }
            // The control button's visibility is checked again on every payload, so it appears
            // once a download marks the track as cached.
            MusesAudio audioItem = MusicRecyclerAdapter.this.getItemData(pos);
            if (audioItem != null) {
                controlButton.setVisibility(audioItem.getCached() ? View.VISIBLE : View.GONE);
            } else {
                controlButton.setVisibility(View.GONE);
            }
        }

        private void updateStatus(int status) {
            if (statusButton == null) {
                return;
            }
            // Any running spin is cancelled first, so a row that leaves the loading state stops
            // rotating.
            if (spinAnimation != null && spinAnimation.hasStarted()) {
                // reset status
                spinAnimation.cancel();
                spinAnimation = null;
            }
            if (status == STATUS_PLAYING) {
                // While playing, the icon image is cleared and the animated background is shown,
                // and the animation is started only if it is not already running.
                statusButton.setImageResource(0);
                statusButton.setBackgroundResource(R.drawable.muses_music_playing_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) (statusButton.getBackground());
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else if (status == STATUS_PAUSED) {
                // While paused, the background is removed and the status image is shown at level
                // 0.
                statusButton.setBackgroundResource(0);
                statusButton.setImageResource(R.drawable.bg_muses_item_status);
                statusButton.setImageLevel(0);
            } else {
                statusButton.setBackgroundResource(0);
                statusButton.setImageResource(R.drawable.bg_muses_item_status);
                statusButton.setImageLevel(status);
                if (status == STATUS_LOAD) {
                    // While loading, the icon turns one full circle around its centre every 500 ms
                    // and repeats without end until updateStatus cancels it.
                    spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    spinAnimation.setInterpolator(new LinearInterpolator());
                    spinAnimation.setRepeatMode(Animation.RESTART);
                    spinAnimation.setRepeatCount(Animation.INFINITE);
                    spinAnimation.setDuration(500);
                    statusButton.startAnimation(spinAnimation);
                }
            }
        }
    }

    class NonMusicViewHolder extends BaseViewHolder2 {

        NonMusicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // The old row is unselected, then position 0 becomes the selection, and null is
                // reported to both callbacks. This stops the preview and clears MusicHelper's
                // stored track.
                if (mSelectPos != 0) {
                    notifyItemChanged(mSelectPos, PAYLOAD_UNSELECTED);
                }
                mSelectPos = getAdapterPosition();
                if (mCallback != null) {
                    mCallback.onItemSelected(getAdapterPosition(), null);
                    mCallback.onItemControl(getAdapterPosition(), null);
                }
            });
        }

        /**
         * The no-music row has no data to draw.
         */
        @Override
        void bind(int pos) {
            //to do nothing
        }
    }

}
