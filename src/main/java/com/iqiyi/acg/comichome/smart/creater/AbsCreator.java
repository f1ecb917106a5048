/*
 * Base for objects that build one view from a data item, style it from a css looked up by name,
 * and forward its clicks. createView(T) builds the view only once per creator. It asks the
 * subclass for the view, fetches the CssBean from the BlockContext registry, then sets the layout
 * params, background and subclass attributes, and listens for clicks when a click event exists.
 * Later calls only swap the data and return the same view. bindData stores new data and hands it
 * to sendData. A click sends the click event and then the pingback through the BlockContext
 * dispatcher, each tagged with the position read from the registry.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.iqiyi.acg.comichome.smart.bean.BaseBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.LayoutBean;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartClickEventBean;
import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.commonwidget.feed.FrescoUtils;

import java.io.Serializable;

/**
 * 除了view由creator管理外，clickEvent和pingback也由creator维护
 */
public abstract class AbsCreator<R extends View, T> implements Serializable, View.OnClickListener {
    /**
     * These are keys for BlockContext registry lookups. GET_CSS is passed the css name as its
     * argument, and GET_POSITION is passed null.
     */
    public static final String GET_VIDEOVIEW = "get_videoview";
    public static final String GET_POSITION = "get_position";
    public static final String GET_CSS = "get_css";
    protected R mView;
    /**
     * The latest data item, replaced on every createView(T) and bindData call. Subclasses read it
     * instead of their method argument.
     */
    protected T mT;
    /**
     * Once this is non-null it is never looked up again, even if a later data item names another
     * css.
     */
    protected CssBean mCssBean;
    /**
     * Package-private so a container can set it before calling createView.
     * generateDefaultLayoutParams reads it to choose the type of layout params.
     */
    AbsCreator mParent;
    private BlockContext mBlockContext;

    public AbsCreator(BlockContext blockContext) {
        mBlockContext = blockContext;
    }

    /**
     * Sets the bitmap as the view background. An empty radius gives a plain bitmap, four
     * comma-separated parts give one radius per corner, and a single integer rounds all corners
     * the same. radii holds an x and a y radius for each corner, both set to the same scaled
     * value. For example, "12,12,0,0" rounds only the top corners. A comma list that does not
     * split into exactly four parts leaves every radius at 0.
     */
    private void roundBitmapByShader(Bitmap bitmap, View view, String radius) {
        // A recycled bitmap or a missing view is ignored, and the old background stays.
        if (bitmap != null && !bitmap.isRecycled() && view != null) {
            float[] radii = new float[8];
            if (TextUtils.isEmpty(radius)) {
                Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                view.setBackground(drawable);
            } else {
                if (radius != null && radius.contains(",")) {
                    String[] split = radius.split(",");
                    if (split.length == 4) {//组成结构，左上，右上，右下，左下
                        radii[0] = radii[1] = ScaleUtils.scaleByScreen(Integer.parseInt(split[0]));
                        radii[2] = radii[3] = ScaleUtils.scaleByScreen(Integer.parseInt(split[1]));
                        radii[4] = radii[5] = ScaleUtils.scaleByScreen(Integer.parseInt(split[2]));
                        radii[6] = radii[7] = ScaleUtils.scaleByScreen(Integer.parseInt(split[3]));
                    }
                } else {
                    // A non-integer radius falls back to a plain bitmap background.
                    float radiusI;
                    try {
                        radiusI = ScaleUtils.scaleByScreen(Integer.parseInt(radius));
                    } catch (NumberFormatException e) {
                        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        return;
                    }
                    radii[0] = radii[1] = radiusI;
                    radii[2] = radii[3] = radiusI;
                    radii[4] = radii[5] = radiusI;
                    radii[6] = radii[7] = radiusI;
                }
                RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(view.getResources(), bitmap);
                roundedBitmapDrawable.setRadii(radii);
                view.setBackground(roundedBitmapDrawable);
            }
        }
    }

    /**
     * Stores the data before sendData so that subclasses reading mT see the new item. The view is
     * not rebuilt or restyled.
     */
    public void bindData(T t) {
        mT = t;
        sendData(t);
    }

    /**
     * The view is built and styled only when none exists yet, so its styling and click listener
     * follow the first data's css and click event. This method never calls sendData, so content
     * arrives only through bindData.
     */
    public R createView(T t) {
        mT = t;
        if (getView() == null) {
            mView = createView();
            // mT is assigned above because getCssName may read the data.
            findCssOrNull();
            if (mCssBean != null) {
                ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(mCssBean.getLayout());
                // Replaces any layout params that the subclass's createView set.
                mView.setLayoutParams(layoutParams);
                setBackground(mCssBean.getBase());// 默认设置背景色、圆角
                setAttr(mView, mCssBean);// 其他设置
            }
            // The listener is attached only if a click event exists when the view is first built.
            if (getClickEvent() != null) {
                mView.setOnClickListener(this);
            }
        }
        return mView;
    }

    /**
     * The registry may return null. In that case createView skips layout params, background and
     * setAttr.
     */
    protected void findCssOrNull() {
        if (mCssBean == null) {
            mCssBean = (CssBean) mBlockContext.getRegistry().get(GET_CSS, getCssName());
        }
    }

    protected abstract R createView();

    /**
     * Subclasses return true to ignore the configured height and wrap the content in the height
     * computation.
     */
    protected boolean isWrap() {
        return false;
    }

    protected abstract String getCssName();

    /**
     * Returns wrap-content ConstraintLayout params when there is no layout. With isRatio, width
     * and height are 0 and the size becomes a ratio string, so size [16, 9] gives "16:9".
     */
    protected ViewGroup.LayoutParams generateConstraintLayout(LayoutBean layoutBean) {
        ConstraintLayout.LayoutParams params
                = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (layoutBean == null) {
            return params;
        }
        // A missing size list, a missing entry or a null entry becomes 0.
        int wc = layoutBean.getSize() == null || layoutBean.getSize().size() < 1 || layoutBean.getSize().get(0) == null ? 0 : layoutBean.getSize().get(0);
        int hc = layoutBean.getSize() == null || layoutBean.getSize().size() < 2 || layoutBean.getSize().get(1) == null ? 0 : layoutBean.getSize().get(1);
        if (layoutBean.isRatio()) {
            params.width = 0;
            params.height = 0;
            params.dimensionRatio = wc + ":" + hc;
        } else {
            // Non-negative sizes are scaled by ScaleUtils.scaleByScreen. Negative ones pass
            // through unchanged, so -1 and -2 keep their ViewGroup meanings, MATCH_PARENT and
            // WRAP_CONTENT.
            if (wc >= 0) {
                params.width = (int) ScaleUtils.scaleByScreen(wc);
            } else {
                params.width = wc; //-1和-2时
            }

            if (hc >= 0) {
                params.height = (int) ScaleUtils.scaleByScreen(hc);
            } else {
                params.height = hc; //-1和-2时
            }

        }

        // Margins are applied only when there are exactly four entries, in left, top, right,
        // bottom order. Any other count leaves them at 0.
        if (!CollectionUtils.isNullOrEmpty(layoutBean.getMargin()) && layoutBean.getMargin().size() == 4) {
            params.leftMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getMargin().get(0));
            params.topMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getMargin().get(1));
            params.rightMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getMargin().get(2));
            params.bottomMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getMargin().get(3));
        }

        return params;
    }

    /**
     * A missing layout, size list or view gives wrap content both ways. A width or height of 0 or
     * less, including -1, becomes WRAP_CONTENT, and positive values are scaled. For example, size
     * [100] gives a scaled 100 width and a wrap-content height.
     */
    protected ViewGroup.LayoutParams generateDefaultLayout(LayoutBean layoutBean) {
        if (layoutBean == null || layoutBean.getSize() == null || layoutBean.getSize().isEmpty() || mView == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int w = layoutBean.getSize().get(0);
        if (w > 0) {
            w = (int) ScaleUtils.scaleByScreen(w);
        }
        if (w <= 0) {
            w = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        int h = 0;
        // The height comes from the second size entry unless isWrap is true or that entry is
        // absent.
        if (!isWrap() && layoutBean.getSize().size() > 1) {
            h = layoutBean.getSize().get(1);
            if (h > 0) {
                h = (int) ScaleUtils.scaleByScreen(h);
            }
        }

        if (h <= 0) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, h);
        // Only the first two position entries are used, as left and top margins.
        if (layoutBean.getPosition() != null && !layoutBean.getPosition().isEmpty()) {
            params.leftMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getPosition().get(0));
            if (layoutBean.getPosition().size() > 1) {
                params.topMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getPosition().get(1));
            }
        } else {
            params.leftMargin = 0;
            params.topMargin = 0;
        }
        return params;
    }

    /**
     * Children of a ConstraintCreator get ConstraintLayout params so the container can apply
     * relations to them. mParent must already be set when createView runs for this check to see
     * it.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams(LayoutBean layoutBean) {
        if (getParent() instanceof ConstraintCreator) {
            return generateConstraintLayout(layoutBean);
        }
        return generateDefaultLayout(layoutBean);
    }

    public abstract SmartClickEventBean getClickEvent();

    public BlockContext getBlockContext() {
        return mBlockContext;
    }

    public AbsCreator getParent() {
        return mParent;
    }

    public R getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        sendClickEvent();
        sendPingback();
    }

    /**
     * The Bundle carries the registry position, the click event and this creator itself, which is
     * why the class is Serializable.
     */
    protected void sendClickEvent() {
        Bundle bundle = new Bundle();
        bundle.putInt("position", (int) mBlockContext.getRegistry().get(GET_POSITION, null));
        bundle.putSerializable("clickEvent", getClickEvent());
        bundle.putSerializable("creater", this);
        mBlockContext.getDispatcher().dispatch(1, bundle);
    }

    /**
     * onClick calls this after the click event, with the same position lookup.
     */
    protected void sendPingback() {
        Bundle bundle = new Bundle();
        bundle.putInt("position", (int) mBlockContext.getRegistry().get(GET_POSITION, null));
        bundle.putSerializable("pingback", getPingback());
        mBlockContext.getDispatcher().dispatch(4, bundle);

    }

    protected abstract void sendData(T t);

    public abstract PingbackBean getPingback();

    /**
     * Called once, from createView, and only when a css was found.
     */
    protected abstract void setAttr(R mview, CssBean cssBean);

    /**
     * A background image takes precedence over a background colour. With neither, or with no base,
     * the background resource is cleared.
     */
    protected void setBackground(final BaseBean base) {
        if (mView == null) {
            return;
        }
        if (base == null) {
            mView.setBackgroundResource(0);
            return;
        }
        if (!TextUtils.isEmpty(base.getBgImage())) {//设置bitmap
            // The bitmap arrives through a callback. On failure, the background the view already
            // had is kept.
            FrescoUtils.fetchBitmap(mView.getContext(), base.getBgImage(), new FrescoUtils.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    roundBitmapByShader(bitmap, mView, base.getRadius());
                }

                @Override
                public void onFail() {

                }
            });
        } else if (!TextUtils.isEmpty(base.getBgColor())) {//设置color
            final String radius = base.getRadius();
            // Comma-separated corner lists apply only to images. With a colour they give a plain
            // colour without corners.
            if (TextUtils.isEmpty(radius) || radius.contains(",")) {
                mView.setBackgroundColor(Color.parseColor(base.getBgColor()));
            } else {
                try {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setColor(Color.parseColor(base.getBgColor()));
                    gradientDrawable.setCornerRadius(ScaleUtils.scaleByScreen(Integer.parseInt(radius)));
                    mView.setBackground(gradientDrawable);
                } catch (Exception e) {
                    mView.setBackgroundColor(Color.parseColor(base.getBgColor()));
                }
            }
        } else {
            mView.setBackgroundResource(0);
        }
    }
}
