/*
 * A dialog that shows a sign-in rule and a title taken from the arguments "signrule" and "title".
 * The view is inflated in onCreateView and its views are bound and filled in onViewCreated, after
 * which the close icon is handed to initClose. initParamsTop places the window at the top of the
 * screen.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;

public class SignRuleDialogFragment extends BaseCustomizeDialogFragment {

	TextView tv_rule_signrule;
	String rule;
	String titleTitle;
	TextView tv_title;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialogfragment_signrule, null, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_rule_signrule =  (TextView) view.findViewById(R.id.tv_rule_signrule);
		tv_title = (TextView) view.findViewById(R.id.tv_rule_title);
		Bundle bundle = getArguments();
		rule = bundle.getString("signrule");
		titleTitle = bundle.getString("title");
		// An empty or missing value leaves the text that the layout already has.
		if(!TextUtils.isEmpty(rule)){
			tv_rule_signrule.setText(rule);
		}
		if(!TextUtils.isEmpty(titleTitle)){
		    tv_title.setText(titleTitle);
		}

		initClose(view.findViewById(R.id.icon_close));
	}

	/**
	 * Uses mWindow from the base class, which must already be set when this runs.
	 */
	@Override
	protected void initParamsTop() {
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.gravity = Gravity.TOP;//上方
		// With gravity TOP, y is an offset in pixels down from the top edge.
		lp.y = 200;
		mWindow.setAttributes(lp);
	}
}
