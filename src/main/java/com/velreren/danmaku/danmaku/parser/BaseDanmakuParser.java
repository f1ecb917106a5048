/*
 * Abstract base for danmaku parsers, configured through chained setters that return this: context,
 * data source, time tracker and display. getDanmakus runs the subclass parse once and caches the
 * list. setContext must come before setDisplay, getDanmakus or createNoticeDanmaku, because all
 * three read context.config. After the first parse the data source is released and set to null.
 * Switching to a different context drops the cached list, so the next getDanmakus parses again.
 */
package com.velreren.danmaku.danmaku.parser;

import android.graphics.Color;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.Canvas2;
import com.velreren.danmaku.contract.contants.BulletTypes;

/**
 * 弹幕解析器基类
 */
public abstract class BaseDanmakuParser {

    protected IDataSource<?> dataSource;
    protected TimeTracker displayer;
    protected int index = 0;
    protected DanmakuList danmakus;
    protected DanmakuContext context;
    protected int displayWidth, displayHeight;
    protected float displayDensity;

    /**
     * 设置屏幕
     */
    public BaseDanmakuParser setDisplay(Canvas2 disp) {
        displayWidth = disp.getWidth();
        displayHeight = disp.getHeight();
        displayDensity = disp.getDensity();
        disp.getScaledDensity();
        // Pushes the new viewport with the subclass scale factor, then recomputes the maximum
        // duration for that size.
        context.config.updateViewportState(displayWidth, displayHeight, getScaleFactor());
        context.config.updateMaxDuration();
        return this;
    }

    /**
     * 解析
     */
    protected abstract DanmakuList parse();

    /**
     * 获取弹幕列表
     *
     * @return 弹幕列表
     */
    public DanmakuList getDanmakus() {
        // A cached list is returned as is, so parse runs at most once per context unless
        // setContext clears it.
        if (danmakus != null) {
            return danmakus;
        }
        // Durations are reset before parsing and the maximum is recomputed afterwards, so it
        // reflects only the newly parsed danmakus.
        context.config.resetDurations();
        danmakus = parse();
        releaseDataSource();
        context.config.updateMaxDuration();
        return danmakus;
    }

    /**
     * 创建一个通知栏弹幕
     */
    public BaseDanmaku createNoticeDanmaku() {
        BaseDanmaku danmaku = context.config.createDanmaku(BulletTypes.getCategory(0), context);
        // The notice text comes from resources through the static DanmakuContext.appContext, which
        // must already be set.
        danmaku.displayText = DanmakuContext.appContext.getResources().getString(R.string.danmaku_notice);
        danmaku.setType(0);
        danmaku.setTextStyle(new TextStyle(Color.WHITE, Color.BLACK));
        danmaku.setTimer(displayer);
        danmaku.gravity = 1;
        // The notice danmaku starts hidden.
        danmaku.setVisible(false);
        danmaku.config = context.danmakuManager;
        DanmakuProperties properties = new DanmakuProperties();
        properties.setBorder(true);
        properties.setDuration(0);
        danmaku.setAttachment(properties);
        return danmaku;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 去掉数据源(IDataSource)
     */
    protected void releaseDataSource() {
        // Safe to call more than once: the source is released only if present and then set to
        // null.
        if (dataSource != null) {
            dataSource.release();
        }
        dataSource = null;
    }

    /**
     * 释放资源
     */
    public void release() {
        releaseDataSource();
    }

    /**
     * 设置数据源
     */
    public BaseDanmakuParser setDataSource(IDataSource<?> source) {
        dataSource = source;
        return this;
    }

    /**
     * 设置弹幕显示时机
     */
    public BaseDanmakuParser setDisplayer(TimeTracker disp) {
        this.displayer = disp;
        return this;
    }

    public BaseDanmakuParser setContext(DanmakuContext ctx) {
        // The cache is cleared only when a previous context existed and differs from the new one.
        // Setting the first context, or the same one again, keeps the parsed list.
        if (context != null && context != ctx) {
            danmakus = null;
        }
        context = ctx;
        return this;
    }

    /**
     * 缩放因子
     */
    protected float getScaleFactor() {
        // Default scale factor of 1. Subclasses may override it to change what setDisplay passes
        // to the viewport.
        return 1;
    }

}
