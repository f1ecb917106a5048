/*
 * Maps an integer action id to a newly built IAction for card pages. createAction first asks
 * PluginCardV3ActionFactory and returns any non-null result it gives, so plugin mappings override
 * every mapping below. Otherwise a chain of switches is tried in order, each default handing the
 * id to the next one. The ids covered run from 0 and a few custom ids near 100, through the 3xx
 * and 4xx server ids, up to 558. An id that no switch matches, or that hits an explicit break,
 * comes back as null.
 */
package org.velreren.card.v3.action;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.PluginCardV3ActionFactory;

public class QYBasePage_ActionFactory {
    /**
     * No fields are set, so every instance behaves the same and the choice of instance does not
     * matter.
     */
    public QYBasePage_ActionFactory() {
    }

    /**
     * Callers must handle a null result for unknown ids. Each id matched below builds a new object
     * on every call, so two calls with the same id give two separate actions.
     */
    public IAction createAction(int actionId) {
        // The plugin factory's result is typed Object; the cast below throws ClassCastException if
        // that result is not an IAction.
        Object action = PluginCardV3ActionFactory.createAction(actionId);
        if(action != null) {
            return (IAction)action;
        } else {
            // First switch: id 0 and the custom ids 101, 103, 104 and 114. Ids 102 and 105–113 are
            // not listed and go on through the default like any other unmatched id.
            switch(actionId) {
                case 0:
                    // Id 0 is the only id below 101 handled here; negative ids and ids 1–100 pass
                    // every switch without a match and end as null.
                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action0();
                    return (IAction)action;
                case 101:
                    action = new org.velreren.android.card.v3.actions.CustomActions.CustomAction101();
                    return (IAction)action;
                case 103:
                    action = new org.velreren.android.card.v3.actions.CustomActions.CustomAction103();
                    return (IAction)action;
                case 104:
                    action = new org.velreren.android.card.v3.actions.CustomActions.CustomAction104();
                    return (IAction)action;
                case 114:
                    action = new org.velreren.android.card.v3.actions.CustomActions.CustomAction114();
                    return (IAction)action;
                // Every id not matched above goes on here; the next switch holds the 3xx server
                // ids from 301 to 330.
                default:
                    switch(actionId) {
                        // Each id in this switch builds the BaseServerActions class of the same
                        // number, except 327. Ids in the range that are not listed, such as 302,
                        // 307 or 313, fall to the default and end as null.
                        case 301:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action301();
                            return (IAction)action;
                        case 303:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action303();
                            return (IAction)action;
                        case 304:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action304();
                            return (IAction)action;
                        case 305:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action305();
                            return (IAction)action;
                        case 308:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action308();
                            return (IAction)action;
                        case 309:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action309();
                            return (IAction)action;
                        case 310:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action310();
                            return (IAction)action;
                        case 311:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action311();
                            return (IAction)action;
                        case 312:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action312();
                            return (IAction)action;
                        case 314:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action314();
                            return (IAction)action;
                        case 315:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action315();
                            return (IAction)action;
                        case 316:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action316();
                            return (IAction)action;
                        case 317:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action317();
                            return (IAction)action;
                        case 318:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action318();
                            return (IAction)action;
                        case 319:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action319();
                            return (IAction)action;
                        case 320:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action320();
                            return (IAction)action;
                        case 321:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action321();
                            return (IAction)action;
                        case 322:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action322();
                            return (IAction)action;
                        case 323:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action323();
                            return (IAction)action;
                        // Id 327 builds an Action310, so it gets the same action class as id 310
                        // and has no class of its own.
                        case 327:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action310();
                            return (IAction)action;
                        case 328:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action328();
                            return (IAction)action;
                        case 329:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action329();
                            return (IAction)action;
                        case 330:
                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action330();
                            return (IAction)action;
                        // Ids above 330, and any other id still unmatched, reach this default. The
                        // switches inside it end at the shared null return unless one of them
                        // returns first.
                        default:
                            switch(actionId) {
                                // 332 is the first id mapped above 330. Id 331 is not listed, so
                                // it passes every later switch without a match and ends as null.
                                case 332:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action332();
                                    return (IAction)action;
                                // Ids 333–337 break out of this switch at once and skip every
                                // switch nested in its default. They go straight to the null
                                // return, so adding one of them to a later switch would have no
                                // effect.
                                case 333:
                                case 334:
                                case 335:
                                case 336:
                                case 337:
                                    break;
                                case 338:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action338();
                                    return (IAction)action;
                                case 340:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action340();
                                    return (IAction)action;
                                case 342:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action342();
                                    return (IAction)action;
                                case 345:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action345();
                                    return (IAction)action;
                                case 348:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action348();
                                    return (IAction)action;
                                // Of 358–362 only 358, 359, 360 and 362 are mapped; 361 falls to
                                // the default and ends as null.
                                case 358:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action358();
                                    return (IAction)action;
                                case 359:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action359();
                                    return (IAction)action;
                                case 360:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action360();
                                    return (IAction)action;
                                case 362:
                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action362();
                                    return (IAction)action;
                                // Only ids not listed in the switch above get here. The three
                                // switches below run one after another, because a default that
                                // only breaks lets control go on to the next switch instead of
                                // returning.
                                default:
                                    // Covers 369–390 with gaps: the even ids 370–380, and also 384
                                    // and 389, are not mapped.
                                    switch(actionId) {
                                        case 369:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action369();
                                            return (IAction)action;
                                        // These even ids break just like the default, so they go
                                        // on to the next switches. None of them is matched later,
                                        // so each ends as null.
                                        case 370:
                                        case 372:
                                        case 374:
                                        case 376:
                                        case 378:
                                        case 380:
                                        default:
                                            break;
                                        case 371:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action371();
                                            return (IAction)action;
                                        case 373:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action373();
                                            return (IAction)action;
                                        case 375:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action375();
                                            return (IAction)action;
                                        case 377:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action377();
                                            return (IAction)action;
                                        case 379:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action379();
                                            return (IAction)action;
                                        case 381:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action381();
                                            return (IAction)action;
                                        case 382:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action382();
                                            return (IAction)action;
                                        case 383:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action383();
                                            return (IAction)action;
                                        case 385:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action385();
                                            return (IAction)action;
                                        case 386:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action386();
                                            return (IAction)action;
                                        case 387:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action387();
                                            return (IAction)action;
                                        case 388:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action388();
                                            return (IAction)action;
                                        case 390:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action390();
                                            return (IAction)action;
                                    }

                                    // Reached by ids unmatched in the switch above: 394, 395, 398,
                                    // 399 and 402–404. For example, 394 passes the default of
                                    // every earlier switch and the break just above before it
                                    // matches here.
                                    switch(actionId) {
                                        case 394:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action394();
                                            return (IAction)action;
                                        case 395:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action395();
                                            return (IAction)action;
                                        // 396, 397, 400 and 401 break here and, since nothing
                                        // further down matches them, return null.
                                        case 396:
                                        case 397:
                                        case 400:
                                        case 401:
                                        default:
                                            break;
                                        case 398:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action398();
                                            return (IAction)action;
                                        case 399:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action399();
                                            return (IAction)action;
                                        case 402:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action402();
                                            return (IAction)action;
                                        case 403:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action403();
                                            return (IAction)action;
                                        case 404:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action404();
                                            return (IAction)action;
                                    }

                                    // Third switch in this default: 422, 423 and 428, with nested
                                    // defaults that lead to the 5xx ids.
                                    switch(actionId) {
                                        case 422:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action422();
                                            return (IAction)action;
                                        // Id 423 builds an Action584, not a class numbered after
                                        // itself.
                                        case 423:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action584();
                                            return (IAction)action;
                                        case 428:
                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action428();
                                            return (IAction)action;
                                        // Ids other than 422, 423 and 428 continue into the 5xx
                                        // switches.
                                        default:
                                            // Maps 505, 511, 523 and 524; 558 is tried in the
                                            // switch below, and the 5xx ids between them are not
                                            // mapped.
                                            switch(actionId) {
                                                case 505:
                                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action505();
                                                    return (IAction)action;
                                                case 511:
                                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action511();
                                                    return (IAction)action;
                                                case 523:
                                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action523();
                                                    return (IAction)action;
                                                case 524:
                                                    action = new org.velreren.android.card.v3.actions.BaseServerActions.Action524();
                                                    return (IAction)action;
                                                default:
                                                    // 558 is the highest id mapped here. Anything
                                                    // unmatched at this point, such as 559 or 1000,
                                                    // leaves every nested switch and reaches the null
                                                    // return.
                                                    switch(actionId) {
                                                        case 558:
                                                            action = new org.velreren.android.card.v3.actions.BaseServerActions.Action558();
                                                            return (IAction)action;
                                                    }
                                            }
                                    }
                            }

                            // Single null exit for each id that no switch returned for, including
                            // the 333–337 breaks. Casting null is legal and gives null.
                            action = null;
                            return (IAction)action;
                    }
            }
        }
    }
}
