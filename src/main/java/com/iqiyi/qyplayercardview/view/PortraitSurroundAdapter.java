/*
 * Adapter that shows episode rows whose data is read from an EpisodeProvider by position. The row
 * count comes only from setDataSize, not from the provider. Each bind first recomputes the
 * provider's current position from the player data for the stored hash code, then highlights the
 * row at that position, applies marks through the model, and puts a download icon in front of the
 * title when the episode is already downloaded. A tap sends the bound item through the event
 * dispatcher as an episode selection.
 */
package com.iqiyi.qyplayercardview.view;

import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.model.PortraitAroundNewModel;
import com.iqiyi.qyplayercardview.provider.EpisodeProvider;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.download.DownloadChecker;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.model.item._B;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitSurroundAdapter extends RecyclerView.Adapter {



    private PortraitAroundNewModel aroundNewModel;
    private int mDataSize = 0;
    private ResourcesToolForPlugin mResourcesTool;
    private EpisodeProvider episodeProvider;
    /**
     * Taken from the provider once in the constructor; it selects which PlayerDataHelper instance
     * checkPosition reads.
     */
    private int hashCode = 0;
    private EventDispatcher eventDispatcher;

    public PortraitSurroundAdapter(PortraitAroundNewModel aroundNewModel, EpisodeProvider episodeProvider,
                                   ResourcesToolForPlugin resourcesTool, EventDispatcher eventDispatcher) {
        this.episodeProvider = episodeProvider;
        this.mResourcesTool = resourcesTool;
        this.eventDispatcher = eventDispatcher;
        hashCode = episodeProvider.getHashCode();
        this.aroundNewModel = aroundNewModel;
    }



    /**
     * Always inflates the episode item layout. The second parameter is not used to choose a
     * layout.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int contentViewResId) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_portrait_list_episode_model_item, null);
        return new ViewHolder(convertView, mResourcesTool);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Any exception thrown while binding is caught and printed, so a faulty item leaves the row
     * partly bound instead of failing the whole list.
     */
    public void bindViewHolder(ViewHolder holder, final int position) {
        try {
            if(episodeProvider != null && episodeProvider.getItem(position) != null) {
                // Runs for every row that has an item, so the highlighted row follows the album
                // and episode currently held by the player data.
                checkPosition();
                holder.episodeImage.setImageURI(episodeProvider.getItem(position).img);
                if(episodeProvider.getItem(position).meta != null && episodeProvider.getItem(position).meta.size() > 0){
                    holder.episodeTitle.setText(""+episodeProvider.getItem(position).meta.get(0).text);
                }
                if(episodeProvider.getPosition() == position) {
                    holder.episodeTitle.setSelected(true);
                    holder.focusFlag.setVisibility(View.VISIBLE);
                }else {
                    holder.episodeTitle.setSelected(false);
                    holder.focusFlag.setVisibility(View.GONE);

                }
                if(episodeProvider.getItem(position).marks != null) {
                    aroundNewModel.setMarks(episodeProvider.getItem(position), null, (RelativeLayout) holder.episodeImage.getParent(), holder.episodeImage, mResourcesTool, null);
                }
                bindDownloadState(holder, episodeProvider.getItem(position));
            }
            // The listener is attached even when the provider has no item at this position. It
            // looks the item up again when tapped, using the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventDispatcher != null && episodeProvider != null) {
                        eventDispatcher.dispatch(LocalEventConstants.Event.EPISODE_SELECTED,episodeProvider.getItem(position) );
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Missing click data is passed to the download check as empty ids.
     */
    private void bindDownloadState(ViewHolder holder, _B blockItem) {
        boolean hasDownload = DownloadChecker.checkTVHasDownloadFinish(blockItem.click_event != null && blockItem.click_event.data != null ? blockItem.click_event.data.album_id : "",
                blockItem.click_event != null && blockItem.click_event.data != null ? blockItem.click_event.data.tv_id : "");
        if(hasDownload && blockItem.meta != null && blockItem.meta.size() > 0){
            String temp = blockItem.meta.get(0).text;
            // The span covers characters 0 to 2 of the title, which is the two-character prefix
            // here. The image replaces those characters, and the space and the episode text follow
            // it.
            String episodeText = "本地 "+temp;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(episodeText);
            Drawable d = PlayerModeContext.appContext.getResources().getDrawable(R.drawable.player_download_finish);
            // Bounds must be set because ImageSpan draws the drawable using its bounds, and a
            // drawable without bounds would draw at zero size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.episodeTitle.setText(spannableStringBuilder);
        }
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {


        private PlayerDraweView episodeImage;
        private TextView episodeTitle;
        private ImageView focusFlag;

        public ViewHolder(View convertV, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(convertV);
            episodeImage = (PlayerDraweView) convertV.findViewById(R.id.episode_img);
            episodeTitle = (TextView) convertV.findViewById(R.id.episode_item);
            focusFlag = (ImageView) convertV.findViewById(R.id.focus_RB_flag);

        }
    }

    @Override
    public int getItemCount() {
        // Returns whatever setDataSize last stored, 0 until it is called.
        return mDataSize;
    }

    /**
     * Looks up the index of the player's current album and episode ids and stores it as the
     * provider's position, which the caller then compares against the row being bound.
     */
    private void checkPosition() {
        if(episodeProvider != null) {
            int position = episodeProvider.findPosition(PlayerDataHelper.getInstance(hashCode).getAlbumId(),PlayerDataHelper.getInstance(hashCode).getTvId());
            episodeProvider.setPosition(position);
        }
    }

    public void setDataSize(int dataSize) {
        this.mDataSize = dataSize;
    }
}
