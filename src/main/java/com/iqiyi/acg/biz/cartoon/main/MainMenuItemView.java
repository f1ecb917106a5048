/*
 * One bottom-tab cell: it inflates layout_menu_item into itself and shows a MainMenuItem's normal
 * icon and title. setMenuItem must run before resetIcon, which reads the item. playEntryAnimation
 * starts the icon when it is an AnimationDrawable and shifts the red dot to sit on it. The dot and
 * the number badge toggle between VISIBLE and GONE.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.skin.view.SkinTextView;

public class MainMenuItemView extends RelativeLayout {
    private MainMenuItem menuItem;

    private ImageView iconView;
    private TextView redDotNumView;
    private ImageView redDotView;
    private SkinTextView titleView;

    public MainMenuItemView(Context context) {
        super(context);
        initViews(context);
    }

    public MainMenuItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * attachToRoot is true, so the layout becomes this view's children; every id looked up here
     * must exist in layout_menu_item.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_menu_item, this, true);
        iconView = findViewById(R.id.iv_menu_item_icon);
        redDotView = findViewById(R.id.iv_red_dot);
        titleView = findViewById(R.id.tv_menu_item_title);
        redDotNumView = findViewById(R.id.iv_red_dot_num);
    }

    public void applySkin() {
        if (titleView == null) {
            return;
        }

        titleView.refreshSkin();
    }

    /**
     * The branch depends on whichever drawable is currently set, such as one passed to setIcon:
     * animated icons put the dot at (20, -15) dp, static ones at (25, -20) dp, converted to
     * pixels.
     */
    public void playEntryAnimation() {
        if (iconView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) iconView.getDrawable()).start();
            redDotView.setTranslationX(DisplayUtils.dpToPxSafe(AppGlobals.appContext, 20.0F));
            redDotView.setTranslationY(DisplayUtils.dpToPxSafe(AppGlobals.appContext, -15.0F));
        } else {
            redDotView.setTranslationX(DisplayUtils.dpToPxSafe(AppGlobals.appContext, 25.0F));
            redDotView.setTranslationY(DisplayUtils.dpToPxSafe(AppGlobals.appContext, -20.0F));
        }
    }

    /**
     * Restores the item's normal icon and the (20, -15) dp dot offset used for animated icons.
     */
    public void resetIcon() {
        iconView.setImageDrawable(menuItem.getIconNormal());
        redDotView.setTranslationX(DisplayUtils.dpToPxSafe(AppGlobals.appContext, 20.0F));
        redDotView.setTranslationY(DisplayUtils.dpToPxSafe(AppGlobals.appContext, -15.0F));
    }

    public MainMenuItem getMenuItem() {
        return menuItem;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * The icon is read once at this call, so a later skin change appears only after resetIcon or
     * setIcon.
     */
    public void setMenuItem(MainMenuItem menuItem) {
        this.menuItem = menuItem;
        iconView.setImageDrawable(this.menuItem.getIconNormal());
        titleView.setText(this.menuItem.getTitle());
    }

    public void setRedDotNum(String num) {
        redDotNumView.setText(num);
    }

    public void setRedDotNumBackGround(int resId) {
        redDotNumView.setBackgroundResource(resId);
    }

    public void setRedDotNumVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden badge takes no layout space.
        redDotNumView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRedDotVisible(boolean visible) {
        redDotView.setVisibility(visible ? VISIBLE : GONE);
    }


    public void setTextColor(int color) {
        if (titleView == null)
            return;

        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public boolean isRedDotVisible() {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return redDotView.getVisibility() == VISIBLE;
    }
}
