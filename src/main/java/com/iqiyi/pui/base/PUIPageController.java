/*
 * Holds the state shared by page controllers: the page stack, the ids of pages shown through add
 * transactions, the page factory, the activity's support FragmentManager and the container view,
 * plus the callback told of page changes. The constructor takes the factory and FragmentManager
 * from the activity, while setContainer has to be called before any page can be shown. Navigation,
 * back-stack handling, state saving and key handling are left to subclasses.
 */
package com.iqiyi.pui.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.iqiyi.psdk.base.utils.PassportLog;

import java.util.HashSet;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * UIPage主控器
 *
 */
public abstract class PUIPageController {

    protected PPageStack mStack = new PPageStack();
    /**
     * Ids of pages added over a hidden page; subclasses use it to choose between add and replace
     * and to limit which pages a non-forced pop may remove.
     */
    protected HashSet<Integer> addUIKeys = new HashSet<Integer>();
    protected PUIPageFactory mUIPageFactory;
    protected FragmentManager mFragmentManager;
    protected ViewGroup mContainer;

    public PUIPageController(final PUIPageActivity activity) {
        mUIPageFactory = new PUIPageFactory(activity);
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public void registerUIPage(int key, Class<? extends PPage> clazz) {
        mUIPageFactory.registerUIPage(key, clazz);
    }

    public void resetUIPage() {
        mUIPageFactory.resetUIPage();
    }

    /**
     * Returns -1 when the stack is empty.
     */
    public int getCurrentPageId() {
        PPage top = (PPage) mStack.peek();
        if (null != top) {
            return top.getPageId();
        }
        return -1;
    }

    public PPage findUIPage(int uiPageId) {
        // A linear scan over mStack returns the first page with the id, or null.
        for (int i = 0; i < mStack.size(); i++) {
            PPage uiPage = mStack.get(i);
            if (uiPage.getPageId() == uiPageId) {
                return uiPage;
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the top page receives the result.
        Fragment top = (Fragment) mStack.peek();
        if (null != top) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected UIPageStateChangeCallback mUIPageStateChangeCallback;

    public void setUIPageStateChangeCallback(
            UIPageStateChangeCallback uiPageStateChangeCallback) {
        mUIPageStateChangeCallback = uiPageStateChangeCallback;
    }

    protected void notifyPageStateChanged(int key) {
        if (mUIPageStateChangeCallback != null) {
            // Exceptions thrown by the callback are logged and swallowed, so navigation continues.
            try {
                mUIPageStateChangeCallback.changeState(key);
            }catch(Exception e) {
                PassportLog.d("uipage", e.getMessage());
            }
        }
    }

    public abstract void openUIPage(int uiPageId);
    /**
     *
     * @param clear 是否外部整体清空
     */
    public abstract void replaceUIPage(int uiPageId, boolean clear);
    public abstract void clearBackStack();
    public abstract void saveState(Bundle outState);
    public abstract void restoreState(Bundle savedInstanceState);
    public abstract boolean dispatchOnKeyDown(int keyCode, KeyEvent event);

    public interface UIPageStateChangeCallback {
        void changeState(int state);
    }

    /**
     * Bundle keys for the page id array and the added-key array.
     */
    protected static final String STATE_TAG = "STATE_TAG";
    protected static final String ADD_KEYS_TAG = "ADD_KEYS_TAG";

    /**
     * Empty in this class; it receives the arrays passed from saveState and restoreState.
     */
    public void printState(String tag, int[] states, int[] uikeys) {
    }
}
