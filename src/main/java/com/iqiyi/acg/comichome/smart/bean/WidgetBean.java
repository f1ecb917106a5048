/*
 * Plain data holder for one widget: a type code, an id, content text, a CSS string, relation
 * entries and a click event, with getters and setters only.
 */
package com.iqiyi.acg.comichome.smart.bean;

import java.util.List;

public class WidgetBean {
    /**
     * Values that type can be compared against; this class never checks type against them.
     */
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_RICHLABEL = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_BUTTON = 4;
    public static final int TYPE_VIDEO = 5;

    /**
     * A reserved widgetId string, distinct from any ordinary widget id.
     */
    public static final String ID_PARENT = "parent";

    private SmartClickEventBean clickEvent;
    private String content;
    /**
     * Stored as a String, not as a CssBean.
     */
    private String css;
    private List<RelationsBean> relations;
    private int type;
    private String widgetId;

    public SmartClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getContent() {
        return content;
    }

    public String getCss() {
        return css;
    }

    public List<RelationsBean> getRelations() {
        return relations;
    }

    public int getType() {
        return type;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setClickEvent(SmartClickEventBean clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setRelations(List<RelationsBean> relations) {
        this.relations = relations;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }
}
