/*
 * Overlay layout that holds portrait and landscape copies of the same two buttons. initView
 * inflates the layout and gives each pair one shared listener. The apply button opens the
 * free-flow H5 page through FreeFlowManager and sends a pingback. The continue button hands
 * control to the FlowCallback the host set. setContentOrientation picks which copy is shown, and
 * each call of setVisibility with VISIBLE sends show pingbacks for both buttons.
 */
package com.iqiyi.acg.runtime.dataflow;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;

public class FreeFlowOcclusionView extends LinearLayout {
    /**
     * Set by the host; while null, the continue buttons do nothing and send no pingback.
     */
    private FlowCallback callBack;

    private final Context context;

    private View portraitContent;
    private View landContent;

    private LinearLayout netChangeLay;//流量切换的界面
    private TextView shopMaskText;//申请免流量
    private TextView shopMaskTextP;//申请免流量
    private TextView flowLayText;//继续播放
    private TextView flowLayTextP;//继续播放

    public FreeFlowOcclusionView(Context context) {
        this(context, null);
    }

    public FreeFlowOcclusionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeFlowOcclusionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_freeflow_occlusion, this);
        netChangeLay = findViewById(R.id.mask_net_change_lay);
        // An empty listener makes the panel clickable, so taps on its blank area are consumed here
        // instead of reaching views beneath it.
        netChangeLay.setOnClickListener(v -> {

        });

        shopMaskText = findViewById(R.id.mask_flow_shop);
        shopMaskTextP = findViewById(R.id.mask_flow_shop_p);
        // Shared by both copies so portrait and landscape taps behave and report the same; the
        // page is opened before the pingback is sent.
        final OnClickListener shopClick = v -> {
            FreeFlowManager.getInstance().openFreeFlowH5();
            reportDataFreeStop();
        };
        shopMaskText.setOnClickListener(shopClick);
        shopMaskTextP.setOnClickListener(shopClick);

        flowLayText = findViewById(R.id.mask_flow_lay);
        flowLayTextP = findViewById(R.id.mask_flow_lay_p);
        // The continue pingback is sent only when a callback is present, and only after it has
        // run.
        final OnClickListener flowClick = v -> {
            if (callBack != null) {
                callBack.onFlowAction();
                reportContinue();
            }
        };
        flowLayText.setOnClickListener(flowClick);
        flowLayTextP.setOnClickListener(flowClick);

        landContent = findViewById(R.id.land_content);
        portraitContent = findViewById(R.id.portrait_content);
    }

    /**
     * Any value other than ORIENTATION_PORTRAIT, including landscape or undefined, shows the
     * landscape copy.
     */
    public void setContentOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitContent.setVisibility(VISIBLE);
            landContent.setVisibility(GONE);
        } else {
            portraitContent.setVisibility(GONE);
            landContent.setVisibility(VISIBLE);
        }
    }

    public void setFreeFlowOcclusionViewCallBack(FlowCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Sets the continue text on both copies so the label survives an orientation switch; each view
     * is checked for null separately.
     */
    public void setMaskFlowLay(String content) {
        if (flowLayText != null) {
            flowLayText.setText(content);
        }
        if (flowLayTextP != null) {
            flowLayTextP.setText(content);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Reports on every call with VISIBLE, even when the view is already visible, and does so
        // before the state changes.
        if (visibility == View.VISIBLE) {
            reportDcpData();
        }
        super.setVisibility(visibility);
    }

    public interface FlowCallback {
        void onFlowAction();
    }


    private void reportContinue() {
        PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setType("20");
        pingbackBuilder.setPage("half_ply");
        pingbackBuilder.setBlock("bt_dcp_data");
        pingbackBuilder.setSeat("continue");
        pingbackBuilder.send();
    }

    private void reportDataFreeStop() {
        PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setType("20");
        pingbackBuilder.setPage("half_ply");
        pingbackBuilder.setBlock("bt_dcp_data");
        pingbackBuilder.setSeat("data_free_stop");
        pingbackBuilder.send();
    }

    /**
     * Sends one show pingback per button seat, "continue" and "data_free_stop", which are the same
     * seats the click reports send with type "20".
     */
    private void reportDcpData() {
        PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setType("36");
        pingbackBuilder.setPage("half_ply");
        pingbackBuilder.setBlock("bt_dcp_data");
        pingbackBuilder.setSeat("continue");
        pingbackBuilder.send();

        pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setType("36");
        pingbackBuilder.setPage("half_ply");
        pingbackBuilder.setBlock("bt_dcp_data");
        pingbackBuilder.setSeat("data_free_stop");
        pingbackBuilder.send();
    }
}
