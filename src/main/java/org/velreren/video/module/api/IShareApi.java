package org.velreren.video.module.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "share" module: which platforms can share, the share panels, sharing a ShareBean
 * and fetching the share data of a page ahead of the share.
 */
public interface IShareApi {

    boolean isZfbSupportShare();

    boolean isWechatSupportShare();

    boolean isWechatPYQSupportShare();

    boolean isWeiboSupportShare();

    boolean isQQSupportShare();

    boolean isFacebookSupportShare();

    boolean isLineSupportShare();

    void handleWeixinShareResponse(int errCode);

    Fragment getShareFragment(ShareBean bean);

    Fragment getShareFragmentWithoutSina(ShareBean bean);

    Fragment getShareFragmentForLand(ShareBean bean);

    Fragment getShareFragmentForLandWithoutSina(ShareBean bean);

    Fragment getSingleHorizontalFragment(ShareBean bean);

    void dismissShareDialog();

    boolean isShareDialogShow();

    void share(ShareBean bean);

    void share(ShareBean bean, Callback<String> callback);

    void shareWithResult(ShareBean bean, Callback<String> callback);

    void shareSingleVipPiece(ShareBean bean);

    boolean isShortCutExists(Context context, String shortCutId);

    void jumpToOpenShortcutAuthority(Context context);

    List<String> getAllDefaultSharePlatforms(ShareBean bean);

    List<String> getAllImageSharePlatforms(ShareBean bean);

    List<String> getAllGifSharePlatforms(ShareBean bean);

    void initShareData(String shareId, int shareType, String rpage, String rseat);

    void initShareData(String shareId, int shareType, String rpage, String rseat, Bundle bundle,
                       Callback<ShareModuleData> shareDataCallBack);

    /** @return the id of the share data request */
    String initShareDataV2(String shareId, int shareType, String rpage, String rseat);

    String initShareDataV2(String shareId, int shareType, String rpage, String rseat, Bundle bundle,
                           Callback<ShareModuleData> shareDataCallBack);
}
