/*
 * Shows a dialog with a sign-in rule text and a title taken from the "signrule" and "title"
 * arguments. setupWindow pins the window near the top of the screen. The text views are looked up
 * in onViewCreated, after onCreateView has inflated the layout, and the layout's own text stays
 * whenever an argument is missing or empty.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.task.R;

public class SignRuleDialogFragment extends BaseCustomizeDialogFragment {

    String signRule;
    String title;
    TextView ruleView;
    TextView titleView;
    @Override
    protected void setupWindow() {
        Window window = this.window;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        // With TOP gravity, y is an offset of 200 px down from the top edge.
        attributes.y = 200;
        window.setAttributes(attributes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_signrule, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ruleView = view.findViewById(R.id.tv_rule_signrule);
        titleView = view.findViewById(R.id.tv_rule_title);

       Bundle bundle = getArguments();
       // A null bundle gives "" and a missing key gives null. Both fail the isEmpty checks below,
       // so the layout's text is kept.
       signRule = bundle == null ? "" : bundle.getString("signrule");
       title = bundle == null ? "" : bundle.getString("title");

       if (!TextUtils.isEmpty(signRule)) {
           ruleView.setText(signRule);
       }
       if (!TextUtils.isEmpty(title)) {
           titleView.setText(title);
       }

        // The close icon is passed to the base class's bindDismissClick.
        bindDismissClick(view.findViewById(R.id.icon_close));

    }
}
