/*
 * Holds a player's layout setup as a chainable builder: one base FullVideoView, then for each of
 * three screen modes (portrait, portrait full-screen, landscape) an optional top and bottom panel
 * component plus long-valued top, bottom and gesture configs, and two screen-lock flags. Setters
 * store a value and return this, and getters hand it back unchanged, so whatever reads the config
 * sees NO_CONFIG or null for any slot never set. Only the long values, the lock flags and the base
 * view take part in Java serialization; the panel components are transient.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;

import java.io.Serializable;

/**
 * 核心配置类：
 * <p>
 * 1.播放器底层视图
 * 2.竖屏、竖屏全屏、横屏各自的顶部/底部面板组件与顶部/底部/手势配置
 * 3.横竖屏锁屏开关
 */
public class VideoViewConfig implements Serializable {

    /**
     * Default of all nine long config fields; a getter returning -1 means that slot was never
     * given a config.
     */
    public static final long NO_CONFIG = -1;

    public static final float TOP_MARGIN_PERCENT = 0.28f;

    /**
     * 播放器底层
     */
    private FullVideoView mIBaseVideoView;

    /*
     * 区分各大横竖屏配置
     */
    private transient IPortraitComponentContract.IPortraitPanelTopComponentView mPortraitTopComponent;
    /**
     * Every component field is transient, so a deserialized copy has null in each component slot
     * while the long configs, lock flags and base view come back.
     */
    private transient IViewComponentContract$IPanelComponentView mPortraitBottomComponent;
    /**
     * Portrait top, bottom and gesture configs; gesture has only a long value and no component
     * slot in any mode.
     */
    private long mPortraitTopConfig = NO_CONFIG;
    private long mPortraitBottomConfig = NO_CONFIG;
    private long mPortraitGestureConfig = NO_CONFIG;

    /**
     * Portrait full-screen slots mirror the portrait ones but the top uses its own full-screen
     * component type.
     */
    private transient IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView mPortraitFullScreenTopComponent;
    private transient IViewComponentContract$IPanelComponentView mPortraitFullScreenBottomComponent;
    private long mPortraitFullScreenTopConfig = NO_CONFIG;
    private long mPortraitFullScreenBottomConfig = NO_CONFIG;
    private long mPortraitFullScreenGestureConfig = NO_CONFIG;

    /**
     * In landscape the top takes the general panel component type and the bottom a
     * landscape-specific one.
     */
    private transient IViewComponentContract$IPanelComponentView mLandscapeTopComponent;
    /**
     * Read through getLandscapeBottomComponent and written by the landscapeBottomConfig overloads
     * despite its field name.
     */
    private transient ILandscapeComponentContract.ILandscapeBottomComponentView mILandscapePanelComponentView;
    private long mLandscapeTopConfig = NO_CONFIG;
    private long mLandscapeBottomConfig = NO_CONFIG;
    private long mLandscapeGestureConfig = NO_CONFIG;

    /**
     * 是否启动竖屏锁定屏幕
     */
    private boolean lockPortraitEnable;

    /**
     * 是否启动横屏锁定屏幕
     */
    private boolean lockLandscapeEnable = true;

    /**
     * The base view field is not transient, so serializing a config whose FullVideoView is
     * non-null and not Serializable throws NotSerializableException.
     */
    public VideoViewConfig baseVideoView(FullVideoView IBaseVideoView) {
        mIBaseVideoView = IBaseVideoView;
        return this;
    }

    public FullVideoView getIBaseVideoView() {
        return mIBaseVideoView;
    }

    public ILandscapeComponentContract.ILandscapeBottomComponentView getLandscapeBottomComponent() {
        return mILandscapePanelComponentView;
    }

    public long getLandscapeBottomConfig() {
        return mLandscapeBottomConfig;
    }

    public long getLandscapeGestureConfig() {
        return mLandscapeGestureConfig;
    }

    public IViewComponentContract$IPanelComponentView getLandscapeTopComponent() {
        return mLandscapeTopComponent;
    }

    public long getLandscapeTopConfig() {
        return mLandscapeTopConfig;
    }

    public IViewComponentContract$IPanelComponentView getPortraitBottomComponent() {
        return mPortraitBottomComponent;
    }

    public long getPortraitBottomConfig() {
        return mPortraitBottomConfig;
    }

    public IViewComponentContract$IPanelComponentView getPortraitFullScreenBottomComponent() {
        return mPortraitFullScreenBottomComponent;
    }

    public long getPortraitFullScreenBottomConfig() {
        return mPortraitFullScreenBottomConfig;
    }

    public long getPortraitFullScreenGestureConfig() {
        return mPortraitFullScreenGestureConfig;
    }

    public IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView getPortraitFullScreenTopComponent() {
        return mPortraitFullScreenTopComponent;
    }

    public long getPortraitFullScreenTopConfig() {
        return mPortraitFullScreenTopConfig;
    }

    public long getPortraitGestureConfig() {
        return mPortraitGestureConfig;
    }

    public IPortraitComponentContract.IPortraitPanelTopComponentView getPortraitTopComponent() {
        return mPortraitTopComponent;
    }

    public long getPortraitTopConfig() {
        return mPortraitTopConfig;
    }

    /**
     * Defaults to true, while the portrait lock defaults to false.
     */
    public boolean isLockLandscapeEnable() {
        return lockLandscapeEnable;
    }

    public boolean isLockPortraitEnable() {
        return lockPortraitEnable;
    }

    /**
     * The long and component overloads share a name and Java picks by argument type; a bare null
     * can only match the component form because long is primitive.
     */
    public VideoViewConfig landscapeBottomConfig(long landscapeBottomConfig) {
        mLandscapeBottomConfig = landscapeBottomConfig;
        return this;
    }

    public VideoViewConfig landscapeGestureConfig(long landscapeGestureConfig) {
        mLandscapeGestureConfig = landscapeGestureConfig;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(long landscapeTopConfig) {
        mLandscapeTopConfig = landscapeTopConfig;
        return this;
    }

    public VideoViewConfig lockLandscapeEnable(boolean lockLandscapeEnable) {
        this.lockLandscapeEnable = lockLandscapeEnable;
        return this;
    }

    public VideoViewConfig lockPortraitEnable(boolean lockPortraitEnable) {
        this.lockPortraitEnable = lockPortraitEnable;
        return this;
    }

    /**
     * Returns void, so it can only end a chain, and takes portrait first although it assigns
     * landscape first.
     */
    public void lockScreenConfig(boolean portrait, boolean landscape) {
        this.lockLandscapeEnable = landscape;
        this.lockPortraitEnable = portrait;
    }

    /**
     * Setting only the long value keeps whatever component this slot already had; use the
     * WithBaseComponent form to also clear it.
     */
    public VideoViewConfig portraitBottomConfig(long portraitBottomConfig) {
        mPortraitBottomConfig = portraitBottomConfig;
        return this;
    }

    public VideoViewConfig portraitFullScreenBottomConfig(long portraitFullScreenBottomConfig) {
        mPortraitFullScreenBottomConfig = portraitFullScreenBottomConfig;
        return this;
    }

    public VideoViewConfig portraitFullScreenGestureConfig(long portraitFullScreenGestureConfig) {
        mPortraitFullScreenGestureConfig = portraitFullScreenGestureConfig;
        return this;
    }

    public VideoViewConfig portraitFullScreenTopConfig(long portraitFullScreenTopConfig) {
        mPortraitFullScreenTopConfig = portraitFullScreenTopConfig;
        return this;
    }

    public VideoViewConfig portraitGestureConfig(long portraitGestureConfig) {
        mPortraitGestureConfig = portraitGestureConfig;
        return this;
    }

    public VideoViewConfig portraitTopConfig(long portraitTopConfig) {
        mPortraitTopConfig = portraitTopConfig;
        return this;
    }

    /**
     * Setting only the component keeps the slot's earlier long config, which stays NO_CONFIG if
     * none was set.
     */
    public VideoViewConfig landscapeBottomConfig(ILandscapeComponentContract.ILandscapeBottomComponentView landscapeBottomComponent) {
        mILandscapePanelComponentView = landscapeBottomComponent;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(IViewComponentContract$IPanelComponentView landscapeTopComponent) {
        mLandscapeTopComponent = landscapeTopComponent;
        return this;
    }

    public VideoViewConfig portraitBottomConfig(IViewComponentContract$IPanelComponentView portraitBottomComponent) {
        mPortraitBottomComponent = portraitBottomComponent;
        return this;
    }

    /**
     * Portrait full-screen has no combined or WithBaseComponent forms, so clearing its component
     * means calling this with null.
     */
    public VideoViewConfig portraitFullScreenBottomConfig(IViewComponentContract$IPanelComponentView portraitFullScreenBottomComponent) {
        mPortraitFullScreenBottomComponent = portraitFullScreenBottomComponent;
        return this;
    }

    public VideoViewConfig portraitFullScreenTopConfig(IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView portraitFullScreenTopComponent) {
        mPortraitFullScreenTopComponent = portraitFullScreenTopComponent;
        return this;
    }

    public VideoViewConfig portraitTopConfig(IPortraitComponentContract.IPortraitPanelTopComponentView portraitTopComponent) {
        mPortraitTopComponent = portraitTopComponent;
        return this;
    }

    /**
     * The slot's config with a custom component view in place of the base one; the
     * ...WithBaseComponent forms set the config and give the slot back its base component.
     */
    public VideoViewConfig portraitTopConfig(long portraitTopConfig, IPortraitComponentContract.IPortraitPanelTopComponentView portraitTopComponent) {
        // Unlike the single-value setters, this writes both fields together, so an earlier
        // component never survives.
        mPortraitTopConfig = portraitTopConfig;
        mPortraitTopComponent = portraitTopComponent;
        return this;
    }

    /**
     * For example, portraitTopConfigWithBaseComponent(3) leaves mPortraitTopConfig at 3 and
     * mPortraitTopComponent null, and getPortraitTopComponent then returns null.
     */
    public VideoViewConfig portraitTopConfigWithBaseComponent(long portraitTopConfig) {
        return portraitTopConfig(portraitTopConfig, null);
    }

    /**
     * Same pairing for the portrait bottom slot; a null component here matches the
     * WithBaseComponent form below.
     */
    public VideoViewConfig portraitBottomConfig(long portraitBottomConfig, IViewComponentContract$IPanelComponentView portraitBottomComponent) {
        mPortraitBottomConfig = portraitBottomConfig;
        mPortraitBottomComponent = portraitBottomComponent;
        return this;
    }

    public VideoViewConfig portraitBottomConfigWithBaseComponent(long portraitBottomConfig) {
        return portraitBottomConfig(portraitBottomConfig, null);
    }

    /**
     * Same pairing for the landscape top slot, with the general panel component type.
     */
    public VideoViewConfig landscapeTopConfig(long landscapeTopConfig, IViewComponentContract$IPanelComponentView landscapeTopComponent) {
        mLandscapeTopConfig = landscapeTopConfig;
        mLandscapeTopComponent = landscapeTopComponent;
        return this;
    }

    public VideoViewConfig landscapeTopConfigWithBaseComponent(long landscapeTopConfig) {
        return landscapeTopConfig(landscapeTopConfig, null);
    }

    /**
     * Same pairing for the landscape bottom slot, stored in mILandscapePanelComponentView.
     */
    public VideoViewConfig landscapeBottomConfig(long landscapeBottomConfig, ILandscapeComponentContract.ILandscapeBottomComponentView landscapeBottomComponent) {
        mLandscapeBottomConfig = landscapeBottomConfig;
        mILandscapePanelComponentView = landscapeBottomComponent;
        return this;
    }

    /**
     * Passes null as the landscape bottom component, so getLandscapeBottomComponent then returns
     * null while the config keeps the given value.
     */
    public VideoViewConfig landscapeBottomConfigWithBaseComponent(long landscapeBottomConfig) {
        return landscapeBottomConfig(landscapeBottomConfig, null);
    }
}
