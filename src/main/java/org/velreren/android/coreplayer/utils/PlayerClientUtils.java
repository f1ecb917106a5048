/*
 * Builds requests for the client module and sends them. Each request is a ClientExBean tagged with
 * an integer action code (100, or 110 to 115), and most methods fill an Android Bundle with their
 * arguments under fixed keys. Some methods send through ModuleManager's client ICommunication.
 * Others send through PlayerPluginCenterUtils.sendDataToClientModule. Only getDubiSkinInfo reads a
 * reply; the other methods only send. No state is shared between calls, because every method
 * builds its own bean and Bundle.
 */
package org.velreren.android.coreplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.client.exbean.DubiSkinInfo;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerClientUtils
{

    /**
     * The Bundle key under which showOrHideRewardDialog stores its show/hide flag. Changing this
     * string changes the key the client module receives.
     */
    public static final String ISSHOWORHIDEDIALOG = "isShowOrHideDialog";

    public static final int TOMOVIELIST = 0;
    public static final int TOMOVIEDETAIL = 1;
    public static final int TO_DOWNLOAD_APP = 2;

    public static DubiSkinInfo getDubiSkinInfo()
    {
        ClientExBean bean = new ClientExBean(100);
        
        // The cast expects the module to answer code 100 with a DubiSkinInfo or null. Any other
        // reply type throws ClassCastException here.
        DubiSkinInfo dubiSkinInfo = (DubiSkinInfo)ModuleManager.getInstance().getClientModule().getDataFromModule(bean);
        
        return dubiSkinInfo;
    }

    public static void showOrHideRewardDialog(Activity mContext, String mAlbumId, String mMovieId, String mUserIcon, String mMerchantID, String mMerchantName, boolean isShowOrHideDialog, int mediaType)
    {
        ClientExBean bean = new ClientExBean(110);
        ICommunication  communication = ModuleManager.getInstance().getClientModule();
        
        // Showing sends the full details together with the Activity as the bean context. Hiding
        // sends only the false flag, with no context and no other keys.
        if(isShowOrHideDialog)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ISSHOWORHIDEDIALOG, isShowOrHideDialog);
            bundle.putString("AlbumId", mAlbumId);
            // The Bundle keys do not match the parameter names: the movie id goes under "Rseat",
            // the merchant id under "UId", the merchant name under "UserName" and mediaType under
            // "cid".
            bundle.putString("Rseat", mMovieId);
            bundle.putString("UserIcon", mUserIcon);
            bundle.putString("UId", mMerchantID);
            bundle.putString("UserName", mMerchantName);
            bundle.putInt("cid", mediaType);
    
            bean.mBundle = bundle;
            bean.mContext = mContext;
            
            communication.sendDataToModule(bean);
            
        }else
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ISSHOWORHIDEDIALOG, isShowOrHideDialog);
            bean.mBundle = bundle;
            
            communication.sendDataToModule(bean);
        }
    }

    public static void doSearchEpisodePlay(Context mContext, Block mBlock)
    {
        ClientExBean bean = new ClientExBean(111);
        bean.mContext = mContext;

        Bundle bundle = new Bundle();
        bundle.putSerializable("bData", mBlock);
        bean.mBundle = bundle;

        ICommunication communication = ModuleManager.getInstance().getClientModule();
        communication.sendDataToModule(bean);

    }

    public static void doPlayerToCinema(int type, Context context, String movieID, String qpid, String recomType, AD ad)
    {
        ClientExBean bean = new ClientExBean(112);
        bean.mContext = context;

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The key names differ from the parameters: qpid is stored under "fromType" and recomType
        // under "subType".
        bundle.putString("movieId", movieID);
        bundle.putString("fromType", qpid);
        bundle.putString("subType", recomType);

		// Ad fields are added only when an ad is given. adId joins partner_id and ad_id with a
		// colon, so partner 3 and ad 42 give "3:42". "adSoltId" is the key exactly as spelled.
		if (ad != null) {
			bundle.putBoolean("hasAd", true);
			bundle.putInt("adSoltId", ad.slotid);
			bundle.putString("adId", ad.partner_id + ":" + ad.ad_id);
		}

        bean.mBundle = bundle;
        PlayerPluginCenterUtils.sendDataToClientModule(bean);
    }

    public static void doWithAppstore(int type, Context context, String packageName, String tunnel, String qii, String iqid)
    {
        ClientExBean bean = new ClientExBean(113);
        bean.mContext = context;

        Bundle bundle = new Bundle();
        // Parameters are filed under other names: packageName goes under "qipuId", tunnel under
        // "recomType", qii under "tunnel" and iqid under "fromType". The receiver sees only these
        // keys.
        bundle.putInt("type", type);
        bundle.putString("qipuId", packageName);
        bundle.putString("recomType", tunnel);
        bundle.putString("tunnel", qii);
        bundle.putString("fromType", iqid);
        bean.mBundle = bundle;

        PlayerPluginCenterUtils.sendDataToClientModule(bean);
    }

    public static void doWithGameCenter(Context context, CupidToAppStoreParams params)
    {
        ClientExBean bean = new ClientExBean(114);
        bean.mContext = context;
        
        Bundle bundle = new Bundle();
        // putSerializable requires params to be Serializable, which the call here relies on.
        bundle.putSerializable("params", params);
        bean.mBundle = bundle;
        PlayerPluginCenterUtils.sendDataToClientModule(bean);
    }
    public static void doKeepAppBackground()
    {
    	// Code 115 is sent with no context and no Bundle.
    	ClientExBean bean = new ClientExBean(115);
    	ICommunication communication = ModuleManager.getInstance().getClientModule();
        communication.sendDataToModule(bean);
    }
    
}
