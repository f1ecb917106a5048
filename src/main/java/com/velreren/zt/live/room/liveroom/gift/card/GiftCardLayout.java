/*
 * Queues gift cards built from chat gift messages and shows them in two stacked card slots, each
 * backed by a showing view and a spare view that swap on every change. A message reaches
 * showGiftCard through the typed chat listener; it is turned into a GiftCardInfo, inserted into a
 * priority-ordered queue by addQueue, and then showNextCard is tried. When a card hides,
 * hideCardView calls showNextCard again. The layout moves itself into the CardParent registered
 * for the current ScreenMode and takes that parent's card limit and scale. init registers
 * listeners that only release removes.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.listener.ChatMessageAdapter;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 礼物信息卡容器
 */
public class GiftCardLayout extends FrameLayout implements CardHideListener, NotificationCenter.NotificationObserver {

    /**
     * Card heights are in dp. The landscape height is used only for vertical spacing in
     * updateCardMargin, while init sizes every card at the portrait height.
     */
    private static final int CARD_HEIGHT_LAND = 48; // 卡片缩小尺寸
    private static final int CARD_HEIGHT_PORTRAIT = 60; // 卡片原始尺寸
    private static final int CARD_MARGIN = 3; // 上下卡片间距
    /**
     * abandon4ShowCard reads slots 0 and 1 directly, so it relies on this count being 2.
     */
    public static final int MAX_CARD_COUNT = 2;
    /**
     * While true, messages are dropped, the queue stays empty and no new card is shown.
     */
    private boolean isBlock = false;
    /**
     * Slot i holds its visible view in mShowCards[i] and its swap partner in mSpareCards[i];
     * showCard exchanges the two entries.
     */
    private GiftCardView[] mShowCards = null; // 正在显示的礼物信息卡
    private GiftCardView[] mSpareCards = null; // 备用的礼物信息卡
    /**
     * Head first by display rank. showNextCard only takes index 0, and addQueue keeps the queue at
     * 100 entries at most.
     */
    private ArrayList<GiftCardInfo> mCardInfoList = null; // 礼物卡队列
    private ScreenMode mMode = null; // 横屏或竖屏
    private CardParent mCurParent = null;
    /**
     * Holds one CardParent per ScreenMode; registering again for the same mode replaces the
     * earlier parent.
     */
    private HashMap<ScreenMode, CardParent> mCardParents =
            new HashMap<ScreenMode, CardParent>();

    private final ChatMessageAdapter mListener = new ChatMessageAdapter() {

        @Override
        protected void onMessageReceived(MsgInfo msg) {
            // Registered in init for message type 2000 and disabled by setBlock.
            showGiftCard(msg);
        }

    };

    public GiftCardLayout(Context context) {
        this(context, null);
    }

    public GiftCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GiftCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private boolean abandon4ShowCard(GiftCardInfo newCardInfo) {
        // Returns true when a visible card already shows the same sender, level, gift, count and
        // receiver with a higher combo, so the new info is an older combo step and is dropped.
        GiftCardInfo card0 = mShowCards[0].getCardInfo();
        GiftCardInfo card1 = mShowCards[1].getCardInfo();
        return isAbandon(card0, newCardInfo) || isAbandon(card1, newCardInfo);
    }

    private void addQueue(GiftCardInfo newCardInfo) {
        if (isBlock || newCardInfo == null) {
            return;
        }
        if (abandon4ShowCard(newCardInfo)) {
            return;
        }
        // index counts the entries the new card must follow, and the walk stops at the first entry
        // the new card outranks. Example: with a queue of [priority A, level-3 B], a non-priority
        // level-5 C from another user passes A (index 1), then beats B's level and is inserted at
        // 1, before B.
        int index = 0;
        for (GiftCardInfo cardInfo : mCardInfoList) {
            if (!TextUtils.equals(newCardInfo.getUserId(), cardInfo.getUserId())) { // 不同用户的礼物
                if (!newCardInfo.isPriorityGift() && (cardInfo.isPriorityGift() || newCardInfo.getLevel() <= cardInfo.getLevel())) {
                    // 新礼物不是优先礼物，且队列中的礼物是优先礼物或等级不低于新礼物，则排在其后
                    ++index;
                    continue;
                }
                else {
                    // 否则插到其前面
                    break;
                }
            }
            else { // 同一用户的礼物
                if (newCardInfo.getLevel() != cardInfo.getLevel()) { // 等级不同
                    if (newCardInfo.getLevel() > cardInfo.getLevel()) { // 等级更高则插到前面
                        break;
                    }
                    else { // 否则排在后面
                        ++index;
                        continue;
                    }
                }
            }
            // This check is only reached for the same user at the same level, because every
            // different-user entry has already continued or broken above. A matching gift, count
            // and receiver is merged: the queued combo is raised to the larger value, and index -1
            // stops the insert.
            if (newCardInfo.getGiftId() == cardInfo.getGiftId() // 礼物ID
                    && newCardInfo.getGiftCount() == cardInfo.getGiftCount() // 个数
                    && TextUtils.equals(newCardInfo.getReceiverId(), cardInfo.getReceiverId())) {// 目标用户
                // 合并队列中相同信息，增加combo
                if (newCardInfo.getCombo() > cardInfo.getCombo()) {
                    cardInfo.setCombo(newCardInfo.getCombo());
                }
                index = -1;
                break;
            }
            // Same user and level but a different gift or receiver, so the new card goes after
            // this entry.
            ++index;
        }
        if (index >= 0) {
            mCardInfoList.add(index, newCardInfo);
        }
        int size = mCardInfoList.size();
        // At most one entry is added per call, so removing index 100 brings a 101-entry list back
        // to 100 and drops the lowest-ranked card.
        if (size > 100) {
            mCardInfoList.remove(100);
        }
    }

    private void attachParentView(CardParent cardParent) {
        // A parent without a container is ignored, and so is a repeat attach to the current
        // parent, which would otherwise remove and re-add the view.
        if (cardParent == null || cardParent.getContainer() == null || cardParent == mCurParent) {
            return;
        }
        if (mCurParent != null && mCurParent.getContainer() != null) {
            // A view can have only one parent, so it leaves the old container before being added
            // to the new one.
            mCurParent.getContainer().removeView(this);
        }
        mCurParent = cardParent;
        mCurParent.getContainer().addView(this);
        updateUIAfterContainerChanged();
    }

    private void init() {
        setClipChildren(false);
        setClipToPadding(false);
        mShowCards = new GiftCardView[MAX_CARD_COUNT];
        mSpareCards = new GiftCardView[MAX_CARD_COUNT];
        for (int i = 0; i < MAX_CARD_COUNT; ++i) {
            mShowCards[i] = new GiftCardView(getContext(), this);
            mSpareCards[i] = new GiftCardView(getContext(), this);
            // Both views of a slot share one LayoutParams object and sit in the same place. Slot 1
            // is pushed down 1 × (60 + 3) = 63 dp; every card is 60 dp tall and 12 dp from the
            // left.
            int height = CARD_HEIGHT_PORTRAIT;
            int topMargin = 0;
            if (i > 0) {
                topMargin = DensityUtils.dpToPx(i * (height + CARD_MARGIN));
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityUtils.dpToPx(height));
            lp.topMargin = topMargin;
            lp.leftMargin = DensityUtils.dpToPx(12);
            addView(mShowCards[i], lp);
            addView(mSpareCards[i], lp);
        }
        // Applies theme colors to all four views before any card is shown.
        updateGiftCardUI();
        mCardInfoList = new ArrayList<GiftCardInfo>();
        // These registrations stay in place until release removes them.
        ChatRoomManager.getInstance().addTypedListener(2000, mListener);
        NotificationCenter.getInstance().addObserver(this,
                R.id.NID_GIFT_EFFECT_AND_CARD_SETTING);
    }

    private boolean isAbandon(GiftCardInfo oldCardInfo, GiftCardInfo newCardInfo) {
        // Requires the same sender, level, gift, count and receiver, with the old combo strictly
        // higher; an equal combo is not dropped.
        if (oldCardInfo != null && newCardInfo != null
                && TextUtils.equals(oldCardInfo.getUserId(), newCardInfo.getUserId())
                && oldCardInfo.getLevel() == newCardInfo.getLevel()
                && oldCardInfo.getGiftId() == newCardInfo.getGiftId()
                && oldCardInfo.getGiftCount() == newCardInfo.getGiftCount()
                && TextUtils.equals(oldCardInfo.getReceiverId(), newCardInfo.getReceiverId())
                && oldCardInfo.getCombo() > newCardInfo.getCombo()) {
            return true;
        }
        return false;
    }

    private boolean isCombo(GiftCardInfo newCardInfo, GiftCardInfo oldCardInfo) {
        // Unlike isAbandon, this does not compare level, and the new combo must be strictly
        // higher, so a repeat of the same combo is not merged.
        if (newCardInfo != null && oldCardInfo != null
                && TextUtils.equals(newCardInfo.getUserId(), oldCardInfo.getUserId())
                && newCardInfo.getGiftId() == oldCardInfo.getGiftId()
                && newCardInfo.getGiftCount() == oldCardInfo.getGiftCount()
                && TextUtils.equals(newCardInfo.getReceiverId(), oldCardInfo.getReceiverId())
                && newCardInfo.getCombo() > oldCardInfo.getCombo()) {
            return true;
        }
        return false;
    }

    private boolean isHighPriprity(GiftCardInfo newCardInfo, GiftCardInfo oldCardInfo) {
        // The priority flag decides first. Only when both or neither are priority gifts does a
        // strictly higher level win, so an equal level returns false. Both arguments must be
        // non-null.
        int newer = newCardInfo.isPriorityGift() ? 1 : 0;
        int older = oldCardInfo.isPriorityGift() ? 1 : 0;
        if (newer == older) {
            return newCardInfo.getLevel() > oldCardInfo.getLevel();
        }
        return newer > older;
    }

    private void setCardScale() {
        if (mCurParent == null) {
            return;
        }
        ViewGroup cardContainer = mCurParent.getContainer();
        float scale = mCurParent.getScale();
        if (cardContainer == null || scale == 1.0f) {
            return;
        }
        cardContainer.clearAnimation();
        // A zero-duration scale with fillAfter leaves the container scaled by the parent's factor
        // around its top-left corner; a factor of 1.0 returns early above.
        ScaleAnimation sa = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        sa.setFillAfter(true);
        sa.setDuration(0);
        sa.setRepeatCount(1);
        cardContainer.startAnimation(sa);
    }

    private void setCardSelfMode(GiftCardView[] cards, boolean selfMode) {
        if (cards == null) {
            return;
        }
        for (GiftCardView card : cards) {
            card.setShowSelfMode(selfMode);
        }
    }

    // true表示插队，否则表示追加
    private void showCard(int index, GiftCardInfo cardInfo, boolean top) {
        GiftCardView showCard = mShowCards[index];
        GiftCardView spareCard = mSpareCards[index];
        // When appending while other cards still wait, the duration is cut to a tenth by integer
        // division, so 5000 becomes 500.
        if (!top && mCardInfoList.size() > 0) { // 正常追加缩短显示时间
            cardInfo.setDuration(cardInfo.getDuration() / 10L);
        }
        spareCard.setGiftCardInfo(cardInfo);
        // The outgoing view hides while the spare shows the new info in the same slot. The two
        // then swap roles, so the next change reuses the hidden view.
        showCard.hideCard();
        spareCard.showCard();
        mShowCards[index] = spareCard;
        mSpareCards[index] = showCard;
    }

    private boolean showNextCard() {
        if (isBlock || mCurParent == null) { // 暂停播放
            return false;
        }
        if (mCardInfoList == null || mCardInfoList.size() <= 0) {
            return false;
        }
        // Only the queue head is considered, in three steps: merge it into a visible card as a
        // combo, fill an empty slot, or replace the lowest-ranked visible card if the head
        // outranks it. Otherwise the head waits until a card hides and hideCardView calls here
        // again.
        GiftCardInfo newCardInfo = mCardInfoList.get(0);
        // Slots beyond the current parent's limit are never filled.
        int cardCount = mCurParent.getMaxCardCount();
        for (int i = 0; i < cardCount; ++i) {
            GiftCardView viewCard = mShowCards[i];
            GiftCardInfo oldCardInfo = viewCard.getCardInfo();
            if (isCombo(newCardInfo, oldCardInfo)) {
                mCardInfoList.remove(0);
                viewCard.addCombo(newCardInfo.getCombo());
                return true;
            }
        }
        for (int i = 0; i < cardCount; ++i) {
            if (mShowCards[i].getCardInfo() == null) {
                mCardInfoList.remove(0);
                showCard(i, newCardInfo, false);
                return true;
            }
        }
        // 找出优先级最低的卡片
        int priorIndex = 0;
        // Reaching here means every slot up to cardCount holds info, so isHighPriprity receives no
        // null. Ties keep the lower index, so with two equal cards slot 0 is replaced.
        for (int i = 0; i < cardCount; ++i) {
            if (isHighPriprity(mShowCards[priorIndex].getCardInfo(), mShowCards[i].getCardInfo())) {
                priorIndex = i;
            }
        }
        if (isHighPriprity(newCardInfo, mShowCards[priorIndex].getCardInfo())) {
            mCardInfoList.remove(0);
            // top is true here, so a replacing card keeps its full duration.
            showCard(priorIndex, newCardInfo, true);
            return true;
        }
        return false;
    }

    private void updateCardMargin(int index) {
        if (mShowCards.length <= index) {
            return;
        }
        FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) mShowCards[index].getLayoutParams();
        if (cardParams != null) {
            // Landscape steps the slots by 48 + 3 = 51 dp and portrait by 60 + 3 = 63 dp, while
            // slot 0 always gets 0. The spare view gets the same params so both views stay
            // aligned.
            if (isFull()) {
                cardParams.topMargin = DensityUtils.dpToPx(index * (CARD_HEIGHT_LAND + CARD_MARGIN));
            } else {
                cardParams.topMargin = DensityUtils.dpToPx(index * (CARD_HEIGHT_PORTRAIT + CARD_MARGIN));
            }
            mShowCards[index].setLayoutParams(cardParams);
            mSpareCards[index].setLayoutParams(cardParams);
        }
    }

    private void updateUIAfterContainerChanged() {
        setCardMode();
        setCardScale();
        for (int i = 0; i < MAX_CARD_COUNT; ++i) {
            // Slots past the current parent's limit are made INVISIBLE, so they keep their space.
            if (i < mCurParent.getMaxCardCount()) {
                mShowCards[i].setVisibility(View.VISIBLE);
                updateCardMargin(i);
            } else {
                mShowCards[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void addGiftCardParent(CardParent cardParent) {
        if (cardParent == null || cardParent.getScreenMode() == null) {
            return;
        }
        if (mCardParents.containsKey(cardParent.getScreenMode())) {
            mCardParents.remove(cardParent.getScreenMode());
        }
        mCardParents.put(cardParent.getScreenMode(), cardParent);
        // Re-applies the current mode so that a parent registered for the active mode is attached
        // at once; nothing happens while the mode is still null.
        setScreenMode(mMode);
    }

    public void cleanCards() {
        // Empties the queue and resets all four views, but the listeners stay registered.
        mCardInfoList.clear();
        for (GiftCardView card : mShowCards) {
            card.reset();
        }
        for (GiftCardView card : mSpareCards) {
            card.reset();
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_GIFT_EFFECT_AND_CARD_SETTING && args != null) {
            // The card views receive the negation of the setting value.
            boolean selfMode = (Boolean) args.get("notification_center_args_single_parameter");
            setCardSelfMode(mShowCards, !selfMode);
            setCardSelfMode(mSpareCards, !selfMode);
        }
    }

    @Override
    public void hideCardView() {
        // Runs when a card finishes hiding; the freed slot lets the queue head be shown.
        showNextCard();
    }

    public boolean isFull() {
        // Landscape counts as full screen, which selects the smaller spacing in updateCardMargin.
        return mMode == ScreenMode.LANDSCAPE;
    }

    public void release() {
        ChatRoomManager.getInstance().removeTypedListener(2000, mListener);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_GIFT_EFFECT_AND_CARD_SETTING);
        cleanCards();
        isBlock = false;
    }

    public void setBlock(boolean b) {
        isBlock = b;
        if (b) {
            // Blocking drops the queue and disables the chat listener, so messages that arrive
            // during the block are lost rather than delayed. Cards already visible are not reset.
            mCardInfoList.clear();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        if (mListener != null) {
            mListener.setEnabled(!isBlock);
        }
    }

    public void setCardMode() {
        for (GiftCardView card : mShowCards) {
            card.setScreenMode(mMode);
        }
        for (GiftCardView card : mSpareCards) {
            card.setScreenMode(mMode);
        }
    }

    public void setScreenMode(ScreenMode displayMode) {
        mMode = displayMode;
        // The mode is stored even when no parent is registered for it, so a later
        // addGiftCardParent for that mode still attaches.
        if (mMode == null || mCardParents.get(mMode) == null) {
            return;
        }
        attachParentView(mCardParents.get(mMode));
    }

    public void showGiftCard(MsgInfo msg) {
        if (isBlock || msg == null || msg.getExtraInfo() == null
                || msg.getExtraInfo().getGift() == null || msg.getExtraInfo().getOperator() == null) {
            return;
        }
        ExtraInfo.UserInfo userInfo = msg.getExtraInfo().getOperator();
        MsgGiftInfo giftInfo = msg.getExtraInfo().getGift();
        if (giftInfo.isHiddenToSender()
                && TextUtils.equals(LoginHelper.getUserId(), String.valueOf(userInfo.getUserId()))) {
            // 自己送出的此类礼物不对自己显示
            return;
        }
        // Copies sender, gift and display fields from the message into a new card info, with the
        // duration widened to long.
        GiftCardInfo cardInfo = new GiftCardInfo();
        cardInfo.setUserId(String.valueOf(userInfo.getUserId()));
        cardInfo.setUserName(userInfo.getNickname());
        cardInfo.setUserIcon(userInfo.getIcon());
        cardInfo.setGiftId(giftInfo.getGiftId());
        cardInfo.setGiftName(giftInfo.getGiftName());
        cardInfo.setGiftIcon(giftInfo.getGiftIcon());
        cardInfo.setGiftCount(giftInfo.getGiftNum());
        cardInfo.setPriorityGift(giftInfo.isPriorityGift());
        cardInfo.setLevel(giftInfo.getLevel());
        cardInfo.setDuration((long) giftInfo.getDuration());
        // Only messages of type 1002 carry the team name and icon into the card.
        if (msg.getType() == 1002) {
            cardInfo.setStarName(giftInfo.getTeamName());
            cardInfo.setStarIcon(giftInfo.getTeamIcon());
        }
        // The card is queued first and then shown if possible, so a message that cannot be shown
        // yet waits in the queue.
        addQueue(cardInfo);
        showNextCard();
    }

    public void updateGiftCardUI() {
        String defaultBackground = getContext().getString(R.string.gift_card_layout_default_color_bg);
        String defaultText = getContext().getString(R.string.gift_card_layout_default_color_text);
        String defaultGiftName = getContext().getString(R.string.gift_card_layout_default_color_star);
        String mBackground, mText, mGiftName;
        AppTheme theme = LiveRoomDataManager.getInstance().getAppTheme();
        if (theme != null) {
            // Each color falls back to its own string-resource default when the theme value is
            // empty, and all three fall back when there is no theme.
            mText = !TextUtils.isEmpty(theme.getBtTxtColor1RGB()) ?
                    theme.getBtTxtColor1RGB() : defaultText;
            mBackground = !TextUtils.isEmpty(theme.getBtColor1RGB()) ?
                    theme.getBtColor1RGB() : defaultBackground;
            mGiftName = !TextUtils.isEmpty(theme.getStarNameTxtColorRGB()) ?
                    theme.getStarNameTxtColorRGB() : defaultGiftName;
        } else {
            mBackground = defaultBackground;
            mText = defaultText;
            mGiftName = defaultGiftName;
        }
        for (GiftCardView card : mShowCards) {
            card.setNormalColors(mBackground, mText, mGiftName);
        }
        for (GiftCardView card : mSpareCards) {
            card.setNormalColors(mBackground, mText, mGiftName);
        }
    }

    public void updateGiftCardUIFull(String background, String text, String subtitle) {
        // Applies the given full-screen colors to all four views as they are, with no defaults.
        for (GiftCardView card : mShowCards) {
            card.setFullStyleColors(background, text, subtitle);
        }
        for (GiftCardView card : mSpareCards) {
            card.setFullStyleColors(background, text, subtitle);
        }
    }

}
