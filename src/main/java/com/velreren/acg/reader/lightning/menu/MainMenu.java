/*
 * Hosts the reader's overlay menu: a top action bar, a bottom tool bar and a bottom preference
 * bar. Each bar is put into its own container from the inflated layout and slid in or out with an
 * animation that is loaded on first use and then reused. Each bar keeps its own state of shown,
 * animating or hidden. show() and hide() drive the action and tool bars together and use a
 * time-based lock of animDuration, so taps during a transition are ignored. Clicks on the tool bar
 * come back through package-private callbacks, which either change which bars are visible or
 * forward to the reader, chapter-switch and comment listeners, each checked for null before use.
 */
package com.velreren.acg.reader.lightning.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.utils.lightning.LightningUtils;
import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.ChapterManager;
import com.velreren.acg.reader.lightning.ReloadListener;
import com.velreren.acg.reader.lightning.view.ReaderWrapperView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MainMenu extends FrameLayout {
    private static final String TAG = MainMenu.class.getSimpleName();

    /**
     * Run from playAnimation when a bar's animation ends, which is where that bar's state moves on
     * from 1.
     */
    interface AnimationEndCallback {
        void onEnd();
    }

    public interface CommentListener {
        void openComments();
        void openCommentInput();
    }

    private ViewGroup morePopMenu;
    private View detailView;
    private View shareView;

    private MenuActionBar actionBar;
    private FrameLayout actionBarContainer;

    private MenuToolBar toolBar;
    private FrameLayout toolBarContainer;

    private MenuPreferenceBar preferenceBar;
    private FrameLayout preferenceContainer;

    private Animation showToolBarAnim;
    private Animation hideToolBarAnim;
    private Animation showActionBarAnim;
    private Animation hideActionBarAnim;

    private Animation showPreferenceBarAnim;
    private Animation hidePreferenceBarAnim;

    private ReaderWrapperView.ReaderEventListener readerEventListener;

    private ReaderWrapperView.ChapterSwitchListener readerPageListener;

    private int actionBarState = 2; // 0 shown, 1 animating, 2 hidden
    private int toolBarState = 2;
    private int preferenceBarState = 2;
    /**
     * Menu-wide state set only by the delayed tasks in show() and hide(): 1 after a show, 0 after
     * a hide, and -1 before either, which lets the first call to show() or hide() through.
     */
    private int visibilityState = -1;
    /**
     * True from the start of show() or hide() until animDuration has passed; it is a timer and is
     * not tied to the bars' own animation callbacks.
     */
    private boolean animating;
    private CommentListener commentListener;
    /**
     * Last value given to setCommentCount; onCommentCountClick uses it to choose between the
     * comment list and comment input, so with the default 0 it opens the input.
     */
    private long commentCount;

    /**
     * Field initializers run after super(context) returns and before the constructor body, so
     * getResources() is usable here; the value is the delay after which show() and hide() release
     * their lock.
     */
    private int animDuration = getResources().getInteger(R.integer.reader_menu_slide_anim_duration);

    public MainMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reader_menu_container, this);
        initViews();
    }

    public void onResume() {
        if (preferenceBar != null) {
            preferenceBar.onResume();
        }
    }

    public void onPause() {
        if (preferenceBar != null) {
            preferenceBar.onPause();
        }
    }

    /**
     * Clears the listeners so later menu events fall through the null checks and reach no one.
     */
    public void onDestroy() {
        readerEventListener = null;
        readerPageListener = null;
        commentListener = null;
    }

    /**
     * The reload listener lives only on the preference bar, which calls it after a line spacing or
     * font size change.
     */
    public void setReloadListener(ReloadListener listener) {
        preferenceBar.setReloadListener(listener);
    }

    /**
     * Reads the current chapter from ChapterManager.getInstance(); with no current chapter the old
     * title stays.
     */
    public void refreshTitle() {
        Chapter chapter = ChapterManager.getInstance().getCurrentChapter();

        if (chapter != null) {
            actionBar.setTitle(chapter.chapterName);
        }
    }

    public void setCollected(boolean collected) {
        actionBar.setCollected(collected);
    }

    /**
     * Runs the LightningUtils.isCollected lookup for the given chapterId on the scheduler passed
     * to subscribeOn and delivers the single result on the main thread, where setCollected updates
     * the icon. An error goes to the empty onError and leaves the icon as it was.
     */
    public void checkCollected(final String chapterId) {

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean collected = LightningUtils.isCollected(getContext(), chapterId);
            emitter.onNext(collected);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.a21AUx.a.aNM())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean collected) {
                        setCollected(collected);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each bar is created in code, starts GONE to match its initial state of 2, and is added
     * full-width to its container; the tool bar gets this menu so its clicks can call back into
     * it.
     */
    protected void initViews() {
        LogUtils.d(TAG, "menu init views");
        actionBarContainer = (FrameLayout) findViewById(R.id.reader_action_bar_container);
        actionBar = new MenuActionBar(getContext());
        actionBar.setVisibility(GONE);
        actionBarContainer.addView(actionBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));


        LogUtils.d(TAG, "init tool bar");
        toolBarContainer = (FrameLayout) findViewById(R.id.reader_tool_bar_container);
        toolBar = new MenuToolBar(getContext(), this);
        toolBar.setVisibility(GONE);
        toolBarContainer.addView(toolBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        LogUtils.d(TAG, "init pref bar");
        preferenceContainer = (FrameLayout) findViewById(R.id.reader_preference_container);
        preferenceBar = new MenuPreferenceBar(getContext());
        preferenceBar.setVisibility(GONE);
        preferenceContainer.addView(preferenceBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // The listener reads morePopMenu only when clicked, so assigning the field a few lines
        // later is enough; each click toggles the pop-up using View.isShown, and only opening it
        // is traced.
        actionBar.setMoreCilckListener(v -> {
            if (!morePopMenu.isShown()) {
                morePopMenu.setVisibility(VISIBLE);
                if (readerEventListener != null) {
                    readerEventListener.onTraceEvent("openMoreMenu");
                }
            } else {
                morePopMenu.setVisibility(GONE);
            }
        });
        morePopMenu = (ViewGroup) findViewById(R.id.more_pop_menu);
        detailView = findViewById(R.id.pop_menu_detail);
        // Only reports a trace event; the pop-up stays open.
        detailView.setOnClickListener(view -> {
            if (readerEventListener != null) {
                readerEventListener.onTraceEvent("toDetail");
            }
        });
        shareView = findViewById(R.id.pop_menu_share);
        shareView.setOnClickListener(view -> {
            if (readerEventListener != null) {
                readerEventListener.onTraceEvent("toShare");
                morePopMenu.setVisibility(GONE);
            }
        });
        // Sets the title right away when a chapter is already current.
        refreshTitle();
        LogUtils.d(TAG, "end menu init views");
    }

    /**
     * Slides in the action and tool bars but not the preference bar, and tells the reader listener
     * that the menu is becoming visible before the animations start. A call while the lock is held
     * or the menu is already shown does nothing.
     */
    public void show() {
        if (!animating && visibilityState != 1) {
            animating = true;
            notifyVisibility(false);
            showActionBar();
            showToolBar();
            // Releases the lock after animDuration; calls within that window are dropped, not
            // queued.
            postDelayed(() -> {
                animating = false;
                visibilityState = 1;
            }, animDuration);
        }
    }

    /**
     * Also closes the preference bar and the more pop-up; each bar's own guard skips bars that are
     * not fully shown, so a preference bar that was never opened stays untouched.
     */
    public void hide() {
        if (!animating && visibilityState != 0) {
            animating = true;
            notifyVisibility(true);
            hideActionBar();
            hideToolBar();
            hidePreferenceBar();
            hideMorePopMenu();
            postDelayed(() -> {
                animating = false;
                visibilityState = 0;
            }, animDuration);
        }
    }

    /**
     * Counts the menu as shown while any bar is shown or still animating, meaning any state other
     * than 2, rather than going by the view's own visibility.
     */
    @Override
    public boolean isShown() {
        return actionBarState != 2 || toolBarState != 2 || preferenceBarState != 2;
    }

    /**
     * Only leaves state 2; a call while the bar is animating (1) or shown (0) is ignored, so a
     * show requested during a hide animation is lost.
     */
    public void showToolBar() {
        if (toolBarState == 2) {
            toolBarState = 1;
            toolBar.setVisibility(VISIBLE);
            // Loaded on first use, then reused for every later show.
            if (showToolBarAnim == null) {
                showToolBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_in_bottom);
            }
            playAnimation(
                    toolBar,
                    showToolBarAnim,
                    () -> toolBarState = 0);
        }
    }

    /**
     * Mirror of showToolBar that acts only from state 0; the bar is set GONE only when the
     * slide-out finishes, so it stays visible while moving.
     */
    public void hideToolBar() {
        if (toolBarState == 0) {
            toolBarState = 1;
            if (hideToolBarAnim == null) {
                hideToolBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_out_bottom);
            }
            playAnimation(
                    toolBar,
                    hideToolBarAnim,
                    () -> {
                        toolBarState = 2;
                        toolBar.setVisibility(GONE);
                    });
        }
    }

    /**
     * Same state transitions as the tool bar, sliding in from the top instead of the bottom.
     */
    public void showActionBar() {
        if (actionBarState == 2) {
            actionBarState = 1;
            actionBar.setVisibility(VISIBLE);
            if (showActionBarAnim == null) {
                showActionBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_in_top);
            }
            playAnimation(
                    actionBar,
                    showActionBarAnim,
                    () -> actionBarState = 0);
        }
    }

    public void hideActionBar() {
        if (actionBarState == 0) {
            actionBarState = 1;
            if (hideActionBarAnim == null) {
                hideActionBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_out_top);
            }
            playAnimation(
                    actionBar,
                    hideActionBarAnim,
                    () -> {
                        actionBarState = 2;
                        actionBar.setVisibility(GONE);
                    });
        }
    }

    /**
     * Made visible through the preference bar's own show() before the slide-in starts.
     */
    public void showPreferenceBar() {
        if (preferenceBarState == 2) {
            preferenceBarState = 1;
            preferenceBar.show();
            if (showPreferenceBarAnim == null) {
                showPreferenceBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_in_bottom);
            }
            playAnimation(
                    preferenceBar,
                    showPreferenceBarAnim,
                    () -> preferenceBarState = 0);
        }
    }

    /**
     * Acts only from state 0, so a preference bar that is still sliding in is not hidden.
     */
    public void hidePreferenceBar() {
        if (preferenceBarState == 0) {
            preferenceBarState = 1;
            if (hidePreferenceBarAnim == null) {
                hidePreferenceBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_out_bottom);
            }
            playAnimation(
                    preferenceBar,
                    hidePreferenceBarAnim,
                    () -> {
                        preferenceBarState = 2;
                        preferenceBar.setVisibility(GONE);
                    });
        }
    }

    public void hideMorePopMenu() {
        morePopMenu.setVisibility(GONE);
    }

    /**
     * The flag is passed on unchanged: show() sends false and hide() sends true.
     */
    public void notifyVisibility(boolean invisible) {
        if (readerEventListener != null) {
            readerEventListener.onPageSlideFinished(invisible);
        }
    }

    /**
     * Only acts when the bar is fully shown; during its slide-in or slide-out nothing happens.
     */
    public void hidePreferenceBarIfShown() {
        if (preferenceBarState == 0) {
            hidePreferenceBar();
        }
    }

    /**
     * Swaps the action and tool bars for the preference bar. visibilityState stays 1, so a later
     * hide() is accepted and also closes the preference bar.
     */
    void onSettingsClick() {
        hideActionBar();
        hideToolBar();
        showPreferenceBar();
        if (readerEventListener != null) {
            readerEventListener.onTraceEvent("openSettings");
        }
    }

    /**
     * Traces first, then hides the whole menu; the hide is skipped if a show or hide still holds
     * the lock.
     */
    void onCatalogClick() {
        if (readerEventListener != null) {
            readerEventListener.onTraceEvent("openCatalog");
        }
        hide();
    }

    /**
     * The event listener is also handed to the action bar, which reports back and collect taps
     * with it.
     */
    public void setEventListener(ReaderWrapperView.ReaderEventListener listener, ReaderWrapperView.ChapterSwitchListener readerPageListener) {
        this.readerEventListener = listener;
        actionBar.setReaderListener(this.readerEventListener);
        this.readerPageListener = readerPageListener;
    }

    /**
     * The tool bar's next button passes true and its previous button passes false.
     */
    public void notifyPageChanged(boolean nextPage) {
        if (readerPageListener != null) {
            readerPageListener.onChapterSwitched(nextPage);
        }
    }

    /**
     * Sets a new listener on the shared Animation object each time, replacing the one from any
     * earlier call, so only the latest callback runs when the animation ends.
     */
    private void playAnimation(View view, Animation anim, final AnimationEndCallback endCallback) {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    public void setCommentEnable(boolean enable) {
        if (toolBar != null) {
            toolBar.setCommentEnable(enable);
        }
    }

    /**
     * Stored as well as displayed, because onCommentCountClick decides on this stored value.
     */
    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
        if (toolBar != null) {
            toolBar.setCommentCount(commentCount);
        }
    }

    public void requestCommentInput() {
        if (commentListener != null) {
            commentListener.openCommentInput();
        }
    }

    public void requestComments() {
        if (commentListener != null) {
            commentListener.openComments();
        }
    }

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;
    }

    /**
     * A positive count opens the comment list; zero or less sends the user straight to writing a
     * comment, as for a chapter with no comments yet.
     */
    public void onCommentCountClick() {
        if (readerEventListener != null) {
            readerEventListener.onTraceEvent("commentCount");
        }
        if (commentCount > 0) {
            requestComments();
        } else {
            requestCommentInput();
        }
    }

    public void onCommentInputClick() {
        if (readerEventListener != null) {
            readerEventListener.onTraceEvent("commentInput");
        }
        requestCommentInput();
    }
}
