package org.velreren.android.video.ui.account.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.iqiyi.pui.base.PCommonUIPageController;
import com.iqiyi.pui.base.PPage;
import com.iqiyi.pui.base.PUIPageController;

/**
 * A screen of stacked pages (fragments): the pages are registered by id, opened on top of the
 * current one or put in its place, and the back key goes to the page on top first. A page hands
 * data to the next one through the transform data.
 */
public class PUIPageActivity extends AccountBaseActivity implements PUIPageController.UIPageStateChangeCallback {
    protected PUIPageController mController;
    private Object transformData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = PCommonUIPageController.newUIPageController(this);
        mController.setUIPageStateChangeCallback(this);
        onUIPageControllerCreate();
    }

    /** The controller exists: a screen registers its pages here, before it opens any. */
    public void onUIPageControllerCreate() {
    }

    /** The page with this id is now on top; a screen sets its title and buttons for it. */
    @Override
    public void changeState(int state) {
    }

    public void setMainContainer(ViewGroup container) {
        mController.setContainer(container);
    }

    public void registerUIPage(int pageId, Class<? extends PPage> pageClass) {
        mController.registerUIPage(pageId, pageClass);
    }

    public void openUIPage(int pageId) {
        mController.openUIPage(pageId);
    }

    public void openUIPage(int pageId, Object data) {
        setTransformData(data);
        openUIPage(pageId);
    }

    public void replaceUIPage(int pageId, Object data) {
        replaceUIPage(pageId, false, data);
    }

    public void replaceUIPage(int pageId, boolean clear, Object data) {
        setTransformData(data);
        mController.replaceUIPage(pageId, clear);
    }

    public Object getTransformData() {
        return transformData;
    }

    public void setTransformData(Object data) {
        transformData = data;
    }

    public int getCurrentPageId() {
        return mController.getCurrentPageId();
    }

    public PPage getCurrentUIPage() {
        return mController.findUIPage(getCurrentPageId());
    }

    /** As if the user pressed back: the top page goes, or the screen when it was the last. */
    public void sendBackKey() {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mController != null && mController.dispatchOnKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mController.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mController.restoreState(savedInstanceState);
    }
}
