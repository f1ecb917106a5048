/*
 * Same avatar pattern with a fixed title layout: inflate, look up the image, frame and two badge
 * views, hide all three overlays, then let setters load URLs or toggle visibility. The fun badge
 * starts hidden and no setter here shows it. The setters do no null checks, so the layout must
 * contain every id looked up.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class TitleUserAvatarView extends FrameLayout {
    private SimpleDraweeView iconView;
    private SimpleDraweeView iconFrameView;
    private ImageView funView;
    private ImageView talentView;

    private Context context;
    public TitleUserAvatarView(Context context) {
        this(context, null);
    }

    public TitleUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TitleUserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(context, R.layout.title_user_avatar_layout, this);
        // The frame id uses the small_user_avatar prefix, so title_user_avatar_layout must define
        // that exact id.
        iconFrameView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        iconView = (SimpleDraweeView) findViewById(R.id.title_user_avatar_icon_view);
        talentView = (ImageView) findViewById(R.id.title_user_avatar_talent_view);
        funView = (ImageView) findViewById(R.id.title_user_avatar_fun_view);
        funView.setVisibility(GONE);
        talentView.setVisibility(GONE);
        iconFrameView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIconFrame(String url) {
        // Null or empty hides the frame as INVISIBLE, not GONE, keeping its last image.
        if (TextUtils.isEmpty(url)) {
            iconFrameView.setVisibility(INVISIBLE);
        } else {
            iconFrameView.setVisibility(VISIBLE);
            iconFrameView.setImageURI(url);
        }
    }

    public void setImageURI(String url) {
        // Empty URLs are skipped, leaving the current image.
        if (!TextUtils.isEmpty(url)) {
            iconView.setImageURI(url);
        }
    }

    public void setTalentIcon(boolean talent) {
        if (talent) {
            talentView.setVisibility(VISIBLE);
        } else {
            talentView.setVisibility(INVISIBLE);
        }
    }

}
