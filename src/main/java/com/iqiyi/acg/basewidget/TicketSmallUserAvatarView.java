/*
 * Avatar widget that inflates a layout holding an image, a frame overlay and two badge images, and
 * exposes setters that load URLs or toggle badge visibility. All three overlays start GONE; the
 * setters switch them only between VISIBLE and INVISIBLE, so after a setter runs that overlay is
 * never GONE again. Each setter returns quietly if its view was not found.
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

public class TicketSmallUserAvatarView extends FrameLayout {
    private SimpleDraweeView iconView;
    private SimpleDraweeView iconFrameView;
    private ImageView funView;
    private ImageView talentView;

    private Context context;
    public TicketSmallUserAvatarView(Context context) {
        this(context, null);
    }

    public TicketSmallUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TicketSmallUserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Override hook for the layout; it is called from the constructor, before any subclass fields
     * are assigned, and the layout must contain the four ids with the cast types.
     */
    protected int getLayoutId() {
        return R.layout.ticket_small_user_avatar_layout;
    }

    private void initViews() {
        // Inflating with this as the root attaches the children directly to this FrameLayout.
        FrameLayout.inflate(context, getLayoutId(), this);
        iconView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_view);
        iconFrameView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        talentView = (ImageView) findViewById(R.id.small_user_avatar_talent_view);
        funView = (ImageView) findViewById(R.id.small_user_avatar_fun_view);
        funView.setVisibility(GONE);
        talentView.setVisibility(GONE);
        iconFrameView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIconFrame(String url) {
        if (iconFrameView == null) {
            return;
        }
        // Null or empty hides the frame without clearing its last image.
        if (TextUtils.isEmpty(url)) {
            iconFrameView.setVisibility(INVISIBLE);
        } else {
            iconFrameView.setVisibility(VISIBLE);
            iconFrameView.setImageURI(url);
        }
    }

    public void setImageURI(String url) {
        if (iconView == null) {
            return;
        }
        // A null or empty URL is ignored, so the previous image stays.
        if (!TextUtils.isEmpty(url)) {
            iconView.setImageURI(url);
        }
    }

    public void setTalentIcon(boolean talent) {
        if (talentView == null) {
            return;
        }
        if (talent) {
            talentView.setVisibility(VISIBLE);
        } else {
            talentView.setVisibility(INVISIBLE);
        }
    }

    public void setVipIcon(boolean isOpened, boolean showVipIcon) {
        if (funView == null) {
            return;
        }
        // Both flags must be true; either one false hides the badge.
        if (isOpened && showVipIcon) {
            funView.setVisibility(VISIBLE);
        } else {
            funView.setVisibility(INVISIBLE);
        }
    }
}
