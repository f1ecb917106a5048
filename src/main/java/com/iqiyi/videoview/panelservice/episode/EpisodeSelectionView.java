/*
 * Draws a title row that stands for a block of episodes. The constructors inflate the selection
 * layout into this FrameLayout and find the range label, arrow and divider, and setData sets all
 * three from values the caller computes.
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

public class EpisodeSelectionView extends FrameLayout {
    private Context mContext;

    private TextView rangeText;
    private ImageView arrow;
    private View divider;

    private View rootView;

    public EpisodeSelectionView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_view_rightpanel_episode_selection, this);
        initView();
    }

    private void initView() {
        rangeText = (TextView)rootView.findViewById(R.id.episodeRange);
        arrow = (ImageView)rootView.findViewById(R.id.arrow);
        divider = rootView.findViewById(R.id.line);
    }

    /**
     * Only position 0 hides its divider. isOpen picks the up arrow when true and the down arrow
     * otherwise; PlayerEpisodelAdapter passes the title model's isPlay() here.
     */
    public void setData(String rangeString, boolean isOpen, int position) {
        divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        rangeText.setText(rangeString);
        arrow.setBackgroundResource(isOpen ? R.drawable.icon_comic_player_episode_arrowup : R.drawable.icon_comic_player_episode_arrowdown);
    }
}
