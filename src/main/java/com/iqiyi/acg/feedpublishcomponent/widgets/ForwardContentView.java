/*
 * Fills a compact preview card for a feed that is being forwarded: setForwardContent sets a cover
 * image, an author label and one line of text from a FeedModel. For contentType 1 and 9 the cover
 * is the first usable image, with the author's icon as fallback. For contentType 8 it is the video
 * cover, and the play icon is also shown. Other types leave the cover untouched. The text prefers
 * the title, then the description, then a fixed placeholder.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class ForwardContentView extends RelativeLayout {

    private TextView authorText;
    private TextView contentText;
    private SimpleDraweeView coverImage;
    private ImageView videoIcon;

    public ForwardContentView(Context context) {
        this(context, null);
    }

    public ForwardContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_forward_content, this, true);
        setBackground(getResources().getDrawable(R.drawable.bg_forward_content));
        authorText = findViewById(R.id.tv_author);
        contentText = findViewById(R.id.tv_content);
        coverImage = findViewById(R.id.sd_cover);
        videoIcon = findViewById(R.id.im_video);
    }

    private void setAuthor(FeedUserBean userBean) {
        // With no user the author label keeps its previous text instead of being cleared.
        if (userBean == null) {
            return;
        }

        // The nickname is followed by a full-width colon, e.g. "abc" shows as "abc：".
        authorText.setText(userBean.nickName + "：");
    }

    private void setContent(FeedModel feedModel) {
        // TextUtils.isEmpty treats null and "" alike, so a null title falls through to the
        // description.
        if (!TextUtils.isEmpty(feedModel.title)) {
            contentText.setText(feedModel.title);
        } else if(!TextUtils.isEmpty(feedModel.description)) {
            contentText.setText(feedModel.description);
        } else {
            contentText.setText("发布动态");
        }
    }

    private void setCover(FeedModel feedModel) {
        switch (feedModel.contentType) {
            case 1:
            case 9: {
                // Falls back to the author's avatar when imgTotal is zero or less or the content
                // list is empty; with no user an empty URI is set.
                if (feedModel.imgTotal <= 0 || CollectionUtils.isEmpty(feedModel.getContents())) {
                    coverImage.setImageURI(feedModel.getUser() == null ? "" : feedModel.getUser().icon);
                } else {
                    // Uses the first non-null entry with a non-empty imageMiddleUrl; if no entry
                    // has one, the cover is left as it was.
                    for (FeedContentsBean content : feedModel.getContents()) {
                        if (content != null && !TextUtils.isEmpty(content.imageMiddleUrl)) {
                            coverImage.setImageURI(content.imageMiddleUrl);
                            break;
                        }
                    }
                }

            } break;
            case 8: { // 视频
                coverImage.setImageURI(feedModel.getVideoInfo() == null ? "" :
                        feedModel.getVideoInfo().getCoverPath());
                // Only this case changes the video icon's visibility.
                videoIcon.setVisibility(VISIBLE);
            } break;
        }
    }

    public void setForwardContent(FeedModel feedModel) {
        // feedModel must be non-null, since setCover reads its fields before any check.
        setCover(feedModel);
        setAuthor(feedModel.getUser());
        setContent(feedModel);
    }
}
