/*
 * Turns events from the back-button pop layer into click pingbacks: showing the layer sends one
 * with t "21", a back click sends one with t "20" and rseat "hike_clk", and close clicks and
 * dismissals send nothing. Both pingbacks use block "hike_back" and carry whatever rpage and sid
 * hold when the event fires, so the setters must run before the events they should label.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.view.View;

import org.velreren.android.video.PingbackTool;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

/**
 * Back Button Close Pop Layer Listener
 */
public class BackPopLayerListener implements BackPopLayerManager.IEventListener {

    /**
     * Holds the application context rather than the Context passed to the constructor.
     */
    private Context context;
    /**
     * Both start empty and are sent as empty strings until setRpage and setSid are called.
     */
    private String rpage = "";
    private String sid = "";


    public BackPopLayerListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSid(String sid) {
        this.sid = sid;
    }


    public void setRpage(String rpage) {
        this.rpage = rpage;
    }


    @Override
    public void onShow() {
        ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
        clickPingbackNewStatistics.rpage = rpage;
        clickPingbackNewStatistics.t = "21";
        clickPingbackNewStatistics.block = "hike_back";
        clickPingbackNewStatistics.f_sid = sid;
        PingbackTool.deliverClickPingbackNew(context, clickPingbackNewStatistics);
    }

    @Override
    public void onCloseClick(View v) {
    }

    @Override
    public void onBackClick(View v) {
        ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
        clickPingbackNewStatistics.rpage = rpage;
        clickPingbackNewStatistics.t = "20";
        clickPingbackNewStatistics.block = "hike_back";
        clickPingbackNewStatistics.rseat="hike_clk";
        clickPingbackNewStatistics.f_sid = sid;
        PingbackTool.deliverClickPingbackNew(context, clickPingbackNewStatistics);
    }

    @Override
    public void onDismiss() {
    }
}
