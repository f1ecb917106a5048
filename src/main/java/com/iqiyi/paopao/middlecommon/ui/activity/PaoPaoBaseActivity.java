/*
 * Adds an in-activity stack of StackPage fragments on top of the common base. Back presses first
 * pop that stack, show the page below, and then tell the popped page's BackStackCallback. It also
 * snapshots the static PingbackParams rpage and rseat at creation and writes them back on every
 * resume, so returning here restores this activity's pingback source. An APM frame-rate stub is
 * registered only while the activity is resumed.
 */
package com.iqiyi.paopao.middlecommon.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.paopao.base.performance.PerformanceMonitorUtils;
import com.iqiyi.paopao.middlecommon.callback.PermissionHost;
import com.iqiyi.paopao.middlecommon.util.AppVersion;
import com.iqiyi.paopao.middlecommon.library.statistics.PingbackParams;
import com.iqiyi.paopao.middlecommon.ui.helper.ActivityDecorator;
import com.iqiyi.paopao.middlecommon.ui.page.StackPage;
import com.iqiyi.paopao.tool.debug.PPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PaoPaoBaseActivity extends PPCommonBaseActivity implements PermissionHost {

	private AtomicInteger requestCounter = new AtomicInteger();
	/**
	 * pageStack keeps display order with the top page last. pageEntries holds each page's callback
	 * and arguments and is cleared together with the stack entry.
	 */
	private List<StackPage> pageStack = new ArrayList<>();

	private Map<StackPage, PageEntry> pageEntries = new HashMap<>();
	private FragmentManager fragmentManager;

	protected boolean resumed;
	private String savedRpage = "";
	private String savedRseat = "";

	public static class PageEntry {
		private BackStackCallback callback;
		private boolean visible = false;
		Bundle args = null;

		private PageEntry() {
		}
	}

	public interface BackStackCallback {
		void onPopped();
	}

	private boolean transparentStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Decoration runs before super.onCreate, ahead of the base classes' own setup.
		ActivityDecorator.decorate(this, transparentStatus, this);
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		savedRpage = PingbackParams.rpage;
		savedRseat = PingbackParams.rseat;
	}

	@Override
	protected void onResume() {
		PPLog.d("PaoPaoBaseActivity", "onResume");
		PPLog.d("PaoPaoBaseActivity", "泡泡version:  ", AppVersion.getVersionName());
		// resumed is set before super.onResume and cleared before super.onPause, so base-class
		// code in those calls sees the new state.
		resumed = true;
		super.onResume();
		PingbackParams.rpage = savedRpage;
		PingbackParams.rseat = savedRseat;
		PerformanceMonitorUtils.registerApmFpsStub();
	}


	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
		PerformanceMonitorUtils.unregisterApmFpsStub();
	}

	//处理页面栈：当前页不拦截返回时，弹出当前页并调用callback的onPopped方法
	protected final boolean popPageStack() {
		// With two or more pages, the top page can claim the back press. Otherwise its fragment
		// transaction is popped at once, the page below is shown and told it is visible again, and
		// the top page is dropped from both collections.
		if (pageStack.size() > 1) {
			StackPage currentPage = pageStack.get(pageStack.size() - 1);
			if (currentPage.interceptBack()) {
				return true;
			}
			fragmentManager.popBackStackImmediate();
			StackPage lastPage = pageStack.get(pageStack.size() - 2);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.show(lastPage);	//把上一个page显示出来
			transaction.commit();
			lastPage.onShownAgain();
			final PageEntry entry = pageEntries.get(currentPage);
			Handler handler = new Handler(Looper.getMainLooper());
			// onPopped is posted to the main looper with no delay, so it runs after this back
			// press completes. The entry was read before removal, so the runnable still holds it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					entry.callback.onPopped();
				}
			}, 0);
			pageStack.remove(currentPage);
			pageEntries.remove(currentPage);
			return true;
		} else if (pageStack.size() == 1) {
			StackPage currentPage = pageStack.get(pageStack.size() - 1);
			if (currentPage.interceptBack()) {
				return true;
			}
			fragmentManager.popBackStackImmediate();
			PageEntry entry = pageEntries.get(currentPage);

			if (entry != null && entry.callback != null) {
				final PageEntry entryTemp = entry;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						entryTemp.callback.onPopped();
					}
				}, 0);
			}
			pageStack.remove(currentPage);
			pageEntries.remove(currentPage);
			return true;
		}
		return false;
	}


	@Override
	public void onBackPressed() {
		if (!popPageStack())//处理了页面栈，就不进行后续操作了
			super.onBackPressed();
	}
}
