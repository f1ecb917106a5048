package com.iqiyi.pui.base;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * 基类页面：
 * <p>
 * 1. 可为空的方法：
 * {@link #handleKeyEvent} - 是否处理back键
 * <p>
 */

public class PPage extends Fragment {

    private int pageId;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Returning false means the key was not consumed. The navigator may then pop this page on
     * back.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /** The key goes to the page on top first; a page answers through handleKeyEvent or here. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }
}
