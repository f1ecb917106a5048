/*
 * Extends QiyiDraweeView so up to six mark drawables can be painted over the image after the base
 * class draws it. Each ImageMark places its drawable from a gravity, margins and a size rule,
 * recomputing bounds only when dirty or when the canvas size changes. A mark holds its drawable
 * strongly only while attached and keeps a soft reference otherwise; when none is available it
 * asks its DrawableGetter. The view paints marks only while every present mark has a drawable,
 * tracked in batchDraw, and verifyDrawable lets invalidations from mark drawables reach the view.
 */
package org.velreren.basecard.common.widget.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.widget.QiyiDraweeView;

public class MarkImageView extends QiyiDraweeView {

    private static final String TAG = "MarkImageView_1";
    /**
     * One slot per mark; slot order is draw order, so a later slot paints over an earlier one.
     */
    private ImageMark[] mMarkArray = new ImageMark[MARK_TYPE_COUNT];
    public static final int MARK_TYPE_COUNT = 6;// 设置平面类型的数量

    private boolean batchDraw;//批量绘制开关
    private boolean hasMark;//是否存在水印

    public MarkImageView(Context context) {
        this(context, null);
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Detaches before dropping so each old mark releases its strong drawable reference, leaving
     * only its soft reference, if any.
     */
    private void clearMarks() {
        for (int i = 0; i < MARK_TYPE_COUNT; i++) {
            ImageMark mark = mMarkArray[i];
            if (mark != null) {
                mark.detach();
            }
            mMarkArray[i] = null;
        }
    }

    /**
     * True when dr belongs to a mark, but any present mark without a drawable forces false: with
     * marks holding d1 and then nothing, dr = d1 first sets true and the second mark then breaks
     * out with false.
     */
    private boolean verifyMarkDrawable(@NonNull Drawable dr) {
        boolean result = false;
        if (hasMark) {
            for (int i = 0; i < MARK_TYPE_COUNT; i++) {
                ImageMark mark = mMarkArray[i];
                if (null != mark) {
                    if (mark.getDrawable() == null) {
                        result = false;
                        break;
                    } else if (mark.getDrawable() == dr) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Recomputes batchDraw before the base class decides whether to redraw, so a mark drawable
     * that arrives later can switch batch drawing back on. attach calls this directly with the
     * mark's drawable.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        if (hasMark) {
            batchDraw = true;
            //检测是否批量绘制
            for (int i = 0; i < MARK_TYPE_COUNT; i++) {
                ImageMark mark = mMarkArray[i];
                if (null != mark && mark.getDrawable() == null) {
                    batchDraw = false;
                    break;
                }
            }

        }
        super.invalidateDrawable(dr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Marks are drawn after super.onDraw so they sit over the image, and each mark takes its
     * layout area from this canvas's width and height.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasMark && batchDraw) {
            for (int i = 0; i < MARK_TYPE_COUNT; i++) {
                ImageMark mark = mMarkArray[i];
                if (null != mark) {
                    mark.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Replaces every slot from an array of exactly six entries; null or any other length clears
     * all marks instead. Old marks are detached before new ones attach, so passing the same marks
     * again drops their drawables and then restores them from the soft reference, or asks the
     * getter if they were collected.
     */
    public void setDrawableMark(ImageMark[] markArray) {
        batchDraw = true;

        if (null == markArray || markArray.length != MARK_TYPE_COUNT) {
            hasMark = false;
            clearMarks();
            return;
        }
        for (int i = 0; i < MARK_TYPE_COUNT; i++) {
            ImageMark mark = mMarkArray[i];
            if (null != mark) {
                mark.detach();
            }
            mark = markArray[i];
            mMarkArray[i] = mark;
            if (null != mark) {
                hasMark = true;
                // Checked before attach, so a mark whose drawable is only restored inside attach
                // still clears batchDraw here; attach then calls invalidateDrawable, which
                // recomputes it over the slots as they stand at that moment.
                if (batchDraw && mark.getDrawable() == null) {
                    batchDraw = false;
                }
                mark.attach(this);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    /**
     * Uses | rather than || so verifyMarkDrawable runs even when the base class already accepts
     * dr.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable dr) {
        boolean superResult = super.verifyDrawable(dr);
        boolean resultAdd = verifyMarkDrawable(dr);
        boolean result = superResult | resultAdd;
        return result;
    }

    /**
     * One overlay: width and height follow layout-param rules (WRAP_CONTENT is the drawable's
     * intrinsic size, MATCH_PARENT the canvas size, anything else pixels), margins offset it from
     * the edges its gravity names, and T is asked for a drawable when none is held.
     */
    public static class ImageMark<T extends DrawableGetter> {

        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int mTopMargin;
        private int mLeftMargin;
        private int mBottommargin;
        private int mRightMargin;
        private Drawable mDrawable;
        /**
         * Outlives detach, so attach can restore the drawable unless it has been collected.
         */
        private SoftReference<Drawable> mDrawableSoftReference;
        /**
         * Starts true so the first draw always computes bounds.
         */
        private boolean mDirty = true;
        private Rect mBounds;
        private Paint mPaint = new Paint();
        private Paint mPaintGravity = new Paint();
        private int mGravity;
        private T mDrawableGetter;
        private boolean isAttach;
        /**
         * -1 never matches a real canvas size, which also forces bounds on the first draw.
         */
        private int mCanvasWidth = -1;
        private int mCanvasHeight = -1;

        private boolean debug = false;

        public ImageMark(@MarkGravity int gravity, T drawableGetter) {
            if (false && debug) {
                mPaint.setColor(Color.BLUE);
                mPaint.setTextSize(10f);
                mPaintGravity.setColor(Color.RED);
                mPaintGravity.setTextSize(20f);
            }
            mDrawableGetter = drawableGetter;
            mGravity = gravity;
        }

        /**
         * Does not set dirty, so a new width applies only the next time bounds are recomputed for
         * another reason.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Like setWidth, no dirty flag is set.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * 当view的宽高发生变化，标记就需要更新
         */
        private boolean canUpdateBounds(Drawable drawable, int canvasWidth, int canvasHeight) {
            // Dirty always recomputes. Otherwise bounds are recomputed when the stored bounds
            // differ from the drawable's or the canvas width or height has changed. rectEquals
            // treats null or zero-width bounds as different.
            return mDirty || !rectEquals(mBounds, drawable.getBounds()) //子内容需要更新
                    || mCanvasWidth != canvasWidth //view 尺寸发生变化
                    || mCanvasHeight != canvasHeight;
        }

        /**
         * E.g. a fixed height of 40 gives 40, MATCH_PARENT on a 200-high canvas gives 200, and
         * WRAP_CONTENT gives the drawable's intrinsic height.
         */
        private int getMarkShowHeight(Drawable drawable, int height) {
            switch (this.height) {
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    return height;
                case ViewGroup.LayoutParams.WRAP_CONTENT:
                    return drawable.getIntrinsicHeight();
                default:
                    return this.height;
            }
        }

        /**
         * Width counterpart of getMarkShowHeight, chosen by this.width against the canvas width.
         */
        private int getMarkShowWidth(Drawable drawable, int width) {
            switch (this.width) {
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    return width;
                case ViewGroup.LayoutParams.WRAP_CONTENT:
                    return drawable.getIntrinsicWidth();
                default:
                    return this.width;
            }
        }

        /**
         * view绘制时坐标轴是默认的，y轴向下递增，x轴向右递增
         * 我们采用默认的坐标方式
         */
        protected void draw(Canvas canvas) {
            // Bounds are derived from the canvas passed in, so the mark lays out against whatever
            // area the caller draws to.
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();

            Drawable drawable = mDrawable;

            if (drawable != null) {
                updateBounds(drawable, canvasWidth, canvasHeight);
                drawable.draw(canvas);
                if (debug && CardContext.isDebug()) {
                    canvas.drawText(mBounds + "", mBounds.left, mBounds.top, mPaint);
                    canvas.drawText(mGravity + "", mBounds.left, mBounds.top + 20f, mPaintGravity);
                }
            } else if (null != mDrawableGetter) {
                mDrawableGetter.invalidateDrawable(this);
            }
        }

        private boolean rectEquals(Rect rectFirst, Rect rectSecond) {
            boolean result = false;
            if (rectFirst != null && rectFirst.width() > 0) {
                result = rectFirst.equals(rectSecond);
            }
            return result;
        }

        /**
         * @param canvasWidth  画板的宽度
         * @param canvasHeight 画板的高度
         */
        private void updateBounds(Drawable drawable, int canvasWidth, int canvasHeight) {
            if (canUpdateBounds(drawable, canvasWidth, canvasHeight)) {
                int newBoundsLeft = 0;
                int newBoundsTop = 0;
                int newBoundsRight = 0;
                int newBoundsBottom = 0;
                // Gravity values outside the cases fall to default and leave the bounds at 0, 0,
                // 0, 0.
                switch (mGravity) {
                    // E.g. a 40x20 mark on a 300x200 canvas gets left 130, right 170, top 90,
                    // bottom 110; margins are ignored here.
                    case MarkGravity.FIT_CENTER: {
                        // newBoundsLeft = (view.width - mark.width) / 2
                        // newBoundsRight = newBoundsLeft + mark.width
                        // newBoundsTop = (view.height - mark.height) / 2
                        // newBoundsBottom = newBoundsTop + mark.height
                        newBoundsLeft = (canvasWidth - getMarkShowWidth(drawable, canvasWidth)) / 2;
                        newBoundsRight = newBoundsLeft + getMarkShowWidth(drawable, canvasWidth);
                        newBoundsTop = (canvasHeight - getMarkShowHeight(drawable, canvasHeight)) / 2;
                        newBoundsBottom = newBoundsTop + getMarkShowHeight(drawable, canvasHeight);
                        break;
                    }
                    // Computes the same rectangle as LEFT_BOTTOM, from the left and bottom
                    // margins.
                    case MarkGravity.FIT_BOTTOM:
                        //newBoundsLeft = mLeftMargin
                        // newBoundsRight = newBoundsLeft  + mark.width
                        // newBoundsBottom = view.height - mMarkView.bottomMargin
                        // newBoundsTop = newBoundsBottom - mark.height
                        newBoundsLeft = mLeftMargin;
                        newBoundsRight = newBoundsLeft + getMarkShowWidth(drawable, canvasWidth);
                        newBoundsBottom = canvasHeight - mBottommargin;
                        newBoundsTop = newBoundsBottom - getMarkShowHeight(drawable, canvasHeight);
                        break;
                    // E.g. canvas 300x200, mark 40x20, right margin 8, top margin 6 gives left
                    // 252, top 6, right 292, bottom 26.
                    case MarkGravity.RIGHT_TOP:
                        // newBoundsRight = view.width - mRightMargin  比较靠近Right
                        // newBoundsLeft = newBoundsRight  - mark.width
                        // newBoundsTop = mMarkView.topMargin
                        // newBoundsBottom = newBoundsTop +  mark.height
                        newBoundsRight = canvasWidth - mRightMargin;
                        newBoundsLeft = newBoundsRight - getMarkShowWidth(drawable, canvasWidth);
                        newBoundsTop = mTopMargin;
                        newBoundsBottom = newBoundsTop + getMarkShowHeight(drawable, canvasHeight);
                        break;
                    case MarkGravity.RIGHT_BOTTOM:
                        // newBoundsRight = view.width - mRightMargin  比较靠近Right
                        // newBoundsLeft = newBoundsRight  - mark.width
                        // newBoundsBottom = view.height - mMarkView.bottomMargin  比较靠近Bottom
                        // newBoundsTop = newBoundsBottom - mark.height
                        newBoundsRight = canvasWidth - mRightMargin;
                        newBoundsLeft = newBoundsRight - getMarkShowWidth(drawable, canvasWidth);
                        newBoundsBottom = canvasHeight - mBottommargin;
                        newBoundsTop = newBoundsBottom - getMarkShowHeight(drawable, canvasHeight);

                        break;
                    case MarkGravity.LEFT_BOTTOM:
                        // newBoundsLeft = mLeftMargin
                        // newBoundsRight = newBoundsLeft  + mark.width
                        // newBoundsBottom = view.height - mMarkView.bottomMargin
                        // newBoundsTop = newBoundsBottom - mark.height
                        newBoundsLeft = mLeftMargin;
                        newBoundsRight = newBoundsLeft + getMarkShowWidth(drawable, canvasWidth);
                        newBoundsBottom = canvasHeight - mBottommargin;
                        newBoundsTop = newBoundsBottom - getMarkShowHeight(drawable, canvasHeight);
                        break;
                    case MarkGravity.LEFT_TOP:
                        // newBoundsLeft = mLeftMargin
                        // newBoundsRight = newBoundsLeft  + mark.width
                        // newBoundsTop = mMarkView.topMargin
                        // newBoundsBottom = newBoundsTop +  mark.height
                        newBoundsLeft = mLeftMargin;
                        newBoundsRight = newBoundsLeft + getMarkShowWidth(drawable, canvasWidth);
                        newBoundsTop = mTopMargin;
                        newBoundsBottom = newBoundsTop + getMarkShowHeight(drawable, canvasHeight);
                        break;
                    default:
                        break;
                }

                // Dirty is cleared only after the bounds are applied, and clearing it does not
                // invalidate; mBounds is read back from the drawable so the next canUpdateBounds
                // compares against what it actually holds.
                setBounds(newBoundsLeft, newBoundsTop, newBoundsRight, newBoundsBottom);
                setDirty(false);
                mBounds = getBounds();

                // Recording the canvas size lets a later size change alone trigger recomputation.
                mCanvasWidth = canvasWidth;
                mCanvasHeight = canvasHeight;
            }
        }

        /**
         * Wraps the bitmap in a BitmapDrawable built with CardContext's resources, then follows
         * invalidate(Drawable).
         */
        public void invalidate(Bitmap bitmap) {
            invalidate(new BitmapDrawable(CardContext.getContext().getResources(), bitmap));
        }

        /**
         * Setting true also asks the held drawable to invalidateSelf, which reaches whatever
         * callback that drawable has; with no drawable held only the flag changes.
         */
        public void setDirty(boolean dirty) {
            mDirty = dirty;
            if (dirty) {
                Drawable drawable = mDrawable;
                if (drawable != null) {
                    drawable.invalidateSelf();
                }
            }
        }

        /**
         * Only a real change dirties the mark, so setting the same gravity again causes no redraw.
         */
        public void setGravity(int gravity) {
            if (mGravity != gravity) {
                mGravity = gravity;
                setDirty(true);
            }
        }

        public int getGravity() {
            return mGravity;
        }

        /**
         * Dirties the mark once if any of the four margins changed.
         */
        public void setMargin(int left, int top, int right, int bottom) {
            boolean dirty = false;
            if (mLeftMargin != left) {
                mLeftMargin = left;
                dirty = true;
            }
            if (mTopMargin != top) {
                mTopMargin = top;
                dirty = true;
            }
            if (mRightMargin != right) {
                mRightMargin = right;
                dirty = true;
            }
            if (mBottommargin != bottom) {
                mBottommargin = bottom;
                dirty = true;
            }
            if (dirty) {
                setDirty(true);
            }
        }

        /**
         * The soft reference is always replaced, but the drawable becomes the one drawn only while
         * attached; otherwise it waits for attach.
         */
        public void invalidate(Drawable drawable) {
            mDrawableSoftReference = new SoftReference<>(drawable);
            if (isAttach) {
                mDrawable = drawable;
            }
            setDirty(true);
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        /**
         * Does nothing while no drawable is held.
         */
        public void setBounds(int left, int top, int right, int bottom) {
            Drawable drawable = mDrawable;
            if (drawable != null) {
                drawable.setBounds(left, top, right, bottom);
            }
        }

        public void setBounds(Rect bounds) {
            setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        /**
         * Null when no drawable is held.
         */
        public Rect getBounds() {
            Drawable drawable = mDrawable;
            if (drawable != null) {
                return drawable.getBounds();
            }
            return null;
        }

        /**
         * Prefers the held drawable, then the soft reference; if both are empty the getter is
         * asked. A found drawable goes straight to the view's invalidateDrawable, so batchDraw is
         * recomputed and the view can redraw.
         */
        public void attach(MarkImageView markImageView) {
            isAttach = true;
            if (null == mDrawable) {
                mDrawable = mDrawableSoftReference != null ? mDrawableSoftReference.get() : null;
            }
            if (mDrawable != null) {
                markImageView.invalidateDrawable(mDrawable);
            } else if (null != mDrawableGetter) {
                mDrawableGetter.invalidateDrawable(this);
            }
        }

        /**
         * Drops only the strong reference; the soft reference stays for the next attach.
         */
        public void detach() {
            isAttach = false;
            mDrawable = null;
        }
    }

    /**
     * drawable获取
     * 当View绘制时，如果Drawable失效或者被回收，重新获取
     */
    public interface DrawableGetter {
        /**
         * Called with the mark whose drawable is missing, from draw and from attach; the mark
         * picks up a drawable later passed to its invalidate.
         */
        void invalidateDrawable(ImageMark mark);
    }

    /**
     * 位置规则
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkGravity {
        /**
         * Source retention only, so gravities are plain ints; a value outside 0 to 5 gets empty
         * bounds.
         */
        int FIT_CENTER = 0;
        int FIT_BOTTOM = 1;
        int RIGHT_TOP = 2;
        int RIGHT_BOTTOM = 3;
        int LEFT_BOTTOM = 4;
        int LEFT_TOP = 5;
    }
}
