/*
 * Full-screen layer that reports blocked ads and counts down a duration. initView reads a text
 * template and a duration from shared preferences and inflates the views. show adds the container
 * to the parent, and renderWithData fills in the text and starts a one-second tick on the main
 * looper. Each tick lowers the count, and when it reaches 0 the presenter receives event 12. The
 * back button sends event 1, and hide cancels any pending tick.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class AdBlockInfoLayer extends AbsPlayerMaskLayer implements AdBlockInfoContract$IView {

	private TextView mAdBlockedInfoTx;
	private AbsPlayerMaskPresenter mPresenter;

	private String mAppAdDoc = null;
    private int mAppAdDuration = 0;
	private String appDoc;

	@Override
	public AdBlockInfoContract$IView getIView(){
		return this;
	}

	@Override
	public boolean isShowing() {
		return mIsShowing;
	}

	public AdBlockInfoLayer(ViewGroup parentContainer) {
		super(parentContainer, null);
	}

	@Override
	public void initView() {
		if(mContext == null) return;

		mAppAdDoc = SharedPreferencesFactory.get(mContext, "app_ad_doc", mContext.getString(R.string.player_ad_blocked_info));
		// The stored template must contain both %d and the literal two characters backslash and n.
		// For example, "Blocked %d s" lacks the second, so the resource text is used instead.
		if (mAppAdDoc.indexOf("%d") == -1 || mAppAdDoc.indexOf("\\n") == -1) {
			mAppAdDoc = mContext.getString(R.string.player_ad_blocked_info);
		}
		mAppAdDuration = SharedPreferencesFactory.get(mContext, "app_ad_duration", 0);

		mViewContainer = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_ad_blocked_info, null);
		mAdBlockedInfoTx = (TextView)mViewContainer.findViewById(R.id.player_msg_layer_ad_blocked_info_tip);
		mBackImg = (ImageView)mViewContainer.findViewById(R.id.player_msg_layer_ad_blocked_info_back);

		// Every touch is consumed so that it never reaches the player underneath.
		mViewContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setPresenter must have been called before the button is tapped.
				mPresenter.onClickEvent(1);
			}
		});
	}

	@Override
	public void setPresenter(AbsPlayerMaskPresenter absPlayerBuyingPresenter) {
		mPresenter = absPlayerBuyingPresenter;
	}


	@Override
	public void show() {
		if(mViewContainer == null)return;
		// Removing the container first means it is never added to the parent twice.
		hide();
		if(mParentView != null){
			mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mIsShowing = true;
		}
	}

	@Override
	public void hide() {
		if(mParentView != null && mIsShowing ){
			// Cancels the pending tick so the countdown does not run while the layer is hidden.
			handler.removeMessages(1);
			mParentView.removeView(mViewContainer);
			mIsShowing = false;
		}
	}

	@Override
	public void renderWithData() {
		if (mAppAdDoc != null) {
			// The literal backslash-n in the template becomes the system line separator.
			appDoc = mAppAdDoc.replace("%d",String.valueOf(mAppAdDuration));
			mAdBlockedInfoTx.setText(appDoc.replace("\\n", System.getProperty("line.separator")));
		}
		// Each call restarts the one-second tick chain.
		handler.removeMessages(1);
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void onScreenSizeChanged(boolean isFullScreen, int windowWidth, int windowHeight) {

	}

	private void refreshUI() {
		// The count is lowered before the text is redrawn.
		mAppAdDuration  --;
		if (mAppAdDoc != null) {
            appDoc = mAppAdDoc.replace("%d",String.valueOf(mAppAdDuration));
			mAdBlockedInfoTx.setText(appDoc.replace("\\n", System.getProperty("line.separator")));
			mAdBlockedInfoTx.invalidate();
		}

	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// With a stored duration of 3, renderWithData shows 3 and the ticks then show
					// 2 and 1 and reschedule. The third tick shows 0 and sends event 12.
					refreshUI();
					// A stored duration of 0 or less goes negative on the first tick, and event 12
					// is sent then.
					if (mAppAdDuration >= 1) {
						android.os.Message msg1 = handler.obtainMessage(1);
						handler.sendMessageDelayed(msg1, 1000);
					} else if (mAppAdDuration <= 0) {
						//发送点击事件
						mPresenter.onClickEvent(12);

					}
					break;
			}
		}
	};

}
