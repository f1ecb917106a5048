/*
 * Inflates one episode cell and fills it from an EpisodeModel: the episode number, a background
 * chosen by whether the episode is playing, and a corner icon marking a preview or a non-free
 * episode.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.model.EpisodeModel;

public class EpisodeItemView extends FrameLayout {

    private Context mContext;
    private TextView txt;
    private ImageView funIcon;
    private View rootView;
    private EpisodeModel episodeModel;

    public EpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this view as the root attaches the layout, so rootView is this
        // FrameLayout and the lookups below search its children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_view_rightpanel_episode_item, this);
        initView();
    }

    private void initView() {
        txt = rootView.findViewById(R.id.txt);
        funIcon = rootView.findViewById(R.id.icon_fun);
    }

    /**
     * A null model is stored and leaves the views showing their previous content. A playing
     * episode shows no number and the selected background; any other shows its order as text. The
     * icon checks run in order, so a preview badge wins over the non-free badge, and a free
     * non-preview episode hides the icon with INVISIBLE, keeping its space in the layout.
     */
    public void setData(EpisodeModel episodeModel) {
        this.episodeModel = episodeModel;
        if (episodeModel != null) {

            String order = episodeModel.isPlay() ? "" : episodeModel.getOrder() + "";
            txt.setText(order);
            int bgRes = episodeModel.isPlay() ? R.drawable.comic_player_episode_bg_s:R.drawable.comic_player_episode_bg;
            txt.setBackgroundResource(bgRes);

            if (episodeModel.isPreview()) {
                funIcon.setVisibility(View.VISIBLE);
                funIcon.setBackgroundResource(R.drawable.player_icon_preview);
            }else if(!episodeModel.isIs_free()){
                funIcon.setVisibility(View.VISIBLE);
                funIcon.setBackgroundResource(R.drawable.icon_video_fun);
            }else {
                funIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
