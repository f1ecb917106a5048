/*
 * A DrawerLayout that hosts the reader's catalog drawer. setComicId adds a ReadCatalogFragment
 * into R.id.leftCatalog. openCatalog shows and opens the drawer and refreshes the fragment, whose
 * episode clicks come back through onEpisodeSelected. Selected episode ids are pushed into a
 * PublishSubject whose subscription forwards them to the outside selectCallback, while the drawer
 * closes at once. The sort order reported by the fragment is stored here and handed back on the
 * next open, and onDestroy disposes the subscription and removes the fragment.
 */
package com.iqiyi.acg.biz.cartoon.reader.catalog;

import android.content.Context;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class ReaderCatalogLayout extends DrawerLayout implements CatalogSelectListener {

    /**
     * Mirrors the fragment's sort order; onSortChanged updates it, and openCatalog passes it back
     * to the fragment.
     */
    private boolean ascending = true;
    private boolean hideStatus;
    private PublishSubject<String> episodeSubject;
    private ReadCatalogFragment catalogFragment;
    private String comicId;
    private CatalogSelectListener selectCallback;
    /**
     * Captured in onSubscribe and disposed in onDestroy, so no selection is forwarded after
     * teardown.
     */
    private Disposable disposable;
    private int mTouchSlop;
    private float mLastMotionX, mLastMotionY;

    public ReaderCatalogLayout(Context context) {
        this(context, null);
    }

    public ReaderCatalogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderCatalogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The transparent scrim leaves the reader visible behind the drawer. Locking the drawer
        // closed keeps a swipe from opening it until openCatalog unlocks one side.
        setScrimColor(getResources().getColor(R.color.transparent));
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);

        episodeSubject = PublishSubject.create();
        // Episode ids pass through a chain configured with one second and the Android main-thread
        // scheduler before selectEpisode forwards them to selectCallback with fromUser set to
        // true.
        episodeSubject
                .h(1L, TimeUnit.SECONDS)
                .e(AndroidSchedulers.mainThread())
                .b(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object s) {
                        selectEpisode((String) s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void selectEpisode(String episodeId) {
                        if (selectCallback != null) {
                            selectCallback.onEpisodeSelected(episodeId, true);
                        }
                    }
                });
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // super can throw IllegalArgumentException during touch handling; both overrides catch it
        // and report the event as not handled.
        try {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int xDiff = (int) Math.abs(x - mLastMotionX);
                    final int yDiff = (int) Math.abs(y - mLastMotionY);
                    // Comparing squared distances against the squared slop avoids taking a square
                    // root.
                    boolean xMoved = (xDiff * xDiff + yDiff * yDiff)
                            > (mTouchSlop * mTouchSlop);
                    if (xMoved) {
                        //允许有少许偏差
                        boolean intercept = xDiff > 4 * yDiff;
                        // Past the slop, only a clearly horizontal drag is intercepted, and this
                        // result skips DrawerLayout's own logic. With slop 8, xDiff 30 and yDiff
                        // 5, the check is 925 > 64 and 30 > 20, so the drawer takes the drag. With
                        // yDiff 10 the test is 30 > 40, which is false, so the list keeps the
                        // drag.
                        return intercept;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public void onDestroy() {
        // Disposes the subscription only if it is still live. The fragment's callback is cleared
        // before removal so it cannot call back into this layout. commitAllowingStateLoss lets the
        // removal go through even after the activity has saved its state, and the cast requires
        // the context to be an AppCompatActivity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        selectCallback = null;
        if (catalogFragment != null) {
            catalogFragment.setSelectCallback(null);
            ((AppCompatActivity) getContext())
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(catalogFragment)
                    .commitAllowingStateLoss();
            catalogFragment = null;
        }
    }

    public void setComicId(String comicId, boolean hideStatus) {
        // Repeated calls update these fields, but a fragment that already exists keeps the comic
        // id and hideStatus it was created with.
        this.comicId = comicId;
        this.hideStatus = hideStatus;
        addCatalogFragment();
    }

    public void setSelectCallback(CatalogSelectListener selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void openCatalog(boolean isLeftScreenMode, String episodeId) {
        setVisibility(View.VISIBLE);
        // The drawer is locked on one side and unlocked on the other. When isLeftScreenMode is
        // true, END is locked and START is unlocked; when it is false, the sides swap.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED,
                isLeftScreenMode ? Gravity.END : Gravity.START);
        setDrawerLockMode(LOCK_MODE_UNLOCKED,
                isLeftScreenMode ? Gravity.START : Gravity.END);
        // A one-shot listener hides the whole layout once the drawer closes, so the hidden view
        // stops taking touches.
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtils.log("onDrawerClosed");
                setVisibility(View.GONE);
                // The listener removes itself so that listeners do not pile up across repeated
                // opens.
                removeDrawerListener(this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        openDrawer(Gravity.START);
        if (catalogFragment != null) {
            // Passes the episode to highlight together with the last sort order the fragment
            // reported.
            catalogFragment.refreshCatalog(episodeId, ascending);
        }
    }


    private void addCatalogFragment() {
        // The fragment is added only once, and its arguments and callback are set before the
        // commit so that onAttach can read comicId.
        if (catalogFragment == null) {
            Bundle args = new Bundle();
            args.putString("comicId", comicId);

            catalogFragment = new ReadCatalogFragment();
            catalogFragment.setArguments(args);
            catalogFragment.setSelectCallback(this);
            catalogFragment.setHideStatus(hideStatus);
            ((AppCompatActivity) getContext())
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.leftCatalog, catalogFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 选话
     */
    public void requestEpisodeSelect(final String episodeId) {
        // The id goes through the subject rather than straight to selectCallback; the drawer is
        // closed right away while the selection arrives through the subscription.
        episodeSubject.onNext(episodeId);
        closeDrawers();
    }

    @Override
    public void onEpisodeSelected(String episodeId, boolean fromUser) {
        requestEpisodeSelect(episodeId);
    }

    @Override
    public void onSortChanged(boolean ascending) {
        this.ascending = ascending;
    }

}
