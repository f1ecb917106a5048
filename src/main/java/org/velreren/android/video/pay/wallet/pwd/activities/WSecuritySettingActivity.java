/*
 * Shows the security-setting page, where real-name details and the pay password are completed.
 * onCreate always shows the same state and presenter, and no intent extras are read.
 */
package org.velreren.android.video.pay.wallet.pwd.activities;

import android.os.Bundle;

import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.pwd.presenters.WSecuritySettingPresenter;
import org.velreren.android.video.pay.wallet.pwd.states.WSecuritySettingState;

/**
 *添加安全信息界面activity
 *
 */
public class WSecuritySettingActivity extends WBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchPages();
	}
	/**
	 * 正常流程下的页面跳转（状态机）
	 */
	private void switchPages(){
		// The only path; despite the state-machine comment, nothing here branches.
		toUserSecurityInfoPages();	
	}
	/**
	 * 跳转完善实名和支付密码页面
	 */
	private void toUserSecurityInfoPages(){
		WSecuritySettingState wSecuritySettingState = new WSecuritySettingState();
		new WSecuritySettingPresenter(this, wSecuritySettingState);
		replaceContainerFragmemt(wSecuritySettingState, true, false);
	}
}
