/*
 * Renders one image-and-text feed entry in the grid of more items. The constructor gives the cover
 * the same column width formula as the video holder. bind picks a cover from the bean's contents
 * and falls back from title to description to a default string. It then fills in the author and
 * shows an image count badge through setImageCount.
 */
package com.iqiyi.acg.album.more.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.more.GridMoreActivity;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.album.CardContentBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

public class MoreUgcPTextViewHolder extends BaseMoreViewHolder {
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
     * 图片数量
     */
    TextView imageCountView;
    /**
     * 动图tag
     */
    TextView gifTagView;

    ViewGroup imageCountContainer;

    public MoreUgcPTextViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.cover);
        title = itemView.findViewById(R.id.title);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        userName = itemView.findViewById(R.id.user_name);
        imageCountView = itemView.findViewById(R.id.image_count);
        gifTagView = itemView.findViewById(R.id.gif_tag);
        imageCountContainer = itemView.findViewById(R.id.image_count_container);

        // Width = (screen width - 2 × recycler margin - (spanCount - 1) × item margin) /
        // spanCount, so the columns plus their gaps fill the row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        int screenWidth = DensityUtils.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.ugc_ptext_recycler_margin) * 2;
        int padding = itemView.getResources().getDimensionPixelSize(R.dimen.ugc_ptext_item_margin);
        layoutParams.width = (screenWidth - padding * (GridMoreActivity.spanCount - 1)) / GridMoreActivity.spanCount;
        coverImage.setLayoutParams(layoutParams);
    }

    @Override
    void bind(CardContentBean.MoreBean bean) {
        // Starts empty and stays empty if no content item qualifies.
        String path = "";
        // Only the first non-null content with item type 2 and a non-empty imageUrl sets the path;
        // later matches are ignored because path is no longer empty.
        for (int i = 0; i < bean.contents.size(); i++) {
            FeedContentsBean mContent = bean.contents.get(i);
            if (mContent != null && mContent.getItemType() == 2) {
                if (TextUtils.isEmpty(path)) {
                    if (!TextUtils.isEmpty(mContent.imageUrl)) {
                        path = mContent.imageUrl;
                    }
                }
            }
        }

        coverImage.setImageURI(path);

        // The title falls back to the description and then to the ugc_card_default_title string.
        if (!TextUtils.isEmpty(bean.title)) {
            title.setText(bean.title);
        } else if (!TextUtils.isEmpty(bean.description)) {
            title.setText(bean.description);
        } else {
            title.setText(title.getResources().getString(R.string.ugc_card_default_title));
        }

        // Without a user, the avatar and name are cleared so the reused view drops the last
        // author.
        if (bean.user != null) {
            userAvatar.setImageURI(bean.user.icon);
            userName.setText(bean.user.nickName);
        } else {
            userAvatar.setImageURI((String) null);
            userName.setText("");
        }

        setImageCount(bean.imgTotal);

        itemView.setOnClickListener(v -> ActionManager.getInstance().execRouter(v.getContext(),
                bean.clickEvent));
    }

    public void setImageCount(int imgTotal) {
        // The count badge container appears only for two or more images; a count of 0 or 1 hides
        // it.
        if (imgTotal > 1) {
            imageCountContainer.setVisibility(View.VISIBLE);
            imageCountView.setText(imgTotal + "");
        } else {
            imageCountContainer.setVisibility(View.GONE);
        }
    }
}
