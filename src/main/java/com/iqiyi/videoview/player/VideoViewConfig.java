/*
 * A Serializable, chainable holder of player UI settings. It holds a Long value and an optional
 * component view for each of four control slots (portrait top and bottom, landscape top and
 * bottom), plus Long gesture values for portrait and landscape. The Long fields stay null until
 * set, which lets QiyiVideoView.applyConfig copy only the settings that were given. The component
 * fields are transient, so a serialized copy keeps only the Long values and its components come
 * back null. A value-only setter also clears that slot's component, a component-only setter keeps
 * the value, and the WithBaseComponent variants pair the value with
 * BaseComponentHelper.DEFAULT_COMPONENT.
 */
package com.iqiyi.videoview.player;

import androidx.annotation.Nullable;

import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeComponentView;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitComponentView;

import java.io.Serializable;

public class VideoViewConfig implements Serializable {
    /**
     * Boxed, so that null can mean "not configured", as distinct from any numeric value.
     */
    private Long mPortraitTopConfig;
    /**
     * Not serialized, and null after deserialization.
     */
    private transient IPortraitComponentView portraitTopComponent;

    private Long mPortraitBottomConfig;
    private transient IPortraitComponentView portraitBottomComponent;

    private Long mPortraitGestureConfig;

    private Long mLandscapeTopConfig;
    private transient ILandscapeComponentView landscapeTopComponent;

    private Long mLandscapeBottomConfig;
    private transient ILandscapeComponentView landscapeBottomComponent;

    private Long mLandscapeGestureConfig;

    public Long getPortraitTopConfig() {
        return mPortraitTopConfig;
    }

    public VideoViewConfig portraitTopConfig(long config) {
        // Clears any earlier top component. portraitTopConfig(c).portraitTopConfig(5) ends with no
        // component, while the reverse order keeps both.
        return portraitTopConfig(config, null);
    }

    /**
     * Leaves mPortraitTopConfig untouched, whether it is null or already set.
     */
    public VideoViewConfig portraitTopConfig(IPortraitComponentView component) {
        portraitTopComponent = component;
        return this;
    }

    /**
     * 竖屏顶部使用基本控制栏
     */
    public VideoViewConfig portraitTopConfigWithBaseComponent(long config) {
        return portraitTopConfig(config, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    /**
     * Passing null stores the value and removes the component.
     */
    public VideoViewConfig portraitTopConfig(long config, @Nullable IPortraitComponentView component) {
        mPortraitTopConfig = config;
        portraitTopComponent = component;
        return this;
    }

    public IPortraitComponentView getPortraitTopComponent() {
        return portraitTopComponent;
    }

    public VideoViewConfig portraitBottomConfig(long config) {
        // Like the top slot, this clears any earlier bottom component.
        return portraitBottomConfig(config, null);
    }

    public VideoViewConfig portraitBottomConfig(IPortraitComponentView component) {
        portraitBottomComponent = component;
        return this;
    }

    /**
     * 竖屏底部使用基本控制栏
     */
    public VideoViewConfig portraitBottomConfigWithBaseComponent(long config) {
        return portraitBottomConfig(config, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    /**
     * Also accepts null, which clears the bottom component.
     */
    public VideoViewConfig portraitBottomConfig(long config, IPortraitComponentView component) {
        mPortraitBottomConfig = config;
        portraitBottomComponent = component;
        return this;
    }

    public Long getPortraitBottomConfig() {
        return mPortraitBottomConfig;
    }

    public IPortraitComponentView getPortraitBottomComponent() {
        return portraitBottomComponent;
    }

    /**
     * Gesture settings carry only a value, and there is no component to clear.
     */
    public VideoViewConfig portraitGestureConfig(long config) {
        mPortraitGestureConfig = config;
        return this;
    }

    public Long getPortraitGestureConfig() {
        return mPortraitGestureConfig;
    }

    public VideoViewConfig landscapeTopConfig(long config) {
        // Clears any earlier landscape top component.
        return landscapeTopConfig(config, null);
    }

    public VideoViewConfig landscapeTopConfig(ILandscapeComponentView component) {
        landscapeTopComponent = component;
        return this;
    }

    /**
     * 横屏顶部使用基本控制栏
     */
    public VideoViewConfig landscapeTopConfigWithBaseComponent(long config) {
        return landscapeTopConfig(config, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    /**
     * A null component clears the slot's component while storing the value.
     */
    public VideoViewConfig landscapeTopConfig(long config, ILandscapeComponentView component) {
        mLandscapeTopConfig = config;
        landscapeTopComponent = component;
        return this;
    }

    public Long getLandscapeTopConfig() {
        return mLandscapeTopConfig;
    }

    public ILandscapeComponentView getLandscapeTopComponent() {
        return landscapeTopComponent;
    }

    public VideoViewConfig landscapeBottomConfig(long config) {
        // Clears any earlier landscape bottom component.
        return landscapeBottomConfig(config, null);
    }

    public VideoViewConfig landscapeBottomConfig(ILandscapeComponentView component) {
        landscapeBottomComponent = component;
        return this;
    }

    /**
     * 横屏底部使用基本控制栏
     */
    public VideoViewConfig landscapeBottomConfigWithBaseComponent(long config) {
        return landscapeBottomConfig(config, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    /**
     * A null component clears the slot's component while storing the value.
     */
    public VideoViewConfig landscapeBottomConfig(long config, ILandscapeComponentView component) {
        mLandscapeBottomConfig = config;
        landscapeBottomComponent = component;
        return this;
    }

    public Long getLandscapeBottomConfig() {
        return mLandscapeBottomConfig;
    }

    public ILandscapeComponentView getLandscapeBottomComponent() {
        return landscapeBottomComponent;
    }

    public VideoViewConfig landscapeGestureConfig(long config) {
        mLandscapeGestureConfig = config;
        return this;
    }

    /**
     * Returns null until landscapeGestureConfig has been called.
     */
    public Long getLandscapeGestureConfig() {
        return mLandscapeGestureConfig;
    }
}
