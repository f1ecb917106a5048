/*
 * Draws one row of a variety-style episode list: a thumbnail, an optional tag, a month-day publish
 * date and a description. The constructors inflate the row layout into this FrameLayout and find
 * its children. setData fills them from an EpisodeModel and keeps that model, so the next call can
 * compare image URLs and skip reloading an unchanged thumbnail. highlightSelected decides whether
 * the playing episode gets a selected background and which text colour list the description uses.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.EpisodeModel;

public class VarietyEpisodeItemView    extends FrameLayout {
    private Context mContext;

    private SimpleDraweeView image;
    private SimpleDraweeView tagImage;
    private TextView timeText;
    private TextView description;

    private View rootView;
    private View parent;

    private EpisodeModel episode;
    private boolean highlightSelected;//高亮选中

    /**
     * highlightSelected is assigned only after the chained constructors have inflated the layout;
     * only setData reads it, so it is set in time.
     */
    public VarietyEpisodeItemView(@NonNull Context context, boolean highlightSelected) {
        this(context, null);
        this.highlightSelected=highlightSelected;
    }

    public VarietyEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public VarietyEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_view_rightpanel_variety_episode_item, this);
        initView();
    }

    private void initView() {
        parent = rootView.findViewById(R.id.parent);
        timeText = (TextView)rootView.findViewById(R.id.time);
        description = (TextView)rootView.findViewById(R.id.description);
        image = (SimpleDraweeView)rootView.findViewById(R.id.image);
        tagImage = (SimpleDraweeView)rootView.findViewById(R.id.tag);
    }

    public void setData(EpisodeModel episodeModel) {
        // newObj is computed before episode is replaced. It is false only when both the old and
        // the new model exist and TextUtils.equals finds their image URLs equal, which also counts
        // two null URLs as equal.
        boolean newObj = !(episode != null && episodeModel != null && TextUtils.equals(episodeModel.getImage_url(), episode.getImage_url()));
        this.episode = episodeModel;
        if(episode != null) {
            description.setTextColor(this.getResources().getColorStateList(this.highlightSelected?R.color.player_right_episode_text_color:R.color.player_right_variety_episode_text_color));
            // When the date is null, the old text stays in place but the view is hidden with GONE.
            if (episode.getGlobal_publish_date() != null) {
                timeText.setText(episode.getGlobal_publish_date().month + "-" + episode.getGlobal_publish_date().day);
            }
            timeText.setVisibility(episode.getGlobal_publish_date() == null ? View.GONE : View.VISIBLE);
            description.setText(episode.getDesc());
            // The selected state drives the colour state list set above, so the playing episode's
            // description shows its selected colour.
            description.setSelected(episode.isPlay());
            if(highlightSelected) {
                parent.setBackgroundResource(R.drawable.player_right_episode_bg_selector);
                parent.setSelected(episode.isPlay()?true:false);
            }else {
                // Resource 0 removes the background, and clearing the selection stops a recycled
                // row from staying marked.
                parent.setBackgroundResource(0);
                parent.setSelected(false);
            }
            // As in the episode grid, the preview tag takes precedence over the paid tag.
            if(episode.isPreview()) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setBackgroundResource(R.drawable.ca_details_tag_yugao);
            } else if(!episode.isIs_free()){
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setBackgroundResource(R.drawable.ca_details_tag_fun);
            } else {
                tagImage.setVisibility(View.INVISIBLE);
            }

            // only reload the image when its url changed
            if(newObj) {
                image.setImageURI(ImageUtils.getSizedImageUrl(episode.getImage_url(), "_320_180"));
            }
        }
    }
}
