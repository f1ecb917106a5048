/*
 * Routes card view events to one of many per-code handler methods that concrete subclasses must
 * supply. onEvent logs each incoming event, then picks a branch from the event-type string: an
 * exact "EVENT_CUSTOM" goes to handleCustomEvent, an exact "EVENT_CUSTOM_PP" goes to
 * handlePaoPaoDefaultEvent, and anything else, including null, goes to handleDefaultEvent. The two
 * switch methods then use the integer which to call a single abstract handler and pass back its
 * boolean, or false when no case matches. The class keeps no fields of its own, so each routing
 * decision depends only on the call's arguments, apart from the debug flag read when something
 * throws.
 */
package org.velreren.card.v3.event;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.AbsCardEventListener;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Abstract because every handler the switches call is abstract. A concrete subclass has to
 * implement all of them, even for codes it never expects. It can also override the three routing
 * methods and the two type checks to change which handler runs.
 */
public abstract class CardEventListener extends AbsCardEventListener {
    /**
     * Hands the context to the base class and keeps no copy of it here.
     */
    public CardEventListener(Context context) {
        super(context);
    }

    /**
     * Overrides the base-class event hook and returns the chosen handler's result, or false if
     * something throws in a non-debug build. For example, eventData "EVENT_CUSTOM" with which 103
     * is logged, matches the first check and returns handleCustomEvent103's value. The same which
     * with eventData "X" reaches handleDefaultEvent, which has no 103 case, so the result is
     * false.
     */
    @Override
    protected boolean onEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventData,
                              EventData event, int which) {
        // Starts false so that a throw from any handler, caught below, leaves the method returning
        // false. The assignment in each branch happens only once the handler has returned
        // normally.
        boolean result = false;
        try {
            // Logs the code, raw type string, event and view on separate lines before any routing,
            // so a failed or unmatched event still leaves a trace. String.valueOf and the string
            // concatenations turn a null event or view into the text "null" instead of throwing
            // here.
            CardLog.i("CardEventListener", which, "\n" + eventData, " \n", String.valueOf(event), "\n " + view);
            // The custom check runs first, so if a subclass overrides both checks to accept the
            // same string, that string only ever reaches handleCustomEvent. Both checks call
            // equals on the constant, so a null eventData fails each one and falls through to the
            // default branch.
            if (isCustomEvent(eventData)) {
                result = handleCustomEvent(view, viewHolder, adapter, eventData, event, which);
            } else if (isCustomPaoPaoPKEvent(eventData)) {
                // For "EVENT_CUSTOM_PP" the which code is passed on, but the body of
                // handlePaoPaoDefaultEvent below ignores it and returns true for every code.
                result = handlePaoPaoDefaultEvent(view, viewHolder, adapter, eventData, event, which);
            } else {
                // Every other type string, null included, goes through the numeric table in
                // handleDefaultEvent.
                result = handleDefaultEvent(view, viewHolder, adapter, eventData, event, which);
            }
        } catch (Exception e) {
            // Any exception from the logging call, the two checks or a handler is reported with
            // the event and a fixed tag. This happens before the debug decision, so release builds
            // still record the failure.
            CardV3ExceptionHandler.onEventException(e, event, "card_event_exception");
            // Only debug builds let the failure surface. The rethrow compiles without a throws
            // clause because Java's precise rethrow sees that nothing in the try block declares a
            // checked exception, so only unchecked exceptions can arrive here.
            if (CardContext.isDebug()) {
                // Rethrowing the same object keeps its original stack trace. In release builds
                // control instead falls to the return below with result still false.
                throw e;
            }
        }
        // When no exception occurred, this is whatever the selected branch returned.
        return result;
    }

        /**
         * Exact, case-sensitive match, consulted only after isCustomEvent has returned false. A
         * subclass may override it to send other type strings to handlePaoPaoDefaultEvent.
         */
        protected boolean isCustomPaoPaoPKEvent(String eventType) {
            return "EVENT_CUSTOM_PP".equals(eventType);
        }

    /**
     * Exact, case-sensitive match, so "event_custom" or the constant with surrounding spaces takes
     * another route instead. Overriding this check changes which strings reach the 101 to 113
     * table.
     */
    protected boolean isCustomEvent(String eventType) {
        return "EVENT_CUSTOM".equals(eventType);
    }

    /**
     * Maps which values 101 to 113 to the handleCustomEvent method with the same number. eventType
     * is forwarded unchanged, but which is not, since each target already fixes its code in its
     * name. For example, which 108 calls handleCustomEvent108, while which 301 matches no case
     * here and yields false even though handleEvent301 exists.
     */
    protected boolean handleCustomEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event, int which) {
        boolean result;
        // Each case assigns result and breaks. Adding a code means adding a case, declaring the
        // matching abstract method and implementing it in every concrete subclass.
        switch (which) {
            case 101:
                result = handleCustomEvent101(view, viewHolder, adapter, eventType, event);
                break;
            case 102:
                result = handleCustomEvent102(view, viewHolder, adapter, eventType, event);
                break;
            case 103:
                result = handleCustomEvent103(view, viewHolder, adapter, eventType, event);
                break;
            case 104:
                result = handleCustomEvent104(view, viewHolder, adapter, eventType, event);
                break;
            case 105:
                result = handleCustomEvent105(view, viewHolder, adapter, eventType, event);
                break;
            case 106:
                result = handleCustomEvent106(view, viewHolder, adapter, eventType, event);
                break;
            case 107:
                result = handleCustomEvent107(view, viewHolder, adapter, eventType, event);
                break;
            case 108:
                result = handleCustomEvent108(view, viewHolder, adapter, eventType, event);
                break;
            case 109:
                result = handleCustomEvent109(view, viewHolder, adapter, eventType, event);
                break;
            case 110:
                result = handleCustomEvent110(view, viewHolder, adapter, eventType, event);
                break;
            case 111:
                result = handleCustomEvent111(view, viewHolder, adapter, eventType, event);
                break;
            case 112:
                result = handleCustomEvent112(view, viewHolder, adapter, eventType, event);
                break;
            case 113:
                result = handleCustomEvent113(view, viewHolder, adapter, eventType, event);
                break;
            // A code outside 101 to 113, including zero and negatives, is not an error here; it
            // simply produces false without calling any handler.
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Numeric table for every type string other than the two custom ones. The codes fall into
     * bands: 301 to 360, then 394, then 501 to 570, then 10001 to 10011, each with gaps. A code in
     * a gap behaves exactly like one outside every band. As in the custom table, which itself is
     * not forwarded.
     */
    protected boolean handleDefaultEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event, int which) {
        boolean result;
        // The order of the cases has no effect on which handler runs, since a Java switch matches
        // on equality. The ascending order only makes gaps easy to spot.
        switch (which) {
            // Codes 301 through 325 are consecutive. From there the 3xx band skips 326, 329, 331,
            // 335, 344, 347, 352 to 355 and 358, and each of those values returns false.
            case 301:
                result = handleEvent301(view, viewHolder, adapter, eventType, event);
                break;
            case 302:
                result = handleEvent302(view, viewHolder, adapter, eventType, event);
                break;
            case 303:
                result = handleEvent303(view, viewHolder, adapter, eventType, event);
                break;
            case 304:
                result = handleEvent304(view, viewHolder, adapter, eventType, event);
                break;
            case 305:
                result = handleEvent305(view, viewHolder, adapter, eventType, event);
                break;
            case 306:
                result = handleEvent306(view, viewHolder, adapter, eventType, event);
                break;
            case 307:
                result = handleEvent307(view, viewHolder, adapter, eventType, event);
                break;
            case 308:
                result = handleEvent308(view, viewHolder, adapter, eventType, event);
                break;
            case 309:
                result = handleEvent309(view, viewHolder, adapter, eventType, event);
                break;
            case 310:
                result = handleEvent310(view, viewHolder, adapter, eventType, event);
                break;
            case 311:
                result = handleEvent311(view, viewHolder, adapter, eventType, event);
                break;
            case 312:
                result = handleEvent312(view, viewHolder, adapter, eventType, event);
                break;
            case 313:
                result = handleEvent313(view, viewHolder, adapter, eventType, event);
                break;
            case 314:
                result = handleEvent314(view, viewHolder, adapter, eventType, event);
                break;
            case 315:
                result = handleEvent315(view, viewHolder, adapter, eventType, event);
                break;
            case 316:
                result = handleEvent316(view, viewHolder, adapter, eventType, event);
                break;
            case 317:
                result = handleEvent317(view, viewHolder, adapter, eventType, event);
                break;
            case 318:
                result = handleEvent318(view, viewHolder, adapter, eventType, event);
                break;
            case 319:
                result = handleEvent319(view, viewHolder, adapter, eventType, event);
                break;
            case 320:
                result = handleEvent320(view, viewHolder, adapter, eventType, event);
                break;
            case 321:
                result = handleEvent321(view, viewHolder, adapter, eventType, event);
                break;
            case 322:
                result = handleEvent322(view, viewHolder, adapter, eventType, event);
                break;
            case 323:
                result = handleEvent323(view, viewHolder, adapter, eventType, event);
                break;
            case 324:
                result = handleEvent324(view, viewHolder, adapter, eventType, event);
                break;
            case 325:
                result = handleEvent325(view, viewHolder, adapter, eventType, event);
                break;
            // 326 has no case, so a which of 326 drops to the default and returns false.
            case 327:
                result = handleEvent327(view, viewHolder, adapter, eventType, event);
                break;
            case 328:
                result = handleEvent328(view, viewHolder, adapter, eventType, event);
                break;
            // 329 is absent, as is 331 before the next case.
            case 330:
                result = handleEvent330(view, viewHolder, adapter, eventType, event);
                break;
            case 332:
                result = handleEvent332(view, viewHolder, adapter, eventType, event);
                break;
            case 333:
                result = handleEvent333(view, viewHolder, adapter, eventType, event);
                break;
            case 334:
                result = handleEvent334(view, viewHolder, adapter, eventType, event);
                break;
            // 335 is absent here.
            case 336:
                result = handleEvent336(view, viewHolder, adapter, eventType, event);
                break;
            case 337:
                result = handleEvent337(view, viewHolder, adapter, eventType, event);
                break;
            case 338:
                result = handleEvent338(view, viewHolder, adapter, eventType, event);
                break;
            case 339:
                result = handleEvent339(view, viewHolder, adapter, eventType, event);
                break;
            case 340:
                result = handleEvent340(view, viewHolder, adapter, eventType, event);
                break;
            case 341:
                result = handleEvent341(view, viewHolder, adapter, eventType, event);
                break;
            case 342:
                result = handleEvent342(view, viewHolder, adapter, eventType, event);
                break;
            case 343:
                result = handleEvent343(view, viewHolder, adapter, eventType, event);
                break;
            // 344 is absent, and 347 is absent after 346.
            case 345:
                result = handleEvent345(view, viewHolder, adapter, eventType, event);
                break;
            case 346:
                result = handleEvent346(view, viewHolder, adapter, eventType, event);
                break;
            case 348:
                result = handleEvent348(view, viewHolder, adapter, eventType, event);
                break;
            case 349:
                result = handleEvent349(view, viewHolder, adapter, eventType, event);
                break;
            case 350:
                result = handleEvent350(view, viewHolder, adapter, eventType, event);
                break;
            case 351:
                result = handleEvent351(view, viewHolder, adapter, eventType, event);
                break;
            // 352 to 355 have no cases, and 358 is skipped between 357 and 359.
            case 356:
                result = handleEvent356(view, viewHolder, adapter, eventType, event);
                break;
            case 357:
                result = handleEvent357(view, viewHolder, adapter, eventType, event);
                break;
            case 359:
                result = handleEvent359(view, viewHolder, adapter, eventType, event);
                break;
            case 360:
                result = handleEvent360(view, viewHolder, adapter, eventType, event);
                break;
            case 394:
                result = handleEvent360(view, viewHolder, adapter, eventType, event);
                break;
            // The 5xx band begins here. 504 has no case and returns false, while 505 through 535
            // are consecutive.
            case 501:
                result = handleEvent501(view, viewHolder, adapter, eventType, event);
                break;
            case 502:
                result = handleEvent502(view, viewHolder, adapter, eventType, event);
                break;
            case 503:
                result = handleEvent503(view, viewHolder, adapter, eventType, event);
                break;
            case 505:
                result = handleEvent505(view, viewHolder, adapter, eventType, event);
                break;
            case 506:
                result = handleEvent506(view, viewHolder, adapter, eventType, event);
                break;
            case 507:
                result = handleEvent507(view, viewHolder, adapter, eventType, event);
                break;
            case 508:
                result = handleEvent508(view, viewHolder, adapter, eventType, event);
                break;
            case 509:
                result = handleEvent509(view, viewHolder, adapter, eventType, event);
                break;
            case 510:
                result = handleEvent510(view, viewHolder, adapter, eventType, event);
                break;
            case 511:
                result = handleEvent511(view, viewHolder, adapter, eventType, event);
                break;
            case 512:
                result = handleEvent512(view, viewHolder, adapter, eventType, event);
                break;
            case 513:
                result = handleEvent513(view, viewHolder, adapter, eventType, event);
                break;
            case 514:
                result = handleEvent514(view, viewHolder, adapter, eventType, event);
                break;
            case 515:
                result = handleEvent515(view, viewHolder, adapter, eventType, event);
                break;
            case 516:
                result = handleEvent516(view, viewHolder, adapter, eventType, event);
                break;
            case 517:
                result = handleEvent517(view, viewHolder, adapter, eventType, event);
                break;
            case 518:
                result = handleEvent518(view, viewHolder, adapter, eventType, event);
                break;
            case 519:
                result = handleEvent519(view, viewHolder, adapter, eventType, event);
                break;
            case 520:
                result = handleEvent520(view, viewHolder, adapter, eventType, event);
                break;
            case 521:
                result = handleEvent521(view, viewHolder, adapter, eventType, event);
                break;
            case 522:
                result = handleEvent522(view, viewHolder, adapter, eventType, event);
                break;
            case 523:
                result = handleEvent523(view, viewHolder, adapter, eventType, event);
                break;
            case 524:
                result = handleEvent524(view, viewHolder, adapter, eventType, event);
                break;
            case 525:
                result = handleEvent525(view, viewHolder, adapter, eventType, event);
                break;
            case 526:
                result = handleEvent526(view, viewHolder, adapter, eventType, event);
                break;
            case 527:
                result = handleEvent527(view, viewHolder, adapter, eventType, event);
                break;
            case 528:
                result = handleEvent528(view, viewHolder, adapter, eventType, event);
                break;
            case 529:
                result = handleEvent529(view, viewHolder, adapter, eventType, event);
                break;
            case 530:
                result = handleEvent530(view, viewHolder, adapter, eventType, event);
                break;
            case 531:
                result = handleEvent531(view, viewHolder, adapter, eventType, event);
                break;
            case 532:
                result = handleEvent532(view, viewHolder, adapter, eventType, event);
                break;
            case 533:
                result = handleEvent533(view, viewHolder, adapter, eventType, event);
                break;
            case 534:
                result = handleEvent534(view, viewHolder, adapter, eventType, event);
                break;
            case 535:
                result = handleEvent535(view, viewHolder, adapter, eventType, event);
                break;
            // 536 to 538 are absent, as are 540 and 541 before the 542 case.
            case 539:
                result = handleEvent539(view, viewHolder, adapter, eventType, event);
                break;
            case 542:
                result = handleEvent542(view, viewHolder, adapter, eventType, event);
                break;
            case 543:
                result = handleEvent543(view, viewHolder, adapter, eventType, event);
                break;
            case 544:
                result = handleEvent544(view, viewHolder, adapter, eventType, event);
                break;
            case 545:
                result = handleEvent545(view, viewHolder, adapter, eventType, event);
                break;
            case 546:
                result = handleEvent546(view, viewHolder, adapter, eventType, event);
                break;
            case 547:
                result = handleEvent547(view, viewHolder, adapter, eventType, event);
                break;
            // 548 to 550 are absent.
            case 551:
                result = handleEvent551(view, viewHolder, adapter, eventType, event);
                break;
            case 552:
                result = handleEvent552(view, viewHolder, adapter, eventType, event);
                break;
            case 553:
                result = handleEvent553(view, viewHolder, adapter, eventType, event);
                break;
            case 554:
                result = handleEvent554(view, viewHolder, adapter, eventType, event);
                break;
            case 555:
                result = handleEvent555(view, viewHolder, adapter, eventType, event);
                break;
            case 556:
                result = handleEvent556(view, viewHolder, adapter, eventType, event);
                break;
            case 557:
                result = handleEvent557(view, viewHolder, adapter, eventType, event);
                break;
            case 558:
                result = handleEvent558(view, viewHolder, adapter, eventType, event);
                break;
            // 559 to 569 have no cases. 570 is the last code of this band, and its handler is
            // protected, unlike the other 5xx handlers.
            case 570:
                result = handleEvent570(view, viewHolder, adapter, eventType, event);
                break;
            // The 10001 to 10011 band is consecutive. Every code from 571 to 10000, and every code
            // above 10011, returns false.
            case 10001:
                result = handleEvent10001(view, viewHolder, adapter, eventType, event);
                break;
            case 10002:
                result = handleEvent10002(view, viewHolder, adapter, eventType, event);
                break;
            case 10003:
                result = handleEvent10003(view, viewHolder, adapter, eventType, event);
                break;
            case 10004:
                result = handleEvent10004(view, viewHolder, adapter, eventType, event);
                break;
            case 10005:
                result = handleEvent10005(view, viewHolder, adapter, eventType, event);
                break;
            case 10006:
                result = handleEvent10006(view, viewHolder, adapter, eventType, event);
                break;
            case 10007:
                result = handleEvent10007(view, viewHolder, adapter, eventType, event);
                break;
            case 10008:
                result = handleEvent10008(view, viewHolder, adapter, eventType, event);
                break;
            case 10009:
                result = handleEvent10009(view, viewHolder, adapter, eventType, event);
                break;
            case 10010:
                result = handleEvent10010(view, viewHolder, adapter, eventType, event);
                break;
            case 10011:
                result = handleEvent10011(view, viewHolder, adapter, eventType, event);
                break;
            // An unknown code returns false without any log entry beyond the one onEvent wrote on
            // entry.
            default:
                result = false;
                break;
        }
        return result;
    }

        /**
         * The default body for the "EVENT_CUSTOM_PP" route reads none of its arguments and returns
         * true for every which value, including values no other table handles. Because it is not
         * abstract, it is the one route a subclass need not implement; overriding it replaces this
         * constant result.
         */
        protected boolean handlePaoPaoDefaultEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event, int which) {
            return true;
        }

    /**
     * Each abstract handler below receives the same arguments as onEvent except which, and a
     * concrete subclass must implement every one. This handler is public while 102 to 113 are
     * protected. So code outside the hierarchy that holds the listener can call it directly,
     * bypassing onEvent's logging and exception handling.
     */
    public abstract boolean handleCustomEvent101(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * A subclass may widen a protected handler to public. It cannot narrow a public one such as
     * handleCustomEvent101, because Java rejects an override with weaker access.
     */
    protected abstract boolean handleCustomEvent102(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent103(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent104(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent105(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent106(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent107(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent108(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent109(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent110(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent111(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent112(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleCustomEvent113(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * The 10001 to 10011 handlers are declared before the 3xx ones, but only the switch decides
     * dispatch; declaration order has no runtime effect.
     */
    public abstract boolean handleEvent10001(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10002(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10003(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10004(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10005(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10006(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10007(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10008(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10009(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10010(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent10011(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * Handlers 301 through 319 are public. From 320 on, the 3xx handlers are protected, except
     * 337, 348 and 356 through 360.
     */
    public abstract boolean handleEvent301(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent302(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent303(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent304(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent305(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent306(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent307(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent308(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent309(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent310(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent311(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent312(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent313(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent314(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent315(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent316(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent317(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent318(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent319(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * The first protected handler in the 3xx band. Code outside the subclass hierarchy and this
     * package can reach it only through onEvent.
     */
    protected abstract boolean handleEvent320(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent321(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent322(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent323(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent324(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent325(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent327(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent328(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent330(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent332(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent333(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent334(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent336(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * Public, unlike its protected neighbours, so it can be called directly from outside the
     * hierarchy.
     */
    public abstract boolean handleEvent337(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent338(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent339(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent340(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent341(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent342(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent343(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent345(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent346(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * Also public among protected neighbours, with the same direct-call exposure as
     * handleEvent337.
     */
    public abstract boolean handleEvent348(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent349(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent350(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    protected abstract boolean handleEvent351(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * From here through handleEvent558, every handler is public.
     */
    public abstract boolean handleEvent356(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent357(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent359(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent360(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * Each handler from 501 through 558 is reached from handleDefaultEvent only for its own which
     * value, and only when the type string matched neither custom check.
     */
    public abstract boolean handleEvent501(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent502(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent503(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent505(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent506(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent507(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent508(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent509(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent510(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent511(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent512(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent513(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent514(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent515(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent516(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent517(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent518(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent519(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent520(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent521(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent522(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent523(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent524(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent525(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent526(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent527(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent528(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent529(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent530(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent531(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent532(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent533(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent534(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent535(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent539(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent542(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent543(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent544(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent545(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent546(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent547(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent551(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent552(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent553(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent554(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent555(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent556(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent557(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    public abstract boolean handleEvent558(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);

    /**
     * The only protected handler in the 5xx band. Like every abstract method here, concrete
     * subclasses must implement it, and dispatch reaches it only when which is 570 on the default
     * route.
     */
    protected abstract boolean handleEvent570(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData event);
}
