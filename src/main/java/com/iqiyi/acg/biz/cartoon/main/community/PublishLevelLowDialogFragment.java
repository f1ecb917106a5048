/*
 * Shows a dialog telling the user their level is too low to publish. It has a cancel button and a
 * button that opens the task center. The title and text come from the arguments, or from string
 * resources when no arguments are set.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.task.activity.TaskCenterActivity;

public class PublishLevelLowDialogFragment extends BaseCustomizeDialogFragment {

    TextView cancel;
    TextView goTaskView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String title;
        String content;
        // When a bundle is present, a missing key gives an empty string rather than the default
        // resource text. The defaults apply only when there are no arguments at all.
        if (bundle != null) {
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            content = bundle.containsKey("subtitle") ? bundle.getString("subtitle") : "";
        } else {
            title = getString(R.string.community_publish_level_low_title);
            content = getString(R.string.community_publish_level_low_content);
        }

        View view = inflater.inflate( R.layout.dialogfragment_publish_level_low, null);
        cancel = (TextView) view.findViewById(R.id.cancel);
        goTaskView = (TextView) view.findViewById(R.id.goTask);
        TextView tvTitle = (TextView) view.findViewById(R.id.pay_failed_title);
        TextView tvContent = (TextView) view.findViewById(R.id.pay_failed_detal);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Cancel only closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                dismiss();
            }
        });
        
        // Opens TaskCenterActivity from the hosting activity, records a click pingback with the
        // "task" value, then closes the dialog.
        goTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(getActivity(), TaskCenterActivity.class);
                getActivity().startActivity(intent);
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.HOME, null, "task", null);
                dismiss();
            }
        });
        return view;
    }
}
