/*
 * Image view that clips its drawing to a rectangle with rounded corners on the top, the bottom,
 * all four, or none, chosen by the radius_type attribute. The corner radius comes from
 * show_radius, with an 8dp default. The clip path is rebuilt from the current size on every draw.
 */
package com.velreren.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;

import com.velreren.share.R;

import org.velreren.basecore.widget.QiyiDraweeView;

public class RoundedCornerImageView extends QiyiDraweeView {

    // 定义圆角的半径
    private float radius;
    // 裁剪路径
    private Path clipPath;
    // 画笔对象
    private Paint paint;

    private int radiusType = -1; //0 上 1下 2 全

    public RoundedCornerImageView(Context context) {
        this(context, null);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleRes is passed as 0 because this constructor chain has no style-resource
        // parameter.
        initAttributes(context, attrs, defStyleAttr, 0);
    }


    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedCornerImageView, defStyleAttr, defStyleRes);
        radiusType = ta.getInt(R.styleable.RoundedCornerImageView_radius_type, -1);
        // The -1 default marks a missing attribute, and then 8dp is used; an explicit 0 is kept
        // and gives square corners.
        radius = ta.getDimensionPixelSize(R.styleable.RoundedCornerImageView_show_radius, -1);
        if (radius < 0) {
            radius = DensityUtils.dipToPx(context, 8);
        }
        ta.recycle();
        // 创建 Path 对象，用于定义裁剪路径
        clipPath = new Path();
        // 创建 Paint 对象
        paint = new Paint();
        paint.setAntiAlias(true);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Reset on each draw so the path follows the current width and height instead of
        // accumulating shapes.
        clipPath.reset();
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Any other
        // radius_type, including the default -1, clips to the plain rectangle without rounding.
        if (radiusType == 0) {
            //上圆角
            clipPath.addRoundRect(new RectF(0, 0, width, height), new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}, Path.Direction.CW);
        } else if (radiusType == 1) {
            //下圆角
            clipPath.addRoundRect(new RectF(0, 0, width, height), new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius}, Path.Direction.CW);
        } else if (radiusType == 2) {
            //全圆角
            clipPath.addRoundRect(new RectF(0, 0, width, height), new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        } else {
            clipPath.addRect(new RectF(0, 0, width, height), Path.Direction.CW);
        }
        // 设置画笔为抗锯齿模式
        paint.setAntiAlias(true);
        // 设置画笔为只绘制边框模式
        paint.setStyle(Paint.Style.STROKE);
        // 裁剪画布，截取矩形内的区域绘制
        canvas.clipPath(clipPath);
        // Drawn after clipPath, so the image content is confined to the rounded path.
        super.onDraw(canvas);

    }
}
