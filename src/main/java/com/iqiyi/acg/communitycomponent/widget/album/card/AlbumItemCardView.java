/*
 * Shows one album as a card inflated from a layout. bindAlbum fills the cover, title, description,
 * newest-update line, follow button and author row, and keeps the album for later clicks. Taps go
 * to an AlbumItemCardClickListener: the card body opens the album, the update line opens the
 * newest feed, the avatar or name opens the user, and the follow area asks to follow. A tap does
 * nothing until a listener is set and an album is bound. refreshFollowState re-reads the follow
 * flag from the kept album after the caller changes it.
 */
package com.iqiyi.acg.communitycomponent.widget.album.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class AlbumItemCardView extends FrameLayout implements View.OnClickListener {
    private Context context;

    private SimpleDraweeView backgroundView;
    private TextView titleView;
    private TextView briefView;
    private FrameLayout followLayout;
    private TextView updateInfoView;
    private SimpleDraweeView userIconView;
    private TextView userNameView;

    private AlbumItemCardClickListener clickListener;

    /**
     * The last non-null album passed to bindAlbum. The click handlers and refreshFollowState read
     * from it, so it must be set before they are used.
     */
    private FeedAlbumBean albumBean;

    public AlbumItemCardView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public AlbumItemCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public AlbumItemCardView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(context, R.layout.community_album_item_card_view_layout, this);
        bindViews();
    }

    private void bindViews() {
        backgroundView = findViewById(R.id.album_bg);
        titleView = findViewById(R.id.album_title);
        briefView = findViewById(R.id.album_brief);
        followLayout = findViewById(R.id.album_follow_layout);
        updateInfoView = findViewById(R.id.album_update_info);
        userIconView = findViewById(R.id.album_user_icon);
        userNameView = findViewById(R.id.album_user_name);

        // A tap on the card outside the child views that have their own listeners opens the album
        // detail.
        setOnClickListener(view -> {
            if (clickListener != null && albumBean != null) {
                clickListener.onAlbumDetailClick(albumBean);
            }
        });

        updateInfoView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    public void bindAlbum(FeedAlbumBean feedAlbumBean) {
        // A null album leaves the previous content and the kept album in place rather than
        // clearing the card.
        if (feedAlbumBean == null) {
            return;
        }
        this.albumBean = feedAlbumBean;

        FrescoUtils.loadImage(DensityUtils.dpToPx(context, 90.0F), DensityUtils.dpToPx(context, 90.0F),
                feedAlbumBean.getIcon(), null, backgroundView);
        titleView.setText(feedAlbumBean.getAlbumTitle());
        briefView.setText(feedAlbumBean.getAlbumDesc());
        String newestFeedTitle = feedAlbumBean.getNewestFeedTitle();
        // With no newest feed title the line is blanked; otherwise a title "X" shows as "更新至 X".
        updateInfoView.setText(TextUtils.isEmpty(newestFeedTitle) ? "" : "更新至 " + newestFeedTitle);
        // The follow button shows only while the album is not followed. GONE also removes it from
        // the layout.
        followLayout.setVisibility(albumBean.isFollowed() ? GONE : VISIBLE);

        FeedUserBean feedUserBean = feedAlbumBean.getUser();
        // Without a user, the name and avatar are cleared so values from an earlier bind are not
        // left behind.
        if (feedUserBean == null) {
            userNameView.setText("");
            userIconView.setImageURI((String) null);
            return;
        }

        userNameView.setText(feedUserBean.getNickName());
        FrescoUtils.loadImage(DensityUtils.dpToPx(context, 20.0F), DensityUtils.dpToPx(context, 10.0F),
                feedUserBean.getIcon(), null, userIconView);
    }

    public void setOnAlbumItemCardClickListener(AlbumItemCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Call only after bindAlbum, once the kept album's followed flag has changed.
     */
    public void refreshFollowState() {
        followLayout.setVisibility(albumBean.isFollowed() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == updateInfoView) {
            // The newest feed opens only when its id is non-empty and its model is present;
            // otherwise the tap is ignored.
            if (clickListener != null && albumBean != null && !TextUtils.isEmpty(albumBean.getNewestFeedId()) && albumBean.getNewestFeedModel() != null) {
                clickListener.onFeedDetailClick(albumBean.getNewestFeedModel());
            }
        } else if (view == userIconView || view == userNameView) {
            if (clickListener != null && albumBean != null && albumBean.getUser() != null) {
                clickListener.onAlbumUserClick(albumBean.getUser());
            }
        } else if (view == followLayout) {
            // This only reports the album. Changing the followed flag and calling
            // refreshFollowState is up to the listener side.
            if (clickListener != null && albumBean != null) {
                clickListener.onFollowAlbumClick(albumBean);
            }
        }
    }
}
