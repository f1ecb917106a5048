/*
 * Declares the callbacks through which player UI events reach the hosting code: play, pause, seek,
 * stop, purchase, login, ad clicks and VR gestures. The interface holds no state and fixes no call
 * order; each implementer decides what happens. Members of an interface are implicitly public and
 * abstract, so the explicit modifiers change nothing.
 */
package org.teldetix.video.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdTemplate;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PurchaseInfo;
import org.teldetix.video.player.PlayerController;
import org.json.JSONObject;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

public interface QYPlayerUIEventCommonListener {
	
	public abstract void doNetStatusTipContinuePlay();
	

	public abstract void doPlayNextVideo();
	
	
	/**
	 * Varargs methods such as this one pass untyped arguments, so caller and implementer must
	 * agree on their count, order and types. A mismatch shows up only as a cast failure at run
	 * time.
	 */
	public abstract void doBuyVideo(Object... argObjs);
	
	
	@Deprecated
	public abstract void doPlayFromH5(String h5Link);
	
	
	public abstract void doReadBook(Object... argObjs);
	
		
	public abstract boolean doBackEvent(int searchFrom);
	
	
	public abstract void doStartADAPPDetail(CupidToAppStoreParams params, Object... argObjs);
	
	
	@Deprecated
	public abstract void doPlay(String url);
	
	@Deprecated
	public abstract void doPlay(String url, JSONObject jsonObject);
	
	/**
	 * Of the three doPlay overloads this is the only one not marked deprecated.
	 */
	public abstract void doPlay(PlayData playData, int fromType, Object... argObjs);
	
	
	public abstract void doStartADiShow(CupidAD<CupidAdTemplate> ad, String url, Object... argObjs);
	
	
	public abstract void doShowTemplateADDetail(Object... argObjs);
	
	public abstract void doPauseOrStart(boolean isPauseOrStart, PlayerController controller);
	
	
	public abstract void doTogglePauseOrPlay(int delayTime);
	
	public abstract void startLoad();
	
	
	public abstract void doShowMovieDetail(Object... argObjs);
	
	
	public abstract void doBuyMovieTicket(Object... argObjs);
	
	
	public abstract void doBuyVip(Object... argObjs);
	
	/**
	 * Overloaded by doStopPlayer(int); an implementer must provide both, since the interface does
	 * not say whether one forwards to the other.
	 */
	public abstract void doStopPlayer();
	
    
    /**
     * doVRGesture has two overloads, one taking angle limits and one taking a mode; callers choose
     * between them by argument count.
     */
    public abstract void doVRGesture(int maxHorizontalAngle, int maxVerticalAngle);
    
    public abstract void doVRGesture(int mode);
    
   
    public abstract void setVRMode(boolean isMultiScreenMode);
	
	public abstract void doSharkEvent();
	
	public abstract void doStopPlayer(int mStopPlayReason);

	
	public abstract void doJumpByRegistration(CupidAD<BannerCommonAD> ad, int mPageHashCode);
	
	
	public abstract void doBuyVipFromBannerAD(CupidAD<BannerCommonAD> ad);
	
	
	public abstract void doNetStatusTipContinuePlay4BigCore();
	
	public abstract void doSendPortraitADShowPingback();

	
	public abstract void gotoPaymentInterfaceForVipExpirationReminder(PurchaseInfo purchaseInfo);

	public abstract void doPurchaseEducationPlan(PurchaseInfo purchaseInfo);
	

	public abstract void doFavoritesVideo(PlayerInfo playerInfo, boolean forFavo);
	
	
	public abstract void doSendADBannerShowPingback();
	
	
	public abstract void doLogin(String type, String sourceId, String dataFrom);
	
	
	public abstract void doStartBannerADDownload(CupidToAppStoreParams param, Object... argObjs);
	

	public abstract void doSeekStartEvent();
	
	/**
	 * Receives both the old and the new progress, so an implementer can tell the seek direction
	 * and distance without keeping state from doSeekStartEvent.
	 */
	public abstract void doSeekFinishEvent(int oldProgress, int newProgress);

	public abstract void replayNoCheckDownload();

	public abstract void continuePlayNoCheckRC();

	public abstract void onQimoVipLayerShow(String from);
	
	public abstract void onDestroy();

	public abstract void notifyPreADDownloadStats(String id);
	
	/**
	 * final on an interface parameter is not part of the method signature, so an implementation
	 * may leave it off.
	 */
	public abstract void showWebviewAD(final String adId, String clickThroughUrl, boolean isPayOrder, String from);
}
