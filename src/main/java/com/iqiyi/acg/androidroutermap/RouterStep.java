/*
 * Describes one routing step: a target string plus optional string extras, linked to an optional
 * sub step and an optional next step, so that steps form a tree that getAsJson walks recursively.
 * The JSON is built by hand, with escapeJson escaping strings and getMapAsJson writing the extras,
 * and absent links and empty maps written as JSON null. All four fields stay mutable through the
 * setters.
 */
package com.iqiyi.acg.androidroutermap;

import java.io.Serializable;
import java.util.Map;

public class RouterStep implements Serializable{
    private String mTarget;
    private Map<String,String> mExtras;
    private RouterStep mSubStep;
    private RouterStep mNextStep;

    public RouterStep(String target){
        this(target,null);
    }

    public RouterStep(String target,Map<String,String> extras){
        this(target,extras,null);
    }

    public RouterStep(String target,Map<String,String> extras,RouterStep subStep){
        this(target,extras,subStep,null);
    }

    public RouterStep(String target,Map<String,String> extras,RouterStep subStep,RouterStep nextStep){
        mTarget=target;
        mExtras=extras;
        mSubStep=subStep;
        mNextStep=nextStep;
    }

    /**
     * Each linked step is written by its own getAsJson, so nesting follows the links, and a null
     * link concatenates as the bare token null. For example, target "home" with no extras or links
     * gives {"mTarget":"home","mExtras":null,"mNextStep":null,"mSubStep":null}.
     */
    public String getAsJson() {
        return "{" +
                "\"mTarget\":" + '\"'+escapeJson(mTarget) +'\"'+
                ",\"mExtras\":" + getMapAsJson(mExtras) +
                ",\"mNextStep\":" + (getNextStep() == null ? null : getNextStep().getAsJson()) +
                ",\"mSubStep\":" + (getSubStep() == null ? null : getSubStep().getAsJson()) +
                "}";
    }

    public Map<String, String> getExtras() {
        // Returns the stored map itself, so changes made through it affect this step.
        return mExtras;
    }

    public String getMapAsJson(Map<String,String> sMap){
        // Null or empty maps return null, which getAsJson writes as JSON null rather than {}.
        if(sMap != null && sMap.size() > 0){
            StringBuilder builder = new StringBuilder("{");
            for (Map.Entry<String, String> entry : sMap.entrySet()) {
                builder.append("\"");
                builder.append(escapeJson(entry.getKey()));
                builder.append("\"");

                builder.append(":");

                builder.append("\"");
                builder.append(escapeJson(entry.getValue()));
                builder.append("\"");

                builder.append(",");
            }
            // Every entry ends with a comma, so the last comma is removed before closing; a map of
            // a=b and c=d becomes {"a":"b","c":"d"}, in the map's iteration order.
            builder.delete(builder.length() - 1, builder.length());
            builder.append("}");
            return builder.toString();
        } else {
            return null;
        }
    }

    private static String escapeJson(String s){
        if(s == null){
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public RouterStep getNextStep() {
        return mNextStep;
    }

    public RouterStep getSubStep() {
        return mSubStep;
    }

    public String getTarget() {
        return mTarget;
    }


    public void setExtras(Map<String, String> mExtras) {
        this.mExtras = mExtras;
    }

    public void setNextStep(RouterStep mNextStep) {
        this.mNextStep = mNextStep;
    }

    public void setSubStep(RouterStep mSubStep) {
        this.mSubStep = mSubStep;
    }

    public void setTarget(String mTarget) {
        this.mTarget = mTarget;
    }
}
