/*
 * Shows a dialog with a rule title and rule text, taken from the "title" and "signrule" arguments,
 * and places it near the top of the screen. The close icon is handed to the base class through
 * initClose.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;

/**
 * 社区发布条例程 弹窗
 */
public class CommunityRuleDialogFragment extends BaseCustomizeDialogFragment {
    View view;
    TextView tv_title;     // 条例标题
    TextView ruleView;//条例内容
    String rule;
    String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialogfragment_community_rule, null);
        tv_title = (TextView) view.findViewById(R.id.tv_rule_title);
        ruleView = (TextView) view.findViewById(R.id.tv_publish_signrule);
        // Expects arguments to have been set before the dialog is shown.
        Bundle args = getArguments();
        rule = args.getString("signrule");//获取内容
        title = args.getString("title");// 标题
        // An empty or absent value leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(rule)) {
            ruleView.setText(rule);
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        View close = view.findViewById(R.id.icon_close);
        initClose(close);
        return view;
    }

    /**
     * Anchors the window held by the base class to the top edge, then moves it 130 pixels down
     * from there.
     */
    @Override
    protected void initParamsTop() {

        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.TOP;
        params.y = 130;
        mWindow.setAttributes(params);
    }
}
