/*
 * Relays page lifecycle, key, configuration, multi-window and scroll events to registered
 * observers, starting with the card video manager built at construction. Resume, pause, visibility
 * and destroy also reach direct children of the pull-refresh content view whose tag is an
 * ILifecycleListener. The static factory must be set with setCardVideoManagerBuilder before any
 * constructor runs, because the constructor uses it unchecked; a failure there is reported and
 * then rethrown. On key presses, the current pager fragment is tried first, then observers
 * newest-first. Errors in key, scroll and stop handling are rethrown in debug builds and reported
 * otherwise.
 */
package org.velreren.card.v3.page.helper;

import android.app.Activity;
import android.content.res.Configuration;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import org.velreren.basecard.common.video.sensor.CardVideoOrientationSensor;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.video.view.impl.CardVideoFloatWindowManager;
import org.velreren.basecard.common.viewmodel.ILifecycleListener;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecore.exception.utils.QYExceptionReportUtils;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.video.card.R;

/**
 * 把页面生命周期分发给注册的观察者和列表子View
 */
public class CardPageLifecycleListener implements IPageLifeCycleObservable, IScrollObserver {

    /**
     * Shared by every instance; each constructor asks it for a fresh video manager bound to the
     * activity.
     */
    private static ICardVideoFactory sCardVideoManagerBuilder;

    private Activity mActivity;
    private IVideoDataContainer mCardAdapter;
    private ViewGroup mPageRootView;
    /**
     * View id of a ViewPager looked up under the page root view so key presses can reach its
     * current fragment.
     */
    private static  final int CARDPAGERID = R.id.card_pager;
    private ICardVideoManager mCardVideoManager;
    private PtrSimpleLayout mPtrSimpleLayout;
    /**
     * Created on first registration. Registration order is the dispatch order for lifecycle calls,
     * and the reverse order is used for key presses.
     */
    private ArrayList<IPageLifeCycleObserver> mPageLifeCycleObservers;
    /**
     * Ensures the orientation sensor is wired at most once per instance; it is set only after a
     * decor view has been found.
     */
    private boolean hasInitCardVideoOrientationSensor;
    private boolean mEnableOrentationSensor = true;

    @Override
    public void registerPageLifeCycleObserver(IPageLifeCycleObserver pageLifeCycleObserver) {
        // Registering the same observer twice has no effect, so it receives each event once.
        if (mPageLifeCycleObservers == null) {
            mPageLifeCycleObservers = new ArrayList<>();
        }
        if (!mPageLifeCycleObservers.contains(pageLifeCycleObserver)) {
            mPageLifeCycleObservers.add(pageLifeCycleObserver);
        }
    }

    @Override
    public void removePageLifeCycleObserver(IPageLifeCycleObserver pageLifeCycleObserver) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(pageLifeCycleObserver);
        }
    }

    public static void setCardVideoManagerBuilder(ICardVideoFactory ICardVideoManagerBuilder) {
        sCardVideoManagerBuilder = ICardVideoManagerBuilder;
    }

    /**
     * Builds another manager for the stored activity and registers it. It is added alongside any
     * manager registered earlier, which keeps receiving events, while getCardVideoManager returns
     * only the new one.
     */
    public void setCardVideoFactory(ICardVideoFactory ICardVideoManagerBuilder) {
        if (ICardVideoManagerBuilder != null) {

            mCardVideoManager = ICardVideoManagerBuilder.newCardVideoManager(mActivity);
            registerPageLifeCycleObserver(mCardVideoManager);
        }
    }

    public ICardVideoManager getCardVideoManager() {
        return mCardVideoManager;
    }

    public enum VideoWindowMode {
        FLOAT, NORMAL
    }

    public CardPageLifecycleListener(Activity activity, IVideoDataContainer cardAdapter, ViewGroup pageRootView, PtrSimpleLayout ptrSimpleLayout, VideoWindowMode mode) {

        try {
            mCardAdapter = cardAdapter;
            mActivity = activity;
            mPageRootView = pageRootView;
            // A null static factory throws here; the catch block reports it together with the
            // factory value and rethrows.
            mCardVideoManager = sCardVideoManagerBuilder.newCardVideoManager(activity);
            registerPageLifeCycleObserver(mCardVideoManager);
            mPtrSimpleLayout = ptrSimpleLayout;
            // The float window is created only in FLOAT mode and only when there is a pull-refresh
            // layout to act as its parent.
            if (mode == VideoWindowMode.FLOAT && mPtrSimpleLayout != null) {
                CardVideoFloatWindowManager floatWindowManager = new CardVideoFloatWindowManager(activity);
                floatWindowManager.setCardVideoWindowManagerParent(mPtrSimpleLayout);
                mCardVideoManager.setCardVideoFloatWindowManager(floatWindowManager);
            }
            // Gives a card adapter a back-reference so its own components can register as
            // observers of this page.
            if (cardAdapter instanceof ICardAdapter) {
                ((ICardAdapter)cardAdapter).setPageLifeCycleObservable(this);
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onException(e, e.getLocalizedMessage() + "\n" + CardContext.getContext().getApplicationInfo() +"\n"+sCardVideoManagerBuilder,"card_player");
            throw e;
        }
    }

    public CardPageLifecycleListener(Activity activity, IVideoDataContainer cardAdapter, ViewGroup pageRootView, PtrSimpleLayout ptrSimpleLayout) {
        this(activity, cardAdapter, pageRootView, ptrSimpleLayout, VideoWindowMode.NORMAL);
    }

    /**
     * The flag is assigned after the delegated constructor finishes; this works because
     * construction never reads it, and it is first used in onResume.
     */
    public CardPageLifecycleListener(Activity activity, IVideoDataContainer cardAdapter, ViewGroup pageRootView, PtrSimpleLayout ptrSimpleLayout, boolean enableOrentationSensor) {
        this(activity, cardAdapter, pageRootView, ptrSimpleLayout, VideoWindowMode.NORMAL);
        mEnableOrentationSensor = enableOrentationSensor;
    }

    /**
     * Passes no root view, so onKeyDown skips the pager lookup, and the recycler view serves as
     * the pull-refresh layout.
     */
    public CardPageLifecycleListener(Activity activity, IVideoDataContainer cardAdapter, PtrSimpleRecyclerView pageRootView , boolean enableOrentationSensor) {
        this(activity, cardAdapter, null, pageRootView, enableOrentationSensor);
        mEnableOrentationSensor = enableOrentationSensor;
    }

    public void onCreate(){
        dispatchCreate();
    }

    private void dispatchCreate() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onCreate();
            }
        }
    }

    /**
     * Returns false only when the current player's view is in a window mode other than PORTRAIT; a
     * missing manager, player or view gives true.
     */
    public boolean canNotifyDataChanged() {
        boolean canChange = true;
        if (mCardVideoManager != null) {
            ICardVideoPlayer player = mCardVideoManager.getCurrentPlayer();
            if (player != null) {
                ICardVideoView videoView = player.getCardVideoView();
                if (videoView != null) {
                    if (videoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
                        canChange = false;
                    }
                }
            }
        }
       return canChange;
    }

    public void onResume() {
        // During a hot launch the whole resume is skipped: neither observers nor views receive it,
        // and the sensor is not set up.
        if (!CardContext.isHotLaunch()) {
            initCardVideoOrientationSensor();

            // On resume, observers are notified before the views; onPause uses the opposite order.
            dispatchOnResume();
            if (mPtrSimpleLayout != null) {
                dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), LifecycleEvent.ON_RESUME);
            }
        }
    }

    private void dispatchOnResume() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onResume();
            }
        }
    }

    /**
     * 把事件分发给直接子View中 tag 为 ILifecycleListener 的监听者
     */
    private void dispatchLifecycleEvent(ViewGroup viewGroup, LifecycleEvent event) {
        // Only direct children are visited, so nested views never receive the event. Callers cast
        // the content view to ViewGroup, so it must be one.
        int childCount = viewGroup.getChildCount();
        View childAt;
        for (int i = 0; i < childCount; i++) {
            childAt = viewGroup.getChildAt(i);
            if (childAt.getTag() instanceof ILifecycleListener) {
                ((ILifecycleListener) childAt.getTag()).onEvent(event);
            }

        }
    }

    private void initCardVideoOrientationSensor() {
        if (!hasInitCardVideoOrientationSensor && mEnableOrentationSensor) {
            int key = R.id.tag;
            View view = mActivity.getWindow().getDecorView();
            if (view != null) {
                hasInitCardVideoOrientationSensor = true;
                IPageOrientationChanger pageOrientationChanger = null;
                // The sensor is stored on the decor view under R.id.tag, so later pages in the
                // same activity reuse it instead of creating another.
                Object object = view.getTag(key);
                if (object instanceof IPageOrientationChanger) {
                    pageOrientationChanger = (CardVideoOrientationSensor) object;
                } else {
                    pageOrientationChanger = new CardVideoOrientationSensor(mActivity);
                    view.setTag(key, pageOrientationChanger);
                }
                // Relies on the video manager created in the constructor being non-null.
                mCardVideoManager.setPageOrientationChanger(pageOrientationChanger);
            }
        }
    }

    /**
     * Views pause before the observers, which is the reverse of the order used in onResume.
     */
    public void onPause() {
        if (mPtrSimpleLayout != null) {
            dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), LifecycleEvent.ON_PAUSE);
        }
        dispatchPause();
    }

    private void dispatchPause() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onPause();
            }
        }
    }

    /**
     * Observers get the visibility hint before the child views do.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        dispatchUserVisibleHint(isVisibleToUser);

        if (mPtrSimpleLayout != null) {
            View contentView = mPtrSimpleLayout.getContentView();
            if (isVisibleToUser) {
                dispatchLifecycleEvent((ViewGroup) contentView, LifecycleEvent.ON_VISIBLETOUSER);
            } else {
                dispatchLifecycleEvent((ViewGroup) contentView, LifecycleEvent.ON_INVISIBLETOUSER);
            }
        }
    }

    private void dispatchUserVisibleHint(boolean isVisibleToUser) {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Observers are destroyed before the views are told.
     */
    public void onDestroy() {
        dispatchDestory();
        if (mPtrSimpleLayout != null) {
            dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), LifecycleEvent.ON_DESTROY);
        }
    }

    private void dispatchDestory() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onDestroy();
            }
        }
    }

    /**
     * False when there is no manager or current player; otherwise the player decides.
     */
    public boolean isAlive() {
        if (mCardVideoManager != null && mCardVideoManager.getCurrentPlayer() != null) {
            return mCardVideoManager.getCurrentPlayer().isAlive();
        }
        return false;
    }

    /**
     * Returns true as soon as the current pager fragment or any observer consumes the key;
     * otherwise it returns false, including after a reported exception.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        try {
            if (mPageRootView != null) {
                View cardpager = mPageRootView.findViewById(CARDPAGERID);
                if (cardpager instanceof ViewPager) {
                    PagerAdapter adapter = ((ViewPager) cardpager).getAdapter();
                    if (adapter instanceof FragmentStatePagerAdapter) {
                        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) adapter;
                        Fragment fragment = pagerAdapter.getItem(((ViewPager) cardpager).getCurrentItem());
                        if (fragment instanceof BasePageWrapperFragment) {
                            if (((BasePageWrapperFragment) fragment).onKeyDown(keyCode, event)) {
                                return true;
                            }
                        }
                    }
                }
            }
            if (dispatchKeyDown(keyCode, event)) {
                return true;
            }
        }catch (Exception e){
            if(CardContext.isDebug()){
                throw e;
            }else{
                QYExceptionReportUtils.report("card_player",e);
            }
        }
        return consume;
    }

    private boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        if (mPageLifeCycleObservers != null) {
            // Walks backwards, so the most recently registered observer gets the key first and can
            // stop the others from seeing it.
            for (int i = mPageLifeCycleObservers.size() - 1; i >= 0 ; i--) {
                if (mPageLifeCycleObservers.get(i).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(ViewGroup group, int newState) {
        try {
            if (mCardVideoManager != null) {
                mCardVideoManager.onScrollStateChanged(group, newState);
            }
        }catch (Exception e){
            if(CardContext.isDebug()){
                throw e;
            }else{
                QYExceptionReportUtils.report("card_player",e);
            }
        }
    }

    @Override
    public void onScroll(ViewGroup group, int first, int visible, int total) {

        try {
            // Scroll positions reach the video manager only while the data container reports that
            // it holds video.
            if (mCardAdapter.hasVideo()) {
                if (mCardVideoManager != null) {
                    mCardVideoManager.onScroll(group, first, visible, total);
                }
            }
        }catch (Exception e){
            if(CardContext.isDebug()){
                throw e;
            }else{
                QYExceptionReportUtils.report("card_player",e);
            }
        }
    }

    public void onStop() {

        try {
            dispatchStop();
        }catch (Exception e){
            if(CardContext.isDebug()){
                throw e;
            }else{
                QYExceptionReportUtils.report("card_player",e);
            }
        }
    }

    private void dispatchStop() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onStop();
            }
        }
    }
    public void setIgnorekeepScreenOn(boolean ignorekeepScreenOn) {
        if(mCardVideoManager != null){
            mCardVideoManager.setIgnorekeepScreenOn(ignorekeepScreenOn);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        dispatchConfigurationChanged(newConfig);
    }

    private void dispatchConfigurationChanged(Configuration newConfig) {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    private void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
    }

    /**
     * Clears the list, including the video manager, so no observer gets further events until
     * something registers again.
     */
    @Override
    public void unRegisterAllObserver() {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.clear();
        }
    }
}
