/*
 * Row for one episode in the vertical episode list. The constructor inflates the item layout into
 * this frame and caches its children. setData fills the label, description, tag and cover from an
 * EpisodeModel, and marks the playing episode with a 3 dp violet border around the rounded cover.
 * The label uses the episode date while the hosting VideoDetailView reports it is loading
 * episodes, and the episode order otherwise.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class VerticalEpisodeItemView extends FrameLayout {
    private EpisodeModel episode;
    private View inflatedView;
    private View parentView;
    private SimpleDraweeView imageView;
    private SimpleDraweeView tagView;
    private TextView indexView;
    private TextView descView;
    private Context context;
    private boolean selectedStyle;

    public VerticalEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflating with this as root attaches the layout and returns this view, so the lookups in
        // bindViews search this frame.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.player_view_rightpanel_vertical_episode_item, this);
        bindViews();
    }

    private void bindViews() {
        parentView = inflatedView.findViewById(R.id.parent);
        indexView = inflatedView.findViewById(R.id.episode_index);
        descView = inflatedView.findViewById(R.id.description);
        imageView = inflatedView.findViewById(R.id.image);
        tagView = inflatedView.findViewById(R.id.tag);
    }

    /**
     * True only when the context is a VideoDetailView whose isLoadingEpisodes returns true.
     */
    boolean isDateMode(){
        return context != null && context instanceof VideoDetailView && ((VideoDetailView) context).isLoadingEpisodes();
    }

    public void setData(EpisodeModel model) {
        boolean isChanged = episode == null || model == null || !TextUtils.equals(model.getImage_url(), episode.getImage_url());
        this.episode = model;
        if (episode == null) {
            return;
        }
        // Color state lists let the text color change with the view's state.
        descView.setTextColor(getResources().getColorStateList(selectedStyle ? R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));
        indexView.setTextColor(getResources().getColorStateList(selectedStyle ? R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));
        descView.setText(episode.getDesc());
        // For example, order 5 gives "第5集"; in date mode the date is used with "期" instead.
        indexView.setText("第" + (isDateMode() ? (episode.getDate()+"期") : (episode.getOrder()+"集")));

        // New params are built on every bind, even when the image is unchanged, so the border
        // follows the playing episode. A row that is not playing gets a border width of 0.
        RoundingParams params = new RoundingParams();
        params.setBorderWidth(episode.isPlay() ? DisplayUtils.dpToPxSafe(context, 3) : 0f);
         params.setBorderColor(getResources().getColor(R.color.color_violet));
        params.setCornersRadius(DisplayUtils.dpToPxSafe(context, 5));

        imageView.getHierarchy().setRoundingParams(params);

        // Preview takes priority over the paid tag, and INVISIBLE keeps the tag's space.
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
            imageView.setImageURI(ImageUtils.getSizedImageUrl(episode.getImage_url(),"_320_180"));
        }
    }

}
