/*
 * Click-driven actions, registered by ID through the Action annotation. The register action turns
 * routing parameters into a JSON request and starts it through ActivityRouter. The remove action
 * hides the task's current section unless asked to keep it. Two static helpers read the
 * keepViewAlive flag, either from a ClickEvent's action data or from a raw map, and only the
 * string "1" counts as true. Each branch of both actions ends by calling success or error on the
 * supplied PendingResult.
 */
package org.teldetix.video.ivos.core.action;

import android.text.TextUtils;

import java.util.Map;

import org.teldetix.video.ivos.annotation.Action;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.action.base.AbsAction;
import org.teldetix.video.ivos.core.action.base.PendingResult;
import org.teldetix.video.ivos.core.actiontask.base.IActionTask;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.event.ClickEvent;
import org.teldetix.video.ivos.template.data.ui.action.ActionData;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.router.router.ActivityRouter;

public class Actions {
    /**
     * Returns true only when the click's action data has keepViewAlive equal to "1". A null event,
     * null action data, a missing param or any other value (for example "true" or "0") gives
     * false, and TextUtils.equals accepts a null param without throwing.
     */
    public static boolean isKeepViewAlive(ClickEvent clickEvent){
        if(clickEvent != null && clickEvent.getActionData() != null){
            return TextUtils.equals("1", clickEvent.getActionData().getParam("keepViewAlive"));
        }
        return false;
    }

    /**
     * The value must be the String "1"; an Integer 1 or Boolean true fails the instanceof check
     * and yields false.
     */
    public static boolean isKeepViewAliveMap(Map map){
        if(map != null && !map.isEmpty() && map.containsKey("keepViewAlive")){
            Object value =  map.get("keepViewAlive");
            if(value instanceof String){
                return TextUtils.equals("1", (String) value);
            }
        }
        return false;
    }

    /**
     * Accepts a ClickEvent, a parameter map, or a String or JSONObject that is already a routing
     * payload; any other item is reported as an error.
     */
    @Action(actionId = 1)
    public static class RegisterAction extends AbsAction {
        @Override
        public void onExecute(IActionTask actionTask, Object item, PendingResult result) {
            if(item instanceof ClickEvent) {
                ClickEvent clickEvent = (ClickEvent)item;
                ActionData actionData = clickEvent.getActionData();
                if(actionData != null){
                    doRegisterAction(actionTask, actionData.getParams(), result);
                }else {
                    result.error(null);
                }
            }else if(item instanceof Map){
                doRegisterAction(actionTask, (Map<String, String>)item, result);
            }else if(item instanceof String || item instanceof JSONObject){
                // The payload is passed to the router in its string form, without the biz_*
                // wrapping that doRegisterAction builds.
                ActivityRouter.getInstance().start(actionTask.getActionTaskContext().getIVOSContext().getContext(), item.toString());
                result.success(null);
            }else {
                result.error(null);
            }
        }

        /**
         * Builds a JSON object with biz_id, biz_plugin and, if present, biz_params parsed as a
         * nested object. On success the original map becomes the result, so the next action in the
         * task receives it as its argument.
         */
        private void doRegisterAction(IActionTask actionTask, final Map<String, String> data, PendingResult result){
            String bizId = data.get("biz_id");
            String bizPlugin = data.get("biz_plugin");
            String bizParams = data.get("biz_params");
            try {
                final JSONObject json = new JSONObject();
                // JSONObject.put with a null value leaves the key out, so a missing biz_id or
                // biz_plugin is simply absent from the request.
                json.put("biz_id", bizId);
                json.put("biz_plugin", bizPlugin);
                if(bizParams != null){
                    // A biz_params string that is not valid JSON throws JSONException, which
                    // reaches the catch and reports an error without routing.
                    json.put("biz_params", new JSONObject(bizParams));
                }

                final IVOSContext mOSContext = actionTask.getActionTaskContext().getIVOSContext();
                // With openMiniPlayer set to "1", routing is posted to the main thread 30 ms later
                // and is started with the application context instead of the current one.
                if(TextUtils.equals(data.get("openMiniPlayer"), "1")) {
                    actionTask.getActionTaskContext().runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityRouter.getInstance().start(mOSContext.getContext().getApplicationContext(), json.toString());
                        }
                    }, 30L);
                }else {
                    ActivityRouter.getInstance().start(mOSContext.getContext(), json.toString());
                }
                // Success is reported at once, even on the delayed path where the route has not
                // started yet.
                result.success(data);
            } catch (JSONException e) {
                DebugLog.e("RegisterAction", e);
                result.error(null);
            }
        }
    }

    @Action(actionId = 2)
    public static class RemoveAction extends AbsAction {
        @Override
        public void onExecute(IActionTask actionTask, Object item, PendingResult result) {
            if(item instanceof ClickEvent) {
                ClickEvent clickEvent = (ClickEvent)item;
                // A keepViewAlive flag of "1" ends the action as a success and leaves the section
                // visible.
                if (isKeepViewAlive(clickEvent)) {
                    result.success(null);
                    return;
                }
            } else if(item instanceof Map) {
                if (isKeepViewAliveMap((Map)item)) {
                    result.success(null);
                    return;
                }
            }
            ViewModelRoot viewModelRoot = actionTask.getActionTaskContext().getViewModelRoot();
            // Without a view-model root nothing can be hidden, so this is an error; a missing
            // section, by contrast, still ends in success.
            if (viewModelRoot == null) {
                result.error(null);
                return;
            }
            ISection currentSection = actionTask.getActionTaskContext().getSection();
            if (currentSection != null) {
                viewModelRoot.hideSection(currentSection, true);
            }
            result.success(null);
        }
    }
}
