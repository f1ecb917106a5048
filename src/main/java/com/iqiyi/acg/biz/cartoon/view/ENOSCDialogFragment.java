/*
 * Two-button dialog on the dialogfragment_enosc layout: cancel just dismisses, while clear
 * dismisses and then opens the React Native page "SettingPage", titled "设置", through
 * ComicRnBaseActivity.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCartoonDialog;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;

public class ENOSCDialogFragment extends BaseCartoonDialog {

    public ENOSCDialogFragment(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.dialogfragment_enosc;
    }

    TextView cancel;
    TextView clear;

    /**
     * Both buttons are looked up in the window passed in, and clear uses that same window's
     * context to start the settings page after dismissing.
     */
    @Override
    public void findView(final Window window) {
        cancel = (TextView)window.findViewById(R.id.cancel);
        clear = (TextView)window.findViewById(R.id.clear);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ComicRnBaseActivity.triggerGoRNPage(window.getContext(),"SettingPage","设置");
            }
        });
    }
}
