package org.velreren.card.v3.action;

import com.iqiyi.qyplayercardview.action.PlayerCardCustomActions;
import com.iqiyi.qyplayercardview.action.PlayerCardServerActions;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.PluginCardV3ActionFactory;

/**
 * Maps numeric action ids to actions for the player card view. The plugin factory is consulted
 * first, and these cases act only as a fallback.
 */
public class QYPlayerCardView_ActionFactory {
    public QYPlayerCardView_ActionFactory() {
    }

    /**
     * Each matched call returns a new instance. Unmatched ids return null.
     */
    public IAction createAction(int actionId) {
        // An id resolved by the plugin factory never reaches the switch below, even if a case for
        // it exists here.
        Object action = PluginCardV3ActionFactory.createAction(actionId);
        if (action != null) {
            return (IAction)action;
        } else {
            // This single flat switch covers three groups. PlayerCardCustomActions supplies 104,
            // 107, 111, 10002–10014 and 100002–100014 (except 100005 and 100006).
            // PlayerCardServerActions supplies the 3xx–5xx ids.
            switch(actionId) {
            // Ids such as 104, 303 and 394 also appear in the base page factory but build
            // different classes there. Which action runs depends on which factory the caller uses.
            case 104:
                action = new PlayerCardCustomActions.Action104();
                return (IAction)action;
            case 107:
                action = new PlayerCardCustomActions.Action107();
                return (IAction)action;
            case 111:
                action = new PlayerCardCustomActions.Action111();
                return (IAction)action;
            case 303:
                action = new PlayerCardServerActions.Action303();
                return (IAction)action;
            case 305:
                action = new PlayerCardServerActions.Action305();
                return (IAction)action;
            case 306:
                action = new PlayerCardServerActions.Action306();
                return (IAction)action;
            case 311:
                action = new PlayerCardServerActions.Action311();
                return (IAction)action;
            case 315:
                action = new PlayerCardServerActions.Action315();
                return (IAction)action;
            case 317:
                action = new PlayerCardServerActions.Action317();
                return (IAction)action;
            case 319:
                action = new PlayerCardServerActions.Action319();
                return (IAction)action;
            case 322:
                action = new PlayerCardServerActions.Action322();
                return (IAction)action;
            case 328:
                action = new PlayerCardServerActions.Action328();
                return (IAction)action;
            case 334:
                action = new PlayerCardServerActions.Action334();
                return (IAction)action;
            case 336:
                action = new PlayerCardServerActions.Action336();
                return (IAction)action;
            case 337:
                action = new PlayerCardServerActions.Action337();
                return (IAction)action;
            case 339:
                action = new PlayerCardServerActions.Action339();
                return (IAction)action;
            case 341:
                action = new PlayerCardServerActions.Action341();
                return (IAction)action;
            case 343:
                action = new PlayerCardServerActions.Action343();
                return (IAction)action;
            case 346:
                action = new PlayerCardServerActions.Action346();
                return (IAction)action;
            case 349:
                action = new PlayerCardServerActions.Action349();
                return (IAction)action;
            case 350:
                action = new PlayerCardServerActions.Action350();
                return (IAction)action;
            case 351:
                action = new PlayerCardServerActions.Action351();
                return (IAction)action;
            case 355:
                action = new PlayerCardServerActions.Action355();
                return (IAction)action;
            case 359:
                action = new PlayerCardServerActions.Action359();
                return (IAction)action;
            case 394:
                action = new PlayerCardServerActions.Action394();
                return (IAction)action;
            case 414:
                action = new PlayerCardServerActions.Action414();
                return (IAction)action;
            case 415:
                action = new PlayerCardServerActions.Action415();
                return (IAction)action;
            case 501:
                action = new PlayerCardServerActions.Action501();
                return (IAction)action;
            case 502:
                action = new PlayerCardServerActions.Action502();
                return (IAction)action;
            case 503:
                action = new PlayerCardServerActions.Action503();
                return (IAction)action;
            case 505:
                action = new PlayerCardServerActions.Action505();
                return (IAction)action;
            case 516:
                action = new PlayerCardServerActions.Action516();
                return (IAction)action;
            case 517:
                action = new PlayerCardServerActions.Action517();
                return (IAction)action;
            case 519:
                action = new PlayerCardServerActions.Action519();
                return (IAction)action;
            case 521:
                action = new PlayerCardServerActions.Action521();
                return (IAction)action;
            case 529:
                action = new PlayerCardServerActions.Action529();
                return (IAction)action;
            case 531:
                action = new PlayerCardServerActions.Action531();
                return (IAction)action;
            case 534:
                action = new PlayerCardServerActions.Action534();
                return (IAction)action;
            case 552:
                action = new PlayerCardServerActions.Action552();
                return (IAction)action;
            case 553:
                action = new PlayerCardServerActions.Action553();
                return (IAction)action;
            case 583:
                action = new PlayerCardServerActions.Action583();
                return (IAction)action;
            case 10002:
                action = new PlayerCardCustomActions.Action10002();
                return (IAction)action;
            case 10003:
                action = new PlayerCardCustomActions.Action10003();
                return (IAction)action;
            case 10004:
                action = new PlayerCardCustomActions.Action10004();
                return (IAction)action;
            case 10005:
                action = new PlayerCardCustomActions.Action10005();
                return (IAction)action;
            case 10006:
                action = new PlayerCardCustomActions.Action10006();
                return (IAction)action;
            case 10007:
                action = new PlayerCardCustomActions.Action10007();
                return (IAction)action;
            case 10008:
                action = new PlayerCardCustomActions.Action10008();
                return (IAction)action;
            case 10009:
                action = new PlayerCardCustomActions.Action10009();
                return (IAction)action;
            case 10010:
                action = new PlayerCardCustomActions.Action10010();
                return (IAction)action;
            case 10011:
                action = new PlayerCardCustomActions.Action10011();
                return (IAction)action;
            case 10012:
                action = new PlayerCardCustomActions.Action10012();
                return (IAction)action;
            case 10013:
                action = new PlayerCardCustomActions.Action10013();
                return (IAction)action;
            case 10014:
                action = new PlayerCardCustomActions.Action10014();
                return (IAction)action;
            // 100005 and 100006 have no case in this group and fall to the null return.
            case 100002:
                action = new PlayerCardCustomActions.Action100002();
                return (IAction)action;
            case 100003:
                action = new PlayerCardCustomActions.Action100003();
                return (IAction)action;
            case 100004:
                action = new PlayerCardCustomActions.Action100004();
                return (IAction)action;
            case 100007:
                action = new PlayerCardCustomActions.Action100007();
                return (IAction)action;
            case 100008:
                action = new PlayerCardCustomActions.Action100008();
                return (IAction)action;
            case 100009:
                action = new PlayerCardCustomActions.Action100009();
                return (IAction)action;
            case 100010:
                action = new PlayerCardCustomActions.Action100010();
                return (IAction)action;
            case 100011:
                action = new PlayerCardCustomActions.Action100011();
                return (IAction)action;
            case 100012:
                action = new PlayerCardCustomActions.Action100012();
                return (IAction)action;
            case 100013:
                action = new PlayerCardCustomActions.Action100013();
                return (IAction)action;
            case 100014:
                action = new PlayerCardCustomActions.Action100014();
                return (IAction)action;
            }

            // Every id without a case above ends here. This includes gaps inside the listed
            // ranges.
            action = null;
            return (IAction)action;
        }
    }
}
