/*
 * Renders one video entry in the grid of more items. The constructor sizes the cover to a column
 * width once, and bind fills the cover, duration, title and author from a
 * CardContentBean.MoreBean, then routes clicks through ActionManager. The public setDuration uses
 * formatDuration to show or hide the time tag.
 */
package com.iqiyi.acg.album.more.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.more.GridMoreActivity;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.album.CardContentBean;

public class MoreGucVideoViewHolder extends BaseMoreViewHolder {
    /**
     * 封面
     */
    SimpleDraweeView coverImage;
    /**
     * 标题
     */
    TextView title;
    /**
     * 作者头像
     */
    SimpleDraweeView userAvatar;
    /**
     * 作者昵称
     */
    TextView userName;
    /**
     * 时长
     */
    TextView timeTag;

    public MoreGucVideoViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.cover);
        title = itemView.findViewById(R.id.title);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        userName = itemView.findViewById(R.id.user_name);
        timeTag = itemView.findViewById(R.id.time_tag);

        // The cover width is the screen width minus both recycler margins, less the gaps between
        // columns, split evenly. For example, a 1080 px screen with 30 px margins, a 20 px item
        // margin and spanCount 2 gives (1020 - 20) / 2 = 500 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        int screenWidth = DensityUtils.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.ugc_ptext_recycler_margin) * 2;
        int padding = itemView.getResources().getDimensionPixelSize(R.dimen.ugc_ptext_item_margin);
        layoutParams.width = (screenWidth - padding * (GridMoreActivity.spanCount - 1)) / GridMoreActivity.spanCount;
        coverImage.setLayoutParams(layoutParams);
    }

    /**
     * Treats duration as seconds, so 125 gives 02:05 and 3725 gives 1:02:05; the hour field
     * appears only when it is non-zero.
     */
    private String formatDuration(long duration) {
        long hour = duration / 3600;
        long min = (duration % 3600) / 60;
        long sec = duration % 60;
        return hour == 0 ? String.format("%02d:%02d", min, sec) : String.format("%d:%02d:%02d", hour,
                min, sec);
    }

    @Override
    void bind(CardContentBean.MoreBean bean) {
        if (bean.videoInfo != null) {
            // Prefers the cover path and falls back to the first frame cover when the path is
            // empty.
            String path = bean.videoInfo.getCoverPath();
            if (TextUtils.isEmpty(path)) {
                path = bean.videoInfo.getFirstFrameCover();
            }
            coverImage.setImageURI(path);
            setDuration(bean.videoInfo.getDuration());
        }

        // An empty title falls back to the description text.
        if (TextUtils.isEmpty(bean.title)) {
            title.setText(bean.description);
        } else {
            title.setText(bean.title);
        }

        // Without a user, the avatar and name are cleared so a reused holder does not keep the
        // previous author.
        if (bean.user != null) {
            userAvatar.setImageURI(bean.user.icon);
            userName.setText(bean.user.nickName);
        } else {
            userAvatar.setImageURI((String) null);
            userName.setText("");
        }

        // The listener is replaced on every bind so it always routes the current bean's
        // clickEvent.
        itemView.setOnClickListener(v -> ActionManager.getInstance().execRouter(v.getContext(),
                bean.clickEvent));
    }

    public void setDuration(long duration) {
        // A zero or negative duration hides the tag rather than showing 00:00.
        if (duration > 0) {
            timeTag.setVisibility(View.VISIBLE);
            timeTag.setText(formatDuration(duration));
        } else {
            timeTag.setVisibility(View.GONE);
        }
    }
}
