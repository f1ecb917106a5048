/*
 * Shared base for the Baidu web-authorization activities. It holds the SapiWebView that a subclass
 * finds in its layout, and attaches retry views and a thin progress bar to it. Subclasses assign
 * sapiWebView first, then call addCustomView, and report failures to their caller with
 * RESULT_FAIL.
 */
package org.velreren.android.video.ui.account.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.acg.R;
import com.iqiyi.psdk.base.utils.PassportLog;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class BaiduBaseActivity extends AccountBaseActivity {

    /**
     * Result code for a failed authorization, distinct from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_FAIL = 111;

    protected SapiWebView sapiWebView;

    /**
     * Requires sapiWebView to be set already; it is dereferenced without a check.
     */
    protected void addCustomView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View noNetworkView = inflater.inflate(R.layout.baidu_no_network_view, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view posts to the web view's queue, which hides the view and
                // reloads the page, so the user can retry after a network loss or a timeout.
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setNoNetworkView(noNetworkView);
        final View timeoutView = inflater.inflate(R.layout.baidu_timeout_view, null);
        timeoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setTimeoutView(timeoutView);
        // The 2 dp horizontal progress bar spans the full width at (0,0). A RuntimeException while
        // building or attaching it is logged, and the web view then runs without a bar.
        try {
            ProgressBar progressBar = new ProgressBar(BaiduBaseActivity.this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(BaiduBaseActivity.this, 2), 0, 0));
            sapiWebView.setProgressBar(progressBar);
        } catch (RuntimeException e) {
            PassportLog.log("AccountBaseActivity", e.getMessage());
        }
    }
}
