/*
 * Runs a popup made of a dimming mask and a content panel that slides up from below, with a header
 * (title, subtitle, help text and icon, grid and reverse buttons), a frame that callers fill
 * through addContentView, a loading view and a locate button. show and hide animate the mask's
 * alpha between 0 and 1 and the panel's translationY between its own height and 0 over 300 ms. The
 * shown flag and the onShown and onHidden hooks follow that timing: markShown runs when the
 * slide-in ends and markHidden when the slide-out starts. Every field is found by id, so the
 * layout must be inflated before initViews runs. Subclasses take part through protected hooks such
 * as retryLoad, onLocateClicked and onCloseClicked.
 */
package com.iqiyi.commonwidget.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.CommonRuleDialog;

public class DetailPopupView extends LinearLayout {
    View maskContainer;
    protected View contentView;
    protected TextView serializeStatusText;
    TextView lastUpdateStatusText;
    protected View lastUpdateStatusLayout;
    View lastUpdateTextView;
    View lastUpdateIconView;
    protected View gridBtnLayout;
    protected ImageView gridBtnIcon;
    protected TextView gridBtnText;
    TextView listReverseText;
    View popupCloseView;
    private LoadingView loadingView;
    protected FrameLayout listContainer;
    /**
     * True from the end of the slide-in, or an immediate show, until the start of the slide-out;
     * isPopupShown reads it.
     */
    private boolean shown;
    private View reverseBtn;
    private View locateView;
    /**
     * Guards showLocateButton and hideLocateButton so each slides only on a change of state; a
     * repeated call does nothing.
     */
    private boolean locateShown;

    protected View dividerView;

    /**
     * Passed as the second argument of the rule dialog opened from the help text or icon; nothing
     * in this class assigns it, so it is null unless a subclass sets it.
     */
    protected String title;

    public DetailPopupView(Context context) {
        this(context, null);
    }

    public DetailPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so initViews can find each child by id; it has to run
        // before initViews.
        LinearLayout.inflate(context, R.layout.detail_popup_view, this);
        initViews();
    }

    private void initViews() {
        maskContainer = findViewById(R.id.maskContainer);
        // Tapping the dimmed area outside the panel closes the popup with the animation.
        maskContainer.setOnClickListener(v -> hide());

        contentView = findViewById(R.id.contentViewContainer);
        serializeStatusText = (TextView) findViewById(R.id.catalogSerializeStatus);
        lastUpdateStatusText = (TextView) findViewById(R.id.catalogLastUpdateStatus);
        lastUpdateStatusLayout = findViewById(R.id.catalog_last_update_status_layout);
        // Nothing here makes this row visible again; setSubTitleTv only toggles the text inside
        // it.
        lastUpdateStatusLayout.setVisibility(GONE);
        lastUpdateTextView = findViewById(R.id.catalog_last_update_status_text);
        lastUpdateIconView = findViewById(R.id.catalog_last_update_status_icon);
        // One listener serves both the help text and the icon; each tap builds a new dialog that
        // reads title at that moment.
        View.OnClickListener listener = v -> new CommonRuleDialog("关于等就免费", title, null).show();
        lastUpdateTextView.setOnClickListener(listener);
        lastUpdateIconView.setOnClickListener(listener);

        reverseBtn = findViewById(R.id.catalogReverseBtn);
        listReverseText = (TextView) findViewById(R.id.catalogListReverse);
        gridBtnLayout = findViewById(R.id.catalog_grid_btn_layout);
        gridBtnLayout.setVisibility(GONE);
        gridBtnIcon = findViewById(R.id.catalog_grid_btn_icon);
        gridBtnText = findViewById(R.id.catalog_grid_btn_text);
        popupCloseView = findViewById(R.id.popupCatalogClose);
        popupCloseView.setOnClickListener(v -> onCloseClicked());
        dividerView = findViewById(R.id.popup_catalog_divider);
        dividerView.setVisibility(GONE);
        listContainer = (FrameLayout) findViewById(R.id.listContainer);

        loadingView = findViewById(R.id.catalogLoadingView);
        // Type 0 is the value setLoading(true) uses, so the view starts in its loading type.
        loadingView.setLoadType(0);
        // A tap on the loading view retries only when a network is available; otherwise a toast
        // appears and the view stays as it is.
        loadingView.setErrorListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext()))
                retryLoad();
            else
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
        });

        locateView = findViewById(R.id.catalogLocateCurrent);
        locateView.setOnClickListener(v -> onLocateClicked());
    }

    public void addContentView(View view) {
        // addView(View, int) takes a child index here, and -1 appends the view after any earlier
        // ones; the frame's default layout params then fill it in both directions.
        listContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public boolean isPopupShown() {
        return shown;
    }

    private void markShown() {
        // The flag is set before the hook, so onShown already sees isPopupShown() as true.
        shown = true;
        onShown();
    }

    private void markHidden() {
        shown = false;
        onHidden();
    }

    // Hooks for subclasses: the popup has come in or gone out
    protected void onShown() {
    }

    protected void onHidden() {
    }

    /** The list's states: loading, nothing in it, its load failed. */
    protected void showLoading() {
        setLoading(true);
    }

    protected void showEmpty() {
        // An empty list only drops the loading view; no separate empty state is drawn.
        hideLoading();
    }

    protected void showError() {
        // Unlike hideLoading, this keeps the loading view visible and switches it to the
        // non-loading type.
        setLoading(false);
    }

    /** Whether the list's data is in: the loading view goes, or shows until it is. */
    public void setDataLoaded(boolean loaded) {
        if (loaded) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    // Hook for subclasses
    protected void onLocateClicked() {

    }

    protected void onCloseClicked() {
        // The default closes with the animation; an override that skips this call leaves the popup
        // open.
        hide();
    }

    public void hide() {
        hideAnimated(true);
    }

    public void hideLoading() {
        // Only hides it; the load type stays as last set until setLoading changes it.
        loadingView.setVisibility(GONE);
    }

    protected void hideLocateButton() {
        // Slides the button down by its own height over 300 ms; it becomes GONE on end or cancel.
        if (locateShown) {
            locateShown = false;
            ObjectAnimator locateAnimator = ObjectAnimator.ofFloat(locateView, "translationY", 0, locateView.getHeight());
            locateAnimator.setDuration(300);
            locateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    locateView.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    locateView.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            locateAnimator.start();
        }
    }

    /**
     * With animation, isPopupShown() turns false as soon as the slide-out starts, while the views
     * turn INVISIBLE only when it ends, 300 ms later.
     */
    protected void hideAnimated(boolean animated) {
        if (animated) {
            ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskContainer, "alpha", 1, 0);
            // Uses the panel's current height, so a panel not yet laid out (height 0) stays in
            // place and only the mask fades.
            ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0, contentView.getHeight());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(maskAnimator, contentAnimator);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    markHidden();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideContent();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        } else {
            // Sets the same end values the animation would reach, so a later animated show starts
            // from the same state.
            markHidden();
            maskContainer.setAlpha(0);
            contentView.setTranslationY(contentView.getHeight());
            hideContent();
        }
    }

    protected void hideContent() {
        // INVISIBLE rather than GONE keeps the panel's height, which the next slide-in uses as its
        // starting offset.
        maskContainer.setVisibility(INVISIBLE);
        contentView.setVisibility(INVISIBLE);
    }

    public void show() {
        showAnimated(true);
    }

    protected void showLocateButton() {
        if (!locateShown) {
            locateShown = true;
            ObjectAnimator locateAnimator = ObjectAnimator.ofFloat(locateView, "translationY",
                    locateView.getHeight(), 0);
            locateAnimator.setDuration(300);
            locateAnimator.start();
            // Made visible right after start, so the button is drawn from the first frame while
            // still shifted down.
            locateView.setVisibility(VISIBLE);
        }
    }

    protected void showAnimated(boolean animated) {
        if (animated) {
            // Height 0 means the panel has not been laid out; posting defers animateIn to a later
            // turn of the main loop so the slide starts from the real height, e.g. a 600 px panel
            // moves from translationY 600 to 0.
            if (contentView.getHeight() == 0) {
                contentView.post(this::animateIn);
            } else {
                animateIn();
            }
        } else {
            showContent();
            maskContainer.setAlpha(1);
            contentView.setTranslationY(0);
            markShown();
        }
    }

    private void animateIn() {
        if (maskContainer == null || contentView == null)
            return;

        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskContainer, "alpha", 0, 1);
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(maskAnimator, contentAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Views become visible when the slide starts, but markShown waits for its end, so
                // isPopupShown() is false while sliding in.
                showContent();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                markShown();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    /**
     * Both branches leave the view VISIBLE and differ only in load type, 0 for loading and 2
     * otherwise; showError and retryLoad both go through here.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            loadingView.setLoadType(0);
        } else {
            loadingView.setLoadType(2);
        }
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Called from the loading view's tap listener when a network is available; the default only
     * switches back to the loading type.
     */
    protected void retryLoad() {
        setLoading(true);
    }

    protected void showContent() {
        if (maskContainer != null)
            maskContainer.setVisibility(VISIBLE);

        if (contentView != null)
            contentView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the help text and icon, so the header does not
     * shift.
     */
    public void setHelpVisibility(boolean visible) {
        if (visible) {
            lastUpdateTextView.setVisibility(VISIBLE);
            lastUpdateIconView.setVisibility(VISIBLE);
        } else {
            lastUpdateTextView.setVisibility(INVISIBLE);
            lastUpdateIconView.setVisibility(INVISIBLE);
        }
    }

    public void setOnGridClickListener(OnClickListener listener) {
        // A null listener only clears the click handler; the button keeps whatever visibility it
        // had.
        if (listener != null)
            gridBtnLayout.setVisibility(VISIBLE);
        gridBtnLayout.setOnClickListener(listener);
    }

    public void setOnReserveClickListener(OnClickListener listener) {
        // The button starts with the layout's visibility; a null listener leaves that unchanged.
        if (listener != null) {
            reverseBtn.setVisibility(VISIBLE);
        }
        reverseBtn.setOnClickListener(listener);
    }

    public void setSubTitleTv(String subTitle) {
        // Null or empty hides the text with INVISIBLE, keeping its room.
        if (!TextUtils.isEmpty(subTitle)) {
            lastUpdateStatusText.setText(subTitle);
            lastUpdateStatusText.setVisibility(VISIBLE);
        } else {
            lastUpdateStatusText.setVisibility(INVISIBLE);
        }
    }

    public void setTitleTv(String titleText) {
        // Unlike the subtitle, a null or empty title uses GONE and gives up its space.
        if (!TextUtils.isEmpty(titleText)) {
            serializeStatusText.setText(titleText);
            serializeStatusText.setVisibility(VISIBLE);
        } else {
            serializeStatusText.setVisibility(GONE);
        }
    }
}
