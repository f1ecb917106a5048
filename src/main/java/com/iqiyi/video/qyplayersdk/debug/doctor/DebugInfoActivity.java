/*
 * Debug entry screen for one player instance, chosen by the instanceId extra. It shows that
 * instance's basic info on every resume. Each button opens DebugDetailActivity with a type code
 * and sometimes a text. onCreate looks up debugInfo once; when instanceId is empty, debugInfo
 * stays null, the basic info stays unset and every button click is ignored. Texts come from
 * debugInfo or from the static VcodecDebugInfo. Rate and log types pass no text, and the detail
 * screen loads that content itself.
 */
package com.iqiyi.video.qyplayersdk.debug.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.VcodecDebugInfo;
import org.velreren.basecore.utils.StringUtils;
public class DebugInfoActivity extends Activity {

    private TextView basicInfoView;
    private Button playDataButton;
    private Button movieJsonButton;
    private Button vcodecRequestButton;
    private Button vcodecResponseButton;
    private Button vplayRequestButton;
    private Button vplayResponseButton;
    private Button ratesButton;

    /**
     * Stays null when instanceId is empty; both the click handler and refreshBasicInfo return
     * early on null.
     */
    private DebugInfoData debugInfo;
    private String instanceId;

    private Button loadlibLogButton;
    private Button sdkLogButton;
    private Button pumaLogButton;

    /**
     * Sent as the type extra and compared in DebugDetailActivity. TYPE_RATE and the three log
     * types make that screen load its own content instead of using detail.
     */
    public static final int TYPE_PLAY_DATA = 1;
    public static final int TYPE_VCODEC_REQUEST = 2;
    public static final int TYPE_VCODEC_RESPONSE = 3;
    public static final int TYPE_VPLAY_REQUEST = 4;
    public static final int TYPE_VPLAY_RESPONSE = 5;
    public static final int TYPE_MOVIE_JSON = 6;
    public static final int TYPE_RATE = 7;
    public static final int TYPE_LOADLIB_LOG = 8;
    public static final int TYPE_SDK_LOG = 9;
    public static final int TYPE_PUMA_LOG = 10;
    /**
     * Its click sends the literal type 11, which matches no constant, so the detail screen shows
     * the passed text unchanged.
     */
    private Button pumaDebugButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_info);
        // Runs before the instanceId check, so the buttons get listeners even when debugInfo stays
        // null.
        bindViews();
        instanceId = getIntent().getStringExtra("instanceId");
        if (StringUtils.isEmpty(instanceId)) {
            return;
        }
        debugInfo = DebugInfoData.getInstance(instanceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, so the text is current again after returning from a detail
        // screen.
        refreshBasicInfo();
    }

    private void bindViews() {
        basicInfoView = (TextView) findViewById(R.id.tv_content_basic_info);
        playDataButton = (Button) findViewById(R.id.btn_play_data);
        vcodecRequestButton = (Button) findViewById(R.id.btn_vcodec_request);
        vcodecResponseButton = (Button) findViewById(R.id.btn_vcodec_response);
        vplayRequestButton = (Button) findViewById(R.id.btn_vplay_request);
        vplayResponseButton = (Button) findViewById(R.id.btn_vplay_response);
        movieJsonButton = (Button) findViewById(R.id.btn_movie_json);
        ratesButton = (Button) findViewById(R.id.btn_rates);
        loadlibLogButton = (Button) findViewById(R.id.btn_loadlib_log);
        sdkLogButton = (Button) findViewById(R.id.btn_sdk_log);
        pumaLogButton = (Button) findViewById(R.id.btn_puma_log);
        pumaDebugButton = (Button) findViewById(R.id.btn_puma_debug);


        playDataButton.setOnClickListener(clickListener);
        vcodecRequestButton.setOnClickListener(clickListener);
        vcodecResponseButton.setOnClickListener(clickListener);
        vplayRequestButton.setOnClickListener(clickListener);
        vplayResponseButton.setOnClickListener(clickListener);
        movieJsonButton.setOnClickListener(clickListener);
        ratesButton.setOnClickListener(clickListener);
        loadlibLogButton.setOnClickListener(clickListener);
        sdkLogButton.setOnClickListener(clickListener);
        pumaLogButton.setOnClickListener(clickListener);
        pumaDebugButton.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this listener
     * already exists when bindViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This guard also blocks buttons whose content doesn't come from debugInfo, such as
            // the vcodec and log buttons.
            if (debugInfo == null) {
                return;
            }
            int id = v.getId();

            if (id == R.id.btn_play_data) {
                // Play data is converted only when non-null; otherwise no screen opens, while the
                // other buttons open even with a null text.
                if (debugInfo.getPlayData() != null) openDetail(debugInfo.getPlayData().toString(), TYPE_PLAY_DATA);

            } else if (id == R.id.btn_vplay_request) {
                openDetail(debugInfo.getVplayRequest(), TYPE_VPLAY_REQUEST);

            } else if (id == R.id.btn_vplay_response) {
                openDetail(debugInfo.getVplayResponse(), TYPE_VPLAY_RESPONSE);

            } else if (id == R.id.btn_vcodec_request) {
                openDetail(VcodecDebugInfo.getRequest(), TYPE_VCODEC_REQUEST);

            } else if (id == R.id.btn_vcodec_response) {
                openDetail(VcodecDebugInfo.getResponse(), TYPE_VCODEC_RESPONSE);

            } else if (id == R.id.btn_movie_json) {
                openDetail(debugInfo.getMovieJson(), TYPE_MOVIE_JSON);

            } else if (id == R.id.btn_rates) {
                // No text; the detail screen reads the rate lists itself through instanceId.
                openDetail(null, TYPE_RATE);

            } else if (id == R.id.btn_loadlib_log) {
                openDetail(null, TYPE_LOADLIB_LOG);

            } else if (id == R.id.btn_sdk_log) {
                openDetail(null, TYPE_SDK_LOG);

            } else if (id == R.id.btn_puma_log) {
                openDetail(null, TYPE_PUMA_LOG);
            } else if (id == R.id.btn_puma_debug) {
                openDetail(debugInfo.getPumaDebugInfo(), 11);
            }

        }
    };

    /**
     * 刷新基础信息
     */
    private void refreshBasicInfo() {

        if (debugInfo == null) {
            return;
        }
        // Replaces the whole text with the instance's current basic info.
        basicInfoView.setText(debugInfo.getBasicInfo());
    }

    /**
     * 点击事件 跳转到详细页 DebugDetailActivity
     */
    private void openDetail(String detail, int type) {
        Intent intent = new Intent();
        intent.setClass(DebugInfoActivity.this, DebugDetailActivity.class);
        // The extra is left out when StringUtils.isEmpty reports the text empty, so the detail
        // screen then reads null for detail.
        if (!StringUtils.isEmpty(detail)) {
            intent.putExtra("detail", detail);
        }
        intent.putExtra("type", type);
        // Always passed, so the rate view can find the same DebugInfoData instance.
        intent.putExtra("instanceId", instanceId);
        startActivity(intent);
    }


}
