/*
 * Hosts the reader's episode catalog as a DrawerLayout: it adds a ReadCatalogFragment into its
 * leftCatalog container, opens and closes the drawer on request, and turns episode picks into
 * reader navigation. The drawer stays locked closed to user swipes until showCatalog unlocks one
 * edge. A pick from the fragment comes back through onEpisodeSelected, passes a one-second
 * throttle, and goes to the select callback if one is set, else to the reader context. Touch
 * interception is narrowed so vertical list scrolling is not taken by the drawer, and
 * releaseCatalog drops the listeners, the subscription and the fragment.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class ReaderCatalogLayout extends DrawerLayout implements EpisodeSelectListener {

    private ReadCatalogFragment catalogFragment;

    private CReaderContext readerContext;
    private View bgView;

    /**
     * Carries picked episode ids from onEpisodeSelected to the throttled subscriber built in the
     * constructor.
     */
    private PublishSubject<String> episodeSubject;
    private Disposable disposable;
    private CatalogLayoutListener layoutListener;
    private CatalogSelectCallback selectCallback;
    /**
     * Value onCatalogClosed reports: set true when the drawer opens, false once an episode has
     * been picked.
     */
    private boolean reloadOnClose;

    private float downX;
    private float downY;
    private int touchSlop;

    public ReaderCatalogLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            float moveX = ev.getX();
            float moveY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = moveX;
                    downY = moveY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With a touchSlop of 16, a move 40 across and 9 down is past the slop (1681 >
                    // 256) and 40 > 36, so the drawer intercepts; 30 across and 10 down gives 30 <
                    // 40, so the list keeps the gesture.
                    int deltaX = (int) Math.abs((moveX - downX));
                    int deltaY = (int) Math.abs((moveY - downY));
                    // Past the touch slop, only a mostly horizontal move is taken by the drawer
                    if (deltaX * deltaX + deltaY * deltaY > touchSlop * touchSlop) {
                        return deltaX > deltaY * 4;
                    }
                // A move still inside the slop falls through to here and is left to DrawerLayout's
                // own handling.
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the DrawerLayout handling is swallowed, and the
            // event is simply not intercepted.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            final boolean result = super.onTouchEvent(event);
            return result;
        } catch (IllegalArgumentException e) {
            // Same guard here: the exception ends handling of this event with false.
            return false;
        }
    }

    public void setCReaderContext(CReaderContext readerContext) {
        this.readerContext = readerContext;
        // Posted, so the fragment is added on a later main-thread pass rather than during this
        // call.
        this.post(() -> addCatalogFragment());
    }

    public void setLayoutCallback(CatalogLayoutListener callback) {
        this.layoutListener = callback;
    }

    /** The older reader's screen: a picked episode goes to it (opened at its first page). */
    public void setSelectCallback(CatalogSelectCallback callback) {
        this.selectCallback = callback;
    }

    /** A catalog the screen loaded: the drawer's reader context takes it, so the page lists it. */
    public void setCatalog(ComicCatalog catalog) {
        // Ignored until a context is set, and for a null catalog or a null episode list.
        if (readerContext != null && catalog != null && catalog.episodeItemList != null) {
            readerContext.setUpdateCatalog(catalog);
        }
    }

    public ReaderCatalogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the fragment at most once and wires it to the same reader context and to this
     * layout. The context must be an AppCompatActivity, and commitAllowingStateLoss lets the add
     * go through even after the activity has saved its state.
     */
    private void addCatalogFragment() {
        if (bgView == null) {
            bgView = findViewById(R.id.leftCatalogBg);
        }

        if (catalogFragment == null) {
            catalogFragment = new ReadCatalogFragment();
            catalogFragment.setReaderContext(readerContext);
            catalogFragment.setEpisodeSelectListener(this);
            ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().
                    add(R.id.leftCatalog, catalogFragment).commitAllowingStateLoss();
        }
    }

    /**
     * After release, picks are no longer delivered because the throttled subscription is disposed,
     * and the next setCReaderContext builds a fresh fragment.
     */
    public void releaseCatalog() {
        layoutListener = null;
        selectCallback = null;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (catalogFragment != null) {
            catalogFragment.setEpisodeSelectListener(null);
            ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().
                    remove(catalogFragment).commitAllowingStateLoss();
            catalogFragment = null;
        }

    }

    public ReaderCatalogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A transparent scrim and a full lock keep the drawer closed and unswipeable until
        // showCatalog runs.
        setScrimColor(getResources().getColor(R.color.transparent));
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);

        episodeSubject = PublishSubject.create();
        // throttleFirst passes the first id in each one-second window and drops the rest, so taps
        // at 0 ms and 400 ms open only the first episode; results are handled on the main thread.
        episodeSubject.throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(String episodeId) {
                if (selectCallback != null) {
                    selectCallback.onEpisodeSelected(episodeId, true);
                } else {
                    // Without a screen callback, the reader context jumps to the episode itself,
                    // so readerContext must be set by then.
                    readerContext.seekEpisodeTo(episodeId);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Opens the drawer from the start edge. hideRight picks the edges: true locks the end edge
     * closed and unlocks the start, false does the reverse. openDrawer still works on a locked
     * edge, since the lock only blocks the user.
     */
    @SuppressLint("WrongConstant")
    public void showCatalog(boolean hideRight, String episodeId) {
        // Reset on every open, so a close without a pick reports true.
        reloadOnClose = true;
        setVisibility(VISIBLE);
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, hideRight ? Gravity.END : Gravity.START);
        setDrawerLockMode(LOCK_MODE_UNLOCKED, hideRight ? Gravity.START : Gravity.END);

        // A new listener is added on each open and removes itself once the drawer reports closed.
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                LogUtils.debug("ReaderCatalogLayout", "onDrawerSlide => " + slideOffset);
                if (bgView != null) {
                    // The slide offset runs from 0 when closed to 1 when open, so the backdrop
                    // fades in with the drawer.
                    bgView.setAlpha(slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A closed drawer also hides the whole layout and passes reloadOnClose to the
                // listener.
                setVisibility(GONE);
                removeDrawerListener(this);
                if (layoutListener != null) {
                    layoutListener.onCatalogClosed(reloadOnClose);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        openDrawer(Gravity.START);

        if (layoutListener != null) {
            layoutListener.onCatalogOpened();
        }
    }

    /**
     * Starts closing the drawers, hides the layout straight away, relocks both edges and passes
     * reloadOnClose to the listener.
     */
    public void hideCatalog() {
        closeDrawers();
        setVisibility(GONE);
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        if (layoutListener != null) {
            layoutListener.onCatalogClosed(reloadOnClose);
        }
    }

    @Override
    public void onEpisodeSelected(String episodeId) {
        // The id enters the throttle first, and reloadOnClose is cleared before hideCatalog so the
        // close reports false.
        episodeSubject.onNext(episodeId);
        reloadOnClose= false;
        hideCatalog();
    }
}
