/*
 * Abstract base for page navigation inside a PUIPageActivity. It holds a stack of PPage fragments,
 * a PageFactory that maps int page types to fragment classes, and the activity's FragmentManager.
 * Subclasses implement page creation, selection, key handling, state saving and showing. The
 * shared helpers read the stack to report or find pages, forward activity results to the top page,
 * and pass state changes to an optional listener. A type must be registered before the factory can
 * build it, and clearPages empties only that registry, not the stack.
 */
package com.iqiyi.pui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

public abstract class BasePageController {

    protected ViewGroup container;

    protected PPageStack pageStack = new PPageStack();
    protected HashSet<Integer> pageIds = new HashSet<>();

    protected FragmentManager fragmentManager;
    protected StateChangeListener stateListener;
    protected PageFactory pageFactory;

    public BasePageController(PUIPageActivity activity) {
        pageFactory = new PageFactory(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    public abstract void onCreatePages(Bundle savedInstanceState);

    public abstract void onPageSelected(int id, boolean backTo);

    public abstract boolean onKeyEvent(int keyCode, KeyEvent event);

    public abstract void initPages();

    public abstract void saveState(Bundle outState);

    public abstract void showPage(int id);

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Reads the stack's top entry, so the id reflects whichever page was pushed last.
     */
    public int getCurrentPageId() {
        PPage p = pageStack.peek();
        // -1 is the sentinel when peek yields no page.
        return p != null ? p.getPageId() : -1;
    }

    public void clearPages() {
        pageFactory.clearRegistry();
    }

    public void registerPage(int type, Class<? extends PPage> fragmentCls) {
        pageFactory.register(type, fragmentCls);
    }

    /**
     * Linear scan from index 0 that returns the first page whose id matches, or null when none
     * does; duplicate ids resolve to the lowest index.
     */
    public PPage findPage(int pageId) {
        for (int i = 0; i < pageStack.size(); i++) {
            PPage p = pageStack.get(i);
            if (p.getPageId() == pageId) {
                return p;
            }
        }
        return null;
    }

    /**
     * A no-op until setStateListener has supplied a listener.
     */
    protected void changeState2(int state) {
        if (stateListener != null) {
            stateListener.changeState(state);
        }
    }

    /**
     * Empty by default, so permission results are ignored unless a subclass overrides this.
     */
    public void onPermissionsResult(String permission, int[] requestCodes, int[] grantResults) {
    }

    /**
     * Only the top page receives the result; pages lower in the stack never see it.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment top = pageStack.peek();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setStateListener(StateChangeListener listener) {
        this.stateListener = listener;
    }

    public interface StateChangeListener {
        void changeState(int state);
    }

}
