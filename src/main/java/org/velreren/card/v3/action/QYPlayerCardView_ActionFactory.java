/*
 * Maps action ids to new IAction instances for the player card view. A non-null result from
 * PluginCardV3ActionFactory comes first and wins. After that a single flat switch builds the
 * actions for the ids listed here, and every other id returns null.
 */
package org.velreren.card.v3.action;

import com.iqiyi.qyplayercardview.action.PlayerCardCustomActions;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.PluginCardV3ActionFactory;

public class QYPlayerCardView_ActionFactory {
    public QYPlayerCardView_ActionFactory() {
    }

    /**
     * Callers must check for null. Each matched id builds a fresh object on every call, so results
     * are never shared between calls.
     */
    public IAction createAction(int actionId) {
        Object action = PluginCardV3ActionFactory.createAction(actionId);
        // The plugin factory's result is cast to IAction; an object of any other type throws
        // ClassCastException.
        if (action != null) {
            return (IAction)action;
        } else {
            // The player card view's server ids (3xx–5xx) and 104 that the base page knows are the
            // base page's actions; PlayerCardCustomActions supplies the player's own custom ids.
            // The player's other ids (107, 111, 306, 334, 336, 337, 339, 341, 343, 346, 349–351,
            // 355, 414, 415, 501–503, 516, 517, 519, 521, 529, 531, 534, 552, 553, 583, 10002,
            // 10003, 10006–10011, 10013, 10014, 100007–100010, 100012–100014) have no action here
            // yet and fall to the null return.
            switch(actionId) {
            // Unlike the base page factory, this switch lists only part of the server ids. For
            // example, 301 and 310 are absent here and return null unless the plugin factory
            // supplies them.
            case 104:
                action = new org.velreren.android.card.v3.actions.CustomActions.CustomAction104();
                return (IAction)action;
            case 303:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action303();
                return (IAction)action;
            case 305:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action305();
                return (IAction)action;
            case 311:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action311();
                return (IAction)action;
            case 315:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action315();
                return (IAction)action;
            case 317:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action317();
                return (IAction)action;
            case 319:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action319();
                return (IAction)action;
            case 322:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action322();
                return (IAction)action;
            case 328:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action328();
                return (IAction)action;
            case 359:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action359();
                return (IAction)action;
            case 394:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action394();
                return (IAction)action;
            case 505:
                action = new org.velreren.android.card.v3.actions.BaseServerActions.Action505();
                return (IAction)action;
            // 10004, 10005, 10012 and the four six-digit ids below each build the
            // PlayerCardCustomActions class with the same number.
            case 10004:
                action = new PlayerCardCustomActions.Action10004();
                return (IAction)action;
            case 10005:
                action = new PlayerCardCustomActions.Action10005();
                return (IAction)action;
            case 10012:
                action = new PlayerCardCustomActions.Action10012();
                return (IAction)action;
            case 100002:
                action = new PlayerCardCustomActions.Action100002();
                return (IAction)action;
            case 100003:
                action = new PlayerCardCustomActions.Action100003();
                return (IAction)action;
            case 100004:
                action = new PlayerCardCustomActions.Action100004();
                return (IAction)action;
            case 100011:
                action = new PlayerCardCustomActions.Action100011();
                return (IAction)action;
            }

            // Shared exit for every id not listed above. Id 0, for example, gets null here even
            // though the base page factory maps it.
            action = null;
            return (IAction)action;
        }
    }
}
