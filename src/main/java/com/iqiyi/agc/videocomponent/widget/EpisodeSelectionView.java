/*
 * Inflates a header row that shows an episode range label with an up or down arrow and a divider
 * line, all set by setData.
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

public class EpisodeSelectionView extends FrameLayout {

    private Context mContext;
    private TextView rangeText;
    private ImageView arrow;
    private View rootView;
    private View divider;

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
        rangeText = rootView.findViewById(R.id.episodeRange);
        arrow = rootView.findViewById(R.id.arrow);
        divider = rootView.findViewById(R.id.line);
    }

    /**
     * Position 0 hides the divider with INVISIBLE, so that row keeps the same height as the
     * others; isArrowUp chooses which arrow drawable is used as the background.
     */
    public void setData(String range, boolean isArrowUp, int position) {
        if(position==0){
            divider.setVisibility(INVISIBLE);
        }else {
            divider.setVisibility(VISIBLE);
        }
        rangeText.setText(range);
        int icon = isArrowUp ? R.drawable.icon_comic_player_episode_arrowup :R.drawable.icon_comic_player_episode_arrowdown;
        arrow.setBackgroundResource(icon);
    }

}
