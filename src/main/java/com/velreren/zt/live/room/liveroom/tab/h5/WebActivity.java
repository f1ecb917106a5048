/*
 * Shows a web page in a full-screen activity. The WebFragment is declared in the layout, and the
 * activity adds a back button and a title bar. The title shows a loading string until the fragment
 * reports the page title through its TitleListener. The system back key first walks back through
 * the web history. Pause and resume are broadcast through NotificationCenter, with this activity's
 * hashCode as the argument.
 */
package com.velreren.zt.live.room.liveroom.tab.h5;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

public class WebActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleView;
    private WebFragment fragment;

    @Override
    public void onBackPressed() {
        // The fragment returns true only when its WebView could step back in history, so the
        // activity closes only once there is no page to return to.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_web);

        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.title_txt);

        // The fragment comes from the layout rather than a transaction, so this lookup and cast
        // assume zt_activity_web declares a WebFragment under aw_web.
        fragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.aw_web);
        fragment.setTitleListener(new WebFragment.TitleListener() {
            @Override
            public void onTitleReceived(String title) {
                titleView.setText(title);
            }
        });

        titleView.setText(getString(R.string.zt_webview_loading));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar button closes the activity at once, skipping the web history that
                // the system back key walks through.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        NotificationCenter.getInstance().postNotification(R.id.NID_LIFECYCLE_PAUSE, hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationCenter.getInstance().postNotification(R.id.NID_LIFECYCLE_RESUME, hashCode());
    }
}
