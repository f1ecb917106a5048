/*
 * Row view for one variety-show episode in the right panel. The constructor inflates the row
 * layout into this frame and caches its children. setData fills the time, subtitle, preview or
 * paid tag, cover image and download icon from an EpisodeModel. Colors and background depend on
 * whether the episode is playing and on selectedStyle, which only the two-argument constructor
 * sets. The cover is reloaded and its rounding reapplied only when the image URL changes.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class VarietyEpisodeItemView extends FrameLayout {
    private EpisodeModel episode;
    private View parentView;
    private SimpleDraweeView imageView;
    private SimpleDraweeView tagView;
    private TextView descView;
    private TextView timeView;
    private ImageView downloadIconView;
    private boolean selectedStyle;
    private Context context;

    public VarietyEpisodeItemView(@NonNull Context context, boolean selectedStyle) {
        this(context, null);
        // This is set after the chained constructor has already inflated and bound the views,
        // which works because selectedStyle is read only in setData.
        this.selectedStyle = selectedStyle;
    }

    public VarietyEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public VarietyEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Configuration configuration = context.getResources().getConfiguration();
        int orientation = configuration.orientation;

        LayoutInflater.from(this.context).inflate(R.layout.player_view_rightpanel_variety_episode_item, this, true);
        bindViews();
    }

    private void bindViews() {
        parentView = findViewById(R.id.parent);
        timeView = findViewById(R.id.time);
        descView = findViewById(R.id.description);
        imageView = findViewById(R.id.image);
        tagView = findViewById(R.id.tag);
        downloadIconView = findViewById(R.id.icon_download);
    }

    /**
     * Needs episode to be non-null, which setData ensures before calling it. After both steps, the
     * icon shows the downloaded drawable only when the state is FINISHED and is GONE in every
     * other state.
     */
    void updateDownloadIcon() {

        downloadIconView.setVisibility(episode.getDownLoadState() == DownloadStatus.DEFAULT ? View.GONE: View.VISIBLE);
        if (episode.getDownLoadState() == DownloadStatus.FINISHED) {
            downloadIconView.setBackgroundResource(R.drawable.download_ic_downloaded);
            downloadIconView.setVisibility(View.VISIBLE);
        } else {
            downloadIconView.setVisibility(View.GONE);
        }
    }

    public void setData(EpisodeModel model, String name) {
        // Compared before the field is replaced: true with no previous episode, a null model, or a
        // different image URL.
        boolean isChanged = episode == null || model == null || !TextUtils.equals(model.getImage_url(), episode.getImage_url());
        this.episode = model;
        if (episode == null) {
            return;
        }

        // Visibility follows the global publish date, but the text comes from getDate(). When the
        // date is empty, the text is cleared.
        timeView.setVisibility(episode.getGlobal_publish_date() == null ? View.GONE : View.VISIBLE);
        timeView.setText(episode.getDate());
        descView.setText(episode.getSub_title());
        descView.setSelected(episode.isPlay());
        if (selectedStyle){
            // A selector background, where setSelected on the next line picks the playing look.
            parentView.setBackgroundResource(R.drawable.player_right_episode_bg_selector);
            parentView.setSelected(episode.isPlay());
            descView.setTextColor(Color.parseColor(episode.isPlay() ? "#FF8F66FF" : "#E6000000"));
            // The time color is set only when a date exists, so a row reused with an empty date
            // keeps whatever time color the previous binding gave it.
            if(!TextUtils.isEmpty(episode.getDate())){
                timeView.setText(episode.getDate());
                timeView.setTextColor(Color.parseColor(episode.isPlay() ? "#FF8F66FF" : "#66000000"));
            }
        }else{
            // Without selectedStyle there is no selector: the playing row is marked by a
            // background color instead, and selection is forced off.
            parentView.setBackgroundColor(getResources().getColor(episode.isPlay() ? R.color.color_338A61FF : R.color.p_color_00ffffff));
            parentView.setSelected(false);
            descView.setTextColor(Color.parseColor(episode.isPlay() ? "#FF8F66FF" : "#E6FFFFFF"));
            if(!TextUtils.isEmpty(episode.getDate())){
                timeView.setText(episode.getDate());
                timeView.setTextColor(Color.parseColor(episode.isPlay() ? "#FF8F66FF" : "#66FFFFFF"));
            }
        }

        // Preview wins over paid, so a preview that is also not free still gets the preview tag.
        // INVISIBLE rather than GONE keeps the tag's space in the layout.
        if(episode.isPreview()){
            tagView.setVisibility(VISIBLE);
            tagView.setBackgroundResource(R.drawable.ca_details_tag_yugao);
        }else if(!episode.isIs_free()){
            tagView.setVisibility(VISIBLE);
            tagView.setBackgroundResource(R.drawable.ca_details_tag_fun);
        }else{
            tagView.setVisibility(INVISIBLE);
        }

        if (isChanged) {
            // The existing hierarchy is fetched, given 6 dp radii on all four corners, and set
            // back before the sized cover URL is loaded.
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setRoundingParams(
                    RoundingParams.fromCornersRadii(
                            DisplayUtils.dpToPxSafe(context, 6),
                            DisplayUtils.dpToPxSafe(context, 6),
                            DisplayUtils.dpToPxSafe(context, 6),
                            DisplayUtils.dpToPxSafe(context, 6)));
            imageView.setHierarchy(hierarchy);
            imageView.setImageURI(ImageUtils.getSizedImageUrl(episode.getImage_url(),"_320_180"));
        }
        // Runs on every bind, not only when the image changed, so the icon follows the current
        // download state.
        updateDownloadIcon();
    }
}
