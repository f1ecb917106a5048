/*
 * Builds a two-part view from view_expandable: a content container and a header container, each
 * filled from a layout given in XML attributes. A tap on the play button toggles the content.
 * Collapsing slides it up by its measured height through a negative top margin and fades the
 * header in; expanding reverses this. Further taps are ignored until a main-thread timer clears
 * animationRunning after one animation duration. A host Context implementing DownloadActionHandler
 * hears when an expand starts and when either animation ends.
 */
package com.iqiyi.acg.videocomponent.widget.expandable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.DownloadActionHandler;

public class ExpandableLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * The most recent expand or collapse animation, kept so setLayoutAnimationListener can rebind
     * it.
     */
    private Animation animation;
    private Animation.AnimationListener layoutAnimationListener;
    // 动画时长
    private Integer durationLength;
    private ViewGroup headerLayout;
    private ViewGroup contentLayout;

    /**
     * Blocks toggling while set; cleared by a delayed post rather than by the animation's own end.
     */
    private Boolean animationRunning = false;
    /**
     * Starts true, so the first toggle can only collapse; only the end of an animation changes it.
     */
    private Boolean contentExpanded = true;

    // 动画插值器
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Saved by collapse and reused by expand. expand returns early until a collapse has finished,
     * so this is always set before expand reads it.
     */
    private int headerHeight = 0;

    private View backButton;
    private View playButton;

    public ExpandableLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Does nothing while expanded. Otherwise it measures the view at the exact current width with
     * unspecified height to learn how far it must slide.
     */
    public void expand(final View view) {
        if (contentExpanded) {
            return;
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Starts at zero height and visible so the view can reappear before the animation moves
        // it.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the expanded state flips and the host is told, before the
                // last margin is applied.
                if (interpolatedTime == 1) {
                    contentExpanded = true;

                    notifyHostVisibility();
                }

                // Height goes back to the saved collapsed height. The top margin runs from
                // -targetHeight to 0; example: targetHeight 600 at t 0.5 gives -300.
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = headerHeight;
                } else {
                    view.getLayoutParams().height = headerHeight;
                }

                ((MarginLayoutParams) view.getLayoutParams()).topMargin = (interpolatedTime == 1) ? 0 : (int) (targetHeight * interpolatedTime) - targetHeight;
                view.requestLayout();

                // The header fades out while the content slides back.
                headerLayout.setAlpha(1 - interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(durationLength);
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(layoutAnimationListener);
        view.startAnimation(animation);
    }

    /**
     * Does nothing when already collapsed.
     */
    public void collapse(final View view) {
        if (!contentExpanded) {
            return;
        }

        // Save initial header height
        headerHeight = view.getMeasuredHeight();

        // The margin grows from 0 to -headerHeight. Example: 600 at t 0.25 gives -150. At the end
        // the view is GONE and the host is notified.
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);

                    contentExpanded = false;

                    notifyHostVisibility();
                }

                int marginTop = (interpolatedTime == 1) ? headerHeight : (int) (headerHeight * interpolatedTime);
                ((MarginLayoutParams) view.getLayoutParams()).topMargin = -marginTop;

                view.requestLayout();

                // The header fades in as the content leaves, the mirror of expand.
                headerLayout.setAlpha(interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(durationLength);
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(layoutAnimationListener);
        view.startAnimation(animation);
    }

    /**
     * Inflates view_expandable into this view first, so the header and content containers exist
     * before findViewById.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_expandable, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

        final int headerLayoutId = ta.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, -1);
        final int contentLayoutId = ta.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, -1);

        durationLength = ta.getInt(R.styleable.ExpandableLayout_el_duration, getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        ta.recycle();

        // Both layout attributes are required; a missing one throws before anything is inflated.
        if (headerLayoutId == -1 || contentLayoutId == -1) {
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        }

        // Abort layout if in edit mode view
        if (isInEditMode()) {
            return;
        }

        // 填充HeaderLayout
        headerLayout = (ViewGroup) findViewById(R.id.view_expandable_headerlayout);
        // The header container starts invisible and only shows as collapse raises its alpha.
        final int alpha = 0;
        headerLayout.setAlpha(alpha);

        // The header layout must contain tool_bar_back and tool_bar_play, since listeners are set
        // on them at once.
        View headerView = inflate(context, headerLayoutId, null);
        View tool_bar_back = headerView.findViewById(R.id.tool_bar_back);
        backButton = tool_bar_back;
        View tool_bar_play = headerView.findViewById(R.id.tool_bar_play);
        playButton = tool_bar_play;
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the content's visibility, not contentExpanded.
                // notifyHostStart fires only on the expand branch.
                if (!animationRunning) {
                    if (contentLayout.getVisibility() == View.VISIBLE) {
                        collapse(contentLayout);
                    } else {
                        expand(contentLayout);
                        notifyHostStart();
                    }

                    // Ignore animation click for animation duration

                    animationRunning = true;

                    // Clears the lock after one duration in milliseconds, so taps during the
                    // animation are dropped.
                    MainThreadHandler.getInstance().postDelayed(() -> animationRunning = false, durationLength);
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        headerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.addView(headerView);

        // 填充ContentLayout
        contentLayout = (ViewGroup) findViewById(R.id.view_expandable_contentLayout);

        // The content view wraps its size inside the content container.
        View contentView = inflate(context, contentLayoutId, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentLayout.addView(contentView);
    }

    /**
     * Only edits the existing content LayoutParams in place. Landscape fills the parent; portrait
     * uses 16:9 of the screen width, e.g. 1080 gives Math.round(607.5) = 608.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams contHeightParams = contentLayout.getLayoutParams();
            contHeightParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams contHeightParams = contentLayout.getLayoutParams();
            contHeightParams.height = Math.round(ScreenUtils.getScreenWidth() * 9.0F / 16.0F);
        }
    }

    /**
     * Same toggle and back handling as the listeners set in initView, chosen here by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tool_bar_play) {

            if (!animationRunning) {
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    collapse(contentLayout);
                } else {
                    expand(contentLayout);
                    notifyHostStart();
                }

                // Ignore animation click for animation duration

                animationRunning = true;

                MainThreadHandler.getInstance().postDelayed(() -> animationRunning = false, durationLength);
            }
        } else if (v.getId() == R.id.tool_bar_back) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
        }

    }

    public ViewGroup getHeaderLayout() {
        return headerLayout;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public boolean getAnimationRunning() {
        return animationRunning;
    }

    /**
     * Replaces ViewGroup's layout-animation listener setter. It stores the listener for later
     * animations and moves the current one over.
     */
    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
        layoutAnimationListener = animationListener;
        if (animation != null) {
            animation.setAnimationListener(animationListener);
        }
    }

    /**
     * Only a host Context implementing DownloadActionHandler is told; otherwise nothing happens.
     */
    void notifyHostStart() {
        if (getContext() instanceof DownloadActionHandler) {
            ((DownloadActionHandler) getContext()).onContentExpandStart();
        }
    }

    /**
     * Passes the state just set by the last frame of an animation.
     */
    void notifyHostVisibility() {
        if (getContext() instanceof DownloadActionHandler) {
            ((DownloadActionHandler) getContext()).onContentExpandedChanged(contentExpanded);
        }
    }
}
