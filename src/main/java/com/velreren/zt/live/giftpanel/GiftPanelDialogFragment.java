/*
 * Hosts a GiftPanelView as a full-width dialog anchored to the bottom of the screen. Values given
 * to setData are kept in fields, so they can arrive before or after the view exists. onCreateView
 * builds the panel and pushes the stored listener, config and data into it. Later setData calls
 * are forwarded only while the panel is attached to a window. onConfigWindow sizes and dims the
 * window from the config, and onResume tells the listener that the panel is showing.
 */
package com.velreren.zt.live.giftpanel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;

public class GiftPanelDialogFragment extends BaseDialogFragment implements GiftPanelDialog {
    private GiftPanelView panelView;

    private GiftPanelEventListener listener;

    private GiftPanelConfig config;

    private int starShowNum;
    private ArrayList<StarInfo> starInfos = new ArrayList<>();
    private  ArrayList<GiftInfo> giftInfos = new ArrayList<>();
    private String defaultGifts;

    /**
     * This is the constructor the system uses on recreation. It leaves listener null and config
     * set to a default GiftPanelConfig.
     */
    public GiftPanelDialogFragment() {
        this(null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Listener and data are not kept across recreation, so a restored panel is closed.
            dismissAllowingStateLoss();
        }
    }

    public GiftPanelDialogFragment(GiftPanelEventListener listener, GiftPanelConfig config) {
        this.listener = listener;
        // A null config is replaced by a default one, so onConfigWindow and onCreateView can use
        // config without null checks.
        this.config = config == null ? new GiftPanelConfig(null) : config;
    }

    /**
     * 数据初始化or数据更新
     */
    public void setData(int starShowNum, ArrayList<StarInfo> starInfoList, ArrayList<GiftInfo> giftInfoList,
            String defaultGifts) {
        // The log calls starInfoList.size(), so a null starInfoList throws here before anything is
        // stored.
        LiveLogger.log("LOGGER_TAG_GIFT", "setData >>> starShowNum = " + starShowNum + "; starInfoList size = " +
                starInfoList.size() + "; giftInfoList size = " + giftInfoList + "; defaultGifts = " + defaultGifts);
        // The lists are kept by reference, and onCreateView hands these same objects to every new
        // panel.
        this.starInfos = starInfoList;
        this.giftInfos = giftInfoList;
        this.starShowNum = starShowNum;
        this.defaultGifts = defaultGifts;
        // getWindowToken is non-null only while the panel is attached. Before that, nothing is
        // lost, because onCreateView applies the stored values.
        if (panelView != null && panelView.getWindowToken() != null) {
            panelView.setData(this.starShowNum, starInfoList, giftInfoList, defaultGifts);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * 设置契斗余额
     */
    public void setQiDouNum(String qidianNum) {
        // Before onCreateView has run, the balance is simply dropped; unlike setData, this method
        // stores nothing.
        if (panelView != null) {
            panelView.setQiDouNum(qidianNum);
        }
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams attr) {
        // config.prepare is called before any getter in this method reads from the config.
        config.prepare();
        attr.dimAmount = config.getDimAmount();
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Uses the platform input-method animation, so the panel slides in from the bottom edge
        // and back out.
        attr.windowAnimations = android.R.style.Animation_InputMethod;
        attr.gravity = Gravity.BOTTOM;
        // A touch outside the panel dismisses it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean hideSystemUI() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh GiftPanelView is built each time the view is created, which is why the listener,
        // config and data are all reapplied below.
        panelView = new GiftPanelView(getContext());
        panelView.setDialogFragment(this);
        panelView.setEventListener(listener);
        panelView.setGiftPanelConfig(config);
        // Applies whatever setData stored. If setData was never called, this passes starShowNum 0,
        // two empty lists and a null defaultGifts.
        panelView.setData(starShowNum, starInfos, giftInfos, defaultGifts);
        panelView.setDialogFragment(this);
        return panelView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recreated instance has a null listener, so the callback is skipped there.
        if (listener != null) {
            listener.onPanelResume(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        // No layout id is supplied; the content comes from onCreateView instead.
        return 0;
    }

    @Override
    protected void findViews(View contentView) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }
}
