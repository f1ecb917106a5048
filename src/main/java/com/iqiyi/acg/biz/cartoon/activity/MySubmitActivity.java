/*
 * Shows a submission page whose link text can be copied with a tap. On creation it sets its
 * layout, recolors the title bar, hides the action-bar divider, blanks the title and sends one
 * behavior pingback. A click on the link text puts that text on the clipboard and shows a
 * confirmation toast.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/submit")
public class MySubmitActivity extends AcgBaseCompatTitleBarActivity {


    TextView urlText;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // The layout must be set before the lookups below, or the views in it are not found.
        setContentView(R.layout.activity_mysubmit);
        urlText=(TextView)findViewById(R.id.tv_url_mysubmit);
        actionBarLayout.setBackgroundResource(R.color.color_mysubmit);
        backButton.setImageResource(R.drawable.details_back_icon_white);
        findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);
        setTitle("");
        PingbackSender.sendBehaviorPingback(PingbackConstants.SUBMIT_RPAGE,PingbackConstants.SUBMIT_BLOCK,null,null,null);
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is null; the copied text is whatever the view shows at click
                // time.
                ClipData clipData = ClipData.newPlainText(null, urlText.getText());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils2.defaultToast(MySubmitActivity.this,"已复制到剪贴板");
            }
        });
    }


}
