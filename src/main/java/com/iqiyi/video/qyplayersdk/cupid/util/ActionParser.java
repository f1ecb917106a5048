/*
 * Reads the action arrays of an ad's JSON config into boolean switches on an ActionFlags object,
 * one group per screen area. parseActionFlags looks at four areas, graphic, button,
 * ext_graphic_2nd and ext_button_2nd, each an object holding an integer array named action. For
 * each area that is present with an array, it first clears that area's numbered switches and then
 * sets the one matching each listed number. The flags object is changed in place and nothing is
 * returned. isValueOne is a separate one-line test for an action value of 1.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.video.qyplayersdk.cupid.data.model.ActionFlags;

/**
 * 解析广告各区域的 action 配置
 */
public final class ActionParser {

    /**
     * True only for exactly 1; any other number, including 0 or a negative one, gives false.
     */
    public static boolean isValueOne(int action) {
        return action == 1;
    }

    /**
     * Does nothing if either argument is null. A missing area or array leaves that area's switches
     * as they were, while a present but empty array still clears the switches the area resets.
     * Example: a graphic action of [1, 3] ends with graphicAction1 and graphicAction3 true and
     * graphicAction2 and graphicAction4 false.
     */
    public static void parseActionFlags(JSONObject jsonObject, ActionFlags actionFlags) {
        JSONArray action;
        int val;
        if (jsonObject != null && actionFlags != null) {
            // optJSONObject returns null when the key is missing or is not an object, which skips
            // the whole area.
            JSONObject graphicObj = jsonObject.optJSONObject("graphic");
            if (graphicObj != null) {
                action = graphicObj.optJSONArray("action");
                if (action != null) {
                    actionFlags.graphicAction1 = false;
                    actionFlags.graphicAction2 = false;
                    actionFlags.graphicAction3 = false;
                    actionFlags.graphicAction4 = false;
                    if (action.length() > 0) {
                        for(int i = 0; i < action.length(); ++i) {
                            // optInt yields 0 for an entry that cannot be read as a number, and 0
                            // matches no case, so such entries are skipped; numbers without a
                            // case, such as 5, are ignored too.
                            val = action.optInt(i);
                            if (val == 1) {
                                actionFlags.graphicAction1 = true;
                            } else if (val == 2) {
                                actionFlags.graphicAction2 = true;
                            } else if (val == 3) {
                                actionFlags.graphicAction3 = true;
                            } else if (val == 4) {
                                actionFlags.graphicAction4 = true;
                            } else if (val == 10) {
                                actionFlags.graphicAction10 = true;
                            }
                        }
                    }
                }
            }

            JSONObject buttonObj = jsonObject.optJSONObject("button");
            if (buttonObj != null) {
                // Same scheme as the graphic area, but button values also include 7 and 10.
                action = buttonObj.optJSONArray("action");
                if (action != null) {
                    actionFlags.buttonAction1 = false;
                    actionFlags.buttonAction2 = false;
                    actionFlags.buttonAction3 = false;
                    actionFlags.buttonAction4 = false;
                    if (action.length() > 0) {
                        for(int i = 0; i < action.length(); ++i) {
                            val = action.optInt(i);
                            if (val == 1) {
                                actionFlags.buttonAction1 = true;
                            } else if (val == 2) {
                                actionFlags.buttonAction2 = true;
                            } else if (val == 3) {
                                actionFlags.buttonAction3 = true;
                            } else if (val == 4) {
                                actionFlags.buttonAction4 = true;
                            } else if (val == 7) {
                                actionFlags.buttonAction7 = true;
                            } else if (val == 10) {
                                actionFlags.buttonAction10 = true;
                            }
                        }
                    }
                }
            }

            JSONObject graphicObj2nd = jsonObject.optJSONObject("ext_graphic_2nd");
            if (graphicObj2nd != null) {
                // The second graphic area only knows values 1, 2 and 4; a 3 here is ignored.
                action = graphicObj2nd.optJSONArray("action");
                if (action != null) {
                    actionFlags.extGraphicAction1 = false;
                    actionFlags.extGraphicAction2 = false;
                    actionFlags.extGraphicAction4 = false;
                    if (action.length() > 0) {
                        for(int i = 0; i < action.length(); ++i) {
                            val = action.optInt(i);
                            if (val == 1) {
                                actionFlags.extGraphicAction1 = true;
                            } else if (val == 2) {
                                actionFlags.extGraphicAction2 = true;
                            } else if (val == 4) {
                                actionFlags.extGraphicAction4 = true;
                            }
                        }
                    }
                }
            }

            JSONObject buttonObj2nd = jsonObject.optJSONObject("ext_button_2nd");
            if (buttonObj2nd != null) {
                // Reads values 1, 2 and 4 into the ext button switches, which are cleared first as
                // in the other areas.
                action = buttonObj2nd.optJSONArray("action");
                if (action != null) {
                    actionFlags.extButtonAction1 = false;
                    actionFlags.extButtonAction2 = false;
                    actionFlags.extButtonAction4 = false;
                    if (action.length() > 0) {
                        for(int i = 0; i < action.length(); ++i) {
                            val = action.optInt(i);
                            if (val == 1) {
                                actionFlags.extButtonAction1 = true;
                            } else if (val == 2) {
                                actionFlags.extButtonAction2 = true;
                            } else if (val == 4) {
                                actionFlags.extButtonAction4 = true;
                            } else if (val == 7) {
                                actionFlags.buttonAction7 = true;
                            }
                        }
                    }
                }
            }
        }
    }
}
