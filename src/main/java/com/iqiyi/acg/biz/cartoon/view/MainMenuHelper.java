package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.main.MainMenuItem;
import com.iqiyi.acg.biz.cartoon.main.MainMenuItemView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.view.SkinImageView;
import com.iqiyi.acg.monitor.report.stat.PageStayTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and drives the main screen's bottom tab bar. init adds one MainMenuItemView for each
 * MainMenuItem to the container and registers with SkinController; it must run before any method
 * that reads the view list. A click passes through onClick, which either opens the publish flow or
 * calls setSelectedItemWithMoveUp. Picking the current tab again asks the listener to scroll to
 * the top, while a new tab updates selection, icons, the home label and the bar colour, then
 * notifies the OnSelectedChangeListener. Skin changes arrive in apply, and red-dot changes and
 * onResume send view pingbacks for the type 4 and 5 tabs.
 */
public class MainMenuHelper implements View.OnClickListener, RedDotChangeListener, SkinApplier {

    private static final String TAG = "MainMenuHelper";
    /**
     * Stays null until setUGCCloudConfig is called; while null, publishing is treated as disabled.
     */
    private CloudConfigBean mCloudConfigBean;

    private LinearLayout container;
    private SkinImageView mMainBarBackground;
    private OnSelectedChangeListener listener;

    private List<MainMenuItem> mMenuItems;

    private List<MainMenuItemView> mMenuItemViews;

    /**
     * -1 means no tab has been selected yet. setSelectedItem turns any negative request into 6, so
     * the field returns to -1 only on a new instance.
     */
    private int mCurrentItemType = -1;

    /**
     * True between onResume and onPause. Red-dot view pingbacks in onRedDotStatusChanged are sent
     * only while it is true.
     */
    private boolean visible = false;
    private PingbackSender mPingbackModule;

    /**
     * Together with isInRecommendPage, this decides whether the first tab is labelled "刷新" or
     * shows its normal label.
     */
    private boolean isShowRefreshIcon = false;
    private boolean isInRecommendPage = true;
    /**
     * While false (a theme skin), isNeedShowRefresh changes the first tab's label but leaves its
     * icon alone.
     */
    private boolean isDefaultSkin = true;

    public MainMenuHelper(LinearLayout container, SkinImageView imageView){
        mMenuItems = new ArrayList<>();
        mMenuItemViews = new ArrayList<>();
        this.container = container;
        mMainBarBackground = imageView;
        mPingbackModule = new PingbackSender();
    }

    private void applyDefaultSkin() {
        isDefaultSkin = true;
        for (MainMenuItem item : mMenuItems) {
            item.useDefaultIcon();
        }
        // Replays the selected tab's animation, because every item's icon set has just been
        // replaced.
        startSelectAnime(mCurrentItemType);
    }

    private void applyThemeSkin(PrioritySkin skin) {
        isDefaultSkin = false;
        for (MainMenuItem item : mMenuItems) {
            item.useSkinIcon(skin);
        }
        startSelectAnime(mCurrentItemType);
    }

    private void changeHomeBottomBarColor(int itemType) {
        // Type 2 keeps its custom bar colour. Every other type makes the bar transparent (0x0) and
        // restores the community tab's skin text colour.
        if (itemType != 2) {
            changeBottomBarColor(0x0);
            resetCommunityTextColor();
        }
    }

    private void changeHomeTabText(int type) {
        // The first view added by init; before init the list is empty and get(0) throws.
        MainMenuItemView imageView = mMenuItemViews.get(0);
        if (type == 1) {
            // For type 1, "刷新" appears only while the refresh icon is on and the recommend page is
            // showing; every other case uses the normal home label.
            if (isShowRefreshIcon && isInRecommendPage)
                imageView.setTitle("刷新");
            else
                imageView.setTitle(AppGlobals.appContext.getResources().getString(R.string.tab_home_bottom_label_text2));
        } else {
            imageView.setTitle(AppGlobals.appContext.getResources().getString(R.string.tab_home_bottom_label_text2));
        }
    }

    private boolean isFeedPublishEnable() {
        // Publishing counts as enabled only when a config has been set and its input box is
        // enabled.
        return mCloudConfigBean != null && mCloudConfigBean.isInputBoxEnable();
    }

    private void isNeedShowRefresh(boolean isNeed) {
        MainMenuItemView imageView = mMenuItemViews.get(0);
        // Sets the label first. The default-skin animated home icon and its entry animation are
        // applied only under the default skin.
        imageView.setTitle(isNeed ? "刷新" : AppGlobals.appContext.getResources().getString(R.string.tab_home_bottom_label_text2));
        if (!isDefaultSkin)
            return;
        imageView.setIcon(ContextCompat.getDrawable(AppGlobals.appContext, R.drawable.anim_main_menu_home));
        imageView.playEntryAnimation();
    }

    private void onSelectedChange(int oldType, int newType) {
        if (listener != null) {
            listener.OnSelectedChange(oldType, newType);
        }
    }

    /**
     * 皮肤资源不一样，导致中间按钮样式变了，所以底边距需要修改
     */
    private void resetBgMargin() {
        // The cast requires the background view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMainBarBackground.getLayoutParams();
        layoutParams.bottomMargin = isDefaultSkin ? AppGlobals.appContext.getResources().getDimensionPixelSize(R.dimen.main_menu_bg_margin_bottom_default) :
                AppGlobals.appContext.getResources().getDimensionPixelSize(R.dimen.main_menu_bg_margin_bottom_skin);
        mMainBarBackground.setLayoutParams(layoutParams);
    }

    private void startSelectAnime(int itemType) {
        // The selected tab gets its animated icon and plays it, and every other tab resets its
        // icon. With -1 or any type that matches no view, every icon is reset.
        for (int i=0; i<mMenuItemViews.size(); i++) {
            MainMenuItemView itemView = mMenuItemViews.get(i);
            if (itemView.getMenuItem().getType() == itemType) {
                itemView.setIcon(itemView.getMenuItem().getIconAnimRes());
                itemView.playEntryAnimation();
            } else {
                itemView.resetIcon();
            }
        }
    }

    @Override
    public void apply(PrioritySkin skin) {
        // A null skin is ignored completely, including the margin reset.
        if (skin == null)
            return;

        // Skin types other than these two skip the icon swap but still reset the background margin
        // below.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;

            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
        }

        // 皮肤资源不一样，导致中间按钮样式变了，所以底边距需要修改
        resetBgMargin();
    }

    public void changeBottomBarColor(int bottomBarColor) {
        // The container is assigned only in the constructor; a null container makes this a no-op.
        if (container == null) {
            return;
        }

        container.setBackgroundColor(bottomBarColor);
    }

    public void changeCommunityTextColor(int color) {
        if (CollectionUtils.isEmpty(mMenuItemViews))
            return;

        // Only the first view of type 2 is recoloured.
        for (MainMenuItemView item: mMenuItemViews) {
            if (item != null && item.getMenuItem().getType() == 2) {
                item.setTextColor(color);
                break;
            }
        }
    }

    public void changeHomeMenuIcon(boolean isShowRefreshIcon) {
        // Returns when the value is unchanged, so the home icon animation is not replayed.
        if (this.isShowRefreshIcon == isShowRefreshIcon)
            return;

        this.isShowRefreshIcon = isShowRefreshIcon;

        isNeedShowRefresh(this.isShowRefreshIcon);

    }

    public void changeSecondTabLocation(boolean isInRecommendPage) {
        // Has an effect only while the refresh icon is on. The new page flag itself decides the
        // label; for example, leaving the recommend page (false) restores the normal label.
        if (!isShowRefreshIcon || this.isInRecommendPage == isInRecommendPage)
            return;

        this.isInRecommendPage = isInRecommendPage;
        isNeedShowRefresh(this.isInRecommendPage);
    }

    public void clickPublishBtn(View v) {
        Context context;
        // Without a view, for example when called directly, the container's context is used.
        if (v != null) {
            context = v.getContext();
        } else {
            context = container.getContext();
        }

        //点击发布时隐藏心情引导
        RelativeLayout float_holder = (RelativeLayout) ((ViewGroup) container.getParent()).findViewById(R.id.float_holder);
        MainGuideHelper.onPublish(float_holder);

        // The not-logged-in and prohibited branches return before the click pingback below is
        // sent.
        if (!UserInfoModule.isLogin()) {
            // 未登录则拉起登录页面
            UserInfoModule.login(context);
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(context, R.string.prohibit_status_publish_feed);
            return;
        }

        if (isFeedPublishEnable()) {
            // Asks the FeedPublishComponent through March to show its publish panel with old state
            // cleared, then tells PageStayTracker that the publish page is now active.
            March.newRequest("FeedPublishComponent", context, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                    .extra("EXTRA_CLEAR_OLD_CONSTANTS", true)
                    .build()
                    .run();
            PageStayTracker.getInstance().switchToPublish();
        } else {
            ToastHelper.showToastRes(context, R.string.feed_publish_disabled_hint);
        }
        // Sent whether publishing is enabled or disabled, as long as the user is logged in and not
        // prohibited.
        if (mPingbackModule != null)
            mPingbackModule.sendClickPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), RPageRegistry.clickType, "selectpage", "hdsf0101", "bottom_mkfeed", null);
    }

    public int getSelectedTabType() {
        return mCurrentItemType;
    }

    public int getTypeToAnchorTab() {
        // mMenuItems is assigned a list in the constructor and never replaced, so this returns the
        // first item's type; before init the list is empty and get(0) throws.
        return mMenuItems == null ? 1 : mMenuItems.get(0).getType();
    }

    /**
     * Should be called once: each call appends the five items and their views again and repeats
     * the skin registration.
     */
    public void init() {
        mMenuItems.add(MainMenuItem.HOMECARTOON);
        mMenuItems.add(MainMenuItem.HOME);
        mMenuItems.add(MainMenuItem.COMMUNITY);
        mMenuItems.add(MainMenuItem.COLLECTION);
        mMenuItems.add(MainMenuItem.MINE);

        // Zero width with weight 1 makes the tabs share the container's width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        for(MainMenuItem item: mMenuItems) {
            MainMenuItemView itemView = new MainMenuItemView(container.getContext());
            itemView.setMenuItem(item);
            itemView.setOnClickListener(this);
            container.addView(itemView, params);
            mMenuItemViews.add(itemView);
        }

        // Everything is registered under TAG, so onDestroy can remove it with a single unregister
        // call.
        SkinController.getInstance().bindView(TAG, container);
        SkinController.getInstance().registerSkinnable(TAG, this);
        SkinController.getInstance().registerSkinnable(TAG, (SkinApplier) mMainBarBackground);
    }

    @Override
    public void onClick(View view) {
        MainMenuItemView itemView = (MainMenuItemView) view;
        MainMenuItem item = itemView.getMenuItem();
        //点击书架以外的页面时，重置停留页
        if (item.getType() != 4) {
            // Any tab other than type 4 resets the last stay page to 0.
            SessionStore.setLastStayPage(0);
        }
        switch (item.getType()) {
            // Type 3 is the publish action; it returns without changing the selected tab.
            case 3:
                clickPublishBtn(view);
                return;
            case 5:
                // A click pingback for types 5 and 4 is sent only if the tab's red dot is showing
                // at the moment of the click.
                if (itemView.isRedDotVisible()) {
                    mPingbackModule.sendCustomizedPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), "", "", "", "", "mypointclick",
                            "", "", "", "");
                }
                break;
            case 4:
                if (itemView.isRedDotVisible()) {
                    mPingbackModule.sendCustomizedPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), "", "", "", "", "shelfpointclick",
                            "", "", "", "");
                }
                break;
            default:
                break;
        }
        // Reached for every type except 3, including types 4 and 5 after their pingbacks.
        setSelectedItemWithMoveUp(item.getType());
    }

    public void onDestroy() {
        // Undoes everything init registered under TAG with SkinController.
        SkinController.getInstance().unregister(TAG);
    }

    public void onPause() {
        visible = false;
    }

    @Override
    public void onRedDotStatusChanged(String tag, boolean isVisible) {


        // Every view whose item tag matches is updated. The view pingbacks fire only when the dot
        // turns on while the screen is between onResume and onPause.
        for (MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem item = menuItemView.getMenuItem();
            if (tag.equals(item.getTag())) {
                menuItemView.setRedDotVisible(isVisible);

                if (item.getType() == 4 && isVisible && visible) {
                    mPingbackModule.sendCustomizedPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), "", "", "", "",
                            "shelfpointview", "", "", "", "");
                }

                if (item.getType() == 5 && isVisible && visible) {
                    mPingbackModule.sendCustomizedPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), "", "", "", "",
                            "mypointview", "", "", "", "");
                }
            }
        }
    }

    public void onResume() {
        visible = true;
        // Each resume sends a view pingback for every type 4 or 5 tab whose red dot is already
        // showing, so the same dot is counted again on each return to the screen.
        for (MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem item = menuItemView.getMenuItem();

            if (item.getType() == 4 && menuItemView.isRedDotVisible()) {
                mPingbackModule.sendCustomizedPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), "", "", "", "",
                        "shelfpointview", "", "", "", "");
            }

            if (item.getType() == 5 && menuItemView.isRedDotVisible()) {
                mPingbackModule.sendCustomizedPingback(mPingbackModule.getCommonParams(AppGlobals.appContext), "", "", "", "",
                        "mypointview", "", "", "", "");
            }
        }
    }

    /**
     * The community tab's number badge: shown with the count while it is above 0, hidden otherwise.
     */
    public void updateMessageCount(int count) {
        for (MainMenuItemView itemView : mMenuItemViews) {
            if (itemView.getMenuItem().getType() == 2) {
                itemView.setRedDotNum(String.valueOf(count));
                itemView.setRedDotNumVisible(count > 0);
                break;
            }
        }
    }

    public void resetCommunityTextColor() {

        if (CollectionUtils.isEmpty(mMenuItemViews))
            return;

        for (MainMenuItemView itemView: mMenuItemViews) {
            if (itemView != null && itemView.getMenuItem().getType() == 2) {
                // Re-applies the skin to the first type 2 view, undoing any colour set by
                // changeCommunityTextColor.
                itemView.applySkin();
                break;
            }
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(int itemType) {

        if(itemType < 0){
            // A negative request becomes 6. For example, -1 followed by another -1 is a no-op,
            // because both become 6.
            itemType = 6;
        }

        if (mCurrentItemType == itemType) {
            // Selecting the tab that is already current changes nothing and does not notify the
            // listener.
            return;
        }

        for (int i=0; i<mMenuItemViews.size(); i++) {
            MainMenuItemView itemView = mMenuItemViews.get(i);
            itemView.setSelected(itemView.getMenuItem().getType() == itemType);
        }
        int oldType = mCurrentItemType;
        mCurrentItemType = itemType;
        // The listener hears of the change before the icons, the home label and the bar colour are
        // updated.
        onSelectedChange(oldType, mCurrentItemType);
        startSelectAnime(mCurrentItemType);
        changeHomeTabText(mCurrentItemType);
        changeHomeBottomBarColor(mCurrentItemType);
    }

    public void setSelectedItemWithMoveUp(int itemType) {
        // A repeat selection with a listener becomes a scroll-to-top. Without a listener it falls
        // through to setSelectedItem, which returns early for the same type.
        if (mCurrentItemType == itemType && listener != null) {
            listener.onMoveTop(itemType);
        } else {
            setSelectedItem(itemType);
        }
    }

    public void setUGCCloudConfig(CloudConfigBean configBean) {
        mCloudConfigBean = configBean;
    }

    /**
     * Receives tab changes as (old type, new type), with -1 as the first old type, and receives
     * the type of a tab that was selected again.
     */
    public interface OnSelectedChangeListener {
        void OnSelectedChange(int oldType, int newType);

        void onMoveTop(int moveType);
    }
}
