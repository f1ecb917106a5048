/*
 * Shows a slider-verification page in a SlideVerifyWebView and reports the outcome. The intent
 * supplies the page address and an id. When the page asks to close with a result of RESULT_OK, a
 * pass event carrying that id is published through DataReact before the activity finishes.
 */
package com.iqiyi.paopao.verifycontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;

import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;
import org.json.JSONObject;

public class SlideVerifyActivity extends FragmentActivity implements View.OnClickListener {

    private String dataId;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataId = getIntent().getStringExtra("DATA_ID");

        String h5Url = getIntent().getStringExtra("H5URL");
        setContentView(R.layout.wf);
        SlideVerifyWebView slideVerifyView = findViewById(R.id.verify_web_view);
        titleView = findViewById(R.id.verify_title);
        findViewById(R.id.verify_back).setOnClickListener(this);
        slideVerifyView.closeListener = new SlideVerifyWebView.CloseListener() {
            @Override
            public void onClose(JSONObject result) {
                // A null request or any other result value just closes the screen without
                // publishing.
                if (result != null && "RESULT_OK".equals(result.optString("result"))) {
                    DataReact.set(new Data("pp_risk_verify_slide_pass").setId(dataId));
                }
                finish();
            }
        };
        slideVerifyView.loadUrl(h5Url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        ViewPingbackMonitor.onViewClick(v);
        // Every click is reported to ViewPingbackMonitor first; only the back control closes the
        // screen.
        if(v.getId() == R.id.verify_back) {
            finish();
        }
    }
}
