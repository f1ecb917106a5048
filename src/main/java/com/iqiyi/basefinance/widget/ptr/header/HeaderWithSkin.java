/*
 * Extends the spinner header to paint the area the user has pulled open. It can paint a solid
 * local background colour and then a skin drawable whose bottom edge follows the pull edge. The
 * skin and its scaled size are static, so every instance shares them. setSkinBg clears the
 * measured flag, and the next draw rescales the skin to the drawing view's measured width. The
 * default drawable is loaded from resources by the first instance.
 */
package com.iqiyi.basefinance.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.iqiyi.basefinance.R;

/**
 * 留边刷新+皮肤
 */

public class HeaderWithSkin extends HeaderView {
    public HeaderWithSkin(Context context) {
        super(context);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 使用皮肤的情况 --- 皮肤和背景色*/
    protected static Drawable sSkinBg;//皮肤
    protected static Drawable mDefaultDrawable;//默认的刷新图片
    /**
     * -1 marks "no colour", which makes drawBackground skip the fill.
     */
    protected int mBackgroundColor = -1;//初始背景色
    private static boolean sIsSkinMeasured;//皮肤是否经过处理
    private static int sMeasuredWidth;
    private static int sMeasuredHeight;

    private boolean mIsDrawSkin = true;

    public static void setSkinBg(Drawable drawable){
        if(drawable == null) {
            sSkinBg = mDefaultDrawable;
        }
        else if(!drawable.equals(sSkinBg)){
            sSkinBg = drawable;
        }
        sIsSkinMeasured = false;
    }

    /**
     * 设置本地的背景色
     */
    public void setLocalBackgroundColor(int color){
        mBackgroundColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = 0;
        // Paints only while the header is pulled down. The clip limits both the colour and the
        // skin to the top `top` pixels that are open.
        if(mPtrIndicator!=null && mPtrIndicator.getCurrentPosY() > 0) {
            canvas.save();
            top = mPtrIndicator.getCurrentPosY();
            if(top < 0)
                top = 0;
            canvas.clipRect(0, 0, canvas.getWidth(), top);
            drawBackground(canvas, top);
            drawSkin(canvas, top);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // A ViewGroup skips onDraw by default, and this call is needed for the skin painting to
        // run.
        setWillNotDraw(false);
        // Loaded once, through the first instance's resources, and then shared.
        if(mDefaultDrawable==null) {
            mDefaultDrawable = context.getResources().getDrawable(
                    R.drawable.default_refresh_bg);
        }
    }

    //画皮肤
    private void drawSkin(Canvas canvas, int maxTop){
        if(sSkinBg==null) {
            sSkinBg = mDefaultDrawable;
        }
        //只画设置过的皮肤|默认皮肤
        if(mIsDrawSkin
                ||sSkinBg!=mDefaultDrawable){
            if(!sIsSkinMeasured) {
                measureSkin(sSkinBg);
                sIsSkinMeasured = true;
            }
            int width = sMeasuredWidth;
            int height = sMeasuredHeight;
            // The skin's bottom is anchored at maxTop. Example: maxTop 120 with a skin height of
            // 300 gives bounds from -180 to 120, so only the bottom 120px of the skin shows, and
            // more appears as the pull grows.
            sSkinBg.setBounds(getLeft(), maxTop - height, getLeft() + width, maxTop);
            sSkinBg.draw(canvas);
        }
    }

    //画背景---只会画默认刷新皮肤+背景色
    private void drawBackground(Canvas canvas, int height){
        // The colour fill is drawn only when the default skin is active and a local colour has
        // been set.
        if(sSkinBg==mDefaultDrawable
                &&mBackgroundColor!=-1){
            ColorDrawable drawable = new ColorDrawable(mBackgroundColor);
            drawable.setBounds(0, 0, canvas.getWidth(), height);
            drawable.draw(canvas);
        }
    }

    private void measureSkin(Drawable bg){
        if(bg!=null){
            int width = getMeasuredWidth();
            sMeasuredWidth = width;
            // Scales the height to the view width. Example: width 1080 with a 720x400 drawable
            // gives percent 1.5 and height 600. At width 0 the height keeps its previous value.
            if(width>0) {
                float percent = ((float) width) / bg.getIntrinsicWidth();
                int height = (int) (percent * bg.getIntrinsicHeight());
                sMeasuredHeight = height;
            }
        }
    }
}
