/*
 * Restyles a Titlebar's back logo, background, title text and menu children to follow the skin,
 * using fields inherited from Titlebar. apply handles theme and default skins only while
 * mEnableSkin is set, and otherwise restores the default look. The default path picks original or
 * 2020 resources by needUI2020 and reloads menu icons from the popup menu. The theme path maps
 * known menu view ids to skin icon keys. mOnlyLogoView limits changes to the logo and, on the
 * default path, the title color. All flags are read at apply time, so set them before applying.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.app.ResourceFinder;

import org.velreren.basecore.widget.Titlebar;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinUtils;

public class SkinTitleBar extends Titlebar implements ISkinView {

    private boolean mOnlyLogoView = false;
    /**
     * Initialized after the Titlebar constructor returns and replaced by setTitlebarBackground.
     * Outside 2020 mode, the default background reads it.
     */
    private int mDefaultBgColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
    private boolean needUI2020 = false;

    public SkinTitleBar(Context context) {
        super(context);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void apply(PrioritySkin skin) {
        // With skin enabled, an operation skin matches no case and leaves the bar unchanged. A
        // null skin, or skin disabled, gives the default look.
        if (skin != null && mEnableSkin) {
            switch (skin.getSkinType()) {
                case TYPE_THEME: {
                    applyThemeSkin(skin);
                    break;
                }
                case TYPE_DEFAULT: {
                    applyDefaultSkin();
                    break;
                }
            }
        } else {
            applyDefaultSkin();
        }
    }

    public void forceApplyLightSkin() {
        // A custom or missing logo is left alone. mOnlyLogoView keeps the current background while
        // the logo and title still change.
        if (!mIsCustomLogo && mLogoView != null) {
            mLogoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020);
        }
        if (!mOnlyLogoView) {
            setBackgroundColor(0xFFFFFFFF);
        }
        if (mTitleView != null) {
            mTitleView.setTextColor(0xE6000000);
        }
    }

    public void forceApplyDarkSkin() {
        if (!mIsCustomLogo && mLogoView != null) {
            mLogoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020_night);
        }
        if (!mOnlyLogoView) {
            setBackgroundColor(0xFF191C21);
        }
        if (mTitleView != null) {
            mTitleView.setTextColor(0xFFDFE3EB);
        }
    }

    private void setDefaultMenuContainer() {
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            View child = mMenuContainer.getChildAt(i);

            // Text children get the inherited menu item color. Image children are handled only
            // when their tag is an Integer, which is read as an index into the popup menu.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(mMenuItemTextColor);
            } else if (child instanceof ImageView && child.getTag() instanceof Integer) {

                Menu menu = mPopupMenu.getMenu();
                int index = (int) child.getTag();

                // In 2020 mode, search and filter images get fixed 2020 icons and skip the menu
                // lookup.
                if (needUI2020) {
                    int searchId = ResourceFinder.getId("title_bar_search");
                    int filterId = ResourceFinder.getId("title_bar_filter");
                    int id = child.getId();
                    if (id == searchId) {
                        ((ImageView) child).setImageResource(R.drawable.title_bar_search_ui_2020);
                        continue;
                    } else if (id == filterId) {
                        ((ImageView) child).setImageResource(R.drawable.category_filter_icon_2020);
                        continue;
                    }
                }

                // The tag index must fall inside the menu. For example, tag 3 with a three-item
                // menu is out of range, and the image keeps its drawable; the same happens when
                // the item has no icon.
                if (menu != null && index >= 0 && index < menu.size()) {
                    MenuItem menuItem = menu.getItem(index);
                    if (menuItem == null || menuItem.getIcon() == null) {
                        continue;
                    }
                    ((ImageView) child).setImageDrawable(menuItem.getIcon());
                }
            }
        }
    }

    /**
     * mDefaultBgColor is used only outside 2020 mode, so a color given to setTitlebarBackground
     * has no effect here while needUI2020 is true.
     */
    private void setDefaultTitleBarBackground() {
        ThemeUtils.checkNightResource(getContext());
        if (needUI2020) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_bg2_CLR));
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }

    /**
     * Takes effect on the next apply; nothing is redrawn here.
     */
    public void setEnableSkin(boolean enableSkin) {
        this.mEnableSkin = enableSkin;
    }

    public void setNeedUI2020(boolean mNeedUI2020) {
        this.needUI2020 = mNeedUI2020;
        // The bold title typeface is set on every call, whatever the flag value.
        if (mTitleView != null) {
            mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setOnlyLogoView(boolean onlyLogoView) {
        this.mOnlyLogoView = onlyLogoView;
    }

    /**
     * Stores the color so later default resets and updateBgUI restore it instead of the resource
     * color.
     */
    @Override
    public void setTitlebarBackground(@ColorInt int color) {
        super.setTitlebarBackground(color);
        this.mDefaultBgColor = color;
    }

    /**
     * Refreshes only the background, and only while the SCOPE_ALL skin is null or default. Logo,
     * title and menu keep their current state.
     */
    public void updateBgUI() {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (null == skin || skin.getSkinType() == SkinType.TYPE_DEFAULT) {
            setDefaultTitleBarBackground();
        }
    }

    private void applyDefaultSkin() {
        // Outside 2020 mode the logo also loses its padding. Both branches set the same logo
        // background resource.
        if (!mIsCustomLogo) {
            if (needUI2020) {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020);
            } else {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_normal);
                mLogoView.setPadding(0, 0, 0, 0);
            }
            mLogoView.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
        }

        // The title color below is set even when mOnlyLogoView skips the background and the menu.
        if (!mOnlyLogoView) {
            setDefaultTitleBarBackground();
            setDefaultMenuContainer();
        }
        if (needUI2020) {
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_level1_CLR));
        } else {
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_7_3));
        }
    }

    private void applyThemeSkin(@NonNull PrioritySkin skin) {
        if (!mIsCustomLogo) {
            // Padding is cleared before the skin icon under the title_back key is set.
            mLogoView.setPadding(0, 0, 0, 0);
            SkinUtils.setIconDrawable(mLogoView, skin, "title_back");
        }
        // Unlike the default path, the title color is themed only when the whole bar is skinned.
        if (!mOnlyLogoView) {
            SkinUtils.setBackgroundColor(this, skin.getSkinColor("topBarBgColor"));
            SkinUtils.setTextColor(mTitleView, skin.getSkinColor("titleTextColor"));
            for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
                View child = mMenuContainer.getChildAt(i);
                if (child instanceof TextView) {
                    SkinUtils.setTextColor((TextView) child, skin.getSkinColor("titleBarTextColor"));
                } else if (child instanceof ImageView) {
                    // Ids are resolved by name for each image child. Share and common share use
                    // one icon key, and an image whose id matches none of them keeps its drawable.
                    int searchId = ResourceFinder.getId("title_bar_search");
                    int commonshareId = ResourceFinder.getId("title_bar_common_share");
                    int shareId = ResourceFinder.getId("title_bar_share");
                    int scanId = ResourceFinder.getId("phone_localvideo_scan");
                    int delId = ResourceFinder.getId("phone_localvideo_del");
                    int filterId = ResourceFinder.getId("title_bar_filter");
                    int dotMoreId = ResourceFinder.getId("title_bar_dot_more");
                    int feedbackHelpId = ResourceFinder.getId("title_bar_feedback_help");
                    int scanHelpId = ResourceFinder.getId("title_bar_scan_help");
                    int id = child.getId();
                    if (id == searchId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "search_root");
                    } else if (id == commonshareId || id == shareId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "top_channel_share");
                    } else if (id == scanHelpId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "scan_help");
                    } else if (id == feedbackHelpId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "feedback_help");
                    } else if (id == scanId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "phone_search_scanning_n");
                    } else if (id == delId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "phone_offline_delete_n");
                    } else if (id == filterId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "top_cateLib_more");
                    } else if (id == dotMoreId) {
                        SkinUtils.setIconDrawable((ImageView) child, skin, "action_dot_more");
                    }
                }
            }
        }
    }
}
