/*
 * Builds a row of sub-tabs from a list of VipSubTitle, one of them selected, with special
 * geometry, background art, title colour and icon for rows of two or three tabs. selectIndex is
 * the only selection state: onBindViewHolder copies it into each item's isSelected, then calls
 * showBack, showBackURL, showTitle, showIconImage, showPromotion and setListner, and each of these
 * reads that flag. Clicking an unselected tab moves selectIndex, rebinds every row through
 * notifyDataSetChanged and then reports the tab to the listener. Rows of any other length get
 * equal-width cells and the default art and colours.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayDrawableUtil;
import com.iqiyi.basepay.util.PayThemeReader;
import com.iqiyi.basepay.util.PayStyleUtil;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipSubTitle;

import java.util.List;

/**
 * The list is kept as passed in, not copied, so binding rewrites the isSelected field on the
 * caller's own VipSubTitle objects.
 */
public class VipSubTabAdapter extends RecyclerView.Adapter<VipSubTabAdapter.TabViewHolder> {

    private Context mContext;
    private List<VipSubTitle> mList;
    /**
     * Position of the selected tab, set in the constructor and on click with no range check; a
     * value outside the list leaves every tab unselected.
     */
    private int selectIndex = 0;
    private OnTabSelectedListener mcallback;
    /**
     * Measured in dp and always converted with getDip2px; it is the extra width the selected tab
     * gets on each side that faces another tab.
     */
    public static final int SUBTABSAPCE = 24;

    public VipSubTabAdapter(Context context, List<VipSubTitle> list, int selected) {
        mContext = context;
        this.mList = list;
        selectIndex = selected;
    }

    /**
     * Holders are recycled, so the selected tab must have its listener cleared explicitly, or a
     * listener from an earlier bind would let it be clicked again. In the click handler,
     * selectIndex changes before notifyDataSetChanged so the rebind sees the new selection, and
     * mcallback has to be set through setOnSelecteCallback before any click.
     */
    private void setListner(final TabViewHolder holder, final VipSubTitle item, final int position) {
        if (!item.isSelected) {
            holder.contentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectIndex = position;
                    notifyDataSetChanged();
                    mcallback.onTabSelected(item, position);
                }
            });
        } else {
            holder.contentPanel.setOnClickListener(null);
        }
    }

    /**
     * The view is first made visible so the animation plays even on a recycled, hidden view;
     * onAnimationEnd sets it to GONE, so it stays hidden after the animation instead of
     * reappearing. A null view does nothing.
     */
    private void dismissAnimation(final View targetView) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.promotion_dismiss);
        targetView.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Without a context the dp value is returned unchanged and is then treated as pixels.
     */
    public static int getDip2px(Context context, int dip) {
        if (context != null) {
            return BaseCoreUtil.dip2px(context, dip);
        }
        return dip;
    }

    /**
     * Sizes the cell and its title panel. For example, with a 1080px screen, three tabs and 24dp
     * equal to 72px, each base cell is 360px; a selected middle tab grows to 504px with a 360px
     * title and 72px title margins on both sides. A selected first tab grows to 432px with a 72px
     * title right margin.
     */
    private void showBack(final TabViewHolder holder, final VipSubTitle item, final int position) {
        int size = mList.size();
        if (size <= 0) {
            return;
        }
        // Hidden by default; only the three-tab, unselected branch below can show it again.
        holder.backLine.setVisibility(View.GONE);
        // Integer division drops the remainder (1081 / 3 = 360). With two tabs, one pixel is
        // added: 1080 / 2 gives 541.
        int contentWidth = (BaseCoreUtil.getScreenWidth(mContext) / size) + (size == 2 ? 1 : 0);
        RecyclerView.LayoutParams contentLP = (RecyclerView.LayoutParams) holder.contentPanel.getLayoutParams();
        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) holder.titlePanel.getLayoutParams();
        // Returns before any width is written if either view has no layout params yet.
        if (contentLP == null || titleLP == null) {
            return;
        }
        int titleWidth = contentWidth;
        // With two tabs, the selected title keeps the base width, and its margin sits on the inner
        // side: right for position 0, left for position 1. That places the extra width toward the
        // other tab. The unselected title only has its margins reset.
        if (size == 2) {
            if (item.isSelected) {
                contentWidth += getDip2px(mContext, SUBTABSAPCE);
                titleWidth = contentWidth - getDip2px(mContext, SUBTABSAPCE);
                titleLP.leftMargin = (position == 0 ? 0 : getDip2px(mContext, SUBTABSAPCE));
                titleLP.rightMargin = (position == 0 ? getDip2px(mContext, SUBTABSAPCE) : 0);
            } else {
                titleLP.leftMargin = 0;
                titleLP.rightMargin = 0;
            }
        } else if (size == 3) {
            if (item.isSelected) {
                contentLP.leftMargin = 0;
                contentLP.rightMargin = 0;
                if (position == 0) {
                    contentWidth += getDip2px(mContext, SUBTABSAPCE);
                    titleWidth = contentWidth - getDip2px(mContext, SUBTABSAPCE);
                    titleLP.leftMargin = 0;
                    titleLP.rightMargin = getDip2px(mContext, SUBTABSAPCE);
                } else if (position == 1) {
                    // The middle tab borders both neighbours, so it grows by two spacings and its
                    // title is inset by one spacing on each side.
                    contentWidth += 2 * getDip2px(mContext, SUBTABSAPCE);
                    titleWidth = contentWidth - 2 * getDip2px(mContext, SUBTABSAPCE);
                    titleLP.leftMargin = getDip2px(mContext, SUBTABSAPCE);
                    titleLP.rightMargin = getDip2px(mContext, SUBTABSAPCE);
                } else {
                    contentWidth += getDip2px(mContext, SUBTABSAPCE);
                    titleWidth = contentWidth - getDip2px(mContext, SUBTABSAPCE);
                    titleLP.leftMargin = getDip2px(mContext, SUBTABSAPCE);
                    titleLP.rightMargin = 0;
                }
            } else {
                // Finds the selected tab from selectIndex. Falls back to 0
                // when it matches no item.
                int selectedIndex = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (i == selectIndex) {
                        selectedIndex = i;
                        break;
                    }
                }
                // All margins are reset first because a recycled holder may still carry the margin
                // given to another position.
                titleLP.leftMargin = 0;
                titleLP.rightMargin = 0;
                contentLP.leftMargin = 0;
                contentLP.rightMargin = 0;
                // Only two unselected cases get the left margin and the back line: position 2 when
                // tab 0 is selected, and position 1 when tab 2 is selected. With the middle tab
                // selected, no unselected tab is shifted.
                if ((selectedIndex == 0 && position == 2) || (selectedIndex == 2 && position == 1)) {
                    contentLP.leftMargin = getDip2px(mContext, SUBTABSAPCE);
                    holder.backLine.setVisibility(View.VISIBLE);
                }
            }
        }
        // Both widths are written once at the end for every branch. For row lengths other than two
        // or three, content and title both get screen width / size.
        contentLP.width = contentWidth;
        holder.contentPanel.setLayoutParams(contentLP);

        titleLP.width = titleWidth;
        holder.titlePanel.setLayoutParams(titleLP);
    }

    /**
     * Uses two stacked images: backImage always receives a gradient, and backSelectImage receives
     * a remote picture that is loaded only for the selected tab. Visibility makes exactly one of
     * the two show.
     */
    private void showBackURL(final TabViewHolder holder, final VipSubTitle item, final int position) {
        int size = mList.size();
        if (size <= 0) {
            return;
        }
        holder.backImage.setVisibility(View.VISIBLE);
        holder.backSelectImage.setVisibility(View.GONE);
        if (item.isSelected) {
            holder.backImage.setVisibility(View.GONE);
            holder.backSelectImage.setVisibility(View.VISIBLE);
        }
        boolean isLandstype = PayStyleUtil.isLandstype(mContext);
        int backColor, burstColor;
        String tempURl = "";
        if (item.isSelected) {
            // For the selected tab, both gradient ends use the same colour, so the hidden
            // backImage gets a flat fill.
            backColor = -13947078;
            burstColor = backColor;
            // Three tabs have one picture pair per position, and two tabs have their own pair for
            // position 1. Everything else, including position 0 of two tabs and any other row
            // length, uses the default pair. PayStyleUtil.isLandstype picks which member of the
            // pair is used.
            if (size == 3 && position == 2) {
                tempURl = isLandstype ? "http://img.pay.example/tab/back_s3_p2_1.png" : "http://img.pay.example/tab/back_s3_p2_2.png";
            } else if (size == 3 && position == 1) {
                tempURl = isLandstype ? "http://img.pay.example/tab/back_s3_p1_1.png" : "http://img.pay.example/tab/back_s3_p1_2.png";
            } else if (size == 3 && position == 0) {
                tempURl = isLandstype ? "http://img.pay.example/tab/back_s3_p0_1.png" : "http://img.pay.example/tab/back_s3_p0_2.png";
            } else if (size == 2 && position == 1) {
                tempURl = isLandstype ? "http://img.pay.example/tab/back_s2_p1_1.png" : "http://img.pay.example/tab/back_s2_p1_2.png";
            } else {
                tempURl = isLandstype ? "http://img.pay.example/tab/back_default_1.png" : "http://img.pay.example/tab/back_default_2.png";
            }
        } else {
            int selectedIndex = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (i == selectIndex) {
                    selectedIndex = i;
                    break;
                }
            }
            // The first matching branch wins, so the colours depend on where this tab sits
            // relative to the selected one. For example, with three tabs, selected 1 and position
            // 2, the first branch applies; with selected 0 and position 2, no branch matches and
            // the final else applies.
            if ((size == 2 && position == 1) || (size == 3 && selectedIndex == 1 && position == 2)) {
                backColor = isLandstype ? -13883082 : -12173214;
                burstColor = isLandstype ? -14276562 : -13947078;
            } else if ((size == 2 && position == 0) || (size == 3 && selectedIndex == 1 && position == 0)) {
                backColor = isLandstype ? -14276562 : -13947078;
                burstColor = isLandstype ? -13751256 : -11055802;
            } else if (size == 3 && selectedIndex == 2 && position == 1) {
                backColor = isLandstype ? -14276562 : -13947078;
                burstColor = isLandstype ? -13752277 : -11057335;
            } else if (size == 3 && selectedIndex == 0 && position == 1) {
                backColor = isLandstype ? -13752277 : -11057335;
                burstColor = isLandstype ? -14276562 : -13947078;
            } else {
                backColor = isLandstype ? -14276562 : -13947078;
                burstColor = isLandstype ? -14276562 : -13947078;
            }
        }
        PayDrawableUtil.setLinearGradientBg(holder.backImage, backColor, burstColor);
        // Unselected tabs leave tempURl empty, so they start no image load.
        if (!BaseCoreUtil.isEmpty(tempURl)) {
            holder.backSelectImage.setTag(tempURl);
            // On success, the bitmap is written straight into this holder's backSelectImage.
            // Errors are ignored, which leaves whatever bitmap the view already had.
            ImageLoader.loadImage(mContext, tempURl, false, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    holder.backSelectImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * The name is set before the size check. The selected tab gets 16dp text with a colour chosen
     * by position, and unselected tabs get 13dp text with one fixed colour per
     * PayStyleUtil.isLandstype value.
     */
    private void showTitle(TabViewHolder holder, VipSubTitle item, int position) {
        holder.titleText.setText(item.name);
        int size = mList.size();
        if (size <= 0) {
            return;
        }
        int titleColor;

        if (item.isSelected) {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // && binds tighter than ||, so the middle test reads (three tabs and position 2) or
            // (two tabs and position 1). This is the same rightmost-tab grouping that
            // showIconImage uses.
            titleColor = (size == 3 && position == 1) ? (PayStyleUtil.isLandstype(mContext) ? -1665412 : -1670816)
                    : ((size == 3 && position == 2 || size == 2 && position == 1)
                    ? (PayStyleUtil.isLandstype(mContext) ? -4549643 : -6063647)
                    : (PayStyleUtil.isLandstype(mContext) ? -1003159 : -1009094));
        } else {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleColor = PayStyleUtil.isLandstype(mContext) ? -1275068417 : -1;
        }
        holder.titleText.setTextColor(titleColor);
    }

    /**
     * The selected icon is 21dp square and unselected icons are 16dp. The URL is chosen by the
     * same middle / rightmost / other grouping as the title colour, then picked by
     * PayStyleUtil.isLandstype.
     */
    private void showIconImage(TabViewHolder holder, VipSubTitle item, int position) {
        LinearLayout.LayoutParams iconLP = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        int size = mList.size();
        if (size <= 0 || iconLP == null) {
            return;
        }
        String iconUrl;
        if (item.isSelected) {
            iconLP.width = BaseCoreUtil.dip2px(mContext, 21.0f);
            iconLP.height = BaseCoreUtil.dip2px(mContext, 21.0f);
            iconUrl = (size == 3 && position == 1) ? (PayStyleUtil.isLandstype(mContext) ? "http://img.pay.example/tab/icon_sel_s3_p1_1.png" : "http://img.pay.example/tab/icon_sel_s3_p1_2.png")
                    : ((size == 3 && position == 2 || size == 2 && position == 1) ? (PayStyleUtil.isLandstype(mContext) ? "http://img.pay.example/tab/icon_sel_right_1.png" : "http://img.pay.example/tab/icon_sel_right_2.png")
                    : (PayStyleUtil.isLandstype(mContext) ? "http://img.pay.example/tab/icon_sel_default_1.png" : "http://img.pay.example/tab/icon_sel_default_2.png"));
        } else {
            iconLP.width = BaseCoreUtil.dip2px(mContext, 16.0f);
            iconLP.height = BaseCoreUtil.dip2px(mContext, 16.0f);
            iconUrl = (size == 3 && position == 1) ? (PayStyleUtil.isLandstype(mContext) ? "http://img.pay.example/tab/icon_s3_p1_1.png" : "http://img.pay.example/tab/icon_s3_p1_2.png")
                    : ((size == 3 && position == 2 || size == 2 && position == 1) ? (PayStyleUtil.isLandstype(mContext) ? "http://img.pay.example/tab/icon_right_1.png" : "http://img.pay.example/tab/icon_right_2.png")
                    : (PayStyleUtil.isLandstype(mContext) ? "http://img.pay.example/tab/icon_default_1.png" : "http://img.pay.example/tab/icon_default_2.png"));
        }
        holder.icon.setLayoutParams(iconLP);
        // The URL is placed in the view's tag right before ImageLoader.loadImage is called with
        // only the view.
        holder.icon.setTag(iconUrl);
        ImageLoader.loadImage(holder.icon);
    }

    /**
     * The label is hidden first so recycled holders whose item has no promotion stay hidden. Its
     * text and gradient colours come from PayThemeReader keys, and three radii of 4dp plus one of
     * 2dp are passed to the rounded background.
     */
    private void showPromotion(TabViewHolder holder, VipSubTitle item, int position) {
        holder.promotionText.setVisibility(View.GONE);
        if (BaseCoreUtil.isEmpty(item.promotion)) {
            return;
        }
        holder.promotionText.setVisibility(View.VISIBLE);
        holder.promotionText.setText(item.promotion);
        holder.promotionText.setTextColor(PayThemeReader.getInstance().getColor("tab_promotion_text_color"));
        int bgStartColor = PayThemeReader.getInstance().getColor("tab_promotion_left_gradient_bg_color");
        int bgEndColor = PayThemeReader.getInstance().getColor("tab_promotion_right_gradient_bg_color");
        PayDrawableUtil.setLinearGradientRadiusBg(holder.promotionText,
                bgStartColor, bgEndColor,
                BaseCoreUtil.dip2px(mContext, 4f), BaseCoreUtil.dip2px(mContext, 4f),
                BaseCoreUtil.dip2px(mContext, 4f), BaseCoreUtil.dip2px(mContext, 2f));
        RelativeLayout.LayoutParams promotionLP = (RelativeLayout.LayoutParams) holder.promotionText.getLayoutParams();
        if (promotionLP != null) {
            // Recycled params keep earlier rules, so the opposite alignment is removed with a 0
            // anchor before the wanted one is added. The first tab aligns left and every other tab
            // aligns right.
            if (position == 0) {
                promotionLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                promotionLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                promotionLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                promotionLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            holder.promotionText.setLayoutParams(promotionLP);
        }
        // On the selected tab, the label shows and then fades out to GONE. Because a click
        // triggers a full rebind, the animation replays each time the selection changes.
        if (item.isSelected) {
            dismissAnimation(holder.promotionText);
        }
    }

    /**
     * Returns null outside 0..size-1, and onBindViewHolder then skips the bind.
     */
    @Nullable
    public VipSubTitle getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    /**
     * Ids equal positions, so they follow position rather than item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnSelecteCallback(OnTabSelectedListener callback) {
        mcallback = callback;
    }

    /**
     * isSelected must be written before the show* helpers run, because each of them branches on
     * it.
     */
    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        VipSubTitle item = getItem(position);
        if (item == null) {
            return;
        }
        if (selectIndex == position) {
            item.isSelected = true;
        } else {
            item.isSelected = false;
        }
        showBack(holder, item, position);
        showBackURL(holder, item, position);
        showTitle(holder, item, position);
        showIconImage(holder, item, position);
        showPromotion(holder, item, position);
        setListner(holder, item, position);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view is inflated against the parent without attaching it, so it gets RecyclerView
        // layout params; showBack relies on this when it casts contentPanel's params.
        View unit = LayoutInflater.from(mContext).inflate(R.layout.p_vip_tab_unit, viewGroup, false);
        return new TabViewHolder(unit);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(VipSubTitle subTitle, int position);
    }

    /**
     * Looks each child view up once per holder. showBack casts contentPanel's params to
     * RecyclerView.LayoutParams and titlePanel's to RelativeLayout.LayoutParams, which holds only
     * if the layout nests them that way.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentPanel;
        private ImageView backImage;
        private ImageView backSelectImage;
        private RelativeLayout titlePanel;
        private ImageView icon;
        private TextView titleText;
        private TextView promotionText;
        private View backLine;

        TabViewHolder(View itemView) {
            super(itemView);
            contentPanel = itemView.findViewById(R.id.content_pannle);
            backImage = itemView.findViewById(R.id.backImg);
            backSelectImage = itemView.findViewById(R.id.backSelectImg);
            titlePanel = itemView.findViewById(R.id.titlePannel);
            icon = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title);
            promotionText = itemView.findViewById(R.id.promotoin);
            backLine = itemView.findViewById(R.id.backLine);
        }
    }
}
