/*
 * Renders a group header row in the episode list, showing a range label and an up or down arrow.
 * The header also has a divider line above the content. The adapter supplies the label text, the
 * arrow direction and the row's position through setData.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;

public class EpisodeSelectionView extends FrameLayout {
    private Context context;
    private View contentView;
    private TextView rangeText;
    private ImageView arrowIcon;
    private View dividerLine;

    public EpisodeSelectionView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout, so contentView is this FrameLayout
        // and the ids are found among its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.player_view_rightpanel_episode_selection, this);
        initViews();
    }

    private void initViews() {
        rangeText = contentView.findViewById(R.id.episodeRange);
        arrowIcon = contentView.findViewById(R.id.arrow);
        dividerLine = contentView.findViewById(R.id.line);
    }

    /**
     * The first row hides its divider with INVISIBLE, so its height matches the other headers.
     * showUp picks the up arrow when true and the down arrow otherwise.
     */
    public void setData(String data, boolean showUp, int index) {
        dividerLine.setVisibility(index == 0 ? INVISIBLE : VISIBLE);
        rangeText.setText(data);
        arrowIcon.setBackgroundResource(showUp ? R.drawable.icon_comic_player_episode_arrowup : R.drawable.icon_comic_player_episode_arrowdown);
    }
}
