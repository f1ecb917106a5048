/*
 * Shows a full-screen, touch-to-close popup with a single button whose text, click event and
 * optional background color come from the first block of the triggering event's data. bindData
 * picks one of two styles: a fixed-width button centered horizontally for one kind of card, or a
 * padded, wrap-content button beside the anchor. pop converts the anchor's screen position into
 * margins for the button, starts the entrance animation and shows the window. Dismissal always
 * runs through doAnimationOut: a touch on the content, or any dismissPopWindow call, starts the
 * exit animation, and the window is closed only when that animation ends.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.block.blockmodel.Block129Model;
import org.velreren.video.card.R;

/**
 * 单按钮删除弹窗，全屏显示，点击任意处关闭
 */
public class HotspotDeletePopButton extends AbsCardPopWindow implements View.OnTouchListener, PopupWindow.OnDismissListener {

    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    protected ButtonView mButtonView;

    /**
     * Reset at the start of every bindData so a reused instance does not keep the previous mode.
     * bindData, pop and both animations read it to choose size, position and scale pivot.
     */
    protected boolean isMovieGallery = false;  //电影画廊card特殊处理,样式改变且按钮居中

    public HotspotDeletePopButton(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData, true);
        if (mContentView != null) {
            // The window matches the parent in both directions, so its content covers the screen.
            // It is only created when the base class inflated mContentView; otherwise pop returns
            // false.
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // Any touch on the full-screen content reaches onTouch, which starts dismissal when
            // mDismissOnTouch is set.
            mContentView.setOnTouchListener(this);//点击任意响应
        }
    }

    @Override
    protected void initViews(View view) {
        mButtonView = (ButtonView) view.findViewById(R.id.button);
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_hotspot_del_button;
    }

    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData eventData) {

        if (mButtonView == null) {
            return false;
        }
        Event event = eventData.getEvent();
        // The button's data comes from the event's own block list, not from the card's block, and
        // only the first block is used.
        if (event == null || event.data == null || CollectionUtils.isNullOrEmpty(event.data.blockList)) {
            return false;
        }
        isMovieGallery = false;
        if (eventData.getModel() instanceof Block129Model) {
            Card card = ((Block129Model) eventData.getModel()).getBlock().card;
            // The special style applies only to a Block129Model whose card has card_Type 8 and a
            // kvPair entry "not_like_btn_loc" equal to "1".
            if (card != null && card.card_Type == 8 && card.kvPair != null && "1".equals(card.kvPair.get("not_like_btn_loc"))) {
                isMovieGallery = true;
            }
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mButtonView.getLayoutParams();
        // In the special mode the button is 70dp wide with no padding and text size 12 on a
        // transparent backdrop. Otherwise it wraps its text with 15dp side padding and text size
        // 13 on a tinted backdrop.
        if (isMovieGallery) {
            lp.width = UIUtils.dip2px(70);
            mButtonView.setPadding(0, 0, 0, 0);
            mButtonView.setTextSize(12);
            mContentView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mButtonView.setPadding(UIUtils.dip2px(15), 0, UIUtils.dip2px(15), 0);
            mButtonView.setTextSize(13);
            mContentView.setBackgroundColor(0x4D000000);
        }
        mButtonView.setLayoutParams(lp);

        //有meta数据则bind，没有则不显示
        Block block = event.data.blockList.get(0);
        if (block == null || CollectionUtils.isNullOrEmpty(block.metaItemList)) {
            return false;
        }
        Meta meta = block.metaItemList.get(0);
        if (TextUtils.isEmpty(meta.text)) {
            return false;
        }

        //根据meta_bg_color修改按钮背景色
        if (block.other!=null && block.other.containsKey("meta_bg_color")){
            // A parsed value of 0 is skipped, leaving the layout's own background color.
            int bgColor = ColorUtil.parseColor(block.other.get("meta_bg_color"));
            if (bgColor!=0){
                Drawable background = mButtonView.getBackground();
                // mutate gives this button its own drawable state, so changing the color does not
                // alter other views that share the same background drawable.
                if (background instanceof GradientDrawable){
                    ((GradientDrawable) background.mutate()).setColor(bgColor);
                }
            }
        }

        mButtonView.getTextView().setText(meta.text);
        // Binds the click to the meta element of the block, so the event comes from the meta's
        // data.
        bindEvent(mButtonView, iCardAdapter, viewHolder, block, meta, eventData);
        return true;
    }

    @Override
    public boolean show(View view) {
        // When the ButtonView's first icon is visible, positioning uses that icon instead of the
        // whole button.
        if (view instanceof ButtonView) {
            ImageView child = ((ButtonView) view).getFirstIcon();
            if (child.getVisibility() == View.VISIBLE) {
                view = child;
            }
        }
        return pop(view);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    protected boolean pop(View anchorView) {
        if (mPopWindow == null || !canPop() || anchorView == null) {
            return false;
        }
        //根据点击的位置调整layout
        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);
        int[] screenSize = getScreenSize(anchorView.getContext());
        int screenWidth = screenSize[0];
        // Uses the Activity window's visible frame top when there is an Activity window, and
        // otherwise the system status_bar_height dimension.
        int statusBar = getStatusBarHeight(anchorView);//状态栏高度

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mButtonView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {//API 22及以上减状态栏高度
            // The top margin centers a 25dp-tall button on the anchor's vertical middle. Example
            // at density 2 with anchor y 500, height 60 and status bar 48: 500-48-25+30 = 457px.
            // Below API 22 the status bar is not subtracted.
            lp.topMargin = pos[1] - statusBar - UIUtils.dip2px(anchorView.getContext(), 25) / 2 + anchorView.getMeasuredHeight() / 2;
        } else {
            lp.topMargin = pos[1] - UIUtils.dip2px(anchorView.getContext(), 25) / 2 + anchorView.getMeasuredHeight() / 2;
        }

        if (isMovieGallery) {
            // Example with a 1080px screen and 70dp = 140px: the margin is (1080-140)/2 = 470,
            // which centers the button. Otherwise, with the anchor at x=900 and 10dp = 20px, the
            // margin is 1080-900+20 = 200.
            lp.rightMargin = (screenWidth - UIUtils.dip2px(70)) / 2;
        } else {
            lp.rightMargin = screenWidth - pos[0] + UIUtils.dip2px(10);
        }

        // The animation starts before the window is shown. Gravity.CENTER with zero offsets places
        // the full-screen window over the screen.
        doAnimationIn();
        mPopWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        return true;
    }

    public void doAnimationIn() {
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(120);
        mContentView.startAnimation(alphaAnimation);

        Animation scaleAnimation = new ScaleAnimation(0, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, isMovieGallery?0.5f:1f, Animation.RELATIVE_TO_SELF, 1f);
        // The button grows only horizontally, from 0 to full width, pivoting on its bottom and on
        // its right edge, or on its center in the special mode. The fade runs on the whole
        // content, and both last 120ms.
        scaleAnimation.setDuration(120);
        scaleAnimation.setInterpolator(new FastOutLinearInInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mButtonView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button is set to INVISIBLE when the scale starts and to VISIBLE when it
                // ends.
                mButtonView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mButtonView.startAnimation(scaleAnimation);
    }

    public void doAnimationOut() {
        //alpha 1-0 ,120ms
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(120);
        mContentView.startAnimation(alphaAnimation);

        Animation scaleAnimation = new ScaleAnimation(1f, 0, 1f, 1f,
                Animation.RELATIVE_TO_SELF, isMovieGallery?0.5f:1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(120);
        scaleAnimation.setInterpolator(new FastOutLinearInInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mButtonView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is closed only here, so onDismiss and the dismiss listener fire about
                // 120ms after the dismissal starts.
                mPopWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mButtonView.startAnimation(scaleAnimation);
    }

    /**
     * Returns an empty array when there is no context, window manager or display, and otherwise
     * {width, height} in pixels. Above API 13 it uses Display.getSize, and below that the display
     * metrics.
     */
    protected int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[]{};
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return new int[]{};
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return new int[]{};
        }

        int[] size = new int[2];
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            size[0] = point.x;
            size[1] = point.y;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        }

        return size;
    }

    /**
     * Reads the width from the given window manager's default display.
     */
    protected int getScreenWidth(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        //noinspection deprecation
        return display.getWidth();
    }

    /**
     * Reads the system resources' display metrics and returns 0 when they are null.
     */
    protected int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics != null ? metrics.widthPixels : 0;
    }

    protected int getStatusBarHeight(View view) {
        Context context = view.getContext();

        Window window = null;
        if (context instanceof Activity) {
            window = ((Activity) context).getWindow();
        }
        if (window == null) {
            return getStatusBarHeight(context);
        }

        return getStatusBarHeight(window);

    }

    /**
     * The top of the window's visible display frame is taken as the status bar height.
     */
    protected int getStatusBarHeight(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;//状态栏高度
        Resources resources = context.getResources();
        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist, so the height then stays 0.
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        // Every dismissal plays the exit animation first; the actual dismiss happens when that
        // animation ends.
        doAnimationOut();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed whether or not dismissal started.
        if (mDismissOnTouch){
            dismissPopWindow(AbsCardWindow.DismissFromType.TOUCH_OUTSIDE);
        }
        return false;
    }
}
