/*
 * Shows a row of stars above a scrollable grid of gifts, and lets the user pick a star and send a
 * gift. setData stores the lists and rebuilds an id-to-gift map, and once the view is attached,
 * setupRecycler builds the adapter and layout manager from the config before refreshPanel runs
 * updateStars and then refreshGifts. updateStars puts stored stars ahead of the incoming ones and
 * selects the first stored one. refreshGifts filters gifts by that star's comma-separated ids or
 * by defaultGiftIds, and restores the last stored gift as the choice. refreshPanel and updateStars
 * read panelConfig with no null check, so setGiftPanelConfig must come before attach.
 */
package com.velreren.zt.live.giftpanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.giftpanel.core.GiftPanelStorage;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.giftpanel.star.GiftMoreStarDialogFragment;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class GiftPanelView extends RelativeLayout implements GiftPanel {
    private static final String FRAGMENT_TAG = "GiftMoreStarDialogFragment";

    private ImageView backgroundImage;
    private LinearLayout contentLayout;
    private GiftRecyclerView giftRecycler;
    private GiftRlvAdapter giftAdapter;
    private GiftRlvLayoutManager layoutManager;
    private GiftRlvScrollHelper scrollHelper;
    private GiftPageIndicatorView pageIndicator;
    private GiftPanelStarView starView;
    private GiftPanelBottomView bottomView;

    /**
     * Height before the panel collapses to 0 for the star dialog; put back in the dialog's
     * onStarSelected.
     */
    private int savedPanelHeight;
    /**
     * setData replaces this reference with the caller's list without copying it.
     */
    private ArrayList<StarInfo> stars = new ArrayList<>();
    /**
     * Rebuilt by updateStars: matched stored stars first, then the incoming stars that were not
     * stored.
     */
    private ArrayList<StarInfo> displayStars = new ArrayList<>();
    private ArrayList<GiftInfo> gifts = new ArrayList<>(); // 所有礼物信息
    /**
     * Gift id to gift, rebuilt by setData; if two gifts share an id, HashMap.put keeps the later
     * one.
     */
    private Map<String, GiftInfo> giftMap = new HashMap<>();

    /**
     * Null means the default gift list is shown; otherwise its gift ids filter the grid, and each
     * send passes it to the listener.
     */
    private StarInfo selectedStar;
    /**
     * Star row cap; zero or less hides the row in updateStars.
     */
    private int maxStarCount;
    private boolean hasStars;

    /**
     * The hosting dialog; a tap on the panel dismisses it without a null check, so it must be set
     * before the panel can be clicked.
     */
    private BaseDialogFragment dialogFragment;
    private GiftPanelEventListener eventListener;
    private GiftPanelConfig panelConfig;
    /**
     * Comma-separated gift ids, used when no star is selected or the selected star has none.
     */
    private String defaultGiftIds;

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating here means the child views exist before setters such as setQiDouNum run.
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Order matters: refreshGifts uses giftAdapter and scrollHelper, which setupRecycler
        // creates.
        setupRecycler();
        refreshPanel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gt_view_gift_panel, this, true);
        contentLayout = findViewById(R.id.content_ly);
        backgroundImage = findViewById(R.id.panel_bg_img);
        giftRecycler = findViewById(R.id.gift_rlv);
        starView = findViewById(R.id.star_view);
        pageIndicator = findViewById(R.id.page_indicator);
        bottomView = findViewById(R.id.panel_bottom_view);
        bottomView.setReChargeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onRechargeClick(v.getContext());
                }
            }
        });
        // Clicks that no child consumes reach the panel itself and close the whole dialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismissAllowingStateLoss();
            }
        });
        starView.setActionListener(new GiftPanelStarView.StarActionListener() {
            @Override
            public void onMoreClicked(final StarInfo currentSelected, final boolean longClicked) {
                // 先缩小面板再弹出明星列表对话框
                savedPanelHeight = getHeight();
                ViewGroup.LayoutParams params = getLayoutParams();
                // A height of 0 hides the panel while the star list dialog is on screen.
                params.height = 0;
                setLayoutParams(params);
                // 当前选中明星的位置
                int starSelectedPos = -1;
                // Index in the full stars list, not displayStars; stays -1 when nothing is
                // selected or the id is not found.
                if (currentSelected != null) {
                    for (int i = 0; i < stars.size(); i++) {
                        if (TextUtils.equals(currentSelected.getId(), stars.get(i).getId())) {
                            starSelectedPos = i;
                            break;
                        }
                    }
                }

                // This local shadows the dialogFragment field, so onClose below must go through
                // GiftPanelView.this to dismiss the hosting dialog.
                GiftMoreStarDialogFragment dialogFragment = new GiftMoreStarDialogFragment(stars, panelConfig, starSelectedPos);
                dialogFragment.setCallback(new GiftMoreStarDialogFragment.Callback2() {
                    @Override
                    public void onStarSelected(StarInfo selectedStar, int position) {
                        if (null != selectedStar) {
                            // 保存选中的明星
                            GiftPanelStorage.saveStar(panelConfig.getUserId(), selectedStar);
                            updateStars();
                            if (eventListener != null) {
                                eventListener.onStarChanged(selectedStar, position);
                            }
                            GiftPanelView.this.selectedStar = selectedStar;
                            refreshGifts();
                        }

                        // 返回了，恢复面板的高度
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = savedPanelHeight;
                        setLayoutParams(params);
                    }

                    @Override
                    public void onClose() {
                        if (null != GiftPanelView.this.dialogFragment) {
                            GiftPanelView.this.dialogFragment.dismissAllowingStateLoss();
                        }
                    }
                });
                // The cast needs the view's context to be a FragmentActivity, or it throws
                // ClassCastException.
                dialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), FRAGMENT_TAG);

                if (eventListener != null) {
                    eventListener.onMoreClicked(longClicked);
                }
            }

            @Override
            public void onStarSelected(StarInfo starInfo, int position, boolean longClicked) {
                // Only a long click selects the star; a plain click clears the selection and
                // returns the grid to the default gifts.
                if (longClicked) {
                    selectedStar = starInfo;
                } else {
                    // 取消选中明星
                    selectedStar = null;
                }

                refreshGifts();
                if (eventListener != null) {
                    eventListener.onStarSelected(starInfo, position, longClicked);
                }
            }
        });

    }

    private void refreshPanel() {
        // Stars first, since updateStars may set selectedStar, which refreshGifts reads.
        updateStars();
        refreshGifts();

        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        ((LayoutParams) layoutParams).topMargin = DensityUtils.dpToPx(hasStars ? 26.0F : 0.0F);
        backgroundImage.setBackground(panelConfig.getPanelBackground());
    }

    private void setupRecycler() {
        // With no config nothing is built, and layoutManager stays null, so scrollToItem returns
        // false.
        if (panelConfig == null) {
            return;
        }

        contentLayout.setPadding(panelConfig.getContentPaddingLeft(), 0, 0, 0);
        bottomView.setConfig(panelConfig);
        starView.applyConfig(panelConfig);
        // Built from the config's span count with horizontal orientation.
        layoutManager =
                new GiftRlvLayoutManager(getContext(), panelConfig.getSpanCount(), LinearLayoutManager.HORIZONTAL, false);
        giftAdapter = new GiftRlvAdapter(panelConfig);
        giftRecycler.getLayoutParams().height = panelConfig.getRecyclerHeight();
        giftRecycler.setAdapter(giftAdapter);
        giftRecycler.setLayoutManager(layoutManager);

        giftAdapter.setOnSendClickListener(new GiftSendListener() {
            @Override
            public void onGiftSend(String num, GiftInfo giftInfo) {
                LiveLogger.log("LOGGER_TAG_GIFT",
                        " PanelBottomView onSend >>> num " +num+
                                "; giftId = " +giftInfo.getGiftId()
                                + "; giftName = " + giftInfo.getGiftName()
                                + "; giftPrice = " + giftInfo.getGiftPrice());
                if (null != eventListener) {
                    // selectedStar may be null here when no star is selected.
                    eventListener.onGiftSend(num, giftInfo, selectedStar);
                }
            }
        });

        // Paged mode turns off fling so the scroll helper moves between whole pages; refreshGifts
        // later resets the indicator count from the filtered list.
        if (panelConfig.isPaged()) {
            scrollHelper = new GiftRlvScrollHelper();
            giftRecycler.setCanFling(false);
            scrollHelper.attachToRecyclerView(giftRecycler, panelConfig.getPageSize());
            pageIndicator.setVisibility(VISIBLE);
            pageIndicator.setConfig(panelConfig);
            pageIndicator.setIndicatorCount(scrollHelper.getPageCount());
            scrollHelper.setPageListener(new GiftRlvScrollHelper.OnPageChangeListener() {
                @Override
                public void onPageChanged(int position) {
                    pageIndicator.selectPage(position);
                }
            });
        } else {
            // Free scrolling with inertia, and no page dots.
            giftRecycler.setCanFling(true);
            pageIndicator.setVisibility(GONE);
        }

    }

    public void setData(int maxStarCount, ArrayList<StarInfo> stars,
                        ArrayList<GiftInfo> gifts) {
        // An empty default-id string makes collectGifts fall back to the full gift list when no
        // star filter applies.
        setData(maxStarCount, stars, gifts, "");
    }

    public void setData(int maxStarCount, ArrayList<StarInfo> stars,
                        ArrayList<GiftInfo> gifts, String defaultGiftIds) {
        this.stars = stars;
        this.gifts = gifts;
        this.maxStarCount = maxStarCount;
        this.defaultGiftIds = defaultGiftIds;

        giftMap.clear();
        // A null or empty list leaves the map empty, so any id filter then matches nothing.
        if (this.gifts != null && this.gifts.size() > 0) {
            for (GiftInfo giftInfo : this.gifts) {
                giftMap.put(giftInfo.getGiftId(), giftInfo);
            }
        }

        // Without a parent the panel is not refreshed here; onAttachedToWindow does it later.
        if (getParent() != null) { // 已经绑定父布局，刷新面板数据
            refreshPanel();
        }
    }

    /**
     * 更新所有明星
     */
    private void updateStars() {
        // All three checks must pass; otherwise the star row is hidden and hasStars is cleared.
        if (stars != null && stars.size() > 0 && maxStarCount > 0) {
            displayStars.clear();
            displayStars.addAll(stars);

            LinkedList<StarInfo> starsSaved =
                    GiftPanelStorage.loadStars(panelConfig.getUserId()); // 获取之前存储信息
            ArrayList<StarInfo> deleteStars = new ArrayList<>();

            // Example: stars [A,B,C] and saved [C,X]. C takes A-list fields and C leaves
            // displayStars, giving [A,B]; X matches nothing and is dropped, so the row becomes
            // [C,A,B] with C selected.
            if (starsSaved.size() > 0) {
                for (StarInfo starSaved : starsSaved) { // 遍历之前存储的所有明星信息
                    for (int i = 0; i < stars.size(); i++) { // 遍历传入的明星数据
                        if (TextUtils.equals(starSaved.getId(), stars.get(i).getId())) {
                            for (StarInfo starInfo : displayStars) {
                                if (TextUtils.equals(starSaved.getId(), starInfo.getId())) {
                                    // The saved copy takes the incoming type, name, icon and gift
                                    // ids, so stale stored fields are refreshed.
                                    starSaved
                                            .setType(starInfo.getType())
                                            .setNickName(starInfo.getNickName())
                                            .setIcon(starInfo.getIcon())
                                            .setGiftIds(starInfo.getGiftIds());
                                    // Removing the incoming copy stops the star from appearing
                                    // twice once the saved list is put in front.
                                    displayStars.remove(starInfo);
                                    break;
                                }
                            }
                            break;
                        }
                        // Reached only when the last index did not match, because a match breaks
                        // out first; so the stored star is not in the incoming list.
                        if (i == stars.size() - 1) {
                            deleteStars.add(starSaved);
                        }
                    }
                }

                // Drops them only from this loaded list; nothing here writes storage back.
                starsSaved.removeAll(deleteStars); // 删除列表中不存在的旧明星信息
            }

            int selectedPos = -1;
            if (starsSaved.size() > 0) {
                // Inserting at index 0 from the back keeps the stored order at the front.
                for (int i = starsSaved.size() - 1; i >= 0; i--) {
                    displayStars.add(0, starsSaved.get(i));
                }
                selectedPos = 0;
                // With no stored stars, selectedPos stays -1 and selectedStar keeps whatever value
                // it had.
                selectedStar = starsSaved.get(0);
            }
            // 超过最大数量时只显示前 maxStarCount 个明星
            if (maxStarCount <= displayStars.size()) {
                starView.setData(selectedPos, displayStars.subList(0, maxStarCount), true);
            } else {
                starView.setData(selectedPos, displayStars, false);
            }
            hasStars = true;

            if (eventListener != null) {
                eventListener.onStarsUpdated();
            }
        } else {
            starView.setVisibility(GONE);
            hasStars = false;
        }
    }

    /**
     * 设置监听回调
     */
    public void setEventListener(GiftPanelEventListener listener) {
        this.eventListener = listener;
    }

    public GiftPanelView setDialogFragment(BaseDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        return this;
    }

    /**
     * 设置面板配置信息，为空时使用默认配置
     */
    public void setGiftPanelConfig(GiftPanelConfig panelConfig) {
        // A null config is replaced by a default one built from null.
        this.panelConfig = panelConfig == null ? new GiftPanelConfig(null) : panelConfig;
    }

    public void setQiDouNum(String qiDouNum) {
        if (bottomView != null) {
            bottomView.setQiDouNum(qiDouNum);
        }
    }

    /**
     * 切换明星后对应的礼物也会更新
     */
    private void refreshGifts() {
        // An empty or null gift list leaves the adapter unchanged and sends no onGiftsUpdated.
        if (gifts != null && gifts.size() > 0) {
            ArrayList<GiftInfo> showGifts = new ArrayList<>();
            if (selectedStar == null) { // 未选中明星时使用默认礼物列表
                collectGifts(showGifts, defaultGiftIds);
            } else {
                // A star with no gift ids of its own falls back to the default ids.
                collectGifts(showGifts, TextUtils.isEmpty(selectedStar.getGiftIds()) ?
                        defaultGiftIds : selectedStar.getGiftIds());
            }
            // Rounded up; for example, 10 gifts with a page size of 8 gives 2 pages.
            int maxPage = (int) Math.ceil(showGifts.size() / (double) panelConfig.getPageSize());
            pageIndicator.setIndicatorCount(maxPage);
            giftAdapter.update(showGifts);

            // Read from the adapter's list after the update, so the index matches what the grid
            // shows.
            int choicePos = findDefaultChoicePos(giftAdapter.getDataList());
            LiveLogger.log("LOGGER_TAG_GIFT", "handleGiftInfoByStar >>> defaultChoicePos = " + choicePos);
            giftAdapter.setChoicePos(choicePos);
            // Posted so the scroll runs after the updated data has had a chance to lay out.
            post(new Runnable() {
                @Override
                public void run() {
                    if (panelConfig.isPaged()) {
                        scrollHelper.scrollToPage(choicePos);
                    } else {
                        scrollToItem(choicePos);
                    }
                }
            });

            if (eventListener != null) {
                eventListener.onGiftsUpdated();
            }
        }
    }

    /**
     * Keeps the order of the ids, skips unknown ones, and adds a repeated id twice; for example,
     * "g2,g9,g1" with g9 unknown gives [g2,g1]. Ids are not trimmed, so a space after a comma
     * stops that id from matching.
     */
    private void collectGifts(ArrayList<GiftInfo> list, String idString) {
        if (!TextUtils.isEmpty(idString)) {
            String[] giftIds = idString.split(",");
            for (String giftId : giftIds) {
                if (giftMap.containsKey(giftId)) {
                    list.add(giftMap.get(giftId));
                }
            }
        } else {
            // No filter: every gift, in setData order.
            list.addAll(gifts);
        }
    }

    /**
     * Returns true only when it actually asked the recycler to scroll.
     */
    public boolean scrollToItem(int position) {
        if (layoutManager == null) {
            return false;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
            // 该项已经可见
            return false;
        }

        giftRecycler.scrollToPosition(position);
        return true;
    }

    /**
     * 找到默认选中位置
     */
    private int findDefaultChoicePos(ArrayList<GiftInfo> gifts) {
        int defaultChoicePos = 0;
        GiftInfo defaultGift = GiftPanelStorage.loadLastGift(); // 获取之前存储的礼物
        if (defaultGift != null && gifts != null && gifts.size() > 0) {
            int size = gifts.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(defaultGift.getGiftId(), gifts.get(i).getGiftId())) {
                    defaultChoicePos = i;
                    break;
                }
            }
        }
        return defaultChoicePos;
    }
}
