/*
 * A FrameLayout that shows a list of TextResource items either as a one-line text flipper or as an
 * image banner. Callers store the list with setContentList and then call refresh. refresh reads
 * the style, interval and scroll flag from the first item, then runs showTextFlipper for mode 0 or
 * showBanner for mode 1. Each mode inflates its own layout into this view after clearing it. reset
 * drops the text layout and release drops the banner layout and stops the banner countdown, so
 * switching modes re-inflates, while repeating a mode reuses its layout. Item views are cached by
 * list index, and clicks on items with a redirect URL dispatch a jump and send a pingback.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.CountdownTimer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.view.FocusPagerAdapter;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.model.TextResource;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 一句话文案|Banner
 */

public class VipTipLabelView extends FrameLayout
{
    // 一句话配置
    private ViewFlipper textFlipper;
    /**
     * textLayout and bannerLayout are non-null only while that mode's layout is in place; each
     * show method clears the other mode's field before it inflates.
     */
    private View textLayout;
    private ViewPager bannerPager;
    private View bannerLayout;
    /**
     * The interval is in milliseconds; readConfig replaces it with the first item's interval times
     * 1000.
     */
    private int autoScrollInterval = 5000;
    private boolean autoScroll = true; // 是否自动滚动
    /**
     * 0 means text flipper and 1 means banner; readConfig only ever sets these two values.
     */
    private int displayMode = 0;
    private FocusPagerAdapter pagerAdapter;
    /**
     * Must be set through setContentList before refresh, because readConfig and both show methods
     * read it without a null check.
     */
    private List<TextResource> tipList = null;

    public VipTipLabelView(@NonNull Context context)
    {
        super(context);
    }

    public VipTipLabelView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The caches are keyed by position in tipList, not by content, so a later list reuses the view
     * at the same index and rebinds its data.
     */
    private SparseArray<Object> imageCache = new SparseArray<>();
    private SparseArray<Object> textCache = new SparseArray<>();

    /**
     * 构造文本模式
     *
     * @param message 消息
     * @return item构造
     */
    private View buildTextItem(final TextResource message, int itemIndex)
    {

        // 复用文本Item
        ItemHolder holder;
        if (textCache.get(itemIndex) != null && textCache.get(itemIndex) instanceof ItemHolder)
        {
            // A reused holder keeps its inflated views; the text, icon visibility and click
            // listener below are set again on every call, so nothing from an earlier item stays.
            holder = (ItemHolder) textCache.get(itemIndex);
        } else
        {
            // The item is inflated without a parent so it can be added to the flipper afterwards.
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_actinfo_item, null);
            holder = new ItemHolder();
            holder.itemView = convertView;
            holder.titleView = convertView.findViewById(R.id.title_data);
            holder.iconView = convertView.findViewById(R.id.title_icon);
            textCache.put(itemIndex, holder);
        }

        holder.titleView.setText(message.text);
        // The trailing icon appears only when the item has a redirect URL; the click listener is
        // installed either way, but onItemClick ignores empty URLs.
        if (!StringUtils2.isEmpty(message.redirectUrl))
        {

            holder.iconView.setVisibility(View.VISIBLE);
        } else
        {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onItemClick(message.redirectUrl);
            }
        });
        return holder.itemView;
    }

    private void onItemClick(String url)
    {
        // An empty URL makes the click do nothing, including sending no pingback.
        if (!StringUtils2.isEmpty(url))
        {
            JumpAction actionInfo = new JumpAction();
            actionInfo.url = url;
            ActionDispatcher.dispatch(getContext(), 6, actionInfo);
            PingbackReporter.sendTopBannerClick(sourceType, sourceId);
        }

    }

    public void onAttached()
    {
    }

    public void onDetached()
    {
    }

    /**
     * 读取基本的配置
     */
    private void readConfig()
    {
        // Only the first item configures the whole list. Style "2" selects banner mode (1),
        // anything else text mode (0); interval 3 gives 3000 ms; auto scroll needs flag
        // "1". An empty list keeps the previous settings. tipList must be set first, and the first
        // item's style and isScrollable must be non-null.
        if (tipList.size() > 0 && tipList.get(0) != null)
        {
            displayMode = tipList.get(0).style.equals("2") ? 1 : 0;
            autoScrollInterval = tipList.get(0).interval * 1000;
            autoScroll = tipList.get(0).isScrollable.equals("1") ? true : false;
        }
    }

    /**
     * 展示Banner
     *
     */
    private void showBanner()
    {
        // reset stops any text flipping and drops textLayout, so a later text mode inflates its
        // layout again.
        reset();

        final int size = tipList.size();


        if (bannerLayout == null)
        {
            // Clears the text layout, if any, before the banner layout is inflated into this view.
            removeAllViews();
            bannerLayout = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_banner_style, this);
        }
        setVisibility(View.VISIBLE);
        bannerPager = bannerLayout.findViewById(R.id.viewPager);
        // Old pages are removed before the new adapter is set.
        bannerPager.removeAllViews();
        onDetached();
        final List<View> items = new ArrayList<>();
        // Only items with a non-empty image URL become pages, but each keeps its list index as
        // cache key; for [image, text only, image] there are two pages, cached under keys 0 and 2.
        for (int i = 0; i < size; i++)
        {
            if (tipList.get(i) != null)
            {
                if (!StringUtils2.isEmpty(tipList.get(i).imgUrl))
                {
                    items.add(buildImageItem(tipList.get(i), i));
                }
            }
        }

        pagerAdapter = new FocusPagerAdapter(items);
        bannerPager.setAdapter(pagerAdapter);
        pagerAdapter.setViews(items);
        bannerPager.requestLayout();
        bannerPager.invalidate();
        // Auto-scroll needs at least two pages, the scroll flag from readConfig and a positive
        // interval.
        if (items.size() > 1 && autoScroll && autoScrollInterval > 0)
        {
            // The handler runs on the main looper, so page changes happen on the UI thread. Each
            // message moves one page forward and wraps from the last page to the first: with three
            // pages the order is 0, 1, 2, 0. release stops this countdown.
            CountdownTimer.startFirstCountdown(1000, autoScrollInterval, 1000, new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (bannerPager != null)
                    {
                        if (bannerPager.getCurrentItem() < items.size() - 1)
                        {
                            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);

                        } else if (bannerPager.getCurrentItem() == items.size() - 1)
                        {
                            bannerPager.setCurrentItem(0);
                        }
                    }
                }
            });
        }

    }

    /**
     * 显示文本Filpper
     *
     */
    private void showTextFlipper()
    {
        // release stops the banner countdown and drops bannerLayout, so a later banner mode
        // inflates its layout again.
        release();
        if (textLayout == null)
        {
            removeAllViews();
            textLayout = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_text_style, this);
        }

        textFlipper = textLayout.findViewById(R.id.tip_text_vf);
        ImageView iconView = textLayout.findViewById(R.id.text_icon);
        iconView.setTag(CashierThemeConfig.tipTextIconUrl);
        ImageLoader2.loadImage(iconView);
        textFlipper.setInAnimation(getContext(), R.anim.p_vip_tip_anim_in);
        textFlipper.setOutAnimation(getContext(), R.anim.p_vip_tip_anim_out);

        // Flipping is stopped before the children are removed, and the start check below can then
        // start it again.
        if (textFlipper.isFlipping())
        {
            textFlipper.stopFlipping();
        }
        textFlipper.removeAllViews();
        boolean isTextNull = true;
        // Items with empty text are skipped but keep their list index as cache key, as in
        // showBanner.
        for (int i = 0; i < tipList.size(); i++)
        {
            if (tipList.get(i) != null)
            {
                if (!StringUtils2.isEmpty(tipList.get(i).text))
                {
                    textFlipper.addView(buildTextItem(tipList.get(i), i));
                    isTextNull = false;
                }
            }
        }
        if (null != textLayout)
        {
            // 如果文案为空，那么不予展示
            textLayout.setVisibility(isTextNull ? GONE : View.VISIBLE);
        }

        // Flipping starts only with at least two text items and a positive interval; the
        // autoScroll flag is read only by showBanner.
        if (textFlipper.getChildCount() > 1 && !textFlipper.isFlipping() && autoScrollInterval > 0)
        {
            textFlipper.setFlipInterval(autoScrollInterval);
            textFlipper.startFlipping();
        }

    }


    private void dispatchStyle()
    {
        // A mode other than 0 or 1 would leave the current display unchanged.
        switch (displayMode)
        {
            case 0:
            {
                showTextFlipper();
                break;

            }
            case 1:
            {
                showBanner();
                break;
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // 重置
        if (textFlipper != null) {
            // Stopping and clearing the animation keeps a detached flipper from changing its child
            // views afterwards.
            textFlipper.stopFlipping();
            textFlipper.clearAnimation();
        }
        // With this field null, the next showTextFlipper clears this view and inflates the text
        // layout again.
        textLayout = null;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // 读取配置
        readConfig();

        // 根据样式分发
        dispatchStyle();
    }

    /**
     * 设置内容
     */
    public void setContentList(List<TextResource> list,String pType,String pId) {
        // This only stores the list and the pingback values; nothing is shown until refresh.
        tipList = list;
        sourceType = pType;
        sourceId = pId;
    }

    /**
     * 构造图片模式
     *
     * @param message 消息
     * @return item构造
     */
    private View buildImageItem(final TextResource message, int itemIndex) {
        // 复用图片Item
        ImageView imageView;
        if (imageCache.get(itemIndex) != null && imageCache.get(itemIndex) instanceof ImageView) {
            // A cached ImageView is reused as it is; its tag, image and click listener are set
            // again below for the current item.
            imageView = (ImageView) imageCache.get(itemIndex);
        } else {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The height is fixed at 30 dp, replacing the WRAP_CONTENT passed above, and FIT_XY
            // stretches the image to fill that box.
            layoutParams.height =
                    StringUtils2.dpToPx(getContext(), 30) ;
            imageView.setLayoutParams(layoutParams);

            imageCache.put(itemIndex, imageView);
        }

        imageView.setTag(message.imgUrl);
        ImageLoader2.loadImage(imageView);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(message.redirectUrl);
            }
        });
        return imageView;
    }

    /**
     * Holds the views of one text item so that a cached item can be rebound without looking up its
     * children again.
     */
    private static class ItemHolder {
        View itemView;
        TextView titleView;
        ImageView iconView;
    }

    /**
     * This is also called by showTextFlipper, so entering text mode always stops the banner
     * countdown.
     */
    public void release() {
        bannerLayout = null;
        CountdownTimer.stopFirstCountdown();
    }

    /**
     * Set by setContentList and used only by onItemClick's pingback; they are null until the list
     * is set.
     */
    private String sourceType;
    private String sourceId;
}
