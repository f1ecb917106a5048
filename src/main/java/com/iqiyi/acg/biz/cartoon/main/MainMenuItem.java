/*
 * Defines the bottom tab bar entries. Each constant fixes a numeric type and a fragment tag, and
 * its constructor resolves the title, the default normal and animated icons, and the two skin keys
 * from the type. The getters return the skin or the default drawable depending on isUseSkin, which
 * useSkinIcon sets after loading skin drawables and useDefaultIcon clears. Enum constants are
 * single instances, so this icon state is shared by every view showing the same item.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.graphics.drawable.Drawable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;

public enum MainMenuItem {
    HOME(1, "homeFragment"),
    COMMUNITY(2, "communityFragment"),
    PUBLISH(3),
    COLLECTION(4, "followFragment"),
    MINE(5, "mineFragment"),
    HOMECARTOON(6, "homeCartoonFragment");

    /**
     * These values match the numbers given to the constants and drive the constructor's switch.
     */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_COMM = 2;
    public static final int TYPE_PUBLISH = 3;
    public static final int TYPE_COLL = 4;
    public static final int TYPE_MINE = 5;

    public static final int TYPE_HOME_CARTOON = 6;

    private int type;
    private Drawable iconAnimDefault;
    private Drawable iconNormalDefault;
    private Drawable iconAnimSkin;
    private Drawable iconNormalSkin;
    private String title;
    private String tag;
    private boolean isUseSkin;
    private String mSkinIconUnselectedKey;
    private String mSkinIconSelectedKey;

    /**
     * Returns null instead of throwing when the resource lookup fails, and logs the exception.
     */
    private Drawable getDrawable(int id) {
        Drawable d = null;
        try {
            d = AppGlobals.appContext.getResources().getDrawable(id);
        } catch (Exception e) {
            AcgLog2.logThrowable("MainMenuItem", e);
        }
        return d;
    }

    /**
     * Used only by PUBLISH, which gets an empty tag.
     */
    MainMenuItem(int type) {
        this(type, "");
    }

    /**
     * Runs when the enum class initializes, so AppGlobals.appContext must be set before
     * MainMenuItem is first used; the getString calls sit outside any try block.
     */
    MainMenuItem(int type, String tag) {
        this.type = type;
        this.tag = tag;

        // A type with no matching case leaves the title, the icons and both skin keys null.
        switch (type) {
            case TYPE_COMM:
                title = "视频";
                iconNormalDefault = getDrawable(R.drawable.tab_ic_cmun_n);
                iconAnimDefault = getDrawable(R.drawable.anim_main_menu_comu);

                mSkinIconSelectedKey = "home_bottombar_publish_selected";
                mSkinIconUnselectedKey = "home_bottombar_publish_unselected";
                break;
            case TYPE_COLL:
                title = AppGlobals.appContext.getResources().getString(R.string.tab_description_collect);
                iconNormalDefault = getDrawable(R.drawable.tab_ic_collect_n);
                iconAnimDefault = getDrawable(R.drawable.anim_main_menu_collection);

                mSkinIconSelectedKey = "home_bottombar_follow_selected";
                mSkinIconUnselectedKey = "home_bottombar_follow_unselected";
                break;
            case TYPE_MINE:
                title = "我的";
                iconNormalDefault = getDrawable(R.drawable.tab_ic_mine_n);
                iconAnimDefault = getDrawable(R.drawable.anim_main_menu_mine);

                mSkinIconSelectedKey = "home_bottombar_mine_selected";
                mSkinIconUnselectedKey = "home_bottombar_mine_unselected";
                break;
            case TYPE_PUBLISH:
                title = "发布";
                // The same drawable is loaded for both states, so the publish tab animates only if
                // that resource is itself an AnimationDrawable.
                iconNormalDefault = getDrawable(R.drawable.tab_ic_release);
                iconAnimDefault = getDrawable(R.drawable.tab_ic_release);

                mSkinIconSelectedKey = "home_bottombar_publish_selected";
                mSkinIconUnselectedKey = "home_bottombar_publish_unselected";
                break;
            case TYPE_HOME:
                title = AppGlobals.appContext.getResources().getString(R.string.tab_home_bottom_label_text1);
                iconNormalDefault = getDrawable(R.drawable.tab_ic_shelf_n);
                iconAnimDefault = getDrawable(R.drawable.anim_main_menu_home);

                mSkinIconSelectedKey = "home_bottombar_community_selected";
                mSkinIconUnselectedKey = "home_bottombar_community_unselected";
                break;
            case TYPE_HOME_CARTOON:
                title = AppGlobals.appContext.getResources().getString(R.string.tab_home_bottom_label_text2);
                iconNormalDefault = getDrawable(R.drawable.tab_ic_animation_n);
                iconAnimDefault = getDrawable(R.drawable.anim_main_menu_cartoon);

                mSkinIconSelectedKey = "home_bottombar_main_selected";
                mSkinIconUnselectedKey = "home_bottombar_main_unselected";
                break;
        }
    }

    /**
     * The animated icon is the one tied to the "selected" skin key.
     */
    public Drawable getIconAnimRes() {
        return this.isUseSkin ? this.iconAnimSkin : this.iconAnimDefault;
    }

    public Drawable getIconNormal() {
        return this.isUseSkin ? this.iconNormalSkin : this.iconNormalDefault;
    }

    public int getType() {
        return this.type;
    }

    public String getTag() {
        return this.tag;
    }

    public void useDefaultIcon() {
        this.isUseSkin = false;
    }

    /**
     * Each skin key is looked up twice; a missing skin drawable falls back to the default, so with
     * a skin that supplies only "home_bottombar_mine_selected", MINE gets the skin's animated icon
     * and the default normal icon.
     */
    public void useSkinIcon(PrioritySkin prioritySkin) {
        this.isUseSkin = true;
        this.iconAnimSkin = prioritySkin.getSkinDrawable(mSkinIconSelectedKey) == null ? this.iconAnimDefault :
                prioritySkin.getSkinDrawable(mSkinIconSelectedKey);
        this.iconNormalSkin = prioritySkin.getSkinDrawable(mSkinIconUnselectedKey) == null ? this.iconNormalDefault :
                prioritySkin.getSkinDrawable(mSkinIconUnselectedKey);
    }

    public String getTitle() {
        return this.title;
    }
}
