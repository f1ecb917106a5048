/*
 * Row view for one short video in an episode list. The constructor inflates the row layout into
 * this frame and caches its child views. setData then fills the title, duration, like and comment
 * counts and the date from a ShortVideoBean, marks whether it is the video now playing, and picks
 * colors from the style flag and the placement name. The cover is reloaded only when its URL
 * changes, so rebinding a reused row with the same video does not fetch the image again.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

public class ShortVideoEpisodeItemView extends FrameLayout {
    private ShortVideoBean video;
    private View parentView;
    private SimpleDraweeView coverView;
    private TextView durationView;
    private TextView titleView;
    private TextView dateView;
    private AcgDrawableTextView likeView,commentView;
    private boolean selectedStyle;
    private Context context;

    public ShortVideoEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.item_short_video_collection_episode, this, true);
        bindViews();
    }

    private void bindViews() {
        parentView = findViewById(R.id.parent);
        coverView = findViewById(R.id.img_video_cover);
        durationView = findViewById(R.id.tv_short_video_time);
        titleView = findViewById(R.id.tv_title);
        likeView = findViewById(R.id.tv_video_like);
        commentView = findViewById(R.id.tv_video_comment);
        dateView = findViewById(R.id.tv_video_date);
    }

    public void setData(ShortVideoBean model, String name, ShortVideoBean playingVideo) {
        // Worked out before the field is overwritten: true when there was no previous video, the
        // new model is null, or the cover URL differs. For example, rebinding the same bean gives
        // false and keeps the loaded image.
        boolean isChanged = video == null || model == null || !TextUtils.equals(model.getCover(), video.getCover());
        this.video = model;
        if (video == null) {
            // A null model clears the field but leaves the old texts and image on screen.
            return;
        }
        // Writes the playing flag back into the bean by comparing ids, and a null playingVideo
        // marks it as not playing. The color choices below read this flag.
        video.setPlay(playingVideo != null && TextUtils.equals(video.getId(), playingVideo.getId()));

        // An empty title clears the old text on a reused row.
        if (!TextUtils.isEmpty(video.getTitle())) {
            titleView.setText(video.getTitle());
        } else {
            titleView.setText("");
        }
        // A count of zero or below hides its view: a duration of 0 hides the duration label, while
        // a like count of 12 shows it.
        durationView.setVisibility(toVisibility(video.getDuration()));
        durationView.setText(CountFormatUtils.formatDuration(video.getDuration()));

        likeView.setVisibility(toVisibility(video.getLikeCount()));
        likeView.setText(CountFormatUtils.formatCount(video.getLikeCount()));

        commentView.setVisibility(toVisibility(video.getCommentCount()));
        commentView.setText(CountFormatUtils.formatCountShort(video.getCommentCount()));

        dateView.setText(video.getPublishTime());

        if (selectedStyle){
            parentView.setBackgroundResource(R.drawable.player_right_episode_bg_selector);
            parentView.setSelected(video.isPlay());
            titleView.setTextColor(Color.parseColor(video.isPlay() ? "#FF8F66FF" : "#E6000000"));
        } else {
            parentView.setBackgroundResource(0);
            parentView.setSelected(false);
            titleView.setTextColor(Color.parseColor(video.isPlay() ? "#FF8F66FF" : "#E6FFFFFF"));
        }
        // name must not be null, as equals is called on it. Only "fragment_place_vertical" gives
        // the darker secondary text; any other name gives the light one.
        likeView.setTextColor(Color.parseColor(name.equals("fragment_place_vertical") ? "#66000000" : "#66FFFFFF"));
        commentView.setTextColor(Color.parseColor(name.equals("fragment_place_vertical") ? "#66000000" : "#66FFFFFF"));
        dateView.setTextColor(Color.parseColor(name.equals("fragment_place_vertical") ? "#66000000" : "#66FFFFFF"));

        if (isChanged) {
            coverView.setImageURI(ImageUtils.getSizedImageUrl(video.getCover(), "_320_180"));
        }
    }

    private int toVisibility(long count) {
        return count > 0 ? VISIBLE : GONE;
    }

}
