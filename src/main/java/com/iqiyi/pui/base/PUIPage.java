/*
 * Base fragment for passport UI pages. On attach it keeps the host, when it is a PUIPageActivity,
 * in both activity and mActivity. Its pageId is written to the instance state and read back in
 * onCreate, so a recreated fragment keeps the id the navigator matches on. onCreateView inflates
 * the layout from getLayoutId, and onViewCreated applies the login background unless a subclass
 * returns false from shouldSetLoginBackground.
 */
package com.iqiyi.pui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * 基类页面：
 * <p>
 * 1. 可为空的方法：
 * {@link #handleKeyEvent} - 是否处理back键
 * <p>
 */

public class PUIPage extends PPage {
    /**
     * Stays null when the page is attached to a context that is not a PUIPageActivity.
     */
    protected PUIPageActivity activity;
    /** The same host activity, under the name most pages use. */
    protected PUIPageActivity mActivity;

    private void restorePageId(Bundle state) {
        if (state == null) {
            return;
        }

        // -1 marks a missing entry; in that case the id already held is kept.
        int id = state.getInt("pageId", -1);
        Logger.log(getClass().getSimpleName(), "onCreate restore pageId=" + id);
        if (id != -1) {
            setPageId(id);
        }
    }

    protected boolean shouldSetLoginBackground() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
        Logger.log(getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(getClass().getSimpleName(), "onCreate");
        restorePageId(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Logger.log(getClass().getSimpleName(), "onCreateView");

        // By default getLayoutId returns getContentLayoutId, which returns 0 unless a subclass
        // overrides one of them.
        int layoutId = getLayoutId();
        return inflateView(inflater, container, layoutId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the "pageId" key, which restorePageId reads back.
        outState.putInt("pageId", getPageId());
        Logger.log(getClass().getSimpleName(), "onSaveInstanceState ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(getClass().getSimpleName(), "onViewCreated");
        if (shouldSetLoginBackground()) {
            PBUIHelper.setLoginPageBg(view, false);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getTag() + " " + hashCode() + "}";
    }

    /**
     * @return the layout id of this UI Page.
     * 		   return 0 if no layout is attached to this UI Page
     */
    protected int getLayoutId() {
        return getContentLayoutId();
    };

    /**
     * The layout under the name many pages give it (getLayoutId answers it unless a page
     * overrides getLayoutId itself).
     */
    protected int getContentLayoutId() {
        return 0;
    }

    private void bindActivity(Context context) {
        if (context instanceof PUIPageActivity) {
            activity = (PUIPageActivity) context;
            mActivity = activity;
        }
    }

    /**
     * On an InflateException the stack trace is logged, the host activity is finished and null is
     * returned as the page view.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        try {
            return inflater.inflate(layoutId, container, false);
        } catch (InflateException ex) {
            ExceptionLogger.printStackTrace(ex);
            activity.finish();
        }
        return null;
    }
}
