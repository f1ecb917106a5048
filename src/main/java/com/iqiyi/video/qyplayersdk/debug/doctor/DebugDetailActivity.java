/*
 * Detail screen started by DebugInfoActivity with the extras detail, type and instanceId. onCreate
 * reads those extras first because bindViews depends on them. For TYPE_RATE it hides the text view
 * and fills four rate views from the DebugInfoData of that instance. For the three log types it
 * replaces the text with a log fetched from a static source. Any other type, including 11, shows
 * the passed detail string as is.
 */
package com.iqiyi.video.qyplayersdk.debug.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.core.CoreDebugText;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class DebugDetailActivity extends Activity {

    private TextView detailView;
    private String detailContent;
    /**
     * Defaults to 0 when the extra is missing; 0 matches no type constant, so only the detail text
     * is shown.
     */
    private int detailType;
    private SearchView searchView;
    private LinearLayout ratesLayout;
    private TextView freeRatesView;
    private TextView vipRatesView;
    private TextView vcodecRatesView;
    private TextView finalRatesView;
    private String instanceId;

    private void bindViews() {
        detailView = (TextView) findViewById(R.id.tv_detail);
        searchView = (SearchView) findViewById(R.id.search_view);
        ratesLayout = (LinearLayout) findViewById(R.id.rl_rates_layout);
        freeRatesView = (TextView) findViewById(R.id.tv_free_rates);
        vipRatesView = (TextView) findViewById(R.id.tv_vip_rates);
        vcodecRatesView = (TextView) findViewById(R.id.tv_vcodec_rates);
        finalRatesView = (TextView) findViewById(R.id.tv_final_rates);

        // The passed text is set first so that non-log, non-rate types keep it; showDebugText
        // overwrites it only for log types.
        detailView.setText(detailContent);
        if (detailType == DebugInfoActivity.TYPE_RATE) {
            detailView.setVisibility(View.GONE);
            ratesLayout.setVisibility(View.VISIBLE);
            showRates();
        } else {
            detailView.setVisibility(View.VISIBLE);
            ratesLayout.setVisibility(View.GONE);
            showDebugText();
        }
    }

    private void bindSearchListeners() {
        // Each listener returns false, so SearchView runs its default handling and the detail text
        // is never filtered here.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
    }

    /**
     * Types without a branch here, e.g. TYPE_MOVIE_JSON, leave the text set in bindViews.
     */
    private void showDebugText() {
        if (detailType == DebugInfoActivity.TYPE_LOADLIB_LOG) {
            detailView.setText(PlayerLog.getLoadLibLog());
        } else if (detailType == DebugInfoActivity.TYPE_SDK_LOG) {
            detailView.setText(PlayerLog.getSdkLog());
        } else if (detailType == DebugInfoActivity.TYPE_PUMA_LOG) {
            detailView.setText(CoreDebugText.getPumaLog());
        }
    }

    private void showRates() {
        // Looks up the same instance the info screen used. Each list is null-checked separately,
        // so a missing list leaves its view with the layout's text.
        DebugInfoData data = DebugInfoData.getInstance(instanceId);
        if (data.getFreeRates() != null) {
            freeRatesView.setText(data.getFreeRates().toString());
        }
        if (data.getVipRates() != null) {
            vipRatesView.setText(data.getVipRates().toString());
        }
        if (data.getVcodecRates() != null) {
            vcodecRatesView.setText(data.getVcodecRates().toString());
        }
        if (data.getFinalRates() != null) {
            finalRatesView.setText(data.getFinalRates().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_detail);
        Intent i = getIntent();
        detailContent = i.getStringExtra("detail");
        detailType = i.getIntExtra("type", 0);
        instanceId = i.getStringExtra("instanceId");
        // Must follow the extras reads, since bindViews chooses the layout from detailType and
        // showRates needs instanceId.
        bindViews();
        bindSearchListeners();
    }

    /**
     * Keeps the NORMAL style but forces fake bold in both draw and measure, so the measured width
     * matches the bold glyphs drawn.
     */
    private class SearchStyleSpan extends StyleSpan {

        protected SearchStyleSpan() {
            super(Typeface.NORMAL);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(true);
            super.updateDrawState(ds);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setFakeBoldText(true);
            super.updateMeasureState(paint);
        }
    }
}
