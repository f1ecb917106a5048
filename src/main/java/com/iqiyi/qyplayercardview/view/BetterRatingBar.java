/*
 * Shows a row or column of rating icons and lets the user set a score by tapping or, if enabled,
 * swiping. The rating is counted in half items, so five items give a range of 0 to 10.
 * updateItemDrawables turns that count into full, half and empty icons. A touch is mapped to a
 * half item through bounds that computeItemBounds caches and every layout invalidates. A tap goes
 * through updateRating's half-toggling rules, while a swipe or a programmatic set applies the
 * value as it is. The listener is called after every update.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.qyplayercardview.R;

import com.iqiyi.pushsdk.log.DebugLog;

public class BetterRatingBar extends LinearLayout
{
    /**
     * Shared drawable instances; when a setter swaps one out, the children are matched against it
     * by identity.
     */
    private Drawable emptyRateItem, halfRateItem, fullRateItem;
    private int itemsNum;
    private int itemWidth, itemHeight;
    /**
     * In half-item units, kept between 0 and twice the child count by updateRating.
     */
    private int currentRating;
    private boolean justForDisplay;
    private boolean enableSwipeRate;
    private boolean enableSwipeToZero;
    /**
     * False whenever the cached half-item bounds may be stale; only computeItemBounds sets it
     * true, after rebuilding them.
     */
    private boolean layoutValid;

    private OnRatingChangeListener ratingListener;

    /**
     * Bounds of each half item, two entries per child, in this layout's coordinates.
     */
    private float[] itemLeft, itemTop, itemRight, itemBottom;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float mLastX;
    private float mLastY;
    private float touchSlop;

    public BetterRatingBar(Context context)
    {
        this(context, null);
    }

    public BetterRatingBar(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BetterRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs)
    {
        // Defaults are five items, 50-pixel icons, no swiping and a starting rating of 0 half
        // items.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BetterRatingBar);
        itemsNum = array.getInt(R.styleable.BetterRatingBar_itemsNum, 5);
        itemWidth = array.getDimensionPixelSize(R.styleable.BetterRatingBar_itemWidth, 50);
        itemHeight = array.getDimensionPixelSize(R.styleable.BetterRatingBar_itemHeight, 50);
        emptyRateItem = array.getDrawable(R.styleable.BetterRatingBar_emptyRateItem);
        halfRateItem = array.getDrawable(R.styleable.BetterRatingBar_halfRateItem);
        fullRateItem = array.getDrawable(R.styleable.BetterRatingBar_fullRateItem);
        enableSwipeRate = array.getBoolean(R.styleable.BetterRatingBar_enableSwipeRate, false);
        enableSwipeToZero = array.getBoolean(R.styleable.BetterRatingBar_enableSwipeToZero, false);
        justForDisplay = array.getBoolean(R.styleable.BetterRatingBar_justForDisplay, false);
        currentRating = array.getInt(R.styleable.BetterRatingBar_displayRate, 0);
        array.recycle();
        layoutValid = false;
        // Device-scaled slop, used to ignore small jitters during a move.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Children declared in XML make it throw only in the layout editor; at runtime they are
        // left in place and no rate items are added.
        if(getChildCount() > 0)
        {
            if(isInEditMode())
            {
                throw new IllegalStateException("Can't contain any child view!");
            }
        } else
        {
            setGravity(Gravity.CENTER);
            addRateItems();
            // Applied after the items exist so the clamp in setCurrentRating uses the real child
            // count.
            setCurrentRating(currentRating);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Child positions may have changed, so bounds are recomputed on the next touch.
        layoutValid = false;
    }

    private void addRateItems()
    {
        for(int i = 0; i < itemsNum; ++i)
        {
            ImageView item = new ImageView(getContext());
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.setImageDrawable(emptyRateItem);
            LayoutParams itemParams = generateDefaultLayoutParams();
            itemParams.width = itemWidth;
            itemParams.height = itemHeight;
            // Each item is added without its own layout request; the single requestLayout below
            // covers them all.
            addViewInLayout(item, -1, itemParams, true);
        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // In display-only mode, returning false lets the touch go to the parent.
        if(!justForDisplay)
        {
            DebugLog.i("BetterRatingStar", "onTouchEvent: " + event);
            final int action = event.getAction();
            // Only events whose action index matches the recorded touch reach the pointer-up and
            // move handling below.
            if(activePointerId == event.getActionIndex())
            {
                if(action == MotionEvent.ACTION_POINTER_UP)
                {
                    DebugLog.i("BetterRatingStar", "onTouchEvent: you up");
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                } else if(action == MotionEvent.ACTION_MOVE && isBeyondTouchSlop(event))
                {
                    // The last position advances only when the slop is exceeded, so each step must
                    // travel more than touchSlop from the previously accepted point.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    updateRatingFromTouch(event);
                }
            } else if(action == MotionEvent.ACTION_DOWN)
            {
                DebugLog.i("BetterRatingStar", "onTouchEvent: you down");
                mLastX = event.getX();
                mLastY = event.getY();
                activePointerId = event.getActionIndex();
                // Stops parents such as scrolling lists from taking over the gesture while the
                // user rates.
                requestDisallowInterceptTouchEvent(true);
                updateRatingFromTouch(event);
                // Consuming DOWN is what makes the view receive the following move and up events.
                return true;
            }

            // Lifting the last finger or a cancel ends the gesture and lets parents intercept
            // again.
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                DebugLog.i("BetterRatingStar", "onTouchEvent: you really up");
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }

        return false;
    }

    private boolean isBeyondTouchSlop(MotionEvent event)
    {
        // Compares squared distances to avoid a square root, and a move equal to the slop does not
        // count. With a slop of 8 (64 squared), a move of (5,6) gives 61 and is ignored, while
        // (6,6) gives 72 and is accepted.
        return Double.compare(Math.pow(touchSlop, 2), Math.pow(event.getX() - mLastX, 2) + Math.pow(event.getY() - mLastY, 2)) < 0;
    }

    private void updateRatingFromTouch(MotionEvent event)
    {
        // Rebuilds the bounds first if a layout has happened since the last touch.
        computeItemBounds();
        float[] begin;
        float[] end;
        float pos;
        // Only the bounds along the bar's orientation are used; the other pair is ignored.
        if(getOrientation() == VERTICAL)
        {
            begin = itemTop;
            end = itemBottom;
            pos = event.getY(activePointerId);
        } else
        {
            begin = itemLeft;
            end = itemRight;
            pos = event.getX(activePointerId);
        }
        int newRating = 0;
        // A position before the first half leaves the rating at 0.
        if(Float.compare(pos, begin[0]) >= 0)
        {
            // past the last half item counts as the full rating
            newRating = begin.length;
            for(int i = 0; i < begin.length; ++i)
            {
                // Half i covers begin[i] up to but not including end[i]. For a third item at x=100
                // that is 50 wide, the halves are 100 to 125 and 125 to 150, so x=130 hits index 5
                // and gives rating 6, three full items.
                if(Float.compare(pos, begin[i]) >= 0 && Float.compare(pos, end[i]) < 0)
                {
                    newRating = i + 1;
                    break;
                }
            }
        }
        // Without swipe-to-zero, the lowest rating a touch can produce is one half item.
        if(!enableSwipeToZero && newRating == 0)
        {
            newRating = 1;
        }
        // A move is applied only when swiping is enabled, and then as a plain value; DOWN goes
        // through the tap rules.
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if(enableSwipeRate)
            {
                updateRating(newRating, false);
            }
        } else
        {
            updateRating(newRating, true);
        }

    }

    private void updateRating(int newRating, boolean isFinal)
    {
        int oldRating = currentRating;
        // Out-of-range values clamp to 0 or twice the child count and skip the tap rules.
        if(newRating <= 0)
        {
            updateItemDrawables(0);
            currentRating = 0;
        } else if(newRating > 2 * getChildCount())
        {
            updateItemDrawables(2 * getChildCount());
            currentRating = 2 * getChildCount();
        } else
        {
            // Tap rules: tapping above the current rating lands on the half icon of the touched
            // item, and tapping below it lands on that item's full icon. Tapping the item that
            // already holds the rating flips it between half and full.
            if(isFinal)
            {
                boolean isHalf = newRating % 2 != 0;
                boolean removeHalf;
                if(isHalf)
                {
                    removeHalf = currentRating == newRating || currentRating == newRating + 1;
                } else
                {
                    removeHalf = currentRating == newRating || currentRating == newRating - 1;
                }
                // Example from 0: touching the second half of the third item gives 6, which is
                // lowered to 5. Touching it again gives 6 with the current value at 5, so
                // removeHalf is true. Because 5 is odd and 6 is even, the value stays 6, so
                // repeated taps alternate between 5 and 6.
                if(removeHalf)
                {
                    if(currentRating % 2 == 0)
                    {
                        if(!isHalf)
                        {
                            --newRating;
                        }
                    } else
                    {
                        if(isHalf)
                        {
                            ++newRating;
                        }
                    }
                } else
                {
                    if(newRating > currentRating)
                    {
                        if(!isHalf)
                        {
                            --newRating;
                        }
                    } else
                    {
                        if(isHalf)
                        {
                            ++newRating;
                        }
                    }
                }
                updateItemDrawables(newRating);
                currentRating = newRating;
            } else
            {
                updateItemDrawables(newRating);
                currentRating = newRating;
            }
        }
        // Called even when the rating did not change.
        if(ratingListener != null)
        {
            ratingListener.onRatingChanged(oldRating, currentRating);
        }
    }

    private void updateItemDrawables(int rating)
    {
        // For example, rating 7 on five items gives three full icons, a half icon at index 3 and
        // one empty icon.
        boolean isHalf = rating % 2 != 0;
        int wholes = rating / 2;
        int child = getChildCount();
        for(int i = 0; i < wholes; ++i)
        {
            setItemDrawable(getChildAt(i), fullRateItem);
        }
        if(isHalf)
        {
            setItemDrawable(getChildAt(wholes), halfRateItem);
            for(int i = wholes + 1; i < child; ++i)
            {
                setItemDrawable(getChildAt(i), emptyRateItem);
            }
        } else
        {
            for(int i = wholes; i < child; ++i)
            {
                setItemDrawable(getChildAt(i), emptyRateItem);
            }
        }
    }

    private void setItemDrawable(View item, Drawable drawable)
    {
        if(item != null && (item instanceof ImageView))
        {
            // The same-instance check skips resetting an icon that already shows this drawable.
            if(((ImageView) item).getDrawable() != drawable)
            {
                ((ImageView) item).setImageDrawable(drawable);
            }
        }
    }

    private void computeItemBounds()
    {
        // Cached until onLayout or an item rebuild clears layoutValid.
        if(!layoutValid)
        {
            int childCount = getChildCount();
            itemLeft = new float[2 * childCount];
            itemTop = new float[2 * childCount];
            itemRight = new float[2 * childCount];
            itemBottom = new float[2 * childCount];
            for(int i = 0, p = 0; i < childCount; ++i, p += 2)
            {
                View item = getChildAt(i);
                // Each child is split in half along both axes: the horizontal halves serve
                // horizontal bars and the vertical halves serve vertical ones.
                float w = item.getWidth() / 2.0f;
                float h = item.getHeight() / 2.0f;
                itemLeft[p] = item.getX();
                itemTop[p] = item.getY();
                itemRight[p] = itemLeft[p] + w;
                itemBottom[p] = itemTop[p] + h;
                itemLeft[p + 1] = itemRight[p];
                itemTop[p + 1] = itemBottom[p];
                itemRight[p + 1] = itemLeft[p + 1] + w;
                itemBottom[p + 1] = itemTop[p + 1] + h;
            }
            layoutValid = true;
        }
    }


    /********************PUBLIC*****************/

    public void setRateItemNum(int newItemNum)
    {
        // The rebuilt items all start with the empty drawable, whatever currentRating holds.
        itemsNum = newItemNum;
        removeAllViewsInLayout();
        addRateItems();
        layoutValid = false;
    }

    public void setEmptyRateItem(Drawable drawable)
    {
        // Must run before the field changes, because it finds icons by identity with the old
        // drawable.
        replaceDrawable(emptyRateItem, drawable);
        emptyRateItem = drawable;
    }

    public void setHalfRateItem(Drawable drawable)
    {
        replaceDrawable(halfRateItem, drawable);
        halfRateItem = drawable;
    }

    public void setFullRateItem(Drawable drawable)
    {
        replaceDrawable(fullRateItem, drawable);
        fullRateItem = drawable;
    }

    private void replaceDrawable(Drawable oldDrawable, Drawable newDrawable)
    {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i)
        {
            // The cast relies on every child being an ImageView, which holds for children added by
            // addRateItems.
            ImageView icon = (ImageView) getChildAt(i);
            if(icon.getDrawable() == oldDrawable)
            {
                icon.setImageDrawable(newDrawable);
            }
        }
    }

    public void setRateItemSize(int width, int height)
    {
        // Only an actual size change rebuilds the items.
        if(itemWidth != width || itemHeight != height)
        {
            itemWidth = width;
            itemHeight = height;
            removeAllViewsInLayout();
            addRateItems();
            layoutValid = false;
        }
    }

    public void setCurrentRating(int rating)
    {
        int newRating = 0;
        if(rating < 0)
        {
            newRating = 0;
        } else if(rating > 2 * getChildCount())
        {
            newRating = 2 * getChildCount();
        } else
        {
            newRating = rating;
        }
        // Passing false applies the clamped value directly, without the tap half-toggling.
        updateRating(newRating, false);
    }

    public void setEnableSwipeRate(boolean isEnabled)
    {
        enableSwipeRate = isEnabled;
    }

    public int getRateItemNum()
    {
        return itemsNum;
    }

    public Drawable getEmptyRateItem()
    {
        return emptyRateItem;
    }

    public Drawable getHalfRateItem()
    {
        return halfRateItem;
    }

    public Drawable getFullRateItem()
    {
        return fullRateItem;
    }

    public int getRateItemWidth()
    {
        return itemWidth;
    }

    public int getRateItemHeight()
    {
        return itemHeight;
    }

    public int getCurrentRating()
    {
        return currentRating;
    }

    public void setJustForDisplay(boolean justForDisplay)
    {
        this.justForDisplay = justForDisplay;
    }

    /**
     * The listener receives the old and new ratings in half-item units.
     */
    public void setIOnRating(OnRatingChangeListener ratingChangeListener)
    {
        this.ratingListener = ratingChangeListener;
    }

    public interface OnRatingChangeListener
    {
        void onRatingChanged(int oldRating, int newRating);
    }
}
