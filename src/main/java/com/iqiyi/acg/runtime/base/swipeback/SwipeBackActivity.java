package com.iqiyi.acg.runtime.base.swipeback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;

import java.util.Map;

/**
 * Base Activity for apps who want to build an app with a swipe-back feature.
 * Use {@link SwipeBackHelper} to make any activity to be swipe-back able. Extending this Activity
 * is the simplest way to achieve this.
 */
public class SwipeBackActivity extends AppCompatActivity implements OriginRpageProvider {

    /**
     * Stays null when disableSwipeBack() returns true. Every use is guarded for that case.
     */
    private SwipeBackHelper mHelper;

    public SwipeBackActivity() {
    }

    public SwipeBackActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Returns null when swipe-back is disabled.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper == null ? null : mHelper.getLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs inside super.onCreate of subclasses, before their own onCreate body. An
        // override must not rely on fields that body sets.
        if (disableSwipeBack()) return;
        mHelper = new SwipeBackHelper(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mHelper != null) {
            mHelper.onPostCreate();
        }
    }

    protected boolean disableSwipeBack() {
        return false;
    }


    /**
     * Scrolls the swipe-back layout out to finish the current Activity.
     */
    public void scrollToFinishActivity() {
        // No-op when swipe-back is disabled. The activity is then not finished by this call.
        if (getSwipeBackLayout() == null) {
            return;
        }

        SwipeBackUtils.prepareScrollFinish(this);
        getSwipeBackLayout().scrollToFinish();
    }

    /**
     * Set the enable of swipe back.
     *
     * @param enable the status of swipe back.
     */
    public void setSwipeBackEnable(boolean enable) {
        // Ignored when swipe-back is disabled.
        if (getSwipeBackLayout() == null) {
            return;
        }
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public Map<String, String> getExtra() {
        return null;
    }

    @Override
    public String getOriginRpage() {
        return "";
    }
}
