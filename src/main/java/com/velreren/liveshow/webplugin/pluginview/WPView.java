/*
 * Base class for plugin overlay views. Each view holds a wrapped view object, an entity, a size
 * entity, an active flag and a JavaScript bridge object. The entity supplies the id, url, weight,
 * size type, positions and subscribed message types. A DestroyCallback supplies orientation and
 * force-visible state for the initial visibility. Subclasses map the wrapped object to a platform
 * View through getRealView, and every visibility change goes through that method. Getters and
 * setters that depend on the entity do nothing, or return a default, while no entity is set.
 */
package com.velreren.liveshow.webplugin.pluginview;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.liveshow.webplugin.LogUtil;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.JsBridge;
import com.velreren.liveshow.webplugin.bean.WPEntity;
import com.velreren.liveshow.webplugin.bean.WPSizeEntity;
import com.velreren.liveshow.webplugin.DestroyCallback;

import java.util.ArrayList;

public abstract class WPView<T> {

    /**
     * Typed by the subclass; getRealView decides which platform View this object stands for.
     */
    private T view;

    public ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setLayoutParams(ViewGroup.LayoutParams mLayoutParams) {
        this.mLayoutParams = mLayoutParams;
    }

    private ViewGroup.LayoutParams mLayoutParams;


    private DestroyCallback mWpManager;
    private WPEntity mWpEntity;
    private WPSizeEntity mSize;


    private boolean active;

    private Object mJsBridge;

    /**
     * The context is not kept by the base class; subclasses that need it store their own copy.
     */
    public WPView(Context context,T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    public void setView(T view) {
        this.view = view;
    }


    public WPEntity getEntity() {
        return mWpEntity;
    }

    public void setEntity(WPEntity mWpEntity) {
        this.mWpEntity = mWpEntity;
    }


    public DestroyCallback getWpManager() {
        return mWpManager;
    }

    /**
     * Returns this so the call can be chained with setActive.
     */
    public WPView<T> setWpManager(DestroyCallback wpManager) {
        this.mWpManager = wpManager;
        return this;
    }

    public String getViewId() {
        // Falls back to an empty string, so log lines built from it never print "null".
        return mWpEntity==null?"":mWpEntity.getViewId();
    }

    public void setViewId(String id) {
        if(mWpEntity==null){
            return;
        }
        mWpEntity.setViewId(id);
    }

    public ArrayList<String> getReqMsgTypes(){
        // Returns null rather than an empty list when there is no entity;
        // WPWebView.dispatchMessage checks for null before using it.
        return mWpEntity==null?null:mWpEntity.getMsgTypes();
    }

    public void setReqMsgTypes(ArrayList<String> reqMsgTypes) {
        if(mWpEntity==null){
            return;
        }
        mWpEntity.setMsgTypes(reqMsgTypes);
    }

    public WPSizeEntity getSizeEntity() {
        return mSize;
    }

    public void setSizeEntity(WPSizeEntity size) {
        this.mSize = size;
    }

    public boolean isActive() {
        return active;
    }

    public WPView<T> setActive(boolean active) {
        this.active = active;
        return this;
    }


    /**
     * Does nothing when getRealView returns null.
     */
    public void setViewVisibility(int visibility) {
        if (getRealView() != null) {
            getRealView().setVisibility(visibility);
        }
    }

    /**
     * 销毁浮层
     */
    public void destroy() {
        LogUtil.log(DestroyCallback.LOG_TAG, "viewId: " + getViewId() + " --destroy()");
        // Only a JsBridge is destroyed and released. Any other object set here
        // stays referenced.
        if (mJsBridge != null&&mJsBridge instanceof JsBridge) {
            ((JsBridge)mJsBridge).destroy();
            // Cleared so that a second destroy call does not destroy the same bridge again.
            mJsBridge=null;
        }
        // After this, initVisibility always chooses VISIBLE, because its first check fails on a
        // null manager.
        mWpManager = null;
    }

    /**
     * 接收属性变化
     * 底层->上层 -> webview
     */
    public void dispatchMessage(String msgType, String msg) {

    }

    public abstract View getRealView();

    /**
     * 加载
     *
     * @param url
     */
    public void load(String url) {
        LogUtil.log(DestroyCallback.LOG_TAG, "viewId: " + getViewId() + " load() ----- url is : " + url);
    }

    /**
     * 直接加载
     *
     * @param url
     */
    public void initLoad(String url) {
        LogUtil.log(DestroyCallback.LOG_TAG, "viewId: " + getViewId() + " initLoad() ----- url is : " + url);
    }

    /**
     * 初始化显隐
     */
    public void initVisibility() {
        // Chooses INVISIBLE only when a manager exists, the orientation is portrait, visibility is
        // not forced, and the entity allows auto hiding. For example, the same view in landscape
        // gets VISIBLE.
        setViewVisibility(mWpManager != null&& mWpManager.getOrientation()==Configuration.ORIENTATION_PORTRAIT&& !mWpManager.isForceVisible() && mWpEntity.allowAutoHidden() ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * 重载
     */
    public void reload() {
        // Only logs the entity url here; subclasses perform the actual reload after calling super.
        String url = getEntity() == null ? "" : getEntity().getUrl();
        LogUtil.log(DestroyCallback.LOG_TAG, "viewId: " + getViewId() + " reload() ----- url is : " + url);
    }

    /**
     * Orders by entity weight: weight 5 against 3 gives 1, and 3 against 5 gives -1. A null
     * argument or a different class gives 1, and a missing entity on either side gives 0.
     */
    public int comparator(Object o) {

        if (o != null && this.getClass() == o.getClass()) {
            WPView tempView = (WPView) o;

            if (mWpEntity != null && tempView.getEntity() != null) {
                if (mWpEntity.getWeight() > tempView.getEntity().getWeight()) {
                    return 1;
                } else if (mWpEntity.getWeight() < tempView.getEntity().getWeight()) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 1;
        }

    }

    /**
     * True only for the same class with both entities present, where viewId, url, weight and size
     * type all match. TextUtils.equals treats two null strings as equal.
     */
    public boolean sameItem(Object o) {

        boolean isSame = false;

        if (o != null && this.getClass() == o.getClass()) {
            WPView tempView = (WPView) o;

            if (mWpEntity != null && tempView.getEntity() != null) {
                // 1、ViewId相同
                // 2、url相同
                // 3、weight相同
                // 4、size相同

                isSame = TextUtils.equals(mWpEntity.getViewId(), tempView.getEntity().getViewId()) &&
                        TextUtils.equals(mWpEntity.getUrl(), tempView.getEntity().getUrl()) &&
                        mWpEntity.getWeight() == tempView.getEntity().getWeight() &&
                        mWpEntity.getSizeType() == tempView.getEntity().getSizeType();
            }

        }

        return isSame;

    }

    /**
     * sameItem passing guarantees that o is a WPView of this class with a non-null entity, so the
     * cast and getEntity below cannot fail. Its own position list is passed first.
     */
    public boolean sameWPViewEntity(Object o) {
        if(!sameItem(o)){
            return false;
        }
        ArrayList<String> listA = ((WPView) o).getEntity().getPosList();
        ArrayList<String> listB = mWpEntity.getPosList();

        return mWpEntity.samePos(listB, listA);

    }


    /**
     * 设置h5Interface
     * @param javascriptInterface
     */
    public void setJavascriptInterface(Object javascriptInterface) {
        // Stored as a plain Object; destroy releases it only when it is a JsBridge.
        this.mJsBridge = javascriptInterface;
    }


    public Object getJavascriptInterface() {
        return mJsBridge;
    }


}
