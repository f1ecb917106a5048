package com.iqiyi.basefinance.widget.ptr.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a PtrAbstractLayout's steps on to its handlers: the refresh handlers (the header) follow
 * pulls down and refreshes, the load handlers (the footer) pulls up and loads, the others
 * (addHandler) every step. Reset and complete go to all of them.
 */
public class PtrUIHandlerHolder {
    private final List<PtrUIHandler> mRefreshHandlers = new ArrayList<>();
    private final List<PtrUIHandler> mLoadHandlers = new ArrayList<>();
    private final List<PtrUIHandler> mHandlers = new ArrayList<>();
    private PtrAbstractLayout mLayout;
    private PtrIndicator mIndicator;

    public void attach(PtrAbstractLayout layout, PtrIndicator indicator) {
        mLayout = layout;
        mIndicator = indicator;
        for (PtrUIHandler handler : all()) {
            handler.attachLayout(layout, indicator);
        }
    }

    public void addRefreshHandler(PtrUIHandler handler) {
        add(mRefreshHandlers, handler);
    }

    public void addLoadHandler(PtrUIHandler handler) {
        add(mLoadHandlers, handler);
    }

    /** @return false when the handler was there already */
    public boolean addHandler(PtrUIHandler handler) {
        return add(mHandlers, handler);
    }

    /** @return false when the handler was not there */
    public boolean removeHandler(PtrUIHandler handler) {
        return mHandlers.remove(handler);
    }

    private boolean add(List<PtrUIHandler> list, PtrUIHandler handler) {
        if (handler == null || list.contains(handler)) {
            return false;
        }
        list.add(handler);
        if (mLayout != null) {
            handler.attachLayout(mLayout, mIndicator);
        }
        return true;
    }

    public void onReset() {
        for (PtrUIHandler handler : all()) {
            handler.onReset();
        }
    }

    /** Left the start position: a pull down prepares the header, anything else the footer. */
    public void onPrepare() {
        onPrepare(mIndicator.isPullingDown());
    }

    /** A pull about to start (an auto refresh or load): the header prepares for a refresh, else the footer. */
    public void onPrepare(boolean refresh) {
        for (PtrUIHandler handler : directed(refresh, !refresh)) {
            handler.onPrepare();
        }
    }

    public void onBeginRefresh() {
        PtrAbstractLayout.PtrStatus status = mLayout.getStatus();
        for (PtrUIHandler handler : directed(status == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING,
                status == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING)) {
            handler.onBeginRefresh();
        }
    }

    public void onComplete(String msg, int code) {
        for (PtrUIHandler handler : all()) {
            handler.onComplete(msg, code);
        }
    }

    /** A move: above the start the header follows it, below it the footer, at it both. */
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        for (PtrUIHandler handler : directed(!mIndicator.isPullingUp(), !mIndicator.isPullingDown())) {
            handler.onUIPositionChanged(isUnderTouch, status);
        }
    }

    private List<PtrUIHandler> directed(boolean refresh, boolean load) {
        List<PtrUIHandler> list = new ArrayList<>(mHandlers);
        if (refresh) {
            list.addAll(mRefreshHandlers);
        }
        if (load) {
            list.addAll(mLoadHandlers);
        }
        return list;
    }

    private List<PtrUIHandler> all() {
        return directed(true, true);
    }
}
