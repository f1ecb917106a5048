/*
 * Turns vertical scroll deltas into a tracked height for a video area and drives an
 * ExpandController that shows or hides a header placed over the content. A coordinating caller
 * passes each delta to consumeScroll, which sends positive deltas to a shrink path and negative
 * deltas to a grow path, stores the new currentHeight and returns how many pixels it took. Once
 * the height reaches the controller's minimum height it asks the controller to collapse; above it,
 * to expand. The listener hears of these changes through ExpandCallback. onLayout must run before
 * scrolling, because it fills currentHeight and derives videoHeight and halfHeight from the width.
 */
package com.iqiyi.acg.videocomponent.widget.expandable;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.DownloadActionHandler;

public class CommunityExpandableLayout extends FrameLayout implements ExpandableHost {

    /**
     * Created only at the end of initLayout, so it stays null in edit mode; its minimum height is
     * the floor that shrinking stops at.
     */
    private ExpandController expandController;

    /**
     * Set in onLayout to width * 4 / 3; it is the cap for growing when modeFlag is set, and
     * differs from the local halfHeight used while shrinking.
     */
    int halfHeight = 0;

    // 视频宽高比为16：9时的半屏高度
    int videoHeight = 0;

    ExpandCallback callback;
    /**
     * True selects resolveHeight and notifyExpandProgress; false selects clampHeight and the
     * videoHeight cap.
     */
    private boolean modeFlag = false;
    /**
     * -1 means not yet measured; onLayout replaces it with the first laid-out height.
     */
    private int currentHeight = -1;

    /**
     * Receives height reports, collapse/expand events and a scroll offset after onExpandFinished.
     */
    public interface ExpandCallback {
        void onScrolled(int dy);

        void onHeightChanged(int width, int height);

        void onExpandComplete();

        void onCollapseComplete();
    }

    public CommunityExpandableLayout(Context context) {
        super(context);
        initLayout(context, null);
    }

    public CommunityExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public CommunityExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    /**
     * Reads the styled attributes; both layout ids are required, and the duration falls back to
     * the platform long animation time.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

        final int headerLayoutId = ta.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, -1);
        final int contentLayoutId = ta.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, -1);
        final int duration = ta.getInt(R.styleable.ExpandableLayout_el_duration, getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        ta.recycle();


        if (headerLayoutId == -1 || contentLayoutId == -1) {
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        }

        // Abort layout if in edit mode view
        if (isInEditMode()) {
            return;
        }

        // The content goes in first and fills the frame, so the header added after it draws on
        // top.
        final View contentLayout = inflate(context, contentLayoutId, null);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentLayout);

        final View headerLayout = inflate(context, headerLayoutId, null);
        headerLayout.setVisibility(GONE);
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(headerLayout);
        // The header starts GONE; the controller decides when to show it.
        expandController = new ExpandController(headerLayout, this, duration);
    }

    /**
     * Non-mode shrink rule. In full screen, or once at or below the floor, the height stays.
     * Otherwise it follows nextHeight but stops at the floor. Example: floor 300, height 800, next
     * 200 gives 300.
     */
    private int clampHeight(int height, int nextHeight, int scaleHeight, int halfHeight) {
        if (isHostFullScreen()) {
            return height;
        }
        if (height <= halfHeight) {
            return height;
        }
        if (nextHeight <= halfHeight) {
            return halfHeight;
        } else {
            return nextHeight;
        }
    }

    /**
     * Shrinks for an upward scroll: nextHeight is currentHeight - dy. Example: currentHeight 800,
     * dy 100, floor 300 gives 700 and returns 100 consumed.
     */
    private int applyPositiveScroll(int dy) {
        int deltaHeight = -dy;
        int height = currentHeight;
        int nextHeight = height + deltaHeight;
        int halfHeight = expandController.getMinHeight();
        if (modeFlag) {
            LogUtils.log("CommunityExpandableLayout", "height:" + height + "_" + nextHeight + "_" + videoHeight);
            currentHeight = resolveHeight(height, nextHeight, videoHeight, halfHeight);
            LogUtils.log("CommunityExpandableLayout", "height:_" + currentHeight);

        } else {
            currentHeight = clampHeight(height, nextHeight, videoHeight, halfHeight);
        }
        // Keeps the height from ever dropping under the controller's floor, whatever the mode
        // helper returned.
        if (currentHeight < halfHeight) {
            currentHeight = halfHeight;
        }
        // The positive difference is the number of pixels consumed from the scroll.
        return height - currentHeight;
    }

    /**
     * Mode shrink rule, where scaleHeight is the 16:9 videoHeight. At or below the floor nothing
     * changes.
     */
    private int resolveHeight(int height, int nextHeight, int scaleHeight, int halfHeight) {
        if (height <= halfHeight) {
            return height;
        }
        // Crossing the floor stops at the floor, but full screen keeps the current height.
        if (nextHeight <= halfHeight) {
            if (isHostFullScreen()) {
                return height;
            } else {
                return halfHeight;
            }
        }
        // Between the floor and videoHeight the height follows the scroll, except in full screen.
        if (height <= scaleHeight) {
            if (isHostFullScreen()) {
                return height;
            } else {
                return nextHeight;
            }
        }
        // Above videoHeight the height always moves to nextHeight, yet the listener is told
        // videoHeight when the move lands at or under it. In full screen the move stops at
        // videoHeight.
        if (nextHeight <= scaleHeight) {
            if (isHostFullScreen()) {
                nextHeight = scaleHeight;
            }
            if (callback != null) {
                callback.onHeightChanged(getWidth(), scaleHeight);
            }
        } else {
            if (callback != null) {
                callback.onHeightChanged(getWidth(), nextHeight);
            }
        }
        return nextHeight;
    }

    /**
     * Grows for a downward scroll, so dy is negative and the return value is negative. Example
     * (non-mode, width 1080): videoHeight 607, current 500, dy -200 gives next 700, capped to 607,
     * returns -107.
     */
    private int applyNegativeScroll(int dy) {
        int deltaHeight = -dy;
        int height = currentHeight;
        int nextHeight = height + deltaHeight;
        if (modeFlag) {
            notifyExpandProgress(height, nextHeight, videoHeight, halfHeight);
        } else {
            dispatchHeight(height, nextHeight, videoHeight, halfHeight);
        }
        currentHeight = nextHeight;
        // The cap depends on the mode: videoHeight without modeFlag, and the 4:3 halfHeight field
        // with it.
        if (!modeFlag) {
            if (currentHeight > videoHeight) {
                currentHeight = videoHeight;
            }
        } else {
            if (currentHeight > halfHeight) {
                currentHeight = halfHeight;
            }
        }
        return height - currentHeight;
    }

    /**
     * Full screen comes from the host Context when it implements DownloadActionHandler; any other
     * context counts as not full screen.
     */
    private boolean isHostFullScreen() {
        if (getContext() != null) {
            if (getContext() instanceof DownloadActionHandler) {
                return ((DownloadActionHandler) getContext()).isFullScreen();
            }
        }
        return false;
    }

    /**
     * Only reports the height and never changes it. Reports come only while height is below the
     * 4:3 halfHeight. Reaching that height reports the halfHeight itself. Otherwise nextHeight is
     * reported when the start is at or above videoHeight, or when this step reaches videoHeight.
     */
    private void notifyExpandProgress(int height, int nextHeight, int scaleHeight, int halfHeight) {
        if (height < halfHeight) {
            if (nextHeight >= halfHeight) {
                if (callback != null) {
                    callback.onHeightChanged(getWidth(), halfHeight);
                }
            } else {
                if (height >= scaleHeight) {
                    if (callback != null) {
                        callback.onHeightChanged(getWidth(), nextHeight);
                    }
                } else {
                    if (nextHeight >= scaleHeight) {
                        if (callback != null) {
                            callback.onHeightChanged(getWidth(), nextHeight);
                        }
                    }
                }
            }
        }

    }

    private void dispatchHeight(int height, int nextHeight, int scaleHeight, int halfHeight) {
    }

    /**
     * Entry point for nested scrolling. A zero delta returns at once without touching the
     * controller.
     */
    public int consumeScroll(int dy) {
        if (dy == 0) {
            return 0;
        }
        int consume = 0;
        if (dy > 0) {
            consume = applyPositiveScroll(dy);
        } else if (dy < 0) {
            consume = applyNegativeScroll(dy);
        }
        // Collapse or expand is attempted after every non-zero delta; the callback fires only when
        // the controller returns true.
        if (currentHeight <= expandController.getMinHeight()) {
            if (expandController.collapse()) {
                if (callback != null) {
                    callback.onCollapseComplete();
                }
            }
        } else {
            if (expandController.expand()) {
                if (callback != null) {
                    callback.onExpandComplete();
                }
            }
        }
        return consume;
    }

    /**
     * Returns a boxed Boolean built from the controller's collapsed state.
     */
    public Boolean isExpanded() {
        return !expandController.isCollapsed();
    }

    /**
     * Lets a caller seed the height before layout, so onLayout keeps it instead of the measured
     * one.
     */
    public void setInitHeight(int height) {
        currentHeight = height;
        // Null only in edit mode, where no controller is built.
        if (expandController != null) {
            if (height > expandController.getMinHeight()) {
                expandController.expand();
            }
        }
    }

    /**
     * Called through ExpandableHost. When the controller's expand returns true, the height resets
     * to videoHeight and onScrolled gets videoHeight minus the floor.
     */
    @Override
    public void onExpandFinished() {
        // 更新缓存的折叠展开高度
        if (expandController.expand()) {
            currentHeight = videoHeight;
            if (callback != null) {
                int halfHeight = expandController.getMinHeight();
                callback.onScrolled(videoHeight - halfHeight);
            }
        }
    }

    // ExpandableHost implementation
    @Override
    public void goBack() {
        if (getContext() != null) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    /**
     * Stores the inverse, so setMode(false) turns on the modeFlag paths.
     */
    public void setMode(boolean flag) {
        this.modeFlag = !flag;
    }

    public void setOnExpandCallback(ExpandCallback callback) {
        this.callback = callback;
    }

    /**
     * Example: width 1080 gives videoHeight 607 (607.5 truncated) and halfHeight 1440.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout captures the height; later layouts keep the scroll-driven value.
        if (currentHeight == -1) {
            currentHeight = bottom - top;
        }
        videoHeight = (int) (getWidth() * 9 / 16f);
        halfHeight = (int) (getWidth() * 4 / 3f);
    }
}
