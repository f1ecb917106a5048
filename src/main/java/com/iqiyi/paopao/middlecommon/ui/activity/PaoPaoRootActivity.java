/*
 * Root activity for these pages. It reads launch flags from its intent, finishes when a new intent
 * carries action 1, and syncs the server time offset on each resume. When it is the last activity
 * and finishes, it opens the home page first, unless the flag, baseline mode or the whitelist
 * prevents it.
 */
package com.iqiyi.paopao.middlecommon.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.library.network.utils.AsyncServerTimeUtils;
import com.iqiyi.paopao.middlecommon.ui.helper.ActivityStack;
import com.iqiyi.paopao.tool.debug.PPLog;

import java.util.HashSet;
import java.util.Set;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PaoPaoRootActivity extends PaoPaoBaseActivity {
	/**
	 * Class names listed here never trigger openHomePage from finish.
	 */
	private static Set<String> finishWhitelist = new HashSet<String>();
	static {
		finishWhitelist.add("com.iqiyi.paopao.home.PPQiyiHomeActivity");
	}


	protected boolean enterPaoNotTab = false;

	private boolean finishToMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent != null) {
			// The defaults are false and true. With a null intent, finishToMain keeps the field
			// default of false.
			enterPaoNotTab = intent.getBooleanExtra(
					"enterPaoNotTab", false);
			finishToMain = intent.getBooleanExtra(
					"finish_to_main_activity", true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PPLog.d("[PP][UI][RootActivity] onNewIntent ClassName: " + this.getClass().getName());

		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			for (String key : bundle.keySet()) {
				PPLog.d("[PP][UI][RootActivity] onNewIntent transfer method extra,"+key +": " + bundle.get(key));
			}
		}

		super.onNewIntent(intent);

		// A missing action reads as -1, so only an explicit value of 1 finishes the activity.
		int action = intent.getIntExtra("com.iqiyi.paopao.key.action", -1);
		if (action == 1) {
			PPLog.d("[PP][UI][RootActivity] finish");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AsyncServerTimeUtils.syncTimeDiff(PPContext.getAppContext());
	}
	
	@Override
	public void finish() {
		PPLog.d("[PP][UI][RootActivity] Calling finish");
		String currentClassName = this.getClass().getName();
		// For example, a non-whitelisted activity that is the only one left, with finishToMain
		// true outside baseline mode, starts the home page before super.finish runs.
		if (ActivityStack.getInstance().getActivityCount() == 1L
				&& finishToMain
				&& !PPContext.isBaseLineMode
				&& !finishWhitelist.contains(currentClassName)) {
			openHomePage();
		}
		super.finish();
	}

	protected void openHomePage() {
		// The home page route is started through ActivityRouter with transferType 1 in its extras.
		Bundle bundle = new Bundle();
		bundle.putInt("transferType", 1);
		QYIntent tunnel = new QYIntent("iqiyi://router/paopao/home_page");
		tunnel.addExtras(bundle);
		ActivityRouter.getInstance().start(this, tunnel);
		overridePendingTransition(0, 0);	//此处进行到泡泡的意图跳转时，不显示任何跳转动画
	}

	@Override
	public void onDestroy() {
		PPLog.d("[PP][UI][RootActivity] Calling onDestroy");
		super.onDestroy();
	}
}
