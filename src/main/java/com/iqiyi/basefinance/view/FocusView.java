/*
 * Hosts a ViewPager inflated from p_base_focus_view and builds its pages from FocusItem data.
 * setData stores the items, and getViewList then makes one full-size ImageView per item. Each view
 * loads its icon asynchronously and shows a rounded-corner copy once the image arrives. A click
 * opens the item's url, with its text as the title, through Router.
 */
package com.iqiyi.basefinance.view;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.basefinance.R;
import com.iqiyi.basefinance.imageloader.AbstractImageLoader;
import com.iqiyi.basefinance.imageloader.ImageLoader2;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.web.config.WebConfig;
import com.iqiyi.basefinance.web.router.Router;

import java.util.ArrayList;
import java.util.List;

public class FocusView extends RelativeLayout {

    /**
     * The view that inflate returns when given this as its parent, which is this FocusView itself.
     */
    private View rootView;
    private ViewPager mViewPager;
    /**
     * 焦点图数据
     */
    private List<FocusItem> mList;
    /**
     * 是否轮播
     */
    private boolean isScroll = true;
    /**
     * 是否显示底端圆点
     */
    private boolean showDot;
    /**
     * 轮播间隔时间
     */
    private int scrollInterval = 5000;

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
     * Every constructor calls this; the layout must contain a view with id viewPager, or
     * mViewPager stays null.
     */
    public void init() {
        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.p_base_focus_view, this);
        mViewPager = rootView.findViewById(R.id.viewPager);
    }

    public static class FocusItem {

        /**
         * 图片路径
         */
        public String icon;

        /**
         * 图片说明
         */
        public String text;

        /**
         * 跳转路径
         */
        public String url;
    }

    /**
     * The list is kept by reference, and getViewList and the click handlers read it later.
     */
    public void setData(List<FocusItem> list) {
        this.mList = list;
    }

    public void setIsScroll(boolean flag) {
        this.isScroll = flag;
    }

    public void setIsShowDot(boolean flag) {
        this.showDot = flag;
    }

    private List<View> getViewList() {
        List<View> list = null;
        // A null or empty list gives null rather than an empty list.
        if (null != mList && mList.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                final ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                // The image arrives later through the listener, so the ImageView stays blank until
                // then, and a null bitmap leaves it blank.
                ImageLoader2.loadImage(getContext(), mList.get(i).icon, true, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {

                            Paint paint = new Paint();
                            paint.setAntiAlias(true);//第一个参数打开抗锯齿功能从而产生平滑的边缘
                            // Draws a rounded rectangle with a 5dp corner radius into a same-size
                            // ARGB_8888 bitmap. SRC_IN then keeps the source bitmap's pixels only
                            // where that rectangle is opaque, which clips the corners.
                            Bitmap output = Bitmap
                                    .createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);
                            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                    CommonUtils2.dip2px(getContext(), 5),
                                    CommonUtils2.dip2px(getContext(), 5), paint);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(bitmap, 0, 0, paint);
                            iv.setImageBitmap(output);
                        }
                    }
                });
                // A final copy of the loop index lets each click listener pick its own item.
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mList is read at click time, so if setData has replaced the list, the
                        // index points into the new one.
                        WebConfig request = new WebConfig.Builder()
                                .setUrl(mList.get(index).url).setTitle(mList.get(index).text).build();
                        Router.open(getContext(), request);
                    }
                });
                list.add(iv);
            }
        }
        return list;
    }
}
