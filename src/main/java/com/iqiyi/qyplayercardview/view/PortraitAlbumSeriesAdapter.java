/*
 * Binds episodes from an EpisodeList into RecyclerView rows showing a thumbnail, a title and a
 * selection flag. The row count is whatever setDataSize last set, not the provider's size. Each
 * bind first moves the provider's selected position to the player's current tvId, so the highlight
 * follows playback. It then fills the row, lets the model place corner marks, and for a finished
 * download puts an icon label before the title. A tap sends EPISODE_SELECTED with that episode to
 * the listener.
 */
package com.iqiyi.qyplayercardview.view;

import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.provider.EpisodeList;
import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.model.PortraitAlbumSeriesNewModel;

import org.teldetix.video.download.DownloadChecker;
import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.model.item._B;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitAlbumSeriesAdapter extends RecyclerView.Adapter<PortraitAlbumSeriesAdapter.ViewHolder> implements EventDispatcher {
    /**
     * Starts at 0, so no rows appear until setDataSize is called.
     */
    private int mDataSize = 0;
    private ResourcesToolForPlugin mResourcesTool;
    private EpisodeList episodeProvider;
    private EventDispatcher listener;
    /**
     * Taken from the provider; it selects which PlayerDataHelper instance reports the current
     * tvId.
     */
    private int hashCode = 0;
    private PortraitAlbumSeriesNewModel model;

    public PortraitAlbumSeriesAdapter(PortraitAlbumSeriesNewModel model, EpisodeList episodeProvider, ResourcesToolForPlugin mResourcesTool,
                                      EventDispatcher listener) {
        this.episodeProvider = episodeProvider;
        this.mResourcesTool = mResourcesTool;
        this.listener = listener;
        // Reads the provider immediately, so a null provider fails in the constructor.
        hashCode = episodeProvider.getHashCode();
        this.model = model;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's own layout_ attributes are not applied.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_list_episode_model_item, null);
        ViewHolder viewHolder = new ViewHolder(root, mResourcesTool);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, final int position) {
        try {
            // If the provider or the episode is missing, only the click listener is set on the
            // row.
            if (episodeProvider != null
                    && episodeProvider.getEpisode(position) != null) {
                // Runs on every bind so the selected position matches the episode now playing, not
                // the one selected at the last bind.
                checkPosition();
                holder.image.setImageURI(episodeProvider.getEpisode(position).img);

                if (episodeProvider.getEpisode(position).meta != null && episodeProvider.getEpisode(position).meta.size() > 0) {
                    holder.title.setText(episodeProvider.getEpisode(position).meta.get(0).text + "");
                }
                // Exactly one row, the provider's selected position, gets the selected title and
                // the visible flag; reused rows are reset.
                if (episodeProvider.getSelectedPosition() == position) {
                    holder.title.setSelected(true);
                    holder.selectedFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setSelected(false);
                    holder.selectedFlag.setVisibility(View.GONE);

                }

                if (episodeProvider.getEpisode(position).marks != null) {
                    // Marks are placed in the image's parent layout, so that parent must be a
                    // RelativeLayout.
                    model.setMarks(episodeProvider.getEpisode(position), null, (RelativeLayout) holder.image.getParent(), holder.image, mResourcesTool, null);
                }

                // Runs after the plain title is set, so a downloaded episode's labelled title
                // replaces it.
                bindDownloadTag(holder,episodeProvider.getEpisode(position));

            }

            // The position is captured when the row is bound and looked up again on click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null && episodeProvider != null) {
                        listener.onEvent(LocalEventConstants.Event.EPISODE_SELECTED, episodeProvider.getEpisode(position));
                    }

                }
            });

        } catch (Exception e) {
           // Any exception while binding is printed and the row keeps whatever it had bound so
           // far.
           com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void bindDownloadTag(ViewHolder holder, _B item){
        String albumId = "";
        String tvId = "";
        // The ids stay empty when the item carries no click event data.
        if (item.click_event != null && item.click_event.data != null) {
            albumId = item.click_event.data.album_id;
            tvId = item.click_event.data.tv_id;
        }
        if (DownloadChecker.checkTVHasDownloadFinish(albumId, tvId)
                && item.meta != null
                && item.meta.size() > 0) {

            String epTitle = item.meta.get(0).text;
            // 添加一个 空格 用于隔开本地标签
            String showText = "本地 "  + epTitle;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(showText);
            Drawable drawable = PlayerModeContext.appContext.getResources().getDrawable(R.drawable.player_download_finish);
            // A drawable has empty bounds until they are set, and an ImageSpan draws it at those
            // bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//设置边界
            ImageSpan icon = new ImageSpan(drawable,DynamicDrawableSpan.ALIGN_BASELINE);
            // The span covers the two label characters, so the icon stands in for them while the
            // space and the episode title stay as text.
            spannableString.setSpan(icon,0,2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.title.setText(spannableString);
        }

    }

    @Override
    public int getItemCount() {
        return mDataSize;
    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object object) {
        // Events sent to this adapter are ignored.
        return false;
    }

    private void checkPosition() {
        if (episodeProvider != null) {
            int newPos = episodeProvider
                    .getPositionByTvId(PlayerDataHelper.getInstance(hashCode).getCurrentTvId());
            episodeProvider.setPosition(newPos);
        }
    }

    public void setDataSize(int mDataSize) {
        // The rows are not refreshed here; the caller must notify the adapter afterwards.
        this.mDataSize = mDataSize;
    }

    /**
     * Caches the row's image, title and selection flag views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private PlayerDraweView image;
        private TextView title;
        private ImageView selectedFlag;

        public ViewHolder(View itemView, ResourcesToolForPlugin mResourcesTool) {
            super(itemView);
            image = (PlayerDraweView) itemView.findViewById(R.id.episode_img);
            title = (TextView) itemView.findViewById(R.id.episode_item);
            selectedFlag = (ImageView) itemView.findViewById(R.id.focus_RB_flag);

        }
    }


}
