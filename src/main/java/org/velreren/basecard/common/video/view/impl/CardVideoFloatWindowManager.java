/*
 * Positions a video container inside a pull-to-refresh layout and makes it follow the content area
 * while that area is pulled. addVideoView sizes and translates the container to the given rect,
 * and setTop stores that rect in currentLocation. Once setCardVideoWindowManagerParent registers
 * this manager with the parent, each parent position change calls onContentViewPull. In portrait
 * mode, that method shifts the container by the content view's top offset, using originRect as the
 * unshifted snapshot and scrollRect as the shifted copy. While a pull is in progress the refresh
 * flag makes updateVideoViewFrameLocation ignore new non-null rects. Touches that start outside
 * currentLocation are declined, and children are not drawn while currentLocation is empty.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallback;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;

/**
 * 上下滑动视频窗口管理类
 * 视频窗口跟随内容区域的下拉位置平移
 */

public class CardVideoFloatWindowManager extends CardVideoWindowManager {
    private static final String TAG = "CardVideoPlayer-CardVideoFloatWindowManager";
    /**
     * Shifted copy of originRect. It is rebuilt on every nonzero pull offset and emptied when the
     * offset returns to zero.
     */
    private Rect scrollRect = new Rect();
    /**
     * Snapshot of currentLocation taken at the start of a pull and empty otherwise.
     * updateVideoViewFrameLocationInternal also compares against it, so a rect equal to the
     * snapshot is not applied again.
     */
    private Rect originRect = new Rect();
    /**
     * True while the content view's top offset is nonzero. It is also cleared by floatNormalWindow
     * and by a null frame location.
     */
    private boolean refresh;

    public CardVideoFloatWindowManager(@NonNull Context context) {
        super(context);
    }

    public CardVideoFloatWindowManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoFloatWindowManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addVideoView(View videoView, Rect location) {
        super.addVideoView(videoView, location);
        // Dropping any pull snapshot makes the next pull snapshot the newly added location rather
        // than a stale one.
        originRect.setEmpty();
        setTop(location);
    }

    /**
     * A null rect clears the stored location and invalidates only when it was not already empty,
     * so dispatchDraw stops drawing the children.
     */
    private void updateCurrentLocation(Rect rect) {
        if (rect != null) {
            currentLocation.set(rect);
        } else {
            if (!currentLocation.isEmpty()) {
                currentLocation.setEmpty();
                invalidate();
            }
        }
    }

    /**
     * 按给定位置更新视频窗口的大小、平移位置和当前坐标
     *
     * @param location
     */
    private void setTop(Rect location) {

        //更新WINDOW 窗口大小
        if (location != null) {
            // This local shadows the field and only records whether the container size changed.
            boolean refresh = false;

            View videoView = getVideoContainerLayout();
            // The cast requires the container's params to be MarginLayoutParams, or absent.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();

            if (params == null) {
                params = generateDefaultLayoutParams();
            }

            if (params.width != location.width()) {
                refresh = true;
                params.width = location.width();
            }
            if (params.height != location.height()) {
                refresh = true;
                params.height = location.height();
            }

            // Params are set only on a size change, so a pure move does not request a new layout.
            if (refresh) {
                videoView.setLayoutParams(params);
            }
        }
        //更新window TOP 和 LEFT 位置
        setTranslationTop(location);

        // 更新坐标信息
        updateCurrentLocation(location);
    }


    /**
     * The container is placed with translation rather than margins, so moving it needs no layout
     * pass. A null location puts it back at the origin.
     */
    private void setTranslationTop(Rect location) {
        View videoView = getVideoContainerLayout();
        if (location != null) {
            videoView.setTranslationY(location.top);
            videoView.setTranslationX(location.left);
        } else {
            videoView.setTranslationY(0);
            videoView.setTranslationX(0);
        }
    }

    /**
     * 当前view的width,height 始终重置为：
     * params.width = ViewGroup.LayoutParams.MATCH_PARENT;
     * params.height = ViewGroup.LayoutParams.MATCH_PARENT;
     *
     * @param params
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The manager always fills its parent whatever size the caller asked for, and the passed
        // params object itself is modified.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);

    }

    @Override
    public void removeVideoView(View videoView) {
    }

    @Override
    public boolean floatNormalWindow() {
        // Clearing the flag lets the next updateVideoViewFrameLocation call apply its rect.
        refresh = false;
        return super.floatNormalWindow();
    }

    @Override
    public void setCardVideoWindowManagerParent(PtrSimpleLayout parent) {
        super.setCardVideoWindowManagerParent(parent);
        // 添加到父PTR布局，并注册listener到 parent
        // 让内容区域滑动时调用 onContentViewPull
        PtrAbstractLayout.LayoutParams lp = new PtrAbstractLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The manager is inserted at the content view's current index in the parent's child list.
        parent.addSpecialToLayoutList(this, parent.indexOfChild(parent.getContentView()), lp);
        // This fires on every position change. The portrait check happens inside
        // onContentViewPull.
        parent.addPtrCallback(new SimplePtrUICallback() {
            @Override
            public void onPositionChange(boolean isHorOffset, PtrAbstractLayout.PtrStatus status) {
                // 此处只有竖屏模式情况下，才刷新滑动
                onContentViewPull();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is hit-tested against currentLocation, in this view's coordinates.
        // Returning false declines the whole gesture, so its events can reach views behind. Later
        // events of an accepted gesture pass even if they leave the rect.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!currentLocation.contains(x, y)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void updateVideoViewFrameLocation(Rect rect) {
        // During a pull, new rects are ignored, so the window stays at its shifted position.
        if (!refresh) {
            updateVideoViewFrameLocationInternal(rect);
        }
        // With refresh false and a null rect, the first call already clears the location through
        // setTop(null). This second call then does nothing, because currentLocation is empty and
        // rect is null.
        if (rect == null) {
            // 位置清空时，始终清空窗口位置并重置滑动状态
            updateVideoViewFrameLocationInternal(null);
            refresh = false;
        }
    }

    public void updateVideoViewFrameLocationInternal(Rect rect) {
        // This acts only in portrait mode, and skips the case where there is nothing to show and
        // nothing to clear.
        if (mPlayerMode == CardVideoWindowMode.PORTRAIT && (!currentLocation.isEmpty() || null != rect)) {
            // Rect.equals(null) is false for a non-null receiver, so a null rect always reaches
            // setTop and clears the window.
            if (!originRect.equals(rect) && !currentLocation.equals(rect)) {
                setTop(rect);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!currentLocation.isEmpty()) {
            super.dispatchDraw(canvas);
        }
    }

    public void onContentViewPull() {
        if (mPlayerMode != CardVideoWindowMode.PORTRAIT || currentLocation.isEmpty()) {
            return;
        }
        // The content view's top relative to the parent, which is nonzero while it is pulled.
        int targetTop = managerParent.getContentView().getTop();
        if (targetTop != 0) {
            refresh = true;
            if (originRect.isEmpty()) {
                originRect.set(currentLocation);
                scrollRect.set(originRect);
            }
            // Example: with originRect top 100 and bottom 300 and targetTop 40, scrollRect becomes
            // 140 to 340 and left and right are unchanged. Only the translation moves.
            // currentLocation keeps the unshifted rect, which dispatchTouchEvent still tests
            // against.
            scrollRect.top = originRect.top + targetTop;
            scrollRect.bottom = targetTop + originRect.bottom;
            setTranslationTop(scrollRect);
        } else {
            // When the offset is back to zero, the snapshot is dropped, the flag is cleared and
            // the container returns to currentLocation.
            if (!scrollRect.isEmpty()) {
                originRect.setEmpty();
                scrollRect.setEmpty();
            }
            refresh = false;
            setTranslationTop(currentLocation);
        }
    }
}
