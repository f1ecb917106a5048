/*
 * Lays out a horizontal strip of clip thumbnails inside a HorizontalScrollView ancestor. Each
 * clip's length is stored in ranges and drawn at height times scale pixels per unit. The clip
 * range views come first, then one trailing non-draggable view, then the transition icons for the
 * gaps between clips. That index scheme is what getRealChildCount and the margin helpers rely on.
 * Dragging a range border resizes that range and shifts the margins of every later view. The
 * parent's scroll position is mapped back to a range index or progress, and listener callbacks are
 * posted and suppressed until the first layout pass has placed the children.
 */
package com.iqiyi.commonwidget.comic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VideoRangeLayout extends FrameLayout {
    private List<VideoRangeView> rangeViews = new ArrayList<>();
    private List<VideoTransitionView> transitionViews = new ArrayList<>();
    private List<TransitionClip> clips;
    private boolean configured = false;
    private boolean hasClips = false;
    /**
     * Range lengths in units; one unit is height times scale pixels, and the drag listener
     * rewrites entries in place.
     */
    float[] ranges;
    int scale = 1;
    private boolean transitionsVisible = true;
    private boolean selectionEnabled = true;
    /**
     * Lazily set to 6 dp by initEdgeMargin; zero means not yet initialised.
     */
    private int edgeMargin = 0;
    /**
     * Cleared while the user touches the scroll view or drags a border, which stops computeScroll
     * and SetProgressTask from moving the scroll.
     */
    boolean autoScrollEnabled = true;
    private final Runnable maxDurationToast = () -> ToastHelper.showToast(getContext(), "最长可导出180秒哦");

    HorizontalScrollView scrollContainer;
    private VideoRangeView selectedView;
    RangeChangeListener rangeListener;
    Scroller scroller;
    /**
     * Pending align task, kept so setProgress can cancel it.
     */
    DeferredTask pendingTask;
    /**
     * True until onLayout first positions the children; while true, every notify helper drops its
     * callback.
     */
    private boolean firstLayout = true;
    private boolean touchActive = false;
    /**
     * Null until the first touch state is reported; used to report only changes.
     */
    private Boolean lastTouchState = null;

    public VideoRangeLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoRangeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRangeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A linear interpolator keeps the scroll speed constant over the 40 ms progress scrolls.
        scroller = new Scroller(context, new LinearInterpolator());
        setWillNotDraw(false);
        // Lets borders and transition icons draw outside their own child bounds.
        setClipChildren(false);
        setOnClickListener(new VideoRangeLayout$RangeClickListener(this));
    }

    /**
     * Caches the nearest HorizontalScrollView ancestor. Each call builds a new GestureDetector and
     * replaces the scroll view's touch listener with one that uses it. Down and move events stop
     * auto-scroll and the scroller, up and cancel events restore auto-scroll, and a single tap
     * left of the first child clears the selection.
     */
    final HorizontalScrollView getParentScrollView() {
        if (scrollContainer == null) {
            scrollContainer = findScrollAncestor(this);
        }
        if (scrollContainer != null) {
            GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View firstChild = getChildAt(0);

                    // The tap X is in scroll-view coordinates, so the first child's left edge is
                    // shifted by the current scroll to compare the two.
                    if (scrollContainer != null && firstChild != null && ev.getX() < firstChild.getLeft() - scrollContainer.getScrollX()) {
                        clearSelection();
                    }
                    return super.onSingleTapUp(ev);
                }
            });
            scrollContainer.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    autoScrollEnabled = false;
                    scroller.forceFinished(true);
                    notifyTouchState(rangeListener, true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    autoScrollEnabled = true;
                    notifyTouchState(rangeListener, false);
                }
                return detector.onTouchEvent(event);
            });
        }
        return scrollContainer;
    }

    /**
     * Assumes the child layout N range views, one trailing view and N-1 transition icons, so 2N
     * children give N; this holds only when every clip has a thumbnail.
     */
    private int getRealChildCount() {
        return getChildCount() / 2;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The scroller moves the parent scroll view rather than this view, and invalidating keeps
        // computeScroll running until the scroll ends.
        if (autoScrollEnabled) {
            if (scroller.computeScrollOffset()) {
                scrollToOffset((float)scroller.getCurrX());
                invalidate();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until setData has supplied clips, and while selection is disabled, touches are not
        // dispatched to children and are reported as unhandled.
        if (configured && hasClips && selectionEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return super.getChildDrawingOrder(childCount, index);
    }

    @Override
    public boolean getClipChildren() {
        return super.getClipChildren();
    }

    /**
     * Truncates progress to thousandths and converts it back to pixels plus one; scrollX 250 with
     * height 100 and scale 1 gives 2500, then 250 + 1 = 251.
     */
    public int getCurrentMidProessDp() {
        float progress = getCurrentMidProgress();
        progress = (float)((int)(progress * 1000.0F));

        return (int) (progress / 1000.0F * getHeight() * scale) + 1;
    }

    /**
     * Progress here is scrollX divided by height times scale; scrollX 300 with height 60 and scale
     * 2 gives 2.5. It returns -1 when the scroll position falls in no range.
     */
    public float getCurrentMidProgress() {
        int index = this.getMidRangeIndex();
        View child = getChildAt(index);
        if (child == null) {
            return -1.0F;
        } else {
            HorizontalScrollView scrollView = getParentScrollView();
            return (float)scrollView.getScrollX() / (float)(getHeight() * scale);
        }
    }

    public int getCurrentMidRange() {
        return getMidRangeIndex();
    }

    /**
     * Returns the cumulative end of the range under the scroll position; with ranges {2, 3} and
     * index 1 it returns 5.
     */
    public float getCurrentMidRangeProgress() {
        int currentMidRange = getMidRangeIndex();
        if (getChildAt(currentMidRange) == null) {
            return -1;
        } else {
            float progress = 0.0F;
            for (int i = 0; i <= currentMidRange; ++i) {
                progress += ranges[i];
            }
            return progress;
        }
    }

    /**
     * Uses the mid range index directly as the clip index.
     */
    public MusesTransition getCurrentTransition() {
        int currentmidRange = getCurrentMidRange();

        if (currentmidRange >= 0 && currentmidRange < clips.size()) {
            return clips.get(currentmidRange).transition;
        }
        return null;
    }

    public int getDisPerSecond() {
        return scale * getHeight();
    }

    public int getLastRange() {
        return this.ranges.length - 1;
    }

    public float[] getRanges() {
        return Arrays.copyOf(this.ranges, this.ranges.length);
    }

    /**
     * Sums all range lengths and multiplies by height alone, without scale.
     */
    public float getRealWidth() {
        float[] ranges = getRanges();
        if (ranges == null) {
            return 0;
        }

        float allRangeWidth = 0;

        for (float range : getRanges()) {
            allRangeWidth += range;
        }
        return allRangeWidth * getHeight();
    }

    /**
     * The first layout that sees a measured first child places every view through left margins and
     * then requests another layout. Later passes use the normal FrameLayout layout and report the
     * strip width.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.initEdgeMargin();
        int childCount = this.getRealChildCount();
        if (this.firstLayout && childCount > 0 && getChildAt(0).getMeasuredWidth() > 0) {
            this.firstLayout = false;
            int offset = 0;
            boolean hasTransitions = childCount > 1;
            for (int i = 0; i < childCount; ++i) {
                VideoRangeView child = (VideoRangeView)getChildAt(i);
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                lp.leftMargin = offset;
                // Neighbouring ranges overlap by one border width, so their borders coincide.
                offset += child.getMeasuredWidth() - child.getBorderWidth();
                if (hasTransitions && i < childCount - 1) {
                    ImageView transitionView = (ImageView)getChildAt(i + childCount + 1);
                    lp = (LayoutParams)transitionView.getLayoutParams();
                    // Places the icon 2.5 edge margins before the seam, using integer division;
                    // with an edge margin of 18 it starts 45 px before the seam.
                    lp.leftMargin = offset - this.edgeMargin * 2 - this.edgeMargin / 2;
                }
            }

            // The trailing view sits at index childCount and starts where the last range ends.
            VideoRangeView lastChild = (VideoRangeView)getChildAt(childCount);
            LayoutParams lp = (LayoutParams)lastChild.getLayoutParams();
            lp.leftMargin = offset;
            this.requestLayout();
        } else {
            super.onLayout(changed, left, top, right, bottom);
            if (childCount > 0) {
                // The distance from the first view to the trailing view is the current total strip
                // width.
                this.notifyRangeIndex(getChildAt(childCount).getLeft() - getChildAt(0).getLeft(), this.rangeListener);
            }
        }
    }

    public void setOnRangeChangeListener(RangeChangeListener listener) {
        this.rangeListener = listener;
    }

    /**
     * Progress is in thousandths of a range unit. Any pending align task is removed so it does not
     * fight the new scroll. The progress task then runs at once, not posted.
     */
    public void setProgress(int progresss) {
        if (this.pendingTask != null) {
            this.removeCallbacks(this.pendingTask);
        }

        VideoRangeLayout$SetProgressTask task = new VideoRangeLayout$SetProgressTask(this, progresss);
        task.run();
    }

    public void setSelectionEnabled(boolean enabled) {
        if (this.selectionEnabled != enabled) {
            // Disabling selection clears the current selection first.
            if (this.selectionEnabled) {
                this.clearSelection();
            }

            this.selectionEnabled = enabled;
        }
    }

    public void setTransitionVisibility(boolean visible) {
        // The flag is also applied to transition views created later by addTransitionViews.
        this.transitionsVisible = visible;
        Iterator<VideoTransitionView> itr = this.transitionViews.iterator();

        while(itr.hasNext()) {
            VideoTransitionView transitionView = itr.next();
            transitionView.setTransitionEnabled(visible);
        }

    }

    /**
     * Builds one range view per clip that has a thumbnail, plus a trailing view that reuses the
     * last range's width. The trailing view is created with its final flag set and with dragging
     * disabled. Each range view gets a drag listener that resizes ranges, shifts later views and
     * forwards events to rangeListener.
     */
    private void addRangeViews() {
        for (int index = 0; index < this.clips.size() + 1; ++index) {
            float width;
            if (index <= this.clips.size() - 1) {
                // Clips that are null or have no thumbnail get no view, which shifts child indices
                // away from clip indices.
                if (this.clips.get(index) == null || TextUtils.isEmpty(this.clips.get(index).getThumbnail())) {
                    continue;
                }
                width = ranges[index];
            } else {
                width = ranges[index - 1];
            }

            VideoRangeView rangeView = VideoRangeView.create(getContext(),
                                                             this.scale,
                                                             width,
                                                             0,
                                                             index == this.clips.size() - 1 ? 0 : this.edgeMargin,
                                                             index == this.clips.size());
            rangeView.setOnDragListener(new VideoRangeView.DragListener() {
                @Override
                public void onDragStart(View view) {
                    // Stops the scroll view from taking over the gesture while a border is
                    // dragged.
                    VideoRangeLayout.this.setDisallowIntercept(true);
                    VideoRangeLayout.this.autoScrollEnabled = false;
                    VideoRangeLayout.this.scroller.forceFinished(true);
                    if (VideoRangeLayout.this.rangeListener != null) {
                        VideoRangeLayout.this.rangeListener.onDragStarted();
                    }
                }

                @Override
                public void onDragEnd(View view) {
                    VideoRangeLayout.this.setDisallowIntercept(false);
                    float[] currentRanges = VideoRangeLayout.this.ranges;
                    // The selected and centre indices are child indices and the range index under
                    // the scroll position.
                    VideoRangeLayout.this.notifyRangesChanged(currentRanges, VideoRangeLayout.this.rangeListener, indexOfChild(VideoRangeLayout.this.selectedView), VideoRangeLayout.this.getMidRangeIndex());
                    VideoRangeLayout.this.autoScrollEnabled = true;
                }

                @Override
                public void onBorderVisibilityEnd(View view, boolean dragging) {
                    if (dragging) {
                        // After a drag, the selected view is scrolled back into view 100 ms later,
                        // using edge alignment rather than centring.
                        VideoRangeLayout.this.scheduleAutoScroll(VideoRangeLayout.this.selectedView, false);
                    }

                    VideoRangeLayout.this.autoScrollEnabled = true;
                }

                @Override
                public void onDragMove(View dragView, boolean isLeft, float offsetX) {
                    final int rangeIndex = indexOfChild(dragView);
                    if (isLeft) {
                        // A left-border drag in the positive direction shrinks the range, so the
                        // offset is negated to keep growth positive.
                        offsetX = -offsetX;
                    }

                    float durationSeconds = 0;
                    for (int i = 0; i < ranges.length; i++) {
                        // The sum keeps fractional lengths, so ranges {1.5, 2.7} give 1.5,
                        // then 4.2.
                        durationSeconds += ranges[i];
                    }

                    // Caps growth so the total of all ranges cannot pass 180 units; a total of 170
                    // with height 100 and scale 1 leaves 1000 px.
                    float distance = (180 - durationSeconds) * getHeight() * scale; // 最长 180 秒
                    if (offsetX > distance) {
                        showMaxDurationToast();
                        offsetX = distance;
                    }

                    // The view returns the width change it actually applied. Only that change is
                    // used to shift the later range views and the transition icons from this gap
                    // onward.
                    float r = adjustRangeWidth(rangeIndex, offsetX);
                    shiftMargins(rangeIndex + 1, r);
                    shiftTransitionMargins(rangeIndex, r);
                }

                @Override
                public void onBorderVisibleChanged(View dragView, boolean selected) {
                    if (selected) {
                        // Switching the selection removes the previous view's border and shows
                        // that view's transitions again.
                        if (VideoRangeLayout.this.selectedView != dragView && VideoRangeLayout.this.selectedView != null) {
                            VideoRangeLayout.this.selectedView.setWillDrawBorder(false);
                            VideoRangeLayout.this.setTransitionsVisibleFor(VideoRangeLayout.this.selectedView, true);
                        }

                        VideoRangeLayout.this.selectedView = (VideoRangeView)dragView;
                        // Hides the icons on both sides of the selected range so they do not cover
                        // its borders.
                        VideoRangeLayout.this.setTransitionsVisibleFor(VideoRangeLayout.this.selectedView, false);
                        VideoRangeLayout.this.notifyTouchState(VideoRangeLayout.this.rangeListener, true);
                    }

                    VideoRangeLayout.this.notifyRangeSelected(VideoRangeLayout.this.rangeListener, indexOfChild(dragView), selected);
                    VideoRangeLayout.this.autoScrollEnabled = false;
                    VideoRangeLayout.this.scroller.forceFinished(true);
                }

                @Override
                public void onAspectRatioChanged(View dragView, float width) {
                    final int realChildCount = getRealChildCount();
                    int rangeIndex = indexOfChild(dragView);
                    // Only clip range views write back to ranges; the trailing view is excluded.
                    if (rangeIndex < realChildCount) {
                        ranges[rangeIndex] = width;
                    }

                }

                @Override
                public void onFixedClick() {
                    VideoRangeLayout.this.clearSelection();
                }

                @Override
                public void onTouchStateChanged(boolean touching) {
                    VideoRangeLayout.this.notifyTouchState(VideoRangeLayout.this.rangeListener, touching);
                }
            });
            rangeView.setDragEnabled(index != this.clips.size());
            this.rangeViews.add(rangeView);
            this.addView(rangeView);
        }

    }

    /**
     * The edge margin is set before views are built because range views take it at creation. Range
     * views are added before transition views so the index layout holds.
     */
    private void setupViews() {
        if (CollectionUtils.isEmpty(this.clips)) {
            this.hasClips = false;
        } else {
            this.hasClips = true;
            this.initEdgeMargin();
            this.addRangeViews();
            this.addTransitionViews();
        }

    }

    final void initEdgeMargin() {
        if (this.edgeMargin == 0) {
            this.edgeMargin = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 6.0F);
        }
    }

    /**
     * Maps scrollX divided by height, without scale, onto cumulative range ends. The ends are
     * inclusive, so with ranges {2, 3} a value of exactly 2 gives index 0. It returns -1 beyond
     * the end or when there is no scroll ancestor.
     */
    private int getMidRangeIndex() {
        HorizontalScrollView scrollView = findScrollAncestor(this);
        if (scrollView == null) {
            return -1;
        } else {
            float scrollProgress = scrollView.getScrollX() * 1.0F / getHeight();
            int childCount = ranges.length;
            float totalWidth = 0.0F;

            for (int i = 0; i < childCount; ++i) {
                float childWidth = ranges[i];
                if (totalWidth <= scrollProgress && totalWidth + childWidth >= scrollProgress) {
                    return i;
                }
                totalWidth += childWidth;
            }
            return -1;
        }
    }

    /**
     * Thumbnails are decoded through an Observable composed with RxUtils.asyncTransformer(), then
     * assigned by index. Clips without a thumbnail are skipped, so the index matches rangeViews.
     */
    private void loadThumbnails() {
        if (this.hasClips) {
            final List<Drawable> thumbnails = new ArrayList<>(this.clips.size());
            // Thumbnails are 42 dp squares.
            int size = DisplayUtils.dpToPxSafe(getContext(), 42.0F);
            Observable.range(0, this.clips.size()).filter(index -> clips.get(index) != null
                    && !TextUtils.isEmpty(clips.get(index).getThumbnail())).map(index -> {
                if (index < clips.size()) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(),
                            decodeThumbnail(clips.get(index).getThumbnail(), null, size));
                    // Repeating along X lets the square thumbnail tile across a range wider than
                    // it.
                    drawable.setTileModeX(Shader.TileMode.REPEAT);
                    thumbnails.add(drawable);
                }
                // Emits the list position just filled, which is the index of the matching range
                // view.
                return thumbnails.size() - 1;
            }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull Integer index) {
                    if (index < rangeViews.size()) {
                        VideoRangeView view = rangeViews.get(index);
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (index < thumbnails.size()) {
                            view.setImageDrawable(thumbnails.get(index));
                        }
                    }
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    // An error only logs and ends the stream, so later thumbnails are not loaded.
                    AcgLog2.warn("video range", "loadData Throwable=" + e);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Repeated calls within 500 ms restart the delay, so a drag held at the cap shows one toast
     * after the last capped move.
     */
    private void showMaxDurationToast() {
        removeCallbacks(maxDurationToast);
        postDelayed(maxDurationToast, 500);
    }

    /**
     * Adds one icon per gap between consecutive clips, skipping clips without a thumbnail. The
     * icon is selected when the clip's transition is not NON.
     */
    private void addTransitionViews() {
        for(int i = 0; i < this.clips.size() - 1; ++i) {
            if (this.clips.get(i) != null && !TextUtils.isEmpty(this.clips.get(i).getThumbnail())) {
                VideoTransitionView transitionView = new VideoTransitionView(this.getContext());
                transitionView.setImageResource(R.drawable.src_edit_video_transaction_selector);
                transitionView.setSelected(this.clips.get(i).transition != MusesTransition.NON);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                transitionView.setLayoutParams(lp);
                int clipIndex = i;
                transitionView.setOnClickListener(view -> {
                    if (VideoRangeLayout.this.rangeListener != null) {
                        // Reports the gap index, the end of that range in thousandths, and the
                        // clip's current transition.
                        VideoRangeLayout.this.rangeListener.onTransitionClicked(clipIndex, getRangeEndPosition(clipIndex), clips.get(clipIndex).transition);
                    }
                });
                transitionView.setTransitionEnabled(this.transitionsVisible);
                this.transitionViews.add(transitionView);
                this.addView(transitionView);
            }
        }

    }

    /**
     * Returns null for an index outside the clip list.
     */
    public MusesTransition getTransitionAt(int index) {
        return index >= 0 && index < this.clips.size() ? this.clips.get(index).transition : null;
    }

    /**
     * For range child i, indices i+N and i+N+1 hold the icons for gaps i-1 and i. The type check
     * skips the trailing range view at index N and any index past the last icon.
     */
    private void setTransitionsVisibleFor(View view, boolean visible) {
        int realChildCount = getRealChildCount();
        int childIndex = indexOfChild(view) + realChildCount;
        View child = getChildAt(childIndex);
        if (child instanceof VideoTransitionView) {
            ((VideoTransitionView) child).setVisible(visible);
        }

        child = getChildAt(childIndex + 1);
        if (child instanceof VideoTransitionView) {
            ((VideoTransitionView) child).setVisible(visible);
        }

    }

    /**
     * Static bridge that lets the align task reach the private delta computation.
     */
    static int computeScrollDeltaFor(VideoRangeLayout layout, View targetView, HorizontalScrollView scrollView, boolean center) {
        return layout.computeScrollDelta(targetView, scrollView, center);
    }

    public void clearSelection() {
        // Posted, so the selection is cleared after the events already queued on this view have
        // run.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (VideoRangeLayout.this.selectedView != null) {
                    VideoRangeLayout.this.selectedView.setWillDrawBorder(false);
                    VideoRangeLayout.this.setTransitionsVisibleFor(VideoRangeLayout.this.selectedView, true);
                }

                VideoRangeLayout.this.selectedView = null;
            }
        });
    }

    /**
     * Returns true when the scroll position is less than halfway into the given range. With ranges
     * {2, 4}, index 1 and progress 3.5, 3.5 - 2 = 1.5 is below 2, so it returns true. Negative
     * indices count as visible and indices past the end do not.
     */
    public boolean isRangeMostlyVisible(int childIndex) {
        if (childIndex < 0) {
            return true;
        } else if (childIndex >= this.ranges.length) {
            return false;
        } else {
            HorizontalScrollView scrollView = getParentScrollView();
            float progressFromStart = (float)scrollView.getScrollX() / (float)(this.getHeight() * this.scale);

            for(int i = 0; i < childIndex; ++i) {
                progressFromStart -= this.ranges[i];
            }

            if (progressFromStart < this.ranges[childIndex] / 2.0F) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void shiftTransitionMargins(int index, float offset) {
        int startIndex = index;
        int realChildCount = getRealChildCount();
        if (offset != 0.0F && index >= 0 && realChildCount > 0) {
            // Icon for gap i sits at child index i + N + 1.
            for (int i = startIndex; i < realChildCount - 1; ++i) {
                View child = getChildAt(i + realChildCount + 1);
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                lp.leftMargin = (int)((float)lp.leftMargin + offset);
                child.setLayoutParams(lp);
            }
        }

    }

    /**
     * The sum is multiplied by 1000 and then truncated, so 3.7 gives 3700.
     * Returns -1 when ranges is null or the index is too large.
     */
    private int getRangeEndPosition(int index) {
        float[] ranges = this.ranges;
        if (ranges != null && index < ranges.length) {
            float position = 0.0F;

            for (int i = 0; i <= index; ++i) {
                position += ranges[i];
            }

            return (int)(position * 1000);
        } else {
            return -1;
        }
    }

    /**
     * On the first call the data is stored, views and thumbnails are built, and the view is marked
     * configured. Once clips are set, a later call swaps in a new layout at the same parent index,
     * copying its layout params, padding, id, scroll, listener and flags. Callers must keep the
     * returned view. With no parent, the new data is ignored.
     */
    public VideoRangeLayout setData(List<TransitionClip> clips, ImageView.ScaleType scaleType, int scale, float[] ranges) {
        if (CollectionUtils.isEmpty(this.clips)) {
            this.clips = clips;
            this.scale = scale;
            this.ranges = ranges;
            this.setupViews();
            this.loadThumbnails();
            this.configured = true;
            return this;
        } else if (getParent() == null) {
            return this;
        }

        // Already filled: put a fresh layout with the new data in this one's place
        ViewGroup parent = (ViewGroup)getParent();
        int viewIndex = parent.indexOfChild(this);
        int id = getId();
        int scrollX = getScrollX();
        VideoRangeLayout newView = new VideoRangeLayout(getContext());
        newView.setLayoutParams(getLayoutParams());
        newView.setClipToPadding(false);
        newView.setClipChildren(getClipChildren());
        newView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        parent.removeView(this);
        parent.addView(newView, viewIndex);
        newView.setData(clips, scaleType, scale, ranges);
        newView.scrollBy(scrollX, 0);
        newView.setId(id);
        newView.setOnRangeChangeListener(this.rangeListener);
        newView.setSelectionEnabled(this.selectionEnabled);
        newView.setTransitionVisibility(this.transitionsVisible);
        return newView;
    }

    /**
     * The index -1 from indexOfChild on a view that is not a child yields no width change.
     */
    private float adjustRangeWidth(int index, float offset) {
        if (index < 0) {
            return 0.0F;
        } else {
            VideoRangeView rangeView = (VideoRangeView)getChildAt(index);
            getChildAt(index + 1);
            return rangeView.adjustWidth(offset);
        }
    }

    private void notifyRangeSelected(RangeChangeListener listener, int index, boolean selected) {
        if (listener != null && !this.firstLayout) {
            this.post(() -> {
                listener.onRangeSelected(index, selected);
            });
        }

    }

    /**
     * The icon index matches the clip index only when every earlier clip has a thumbnail.
     */
    public void setTransition(int index, MusesTransition transition) {
        if (!CollectionUtils.isEmpty(this.clips) && index >= 0 && index < this.clips.size()) {
            this.clips.get(index).transition = transition;
        }

        if (!CollectionUtils.isEmpty(this.transitionViews) && index >= 0 && index < this.transitionViews.size()) {
            this.transitionViews.get(index).setSelected(transition != null && transition != MusesTransition.NON);
        }

    }

    private void scrollToOffset(float xOffset) {
        HorizontalScrollView scrollView = getParentScrollView();
        if (scrollView != null) {
            scrollView.scrollTo((int)xOffset, 0);
        }
    }

    /**
     * Stores the task in pendingTask so setProgress can cancel it before it runs.
     */
    private void scheduleAutoScroll(View view, boolean center) {
        HorizontalScrollView scrollView = findScrollAncestor(this);
        if (scrollView != null && view != null) {
            pendingTask = new VideoRangeLayout$ViewAlignTask(this, view, scrollView, center);
            this.postDelayed(pendingTask, 100L);
        }
    }

    /**
     * Walks up from the view itself, so a HorizontalScrollView passed in is returned as is.
     */
    private HorizontalScrollView findScrollAncestor(View view) {
        if (view != null) {
            return view instanceof HorizontalScrollView
                    ? (HorizontalScrollView)view
                    : findScrollAncestor((View)view.getParent());
        } else {
            return null;
        }
    }

    /**
     * When centring, the delta is the distance between the two centres. Otherwise it is 0 when the
     * scroll view's centre X lies within the target's horizontal span. If not, it is the distance
     * to the target's nearer edge: with a centre of 500, a left edge of 600 gives +100 and a right
     * edge of 400 gives -100.
     */
    private int computeScrollDelta(View targetView, HorizontalScrollView scrollView, boolean center) {
        Rect targetRect = new Rect();
        Rect scrollRect = new Rect();
        targetView.getGlobalVisibleRect(targetRect);
        scrollView.getGlobalVisibleRect(scrollRect);
        return !center
                ? (targetRect.contains(scrollRect.centerX(), targetRect.centerY())
                ? 0
                : (targetRect.left > scrollRect.centerX()
                ? targetRect.left - scrollRect.centerX()
                : targetRect.right - scrollRect.centerX()))
                : targetRect.centerX() - scrollRect.centerX();
    }

    private Bitmap decodeThumbnail(String path, ImageView.ScaleType scaleType, int size) {
        BitmapRegionDecoder decoder;
        try {
            // Returns null when the file cannot be opened for region decoding, so that clip's
            // drawable has no bitmap.
            decoder = BitmapRegionDecoder.newInstance(path, true);
        } catch (Exception e) {
            AcgLog2.warn("video range", "BitmapRegionDecoder newInstance Exception=" + e);
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size, without decoding any pixels.
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int minSide = Math.min(height, width);
        int offsetX = (width - minSide) / 2;
        int offsetY = (height - minSide) / 2;
        // Crops the central square; a 1920x1080 image gives minSide 1080 and the region (420, 0,
        // 1500, 1080).
        Rect region = new Rect(offsetX, offsetY, (width + minSide) / 2, (height + minSide) / 2);

        Bitmap scaledRegion = decoder.decodeRegion(region, null);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(scaledRegion, size, size, false);
        scaledRegion.recycle();
        return scaledBitmap;
    }

    private void setDisallowIntercept(boolean disallow) {
        // Calls requestDisallowInterceptTouchEvent only when the flag changes.
        if (this.touchActive != disallow) {
            this.touchActive = disallow;
            this.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void shiftMargins(int index, float offset) {
        int realChildCount = getRealChildCount();
        if (offset != 0.0F && index >= 0 && realChildCount > 0) {
            // The upper bound includes the trailing view at index N, so it moves with the last
            // range.
            for (int i = index; i < realChildCount + 1; ++i) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                lp.leftMargin = (int)((float)lp.leftMargin + offset);
                child.setLayoutParams(lp);
            }
        }

    }

    /**
     * Each notifier posts its callback and skips it while the first layout is pending.
     */
    private void notifyRangeIndex(int width, RangeChangeListener listener) {
        if (listener != null && !firstLayout) {
            this.post(() -> {
                listener.onRangeIndexChanged(width);
            });
        }

    }

    private void notifyRangesChanged(float[] currentRanges, RangeChangeListener listener, int selectedIndex, int centerIndex) {
        if (listener != null && !firstLayout) {
            this.post(() -> {
                listener.onRangesChanged(currentRanges, selectedIndex, centerIndex);
            });
        }

    }

    private void notifyTouchState(RangeChangeListener listener, boolean touched) {
        if (listener != null && !firstLayout) {
            this.post(() -> {
                // Only report a changed touch state
                if (lastTouchState == null || lastTouchState != touched) {
                    lastTouchState = touched;
                    listener.onTouchStateChanged(touched);
                }
            });
        }

    }

    /**
     * Every instance of the same subclass is equal to every other, with a constant hash.
     */
    class DeferredTask implements Runnable {
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o != null && getClass() == o.getClass();
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Equality is by identity only.
     */
    class ProgressTask implements Runnable {
        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return 1;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Progress values from onProgressChanged are scroll pixels. Positions from onTransitionClicked
     * are range ends in thousandths of a unit. Indices are child indices.
     */
    public interface RangeChangeListener {
        void onTransitionClicked(int index, int position, MusesTransition transition);

        void onRangeSelected(int index, boolean selected);

        void onRangeIndexChanged(int width);

        void onProgressChanged(int progress);

        void onRangesChanged(float[] ranges, int selectedIndex, int centerIndex);

        void onTouchStateChanged(boolean touched);

        void onDragStarted();
    }
}
