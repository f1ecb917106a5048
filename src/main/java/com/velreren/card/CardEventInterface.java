/*
 * Routes click events from card list views to handler methods that subclasses supply. onClick
 * splits on which_view. The two negative sentinel values dispatch on the event's numeric type, or
 * go to the ad handler when the payload is an _AD. Non-negative values dispatch on which_view
 * itself through a second switch table. onItemClick dispatches on the click_event type of a _B
 * payload through the same type table. Any value with no table entry falls back to the superclass
 * onClick, and dispatch exceptions are rethrown in debug builds and only logged otherwise.
 */
package com.velreren.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * A concrete subclass must implement every abstract handler below, even for types it never
 * expects. Each handler's boolean is returned unchanged from onClick or onItemClick, so a handler
 * that returns false ends the dispatch with false. The superclass is not asked to handle the click
 * in that case.
 */
public abstract class CardEventInterface extends CardListEventListener {

    /**
     * getName yields the fully qualified class name, and that string is the log tag for the errors
     * caught in both onClick and onItemClick.
     */
    private static final String TAG = CardEventInterface.class.getName();

    /**
     * The context is handed straight to the superclass, and this class keeps no state of its own
     * beyond the constant tag.
     */
    public CardEventInterface(Context context) {
        super(context);
    }

    /**
     * Gets its result by picking one of two switch tables and returning the chosen handler's
     * value. With which_view -1000000 and an event of type 4, for example, the call goes to
     * handDefaultClickType, then handleClickType4, and returns true. With which_view -1000001, no
     * event and an _AD payload, it goes to handleClickAD. With which_view -5, neither branch
     * matches and the superclass onClick decides.
     */
    @Override
    protected boolean onClick(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, int which_view, Bundle bundle) {
        try {
            // -1000000 and -1000001 are dispatched by the event type; non-negative values are custom views
            if (which_view == -1000000 || which_view == -1000001) {
                // A null payload on a sentinel view returns false at once, and the superclass is
                // not consulted. This check covers only the sentinel branch; the non-negative
                // branch passes null data through to its handlers.
                if (data == null) {
                    return false;
                }
                // The event test comes before the _AD test, so an _AD payload that also carries a
                // positive event type goes to the type table and never reaches handleClickAD. An
                // event whose type is 0 or negative is skipped here. Unless the payload is an _AD,
                // such a click falls through to the superclass call below.
                if (data.event != null && data.event.type > 0) {
                    return handDefaultClickType(v, vh, ca, data, which_view, bundle, data.event.type);
                } else if (data.data instanceof _AD) {
                    return handleClickAD(v, vh, ca, data, bundle);
                }
            } else if (which_view >= 0) {
                // Any non-negative which_view is routed without looking at data, so custom view
                // handlers must cope with a null data argument themselves.
                return handCustomClickType(v, vh, ca, data, which_view, bundle);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {//只在debug 的时候抛出异常。
                throw new RuntimeException(e);
            }
            // Only the exception's localized message is logged; the stack trace is not passed to
            // CardLog.
            CardLog.e(TAG, e.getLocalizedMessage());
        }


        // Reached in four cases: a sentinel view with no positive event type and a non-_AD
        // payload, a negative which_view other than the two sentinels, or an exception caught in a
        // non-debug build.
        return super.onClick(v, vh, ca, data, which_view, bundle);
    }

    /**
     * Keys are which_view values, not event types, so they are a separate number space from
     * handDefaultClickType. For example, which_view 7 goes to handleCustomClickType7 while event
     * type 7 goes to handleClickType7. Values with no case fall through to the superclass onClick
     * with the same arguments. Examples are 9, 12, 14, 15, 23, 24, and every value above 52 except
     * 137. Case labels must stay unique or the switch will not compile, but their order in the
     * list does not affect matching.
     */
    private boolean handCustomClickType(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, int which_view, Bundle bundle) {
        switch (which_view) {
            // which_view 0 to 6 map to named handlers rather than numbered ones; 7 is handled
            // further down the list.
            case 0:
                return handleUgcUser(v, vh, ca, data, bundle);
            case 1:
                return handleUserSubscribe(v, vh, ca, data, bundle);
            case 2:
                return handleJumpVipBuyPage(v, vh, ca, data, bundle);
            case 3:
                return handleVUser(v, vh, ca, data, bundle);
            case 4:
                return handleSubscript(v, vh, ca, data, bundle);
            case 5:
                return handleDownloadSearchEpisode(v, vh, ca, data, bundle);
            case 6:
                return handleRunManPaoPaoStar(v, vh, ca, data, bundle);
            // 8 and 10 map to named handlers; 9 has no case and reaches the superclass.
            case 8:
                return handleRunManFans(v, vh, ca, data, bundle);

            case 10:
                return handleTopStar(v, vh, ca, data, bundle);

            case 13:
                return handleGameDownload(v, vh, ca, data, bundle);

            case 16:
                return handlePinnedModelClick(v, vh, ca, data, bundle);
            case 17:
                return handleVipSignModelClick(v,vh,ca,data,bundle);
            case 18:
                return handleVipSignGiftClick( v, vh, ca, data,  bundle);
            case 19:
                return handleLoginActivity( v, vh, ca, data,  bundle);
            case 20:
                return handleInvokeApp(v,vh,ca,data,bundle);
            // which_view 21 sends the click to handleSendPingback.
            case 21:
                return handleSendPingback( v, vh, ca, data,  bundle);
            // From 22 on, the handler's numeric suffix equals the which_view value, except that 23
            // and 24 have no case.
            case 22:
                return handleCustomClickType22(v,vh,ca,data,bundle);
            case 25:
                return handleCustomClickType25(v,vh,ca,data,bundle);
            case 26:
                return handleCustomClickType26(v,vh,ca,data,bundle);
            case 27:
                return handleCustomClickType27(v,vh,ca,data,bundle);
            case 28:
                return handleCustomClickType28(v,vh,ca,data,bundle);
            case 29:
                return handleCustomClickType29(v,vh,ca,data,bundle);
            case 30:
                return handleCustomClickType30(v,vh,ca,data,bundle);
            case 31:
                return handleCustomClickType31(v,vh,ca,data,bundle);
            case 32:
                return handleCustomClickType32(v,vh,ca,data,bundle);
            case 33:
                return handleCustomClickType33(v,vh,ca,data,bundle);
            case 34:
                return handleCustomClickType34(v,vh,ca,data,bundle);
            case 35:
                return handleCustomClickType35(v,vh,ca,data,bundle);
            case 36:
                return handleCustomClickType36(v,vh,ca,data,bundle);
            case 37:
                return handleCustomClickType37(v,vh,ca,data,bundle);
            case 38:
                return handleCustomClickType38(v,vh,ca,data,bundle);
            case 39:
                return handleCustomClickType39(v,vh,ca,data,bundle);
            case 40:
                return handleCustomClickType40(v,vh,ca,data,bundle);
            case 41:
                return handleCustomClickType41(v,vh,ca,data,bundle);
            case 42:
                return handleCustomClickType42(v,vh,ca,data,bundle);
            case 43:
                return handleCustomClickType43(v,vh,ca,data,bundle);
            case 44:
                return handleCustomClickType44(v,vh,ca,data,bundle);
            case 45:
                return handleCustomClickType45(v,vh,ca,data,bundle);
            case 46:
                return handleCustomClickType46(v,vh,ca,data,bundle);
            case 47:
                return handleCustomClickType47(v,vh,ca,data,bundle);
            case 48:
                return handleCustomClickType48(v,vh,ca,data,bundle);
            case 49:
                return handleCustomClickType49(v,vh,ca,data,bundle);
            case 50:
                return handleCustomClickType50(v,vh,ca,data,bundle);
            case 51:
                return handleCustomClickType51(v,vh,ca,data,bundle);
            case 52:
                return handleCustomClickType52(v,vh,ca,data,bundle);
            // 7, 11 and 137 are listed after 52, but a switch matches by value, so their position
            // changes nothing.
            case 7:
                return handleCustomClickType7(v,vh,ca,data,bundle);
            case 11:
                return handleCustomClickType11(v,vh,ca,data,bundle);
            case 137:
                return handleCustomClickType137(v,vh,ca,data,bundle);

        }
        // Fallback for any which_view with no case above; the superclass receives the original
        // which_view unchanged.
        return super.onClick(v, vh, ca, data, which_view, bundle);
    }

    /**
     * Protected, so a subclass may override it to add or replace types, or call it directly with a
     * type it has computed. clickType comes from data.event.type when called from onClick and from
     * click_event.type when called from onItemClick. which_view is not used for routing here; it
     * is only forwarded to the superclass on fallback. Example: clickType 21 goes to
     * handleRunManPaoPaoTopic, because there is no handleClickType21.
     */
    protected boolean handDefaultClickType(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, int which_view, Bundle bundle, int clickType) {
        switch (clickType) {
            // Types 1 to 20 map to the handler whose suffix equals the type, with 14 also shared
            // by 129 below.
            case 1:
                return handleClickType1(v, vh, ca, data, bundle);
            case 2:
                return handleClickType2(v, vh, ca, data, bundle);
            case 3:

                return handleClickType3(v, vh, ca, data, bundle);
            case 4:
                return handleClickType4(v, vh, ca, data, bundle);
            case 5:
                return handleClickType5(v, vh, ca, data, bundle);
            case 6:
                return handleClickType6(v, vh, ca, data, bundle);
            case 7:
                return handleClickType7(v, vh, ca, data, bundle);
            case 8:
                return handleClickType8(v, vh, ca, data, bundle);
            case 9:
                return handleClickType9(v, vh, ca, data, bundle);
            case 10:
                return handleClickType10(v, vh, ca, data, bundle);
            case 11:
                return handleClickType11(v, vh, ca, data, bundle);
            case 12:
                return handleClickType12(v, vh, ca, data, bundle);
            case 13:
                return handleClickType13(v, vh, ca, data, bundle);
            // Types 14 and 129 fall into the same handler, so handleClickType14 cannot tell them
            // apart from its parameters; only the event inside data still carries the type.
            case 14:
            case 129:
                return handleClickType14(v, vh, ca, data, bundle);
            case 15:
                return handleClickType15(v, vh, ca, data, bundle);
            case 16:
                return handleClickType16(v, vh, ca, data, bundle);
            case 17:
                return handleClickType17(v, vh, ca, data, bundle);
            // 23 is listed ahead of 18; case order has no effect on which handler runs.
            case 23:
                return handleClickType23(v, vh, ca, data, bundle);
            case 18:
                return handleClickType18(v, vh, ca, data, bundle);
            case 19:
                return handleClickType19(v, vh, ca, data, bundle);
            case 20:
                return handleClickType20(v, vh, ca, data, bundle);
            case 21:
                // Type 21 is the one entry in the 1 to 27 range that maps to a named handler
                // instead of a numbered one.
                return handleRunManPaoPaoTopic(v, vh, ca, data, bundle);
            case 22:
                return handleClickType22(v, vh, ca, data, bundle);
            case 26:
                return handleClickType26(v, vh, ca, data, bundle);
            case 27:
                return handleClickType27(v, vh, ca, data, bundle);
            // 9978 and 9979 reach handlers whose base bodies return false. Unless a subclass
            // overrides them, these clicks end with false and the superclass never sees them.
            case 9978:
                return handleClickType9978(v, vh, ca, data, bundle);
            case 9979:
                return handleClickType9979(v, vh, ca, data, bundle);
            case 117:
                return handleClickType117(v, vh, ca, data, bundle);
            case 118:
                return handleClickType118(v, vh, ca, data, bundle);
            case 35:
                return handleClickType35(v, vh, ca, data, bundle);
            case 36:
                return handleClickType36(v, vh, ca, data, bundle);
            case 37:
                return handleClickType37(v, vh, ca, data, bundle);
            case 86:
                return handleClickType86(v,vh,ca,data,bundle);
            case 46:
                return handleClickType46(v,vh,ca,data,bundle);
            case 47:
                return handleClickType47(v, vh, ca, data, bundle);
            case 48:
                return handleClickType48(v, vh, ca, data, bundle);
            case 54:
                return handleClickType54(v, vh, ca, data, bundle);
            case 55:
                return handleClickType55(v, vh, ca, data, bundle);
            case 59:
                return handleClickType59(v, vh, ca, data, bundle);
            case 60:
                return handleClickType60(v, vh, ca, data, bundle);
            // handleClickType61 also has a base body that returns false, so type 61 behaves like
            // 9978 unless overridden.
            case 61:
                return handleClickType61(v, vh, ca, data, bundle);
            case 64:
                return handleClickType64(v, vh, ca, data, bundle);
            case 65:
                return handleClickType65(v, vh, ca, data, bundle);
            case 66:
                return handleClickType66(v,vh,ca,data,bundle);
            case 67:
                return handleClickType67(v,vh,ca,data,bundle);

            case 69:
                return handleClickType69(v,vh,ca,data,bundle);
            case 70:
                return handleClickType70(v,vh,ca,data,bundle);
            case 78:
                return handleClickType78(v, vh, ca, data, bundle);
            case 79:
                return handleClickType79(v, vh, ca, data, bundle);
            case 80:
                return handleClickType80(v, vh, ca, data, bundle);
            case 81:
                return handleClickType81(v, vh, ca, data, bundle);
            case 130:
                return handleClickType130(v, vh, ca, data, bundle);
            case 131:
                return handleClickType131(v, vh, ca, data, bundle);
            case 132:
                return handleClickType132(v, vh, ca, data, bundle);
            case 134:
                return handleClickType135(v, vh, ca, data, bundle);
            case 135:
                return handleClickType135(v, vh, ca, data, bundle);
            // 8888 and 8889 are dispatched like the other numbered types; the large values need no
            // special handling in a switch.
            case 8888:
                return handleClickType8888(v, vh, ca, data, bundle);
            case 8889:
                return handleClickType8889(v, vh, ca, data, bundle);
            case 122:
                return handleClickType122(v, vh, ca, data, bundle);
            case 123:
                return handleClickType123(v, vh, ca, data, bundle);
            case 83:
                return handleClickType83(v, vh, ca, data, bundle);
            case 84:
                return handleClickType84(v, vh, ca, data, bundle);
            case 85:
                return handleClickType85(v, vh, ca, data, bundle);
            case 93:
                return handleClickType93(v, vh, ca, data, bundle);
            case 94:
                return handleClickType94(v, vh, ca, data, bundle);
            case 98:
                return handleClickType98(v, vh, ca, data, bundle);
            case 95:
                return handleClickType95(v, vh, ca, data, bundle);
            case 96:
                return handleClickType96(v, vh, ca, data, bundle);
            case 100:
                return handleClickType100(v, vh, ca, data, bundle);
            case 101:
                return handleClickType101(v, vh, ca, data, bundle);
            case 103:
                return handleClickType103(v, vh, ca, data, bundle);
            case 102:
                return handleClickType102(v, vh, ca, data, bundle);
            case 113:
                return handleClickType113(v, vh, ca, data, bundle);
            case 114:
                return handleClickType114(v, vh, ca, data, bundle);
            case 115:
                return handleClickType115(v, vh, ca, data, bundle);
            case 124:
                return handleClickType124(v, vh, ca, data, bundle);
            case 125:
                return handleClickType125(v, vh, ca, data, bundle);
            case 126:
                return handleClickType126(v, vh, ca, data, bundle);
            // 409 is the largest type in the table other than 8888, 8889, 9978 and 9979.
            case 409:
                return handleClickType409(v, vh, ca, data, bundle);
        }

        // Fallback for event types with no case, for example 24, 25, 28 to 34, 38 to 45 and 49 to
        // 53. The which_view received is forwarded, including -1000000 when the call came from
        // onItemClick. That means an unmatched item click ends in the superclass onClick, not in
        // onItemClick.
        return super.onClick(v, vh, ca, data, which_view, bundle);
    }

    /**
     * Only which_view -1000000 is dispatched here; -1000001, which onClick also accepts, goes
     * straight to the superclass onItemClick like every other value. The result is whatever the
     * type table's chosen handler returns.
     */
    @Override
    protected boolean onItemClick(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, int which_view, Bundle bundle) {
        if (which_view == -1000000) {
            // Same early false as onClick for a null payload; the superclass onItemClick is
            // skipped.
            if (data == null) {
                return false;
            }
            try {
                // The instanceof test guards the cast. Unlike onClick, the click_event type is not
                // required to be positive, so a type of 0 reaches the switch default and ends in
                // the superclass onClick.
                if (data.data instanceof _B && ((_B)data.data).click_event != null) {
                    return handDefaultClickType(v, vh, ca, data, which_view, bundle, ((_B)data.data).click_event.type);
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {//只在debug 的时候抛出异常。
                    throw new RuntimeException(e);
                }
                CardLog.e(TAG, e.getLocalizedMessage());
            }
        }
        // Reached when the payload is not a _B, when it has no click_event, when which_view is not
        // -1000000, or after a logged exception.
        return super.onItemClick(v, vh, ca, data, which_view, bundle);
    }

    /**
     * The only concrete handler with a real body. It reads from_card_id from the payload's
     * cardStatistics and asks the adapter to switch to that card's data. It returns true whenever
     * switchCardData returns normally. A null cardStatistics throws here, and the dispatching
     * method's catch handles it. The method is public and not final, so subclasses may override
     * it.
     */
    public boolean handleClickType4(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle) {
        ca.switchCardData(data.cardStatistics.from_card_id);
        return true;
    }

    /**
     * Receives clicks on custom view 0 from handCustomClickType.
     */
    public abstract boolean handleUgcUser(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 1.
     */
    public abstract boolean handleUserSubscribe(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 10.
     */
    public abstract boolean handleTopStar(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 13.
     */
    public abstract boolean handleGameDownload(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 4.
     */
    public abstract boolean handleSubscript(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 20.
     */
    public abstract boolean handleInvokeApp(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 8.
     */
    public abstract boolean handleRunManFans(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 6.
     */
    public abstract boolean handleRunManPaoPaoStar(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * The handleClickType methods from here on are reached only through handDefaultClickType; in
     * each one the suffix matches the event type it serves.
     */
    public abstract boolean handleClickType3(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType6(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType9(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType10(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType11(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType13(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Also receives event type 129, as that case shares this handler.
     */
    public abstract boolean handleClickType14(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType2(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType15(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType5(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType1(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType12(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType19(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType20(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType22(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType7(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType8(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType16(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType17(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType18(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType26(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Declared protected while earlier handlers are public; an override may widen it to public but
     * cannot narrow a public handler to protected.
     */
    protected abstract boolean handleClickType27(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);


    /**
     * Receives clicks on custom view 2.
     */
    public abstract boolean handleJumpVipBuyPage(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 3.
     */
    public abstract boolean handleVUser(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 16.
     */
    public abstract boolean handlePinnedModelClick(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 17.
     */
    public abstract boolean handleVipSignModelClick(View v,AbstractCardModel.ViewHolder vh,ICardAdapter ca,EventData data,Bundle bundle);

    /**
     * Receives clicks on custom view 18.
     */
    public abstract boolean handleVipSignGiftClick(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 19.
     */
    public abstract boolean handleLoginActivity(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Receives clicks on custom view 5.
     */
    public abstract boolean handleDownloadSearchEpisode(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Reached for event type 21, not for a custom view.
     */
    public abstract boolean handleRunManPaoPaoTopic(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Reached from onClick only, for a sentinel view whose event is missing or has no positive
     * type while the payload is an _AD; never called from onItemClick.
     */
    public abstract boolean handleClickAD(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    public abstract boolean handleClickType23(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType37(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType47(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType35(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType36(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType46(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType48(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType54(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType55(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType59(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType60(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Base body returns false, so type 61 ends the click with false unless a subclass overrides
     * this.
     */
    protected boolean handleClickType61(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle) {
        return false;
    }

    protected abstract boolean handleClickType64(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType65(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType67(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * The handleCustomClickType methods are keyed by which_view, not by event type. This one
     * serves custom view 7, unrelated to handleClickType7.
     */
    protected abstract boolean handleCustomClickType7(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves custom view 11.
     */
    protected abstract boolean handleCustomClickType11(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves custom view 22; the handlers from 25 to 52 that follow each serve the which_view
     * matching their suffix.
     */
    protected abstract boolean handleCustomClickType22(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType25(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType26(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType27(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType28(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType29(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType30(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType31(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType32(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType33(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType34(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType35(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType36(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType37(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType38(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType39(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType40(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType41(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType42(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType43(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType44(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType45(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType46(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType47(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType48(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType49(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType50(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType51(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleCustomClickType52(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves custom view 137, the only custom key above 52.
     */
    protected abstract boolean handleCustomClickType137(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType66(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType69(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType70(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves custom view 21, the single named handler among the higher custom keys.
     */
    protected abstract boolean handleSendPingback(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType78(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType79(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType80(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType81(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Base body returns false, so event type 9978 ends the click with false unless overridden.
     */
    protected boolean handleClickType9978(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle) {
        return false;
    }

    /**
     * Same default as 9978, for event type 9979.
     */
    protected boolean handleClickType9979(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle) {
        return false;
    }

    protected abstract boolean handleClickType83(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType84(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves event type 8888.
     */
    protected abstract boolean handleClickType8888(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves event type 8889.
     */
    protected abstract boolean handleClickType8889(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves event type 409.
     */
    protected abstract boolean handleClickType409(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType122(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType123(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);


    protected abstract boolean handleClickType85(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType86(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType93(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType94(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType95(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType96(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType100(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType101(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType103(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType102(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType98(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType113(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType114(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType115(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType124(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType125(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType126(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType130(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType131(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType132(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType134(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType135(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    protected abstract boolean handleClickType129(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves event type 117.
     */
    protected abstract boolean handleClickType117(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

    /**
     * Serves event type 118.
     */
    protected abstract boolean handleClickType118(View v, AbstractCardModel.ViewHolder vh, ICardAdapter ca, EventData data, Bundle bundle);

}
