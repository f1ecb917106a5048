/*
 * Hosts the reader's overlay menu: an action bar on top, a tool bar and a preference bar, each
 * created in code and added to its container from the inflated layout. Each bar runs its own
 * three-state cycle (hidden, animating, fully shown), driven by cached Animation objects whose end
 * callbacks finish the transition. showMenu and hideMenu gate whole-menu toggles with an animating
 * flag that a fixed delay clears. Taps in the child bars come back here and are forwarded to the
 * reader, chapter and comment listeners, each of which may be null. The collect icon is set from a
 * shelf lookup that runs off the main thread, with its result applied on the main thread.
 */
package com.iqiyi.lightning.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.ChapterRequester;
import com.iqiyi.lightning.IReloadListener;
import com.iqiyi.lightning.view.ReaderWrapperView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MainMenu extends FrameLayout {

    private static final String tag = "MainMenu";

    // mask shown behind the preference bar
    private FrameLayout menuBackground;

    private FrameLayout actionBarContainer;
    private MenuActionBar actionBar;

    private FrameLayout toolBarContainer;
    private MenuToolBar toolBar;

    private FrameLayout preferenceContainer;
    private MenuPreferenceBar preferenceBar;

    /**
     * For each bar, HIDE means gone, SHOW means an animation in either direction is running, and
     * SHOWN means fully visible; lastShownState reuses SHOW and SHOWN with its own meaning for the
     * whole menu.
     */
    private static final int SHOWN = 0;
    private static final int SHOW = 1;
    private static final int HIDE = 2;

    private Animation showToolBarAnim;
    private Animation hideToolBarAnim;
    private Animation showActionBarAnim;
    private Animation hideActionBarAnim;
    private Animation showPreferenceAnim;
    private Animation hidePreferenceAnim;
    /**
     * Set from the start of a whole-menu toggle until the delayed callback that ends it; while it
     * is set, further showMenu and hideMenu calls are ignored.
     */
    private boolean animating;

    private int actionBarState = HIDE;
    private int toolBarState = HIDE;
    private int preferenceState = HIDE;

    // 1 after the menu was shown, 0 after it was hidden, -1 before either
    private int lastShownState = -1;
    /**
     * Delay after which a menu toggle counts as finished; it is read once at construction and is
     * not tied to the animations' own end callbacks.
     */
    private int animDuration = getResources().getInteger(R.integer.w);
    private ReaderWrapperView.ReaderEventListener readerListener;
    private ReaderWrapperView.ChapterChangeListener chapterListener;

    /**
     * Last value given to setCommentCount; onCommentCountClick uses it to choose between viewing
     * and writing comments.
     */
    private long commentCount;
    private MainMenu.CommentListener commentListener;

    public MainMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.a_1, this);

        initViews();
    }

    /**
     * Has the preference bar apply its brightness handling again; pausePreference below has the
     * preference bar restore brightness.
     */
    public void resumePreference() {
        if (preferenceBar != null) {
            preferenceBar.applyBrightness();
        }
    }

    public void pausePreference() {
        if (preferenceBar != null) {
            preferenceBar.releaseBrightness();
        }
    }

    /**
     * Drops the reader, chapter and comment callbacks, so later menu actions reach no listener
     * here.
     */
    public void clearListeners() {
        readerListener = null;
        chapterListener = null;
        commentListener = null;
    }

    /**
     * Line-spacing and font-size changes in the preference bar call this listener so the text can
     * be laid out again.
     */
    public void setReloadListener(IReloadListener listener) {
        preferenceBar.setReloadListener(listener);
    }

    /**
     * Reads the current chapter from the shared ChapterRequester; with no current chapter the
     * title is left unchanged.
     */
    public void updateTitle() {
        Chapter chapter = ChapterRequester.getInstance().getCurChapter();
        if (chapter != null) {
            actionBar.setTitle(chapter.chapterName);
        }
    }

    public void setCollected(boolean collected) {
        actionBar.setCollected(collected);
    }

    /**
     * Looks the album up in the book shelf on an I/O thread and applies the result to the collect
     * icon on the main thread. onError does nothing, so a failed lookup leaves the icon as it was.
     */
    public void loadCollectState(final String albumId) {
        Observable.create((ObservableEmitter<Boolean> e) -> queryCollected(albumId, e))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean collected) {
                        onCollectResult(collected);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits exactly one shelf-membership value and then completes; an exception thrown by the
     * lookup reaches the observer's onError instead.
     */
    private void queryCollected(String albumId, ObservableEmitter<Boolean> emitter) throws Exception {
        emitter.onNext(BookUtil.isBookInShelf(getContext(), albumId));
        emitter.onComplete();
    }

    private void onCollectResult(Boolean collected) {
        setCollected(collected);
    }

    /**
     * Each bar starts GONE and is added to its container at full width and wrapped height. The
     * tool bar gets this menu so its buttons can call back in. updateTitle runs last because it
     * needs the action bar to exist.
     */
    protected void initViews() {
        menuBackground = findViewById(R.id.menu_background);
        // A tap on the mask closes the preference bar and the rest of the menu together.
        menuBackground.setOnClickListener(this::onMenuBackgroundClick);

        actionBarContainer = findViewById(R.id.reader_action_bar_container);
        actionBar = new MenuActionBar(getContext());
        actionBar.setVisibility(GONE);
        actionBarContainer.addView(actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        toolBarContainer = findViewById(R.id.reader_tool_bar_container);
        toolBar = new MenuToolBar(getContext(), this);
        toolBar.setVisibility(GONE);
        toolBarContainer.addView(toolBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        preferenceContainer = findViewById(R.id.reader_preference_container);
        preferenceBar = new MenuPreferenceBar(getContext());
        preferenceBar.setVisibility(GONE);
        preferenceContainer.addView(preferenceBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The action bar's more button is reported to the reader as a share action.
        actionBar.setMoreCilckListener(this::onShareClick);

        updateTitle();
    }

    private void onMenuBackgroundClick(View v) {
        hidePreference();
        hideMenu();
    }

    private void onShareClick(View v) {
        if (readerListener != null) {
            readerListener.onReaderAction("toShare");
        }
    }

    /**
     * Before either toggle lastShownState is -1, so the first call goes through. The reader is
     * told the menu is no longer hidden before the bar animations start.
     */
    public void showMenu() {
        if (animating || lastShownState == SHOW) {
            return;
        }
        animating = true;
        notifyMenuToggle(false);
        showActionBar();
        showToolBar();
        // Ends the toggle after the fixed delay, whether or not the bar animations have finished
        // by then.
        postDelayed(this::onMenuShown, animDuration);
    }

    private void onMenuShown() {
        animating = false;
        lastShownState = SHOW;
    }

    /**
     * Mirror of showMenu: ignored while animating or once the menu was last hidden. It also calls
     * hidePreference, which acts only when that bar is fully shown.
     */
    public void hideMenu() {
        if (animating || lastShownState == SHOWN) {
            return;
        }

        animating = true;
        notifyMenuToggle(true);

        hideActionBar();
        hideToolBar();

        hidePreference();
        postDelayed(this::onMenuHidden, animDuration);
    }

    private void onMenuHidden() {
        animating = false;
        lastShownState = SHOWN;
    }

    /**
     * A bar counts as shown while it is still animating in either direction, so this stays true
     * until every hide animation has ended.
     */
    @Override
    public boolean isShown() {
        return actionBarState != HIDE || toolBarState != HIDE || preferenceState != HIDE;
    }

    /**
     * Starts only from the fully hidden state. The view becomes VISIBLE before the animation so it
     * can be drawn, and its state turns SHOWN when the animation ends.
     */
    public void showToolBar() {
        if (toolBarState != HIDE) {
            return;
        }

        toolBarState = SHOW;
        toolBar.setVisibility(VISIBLE);
        // Each animation is loaded on first use and reused; startAnimationThen replaces its end
        // callback on every run.
        if (showToolBarAnim == null) {
           showToolBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dc);
        }
        startAnimationThen(toolBar, showToolBarAnim, this::onToolBarShown);
    }

    private void onToolBarShown() {
        toolBarState = SHOWN;
    }

    /**
     * Only a fully shown bar can be hidden; the view stays VISIBLE during the animation and goes
     * GONE in onToolBarHidden.
     */
    public void hideToolBar() {
        if (toolBarState != SHOWN) {
            return;
        }

        toolBarState = SHOW;
        if (hideToolBarAnim == null) {
            hideToolBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.de);
        }
        startAnimationThen(toolBar, hideToolBarAnim, this::onToolBarHidden);
    }

    private void onToolBarHidden() {
        toolBarState = HIDE;
        toolBar.setVisibility(GONE);
    }

    /**
     * Same cycle as showToolBar, applied to the action bar with its own animation resources.
     */
    public void showActionBar() {
        if (actionBarState != HIDE) {
            return;
        }

        actionBarState = SHOW;
        actionBar.setVisibility(VISIBLE);
        if (showActionBarAnim == null) {
            showActionBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dd);
        }
        startAnimationThen(actionBar, showActionBarAnim, this::onActionBarShown);
    }

    private void onActionBarShown() {
        actionBarState = SHOWN;
    }

    public void hideActionBar() {
        if (actionBarState != SHOWN) {
            return;
        }

        actionBarState = SHOW;
        if (hideActionBarAnim == null) {
            hideActionBarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.df);
        }
        startAnimationThen(actionBar, hideActionBarAnim, this::onActionBarHidden);
    }

    private void onActionBarHidden() {
        actionBarState = HIDE;
        actionBar.setVisibility(GONE);
    }

    /**
     * The bar is made visible through its own show method, and the mask appears at once rather
     * than when the animation ends.
     */
    public void showPreference() {
        if (preferenceState != HIDE) {
            return;
        }

        preferenceState = SHOW;
        preferenceBar.show();
        if (showPreferenceAnim == null) {
            showPreferenceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dc);
        }
        startAnimationThen(preferenceBar, showPreferenceAnim, this::onPreferenceShown);
        menuBackground.setVisibility(VISIBLE);
    }

    private void onPreferenceShown() {
        preferenceState = SHOWN;
    }

    /**
     * The mask goes GONE immediately, while the bar itself stays visible until its hide animation
     * ends.
     */
    public void hidePreference() {
        if (preferenceState != SHOWN) {
            return;
        }

        preferenceState = SHOW;
        if (hidePreferenceAnim == null) {
            hidePreferenceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.de);
        }
        startAnimationThen(preferenceBar, hidePreferenceAnim, this::onPreferenceHidden);
        menuBackground.setVisibility(GONE);
    }

    private void onPreferenceHidden() {
        preferenceState = HIDE;
        preferenceBar.setVisibility(GONE);
    }

    /**
     * Has the same guard as hidePreference, so calling either one behaves the same.
     */
    public void hidePreferenceIfVisible() {
        if (preferenceState != SHOWN) {
            return;
        }

        hidePreference();
    }

    /**
     * Replaces the menu bars with the preference bar. showPreference does not check the animating
     * flag, so it still runs when hideMenu was ignored.
     */
    void openSettings() {
        hideMenu();
        showPreference();

        if (readerListener != null) {
            readerListener.onReaderAction("openSettings");
        }
    }

    /**
     * The reader is notified before the menu starts hiding.
     */
    void openCatalog() {
        if (readerListener != null) {
            readerListener.onReaderAction("openCatalog");
        }

        hideMenu();
    }

    /**
     * The reader listener is also handed to the action bar, whose back and collect buttons report
     * to it directly; the chapter listener is kept only here.
     */
    public void setEventListener(final ReaderWrapperView.ReaderEventListener readerListener, final ReaderWrapperView.ChapterChangeListener chapterListener) {
        this.readerListener = readerListener;
        actionBar.setReaderListener(this.readerListener);
        this.chapterListener = chapterListener;
    }

    /**
     * The tool bar passes true for the next chapter and false for the previous one.
     */
    public void notifyChapterChange(boolean next) {
        if (this.chapterListener != null) {
            this.chapterListener.onChapterChange(next);
        }
    }

    /**
     * Setting the callback on the shared Animation replaces the one from any earlier run of that
     * object. The state change in listener therefore happens only when this run ends.
     */
    private void startAnimationThen(View target, Animation anim, EndListener listener) {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        target.startAnimation(anim);
    }

    public void setCommentEnable(boolean enable) {
        if (toolBar != null) {
            toolBar.setCommentEnable(enable);
        }
    }

    /**
     * The count is stored even without a tool bar, so onCommentCountClick can still decide.
     */
    public void setCommentCount(long count) {
        commentCount = count;
        if (toolBar != null) {
            toolBar.setCommentCount(count);
        }
    }

    public void writeComment() {
        if (commentListener != null) {
            commentListener.onWriteComment();
        }
    }

    public void viewComments() {
        if (commentListener != null) {
            commentListener.onViewComments();
        }
    }

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;
    }

    /**
     * With a stored count above zero the comment list is opened, otherwise the user goes straight
     * to writing one; for example, a count of 0 leads to writeComment.
     */
    public void onCommentCountClick() {
        if (readerListener != null) {
            readerListener.onReaderAction("commentCount");
        }

        if (commentCount > 0) {
            viewComments();
        } else {
            writeComment();
        }
    }

    public void onCommentInputClick() {
        if (readerListener != null) {
            readerListener.onReaderAction("commentInput");
        }

        writeComment();
    }

    /**
     * Passes true when the menu starts hiding and false when it starts showing, through the
     * listener's onCollectToggled callback.
     */
    public void notifyMenuToggle(boolean hidden) {
        if (readerListener != null) {
            readerListener.onCollectToggled(hidden);
        }
    }

    /**
     * Callback run by startAnimationThen when an animation ends.
     */
    interface EndListener {
        void onEnd();
    }

    /**
     * Receives the comment actions chosen from the tool bar.
     */
    public interface CommentListener {
        void onWriteComment();
        void onViewComments();
    }
}
