/*
 * Describes one smart card: its css name, click event, pingback, data and child widgets, plus
 * public fields for card placement and a css bean. ContainerCreator reads the css, click event and
 * pingback from it, and ConstraintCreator turns each widget into a child view.
 */
package com.iqiyi.acg.comichome.smart.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ContentBean {
    private SmartClickEventBean clickEvent;
    private PingbackBean pingback;
    private String css;
    private DataBean data;
    private List<WidgetBean> widgets;
    @Expose
    public int left = 0;
    @Expose
    public int column = Integer.MIN_VALUE;
    @Expose
    public boolean isHeader = false;
    @Expose
    public int cardType = 0;
    @Expose
    public CssBean cssBean;

    public SmartClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getCss() {
        return css;
    }

    public DataBean getData() {
        return data;
    }

    public PingbackBean getPingback() {
        return pingback;
    }

    public List<WidgetBean> getWidgets() {
        return widgets;
    }

    public void setClickEvent(SmartClickEventBean clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setCss(String css) {
        this.css = css;
    }

    /**
     * Returns this so that setting the data can be chained.
     */
    public ContentBean setData(DataBean data) {
        this.data = data;
        return this;
    }

    public void setPingback(PingbackBean pingback) {
        this.pingback = pingback;
    }

    public void setWidgets(List<WidgetBean> widgets) {
        this.widgets = widgets;
    }
}
