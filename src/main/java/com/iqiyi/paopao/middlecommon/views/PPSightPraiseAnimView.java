/*
 * Provides a RelativeLayout that reads a button's width, height and right margin from XML
 * attributes, with defaults of 41dp, 41dp and 12dp, and caches its own size after each measure
 * pass. It pairs two decelerating interpolators in an array and creates a message handler whose
 * job is to detach an image from its RelativeLayout parent when a message carrying a weak
 * reference to that image arrives. Static name lists for icons, long animations and colors are
 * filled once and shared by every instance.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;
import com.iqiyi.danmaku.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.velreren.basecore.widget.QiyiDraweeView;

public class PPSightPraiseAnimView extends RelativeLayout {

    /**
     * Public, static and mutable, so every instance and any outside caller shares these lists; the
     * static block fills them in a fixed order when the class loads.
     */
    public static ArrayList<String> praiseIcons = new ArrayList<>();
    public static ArrayList<String> longAnimNames = new ArrayList<>();
    public static ArrayList<String> colorNames = new ArrayList<>();

    static {
        praiseIcons.add("heart");
        praiseIcons.add("love");
        praiseIcons.add("smile");
        praiseIcons.add("ring");

        longAnimNames.add("long1");
        longAnimNames.add("long2");
        longAnimNames.add("long3");

        colorNames.add("red");
        colorNames.add("yellow");
        colorNames.add("purple");
        colorNames.add("green");
    }

    private Handler handler;
    private Context context;

    public PPSightPraiseAnimView(Context context) {
        this(context, null);
    }

    public PPSightPraiseAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These field initializers run after super() and before the constructor body, so both entries
     * of interpolators are already non-null when the constructor fills the array.
     */
    private Interpolator fastInterpolator = new DecelerateInterpolator();
    private Interpolator slowInterpolator = new DecelerateInterpolator();
    Random random = new Random();
    RandomHolder randomHolder = new RandomHolder();
    private ArrayList<QiyiDraweeView> images = new ArrayList<>();

    public PPSightPraiseAnimView(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);

        this.context = _context;
        interpolators = new Interpolator[2];
        interpolators[0] = fastInterpolator;
        interpolators[1] = slowInterpolator;

        TypedArray typeArr = _context.obtainStyledAttributes(attrs, R.styleable.PPSightPraiseAnimView);
        if (typeArr != null) {
            // getDimension returns the attribute in pixels as a float, and the int cast truncates
            // it; without the attribute, the 41dp default converted to pixels is used.
            buttonHeight = (int) typeArr.getDimension(R.styleable.PPSightPraiseAnimView_btnHeight, ViewUtils.dp2px(getContext(), 41f));
            buttonWidth = (int) typeArr.getDimension(R.styleable.PPSightPraiseAnimView_btnWidth, ViewUtils.dp2px(getContext(), 41f));
            buttonMarginRight = typeArr.getDimension(R.styleable.PPSightPraiseAnimView_btnMarginRight, ViewUtils.dp2px(getContext(), 12f));
            typeArr.recycle();
        }


        // A Handler built with no Looper argument binds to the looper of the thread that
        // constructs the view, so its messages are handled on that thread.
        handler = new MessageHandler();
    }

    private int buttonWidth;
    private int buttonHeight;
    private float buttonMarginRight;
    private int measuredWidth;
    private int measuredHeight;
    private Interpolator[] interpolators;
    static class RandomHolder {
        Random random = new Random();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caching the size after super.onMeasure makes it reflect the latest measure pass.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }


    /**
     * Being static, the handler keeps no implicit reference to a view, and messages hold the image
     * only weakly, so a queued message does not keep that image alive.
     */
    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }
            // msg.obj must be a WeakReference to an ImageView; any other object makes this cast
            // throw a ClassCastException.
            ImageView iv = ((WeakReference<ImageView>) msg.obj).get();
            // The view is removed only while it is still attached to a RelativeLayout; a cleared
            // reference or a detached image is ignored.
            if (iv != null && iv.getParent() != null && iv.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) iv.getParent()).removeView(iv);
            }
        }
    }

}
