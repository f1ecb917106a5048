/*
 * Base presenter that adds a page source tag, helper modules and pingback shortcuts to the plain
 * view-holding presenter. onInit takes the page source from the constructor if it was given;
 * otherwise it reads it from the view (activity, fragment or View) or, with no view, from an
 * activity context. It then creates the helper modules, replaces a null page source with
 * RPageRegistry.undefinedRPage, and chooses how to build the PingbackSender. Most send helpers
 * skip their work while mPingbackModule is null, so calls made before onInit are dropped, while
 * the two common-param getters call it unchecked and must wait for onInit.
 */
package com.iqiyi.acg.runtime.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.ServiceRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import org.reactivestreams.Subscription;

public class AcgBaseMvpModulePresenter<T extends IAcgView> extends AcgBaseMvpPresenter<T> {

	/**
	 * Null until resolved; after onInit it is never null.
	 */
	private String mRPageSource = null;

	/**
	 * Cleared in onRelease, so later calls that use it receive null.
	 */
	protected Context mContext;

	protected SystemModule mSystemModule;

	protected DeviceIds mQYContextModule;

	protected ServiceRegistry mMemoryModule;

	/**
	 * Assigned only in onInit, which makes most send helpers below do nothing when called before
	 * onInit.
	 */
	protected PingbackSender mPingbackModule;

	public AcgBaseMvpModulePresenter(Context context) {
		mContext = context;
		mRPageSource = null;
	}

	/**
	 * A non-null rPageSource given here takes precedence over anything onInit could work out from
	 * the view or context.
	 */
	public AcgBaseMvpModulePresenter(Context context, String rPageSource, String rPageSourceKey) {
		mContext = context;
		mRPageSource = rPageSource;
	}

	/**
	 * Handles a null array, null entries and already-disposed items, so it can be called
	 * repeatedly with the same disposables.
	 */
	public final void cancelDisposable(Disposable... disposables) {
		if (disposables != null && disposables.length > 0) {
			for (Disposable disposable : disposables) {
				if (disposable != null && !disposable.isDisposed()) {
					disposable.dispose();
				}
			}
		}
	}

	/**
	 * Cancels every non-null subscription; unlike cancelDisposable there is no state check first.
	 */
	protected final void cancelSubscription(Subscription... subscriptions) {
		if (subscriptions != null && subscriptions.length > 0) {
			for(Subscription subscription: subscriptions) {
				if (subscription != null) {
					subscription.cancel();
				}
			}
		}
	}

	/**
	 * Not guarded against a null mPingbackModule, so calling this or getCommonPingbackParam before
	 * onInit throws NullPointerException.
	 */
	protected final Map<String, String> getCommonBabelPingbackParam(Context context) {
		return mPingbackModule.buildCommonParams(context);
	}

	protected final Map<String, String> getCommonPingbackParam(Context context) {
		return mPingbackModule.buildBasePingbackParams(context);
	}

	@Deprecated
	protected final HashMap<String, String> getCommonRequestParam(Context context) {
		return AcgHttpUtil.getCommonParams();
	}

	public String getRPageSource() {
		return mRPageSource;
	}

	@Deprecated
	public static long getVerifyTimeStamp() {
		return AcgHttpUtil.getServerTime();
	}

	@Override
	public void onInit(T AcgViewer) {
		super.onInit(AcgViewer);

		// Resolution happens only when the constructor left the value null; the view is tried
		// first and the context only when no view is passed.
		if (mRPageSource == null) {
			if (AcgViewer != null) {
				if (AcgViewer instanceof AcgBaseCompatActivity) {
					mRPageSource = ((AcgBaseCompatActivity) AcgViewer).getRPageSource();
				} else if(AcgViewer instanceof AcgBaseCompatFragment) {
					mRPageSource = ((AcgBaseCompatFragment) AcgViewer).getRPageSource();
				} else if (AcgViewer instanceof View) {
					mRPageSource = RPageSourceUtils.getViewRPageSource((View) AcgViewer);
				}
				// Logged even when the view matches none of the three types and the value is still
				// null.
				AcgLog2.v("AcgBaseMvpModulePresenter", getClass().getSimpleName() + ".onInit(" + AcgViewer.getClass().getSimpleName() + ").mRPageSource = " + mRPageSource);
			} else if (mContext != null) {
				if (mContext instanceof AcgBaseCompatActivity) {
					mRPageSource = ((AcgBaseCompatActivity) mContext).getRPageSource();
				}
				AcgLog2.v("AcgBaseMvpModulePresenter", getClass().getSimpleName() + ".onInit(" + mContext.getClass().getSimpleName() + ").mRPageSource = " + mRPageSource);
			}
		}
		// Runs before the undefinedRPage fallback, so it sees the raw value, which may be null.
		RPageSourceUtils.checkRegisteredRPage(this, mRPageSource);

		mMemoryModule = new ServiceRegistry();
		mSystemModule = new SystemModule(AppGlobals.appContext);
		mQYContextModule = new DeviceIds();
		// Ensures the value is non-null so the startsWith call below cannot throw.
		if (null == mRPageSource) {
			mRPageSource = RPageRegistry.undefinedRPage;
		}
		// The undefined marker, or any source beginning with RPageRegistry.defaultRPage, gets a
		// sender built without a page source; every other source is passed to the sender's
		// constructor.
		if (RPageRegistry.undefinedRPage.equals(mRPageSource) || mRPageSource.startsWith(RPageRegistry.defaultRPage)) {
			mPingbackModule = new PingbackSender();
		} else {
			mPingbackModule = new PingbackSender(mRPageSource);
		}
	}

	@Override
	public void onRelease() {
		// Cleared before the base release; send helpers that pass mContext will pass null after
		// this.
		mContext = null;
		super.onRelease();
	}

	public void sendBabelCloudSearchPingback(Map<String, String> param) {
		if (mPingbackModule != null) {
			mPingbackModule.sendClickPingback(param);
		}
	}

	public void sendBabelLaunchPingback(Map<String, String> param) {
		if (mPingbackModule != null) {
			mPingbackModule.sendAppLaunchPingback(param);
		}
	}

	public void sendBabelPagePingback(Map<String, String> param) {
		if (mPingbackModule != null) {
			mPingbackModule.sendPayPingback(param);
		}
	}

	public void sendBabelPingback(Map<String, String> param){
		if (mPingbackModule != null) {
			// Starts from the common parameters and then copies the caller's map over them, so for
			// any key in both maps the caller's value is sent.
			Map<String, String> params = mPingbackModule.buildCommonParams(AppGlobals.appContext);
			params.putAll(param);
			mPingbackModule.sendEventPingback(params);
		}
	}

	public void sendBabelReaderPingback(Map<String, String> param) {
		if (mPingbackModule != null) {
			mPingbackModule.sendLaunchPingback(param);
		}
	}

	public void sendBabelRecommendPingback(Map<String, String> param) {
		if (mPingbackModule != null) {
			mPingbackModule.sendEventPingback(param);
		}
	}

	public void sendBlockPingback(String rseat, String block) {
		if (mPingbackModule != null) {
			// Passes the block type constant with rseat before block; the last two fields are sent
			// empty.
			mPingbackModule.sendPingbackWithParams(getCommonPingbackParam(mContext),
					RPageRegistry.blockValue, rseat, block, "", "");
		}
	}

	public void sendClickPingback(String tempBlock, String rseat, String rtSource) {
		if (mPingbackModule != null) {
			mPingbackModule.sendPingbackWithParams(getCommonPingbackParam(mContext),
					RPageRegistry.clickType, tempBlock, rseat, rtSource, "");
		}
	}

	public void sendClickPingback2(String rpage, String rblock, String rseat){
		sendClickPingback2(rpage, rblock, rseat, null);
	}

	public void sendClickPingbackWithItemId(@Nullable String rpage, @Nullable String rtSource,
							  String rseat, String modelType) {
		// Sends nothing, without any signal, unless the module and context exist and both rpage
		// and rtSource are non-empty.
		if (mPingbackModule != null && mContext != null && !TextUtils.isEmpty(rpage)
				&& !TextUtils.isEmpty(rtSource)) {
			mPingbackModule.sendPingbackWithItemId(getCommonPingbackParam(mContext),
					RPageRegistry.clickType, rpage, rtSource, rseat, null, modelType);
		}
	}

	public void sendCustomPingback(Map<String, String> param) {
		if (mPingbackModule != null) {
			mPingbackModule.sendSearchPingback(param);
		}
	}

	public void sendPagePingback(String rpage) {
		if (mPingbackModule != null) {
			// Builds its parameters from DeviceInfo rather than getCommonPingbackParam, so it does
			// not depend on mContext.
			mPingbackModule.sendPingbackWithParams(DeviceInfo.getHttpCommonParams(),
					RPageRegistry.rpageValue, rpage, "", "", "");
		}
	}

	public void sendShowPingback2(String rpage, String rblock, String rseat){
		sendShowPingback2(rpage, rblock, rseat, "");
	}

	/**
	 * Uses PingbackManager2 directly and never checks mPingbackModule, so it sends even before
	 * onInit; a null or empty modelType becomes "0", and flag, extra flag and position are fixed.
	 */
	public void sendClickPingback2(String rpage, String rblock, String rseat, String modelType){
		if (TextUtils.isEmpty(modelType)) {
			modelType = "0";
		}
		PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
		builder.setContext(mContext);
		builder.setFlag("0");
		builder.setRblock(rblock);
		builder.setExtraFlag("0");
		builder.setRpage(rpage);
		builder.setPosition(0);
		builder.setModelType(modelType);
		builder.setRseat(rseat);
		builder.send("20");
	}

	/**
	 * Sets the same fields as sendClickPingback2; only the code given to send differs, "21" here
	 * against "20" there.
	 */
	public void sendShowPingback2(String rpage, String rblock, String rseat, String modelType){
		if (TextUtils.isEmpty(modelType)) {
			modelType = "0";
		}
		PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
		builder.setContext(mContext);
		builder.setFlag("0");
		builder.setRblock(rblock);
		builder.setExtraFlag("0");
		builder.setRpage(rpage);
		builder.setPosition(0);
		builder.setModelType(modelType);
		builder.setRseat(rseat);
		builder.send("21");

	}
}
