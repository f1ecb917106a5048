package org.teldetix.video.ivos.template.data.ui.action;

import java.util.HashMap;
import java.util.Map;

/**
 * One action of a template's control or button: its name (the action task it runs) and its
 * parameters.
 */
public class ActionData {

    private final String actionName;
    public final Map<String, String> params = new HashMap<>();

    public ActionData(String actionName) {
        this.actionName = actionName;
    }

    /** The action's name, by which the action task factories make its task. */
    public String getActionUrl() {
        return actionName;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
