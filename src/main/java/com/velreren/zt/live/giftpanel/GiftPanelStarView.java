/*
 * Shows a horizontal, scrollable list of stars for the gift panel and tracks which star is
 * selected. setData replaces the list, sets the selected index and decides whether the "more"
 * button and the over-scroll gesture are offered. StarAdapter and StarViewHolder render each star
 * and enlarge the selected one. Tapping a star selects it, or clears the selection if it was
 * already selected, and reports the result through onStarSelected. The more button and an
 * over-scroll release both call onMoreClicked with the selected star. Scrolling fades the more
 * button out, and it fades back in once scrolling stops.
 */
package com.velreren.zt.live.giftpanel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.giftpanel.support.FrescoUtils;
import com.velreren.zt.live.giftpanel.widget.OverScrollLayout;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 选择明星
 */
public class GiftPanelStarView extends RelativeLayout {
    private OverScrollLayout overScrollLayout;
    private TextView moreBtn;
    private View shadow;
    private RecyclerView starList;

    private StarActionListener actionListener;
    private StarAdapter adapter;
    private LinearLayoutManager layoutManager;

    private GiftPanelConfig config = new GiftPanelConfig(null);
    private ArrayList<StarInfo> stars = new ArrayList<>();
    /**
     * Adapter position of the selected star, or -1 for none. setData stores the value unchecked,
     * and notifyActionListener reads stars at this index, so an index at or past the list size
     * throws there.
     */
    private int selectedIndex;
    /**
     * When false, the more button is GONE, over-scroll is disabled, and neither the scroll
     * listener nor the over-scroll cancel will fade the button.
     */
    private boolean showMore = true;

    /**
     * At most one fade runs at a time, because each fade cancels the previous animator before
     * starting its own.
     */
    private ObjectAnimator alphaAnimator;

    public GiftPanelStarView(Context context) {
        this(context, null);
    }

    public GiftPanelStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gt_view_gift_panel_star, this, true);
        overScrollLayout = findViewById(R.id.over_scroll_ly);
        starList = findViewById(R.id.star_rlv);
        moreBtn = findViewById(R.id.more_btn);
        shadow = findViewById(R.id.shadow);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        adapter = new StarAdapter();
        starList.setLayoutManager(layoutManager);
        starList.setAdapter(adapter);
        starList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, whether dragging or settling, fades the button out, and
                // returning to idle fades it back in.
                if (showMore) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        fadeInMore();
                    } else {
                        fadeOutMore();
                    }
                }
            }
        });
        overScrollLayout.setOnOverScrollReleaseListener(new OverScrollLayout.OnOverScrollReleaseListener() {
            @Override
            public void onCancel() {
                // 让"更多"按钮重新出现
                if (showMore) {
                    fadeInMore();
                }
            }

            @Override
            public void onRelease() {
                // A released over-scroll reports isMore false, so the listener can tell it apart
                // from a tap on the more button, which reports true.
                notifyActionListener(false);
            }
        });

        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyActionListener(true);
            }
        });

        // The empty listener makes this view clickable, so taps on its background are consumed
        // here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setActionListener(StarActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setData(int defaultIndex, List<StarInfo> stars, boolean showMore) {
        this.showMore = showMore;
        this.selectedIndex = defaultIndex;
        // The internal list is cleared and refilled rather than replaced, so the adapter always
        // reads the same list object. A null or empty stars argument leaves the list empty.
        this.stars.clear();
        if (stars != null && stars.size() > 0) {
            this.stars.addAll(stars);
        }
        adapter.notifyDataSetChanged();
        // Every data change scrolls back to the first star, even when the selected star is further
        // along.
        layoutManager.scrollToPosition(0);
        overScrollLayout.setOverScrollEnabled(this.showMore);
        moreBtn.setVisibility(this.showMore ? VISIBLE : GONE);
    }

    private void notifyActionListener(boolean isMore) {
        StarInfo info = null;
        // With selectedIndex at -1, the listener receives null info.
        if (selectedIndex >= 0) {
            info = stars.get(selectedIndex);
        }
        if (actionListener != null) {
            actionListener.onMoreClicked(info, isMore);
        }
    }

    public GiftPanelStarView applyConfig(GiftPanelConfig config) {
        this.config = config;
        if (overScrollLayout != null) {
            overScrollLayout.setOverScrollTextViewColor(config.getOverScrollTextColor());
        }
        if (moreBtn != null) {
            moreBtn.setTextColor(config.getMoreBtnTextColor());
            moreBtn.setBackground(config.getMoreBtnBackground());
        }
        return this;
    }

    private void fadeInMore() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        // The alpha check skips the fade when the button is already fully visible. The new fade
        // always starts from 0, so interrupting a half-finished fade-out makes the button jump to
        // fully transparent before fading in.
        if (moreBtn != null && moreBtn.getAlpha() < 1f) {
            alphaAnimator = ObjectAnimator.ofFloat(moreBtn, "alpha", 0f, 1f);
            alphaAnimator.setDuration(200);
            alphaAnimator.start();
            // The shadow follows the button, shown on fade-in and hidden on fade-out. It switches
            // instantly instead of animating.
            shadow.setVisibility(VISIBLE);
        }
    }

    private void fadeOutMore() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (moreBtn != null && moreBtn.getAlpha() > 0f) {
            alphaAnimator = ObjectAnimator.ofFloat(moreBtn, "alpha", 1f, 0f);
            alphaAnimator.setDuration(200);
            alphaAnimator.start();
            shadow.setVisibility(GONE);
        }
    }

    public interface StarActionListener {
        void onStarSelected(StarInfo info, int selectIndex, boolean isSelect);

        void onMoreClicked(StarInfo info, boolean isMore);
    }

    /**
     * All binding happens in the payload overload, and the plain onBindViewHolder is left empty.
     * The notifyItemChanged calls in StarViewHolder pass payload 1, so a selection change rebinds
     * the data without rewriting the tag.
     */
    class StarAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                @NonNull List payloads) {
            // Only a full bind, which has no payloads, stores the position as the item view's tag.
            // StarViewHolder.onClick reads that tag back as the star's index.
            if (payloads.isEmpty()) {
                holder.itemView.setTag(position);
            }
            if (holder instanceof StarViewHolder) {
                ((StarViewHolder) holder).bindData(stars.get(position), position);
            }
        }

        @NonNull
        @Override
        public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View itemView = LayoutInflater.from(context).inflate(R.layout.gt_item_gift_panel_star, parent, false);
            return new StarViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return stars.size();
        }

    }

    /**
     * Holds the views of one star item, restyles them for the selected or unselected state, and
     * turns taps into selection changes.
     */
    class StarViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        private FrameLayout iconBg;
        private SimpleDraweeView icon;
        private TextView nickName;
        private TextView sendToHim;
        /**
         * 选中时显示
         */
        private ImageView animView;

        private StarInfo star;

        public StarViewHolder(View itemView) {
            super(itemView);
            iconBg = itemView.findViewById(R.id.icon_bg_ly);
            animView = itemView.findViewById(R.id.anim_view);
            icon = itemView.findViewById(R.id.icon);
            nickName = itemView.findViewById(R.id.nick_name_txt);
            sendToHim = itemView.findViewById(R.id.send_to_him);
            itemView.setOnClickListener(this);
        }

        public void bindData(StarInfo star, int position) {
            this.star = star;
            FrescoUtils.loadImage(icon, star.getIcon(), R.drawable.gt_default_icon);
            nickName.setText(star.getNickName());

            LinearLayout.LayoutParams iconBgLp = (LinearLayout.LayoutParams) iconBg.getLayoutParams();
            LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams) nickName.getLayoutParams();
            FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) icon.getLayoutParams();

            sendToHim.setTextColor(config.getNormalTextColor());
            animView.setColorFilter(config.getHighlightColor());

            // The last item gets 25dp of right padding, so it can scroll clear of the right edge.
            // Every other item resets its padding to zero, because a recycled view may still carry
            // the padding.
            if (position == adapter.getItemCount() - 1) {
                itemView.setPadding(0, 0, DensityUtils.dip2px(25), 0);
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }

            // Both branches set every margin, size, visibility and color, because a recycled
            // holder may still show the other state. For example, a selected item gets a 44dp icon
            // and 0.5dp bottom margins, while an unselected item gets a 32dp icon with 6dp and
            // 11.5dp margins.
            if (position == selectedIndex) {
                iconBgLp.bottomMargin = DensityUtils.dip2px(0.5f);
                nameLp.bottomMargin = DensityUtils.dip2px(0.5f);
                iconLp.width = DensityUtils.dip2px(44);
                iconLp.height = DensityUtils.dip2px(44);
                sendToHim.setVisibility(View.VISIBLE);
                animView.setVisibility(View.VISIBLE);
                nickName.setTextColor(config.getHighlightColor());
            } else {
                iconBgLp.bottomMargin = DensityUtils.dip2px(6);
                nameLp.bottomMargin = DensityUtils.dip2px(11.5f);
                iconLp.width = DensityUtils.dip2px(32);
                iconLp.height = DensityUtils.dip2px(32);
                sendToHim.setVisibility(View.GONE);
                animView.setVisibility(View.GONE);
                nickName.setTextColor(config.getNormalTextColor());
            }
        }

        @Override
        public void onClick(View v) {
            // The index comes from the tag written at full bind, not from the holder's adapter
            // position.
            int oldSelectIndex = selectedIndex;
            int index = (int) v.getTag();
            if (selectedIndex != index) {
                selectedIndex = index;
                // Both the newly selected item and the previously selected item are rebound with a
                // payload, so only their selection styling is redrawn.
                adapter.notifyItemChanged(selectedIndex, 1);
                adapter.notifyItemChanged(oldSelectIndex, 1);
                if (actionListener != null) {
                    actionListener.onStarSelected(star, selectedIndex, true);
                }

            } else {
                // Tapping the selected star again clears the selection and reports index -1 with
                // isSelect false.
                selectedIndex = -1;
                adapter.notifyItemChanged(oldSelectIndex, 1);
                if (actionListener != null) {
                    actionListener.onStarSelected(star, selectedIndex, false);
                }
            }
        }
    }
}
