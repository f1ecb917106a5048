/*
 * An ImageView that clips its drawing to the largest circle centred in its measured area. The
 * circle is rebuilt on every draw, and the view uses a software layer.
 */
package com.velreren.card.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public interface LockScreenLayoutListener{
        void onUnLock();
    }
    public RoundImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    private Path mPath;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init(){
        mPath = new Path();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // clipPath is done on a software layer on API 11 and later.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getMeasuredWidth()/2.0f;
        float y = getMeasuredHeight()/2.0f;
        // The radius is the smaller half-dimension; for example, 200×100 gives r 50 centred at
        // (100, 50).
        float r = x < y ? x : y;
        mPath.reset();
        mPath.addCircle(x,y,r, Path.Direction.CCW);
        // Clipping before super.onDraw keeps the image inside the circle; the path is reset each
        // time because the size may change.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
