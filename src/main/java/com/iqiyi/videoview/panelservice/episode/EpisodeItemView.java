/*
 * Renders one numbered cell of an episode grid. The three constructors chain down to the last one,
 * which inflates the item layout into this FrameLayout and finds the label and tag views. setData
 * then fills those views from an EpisodeModel.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.EpisodeModel;

public class EpisodeItemView extends FrameLayout {
    private Context mContext;

    private TextView txt;
    private ImageView tagIcon;

    private View rootView;
    private EpisodeModel episode;

    public EpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_view_rightpanel_episode_item, this);
        initView();
    }

    private void initView() {
        txt = (TextView)rootView.findViewById(R.id.txt);
        tagIcon = (ImageView)rootView.findViewById(R.id.icon_fun);
    }

    /**
     * A null model leaves every child view as it was, so a recycled view keeps its previous number
     * and tag.
     */
    public void setData(EpisodeModel episodeModel) {
        this.episode = episodeModel;
        if(episode != null) {
            // The playing episode shows no number, only the highlighted background; every other
            // episode shows getOrder() as its text.
            txt.setText(episode.isPlay() ? "" : episode.getOrder() + "");
            txt.setBackgroundResource(episode.isPlay() ? R.drawable.ca_details_player_common_h : R.drawable.ca_details_player_bg);

            // The preview tag takes precedence over the paid tag when both apply.
            if(episode.isPreview()) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setBackgroundResource(R.drawable.ca_details_tag_yugao);
            } else if(!episode.isIs_free()){
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setBackgroundResource(R.drawable.ca_details_tag_fun);
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                tagIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
