/*
 * Drawee avatar that draws everything itself: the image as an inset square anchored to the bottom
 * of the area, then an optional VIP crown, identity banner and talent icon layered over it.
 * onMeasure stores the width and a height shortened by bottomOffset, and onDraw uses both for all
 * placement. Each setter updates a flag or drawable and then invalidates.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class UserAvatarView extends SimpleDraweeView {

    private Drawable vipCrownDrawable;
    private Drawable identityDrawable;
    private Drawable topLevelDrawable;
    private Drawable identityIconDrawable;

    /**
     * inset, bottomOffset, talentIconSize and scaleBase come from DensityUtils.dip2px of 2, 2, 15
     * and 42.
     */
    private int inset;
    private int width;
    private int height;
    private int talentIconSize;
    /**
     * Reference width that the talent icon's base size is scaled against.
     */
    private float scaleBase;
    private int bottomOffset;

    private boolean talentIconVisible = false;
    private boolean identityVisible = false;
    private boolean vipVisible = false;

    private Context context;
    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Captured once; onDraw draws this drawable directly and never calls super.onDraw.
        topLevelDrawable = this.getTopLevelDrawable();
        vipCrownDrawable = getResources().getDrawable(R.drawable.ic_vip_crown_unopen);
        identityDrawable = getResources().getDrawable(R.drawable.ic_identification);
        inset = DensityUtils.dip2px(context, 2);
        bottomOffset = DensityUtils.dip2px(context, 2);
        talentIconSize = DensityUtils.dip2px(context, 15);
        scaleBase = DensityUtils.dip2px(context, 42);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifts the width-by-width square so it ends at the shortened height; e.g. width 100 and
        // height 110 move it down 10, and with inset 4 the image spans 4 to 96 inside it.
        canvas.translate(0, height - width);
        topLevelDrawable.setBounds(inset, inset, width - inset, width - inset);
        topLevelDrawable.draw(canvas);
        canvas.restore();
        if (vipVisible) {
            // The crown covers the full width by the shortened height, not just the square.
            vipCrownDrawable.setBounds(0, 0, width, height);
            vipCrownDrawable.draw(canvas);
        }

        if (identityVisible) {
            canvas.save();
            // Banner height is width*9/19 in integer math, e.g. width 95 gives 45; with height 100
            // and inset 4 it spans 59 to 104, reaching into the bottomOffset strip.
            canvas.translate(0, height - width * 9 / 19 + inset);
            identityIconDrawable.setBounds(0, 0, width, width * 9  / 19);
            identityIconDrawable.draw(canvas);
            canvas.restore();
        }

        if (talentIconVisible) {
            canvas.save();
            // Icon side scales by width/scaleBase as a float: with talentIconSize 30 and scaleBase
            // 84, a 168-wide view gives 60, drawn at the bottom-right of the shortened area.
            canvas.translate(width - talentIconSize * (width / scaleBase), height - talentIconSize * (width / scaleBase));
            // Bounds are truncated to int, while the translation above keeps the fraction.
            identityDrawable.setBounds(0, 0, (int) (talentIconSize * (width / scaleBase)), (int) (talentIconSize * (width / scaleBase)));
            identityDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = this.getMeasuredWidth();
        // Every drawing position uses this shortened height, not the measured one.
        this.height = this.getMeasuredHeight() - bottomOffset;
    }

    public void setTalentIcon(boolean show) {
        this.talentIconVisible = show;
        invalidate();
    }

    public void setUserIdentity(boolean isOfficial, boolean isAuthor, boolean isAdmin) {
        // Later checks overwrite earlier ones, so author beats official, which beats admin.
        int identityIconId = 0;
        if (isAdmin) {
            identityIconId = R.drawable.icon_administrator_identity;
        }

        if (isOfficial) {
            identityIconId = R.drawable.icon_official_identity;
        }

        if (isAuthor) {
            identityIconId = R.drawable.icon_author_identity;
        }

        // With no flag set the banner is hidden, but the old drawable is kept.
        identityVisible = false;
        if (identityIconId != 0) {
            identityVisible = true;
            identityIconDrawable = getResources().getDrawable(identityIconId);
        }
        invalidate();
    }

    public void setVipIcon(boolean isOpened, boolean show) {
        this.vipVisible = show;
        // The crown art is picked from isOpened even when show is false.
        vipCrownDrawable = getResources().getDrawable(isOpened ? R.drawable.ic_vip_crown_open : R.drawable.ic_vip_crown_unopen);
        invalidate();
    }
}
