/*
 * A rotating image banner. Each FocusItem (icon, text, url) becomes one ImageView page in a
 * ViewPager. Callers first set data and flags, then call show(). show() builds the pages, installs
 * a new adapter, blocks swipes when scrolling is off, and, for more than one page, schedules
 * repeating auto-advance. Each page loads its icon asynchronously and draws it with rounded
 * corners. A tap opens the item's url in a web view titled with its text.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusView extends RelativeLayout {

    /**
     * 显示图片的viewpager
     */
    private ViewPager viewPager;

    /**
     * 数据list
     */
    private List<FocusItem> mList;

    /**
     * 是否可以手动滑动
     */
    private boolean scrollEnabled = true;

    /**
     * This is the view returned by inflating into this layout, which is this FocusView itself.
     */
    private View contentView;

    /**
     * 是否显示圆点
     */
    private boolean showDot;

    /**
     * 自动切换的间隔时间
     */
    private int autoScrollInterval = 5000;//5秒切换

    /**
     * Every constructor calls init, so the layout and viewPager are ready before any setter or
     * show().
     */
    public FocusView(Context context) {
        super(context);
        init();
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This inflates the layout into this view and looks up the pager. viewPager is null until this
     * has run.
     */
    public void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_base_focus_view, this);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
    }

    /**
     * The list is stored as given and used by the next show(). The click handlers also read mList
     * when tapped, so a later setData changes what existing pages open.
     */
    public void setData(List<FocusItem> list) {
        mList = list;
    }

    /**
     * This is read by the touch listener on every touch, so changing it after show() takes effect
     * at once.
     */
    public void setIsScroll(boolean isScroll) {
        scrollEnabled = isScroll;
    }

    public void setIsShowDot(boolean isShow) {
        showDot = isShow;
    }

    /**
     * Builds one page a unit of the data set last and shows them; with more than one page it turns
     * to the next every autoScrollInterval ms. Without data nothing is shown.
     */
    public void show() {
        List<View> views = getViewList();
        // getViewList returns null for null or empty data, so show() changes nothing in that case.
        if (views == null) {
            return;
        }
        // Each call installs a fresh adapter built from newly created page views.
        FocusPagerAdapter adapter = new FocusPagerAdapter();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // true swallows the swipe when manual scrolling is off.
                return !scrollEnabled;
            }
        });
        // With one page there is nothing to rotate, so no timer is started.
        if (views.size() > 1) {
            final int count = views.size();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This advances with wrap-around. With count 3 and the current page at 2, (2 +
                    // 1) % 3 = 0 returns to the first page.
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                    // The task reposts itself and reads autoScrollInterval on each run, so with
                    // the default it advances every 5000 ms.
                    postDelayed(this, autoScrollInterval);
                }
            }, autoScrollInterval);
        }
    }


    /**
     * 构建view的list
     */
    private List<View> getViewList() {
        // Both null and empty data count as having no pages.
        if (mList == null || mList.size() <= 0) {
            return null;
        }
        List<View> views = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            // The ImageView is final so that the asynchronous load callback can set its bitmap
            // later.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The image loads asynchronously. On error the callback does nothing, so that page
            // stays blank.
            ImageLoader.getBitmapRawData(getContext(), mList.get(i).icon, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String arg1) {
                    if (bitmap == null) return;

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    //申请bitmap 空间
                    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), BaseCoreUtil.dip2px(getContext(), 5), BaseCoreUtil.dip2px(getContext(), 5), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);

                    imageView.setImageBitmap(output);
                }

                @Override
                public void onErrorResponse(int errorCode) {
                }
            });
            // The loop index is copied into a final local so the click listener can capture it.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The url and title are read from mList when tapped, not when the page is
                    // built.
                    QYPayWebviewBean params = new QYPayWebviewBean.Builder().setUrl(mList.get(index).url)
                            .setTitle(mList.get(index).text).build();
                    PayBaseInfoUtils.toWebview(getContext(), params);
                }
            });

            views.add(imageView);
        }

        return views;
    }

    /**
     * A data holder with public fields and no validation. icon feeds the image loader, and url and
     * text feed the web view on tap.
     */
    public static class FocusItem {
        public String icon;
        public String text;
        public String url;
    }

}
