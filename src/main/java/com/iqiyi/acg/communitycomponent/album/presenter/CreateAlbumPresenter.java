/*
 * Starts album creation from a title, a description and an image item: it shows a loading dialog
 * and fires a March request, and no callback in this class receives the creation result. It also
 * sends page, click and stay-time pingbacks, all under the fixed page name albummk.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.communitycomponent.album.activity.ICreateAlbumActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Keeps no list or paging state, and createAlbumDisposable is the only request field; it is
 * disposed on release.
 */
public class CreateAlbumPresenter extends AcgBaseMvpModulePresenter<ICreateAlbumActivity> {
    private CommunityApi communityServer;
    private Disposable createAlbumDisposable;

    public CreateAlbumPresenter(Context context) {
        super(context);
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void createAlbum(String title, String content, ImageItem imageItem) {
        // An empty title or content returns before the dialog is shown, so the view gets no
        // feedback.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        if (RxUtils.isNotDisposed(createAlbumDisposable)) {
            return;
        }
        // The dialog appears before the request starts, and nothing in this presenter dismisses
        // it.
        mAcgView.showCreateLoadingDialog();
        //图片上传与专辑创建通过march交给FeedPublishComponent处理
        March.newRequest("FeedPublishComponent", mContext, "ACTION_ALBUM_UPLOAD_IMAGE")
                .extra("EXTRA_ALBUM_UPLOAD_IMAGE",imageItem)
                .extra("EXTRA_ALBUM_TITLE",title)
                .extra("EXTRA_ALBUM_CONTENT",content)
                .build().start();
    }



    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(createAlbumDisposable);
    }



    public void sendCreateAlbumPagePingBack() {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        mPingbackModule.sendPagePingback(getCommonPingbackParam(mContext),
                RPageRegistry.rpageValue, "albummk","","",null);
    }


    /**
     * 点击事件打点
     */
    public void sendClickPingBack(String block, String rseat) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        // Click pingbacks use the same fixed page name, so callers supply only block and rseat.
        mPingbackModule.sendPagePingback(getCommonPingbackParam(mContext),
                RPageRegistry.clickType, "albummk",block,rseat,null);
    }


    public void sendTimePingback(long stayTime) {
        if (mPingbackModule == null) {
            return;
        }
        Map<String,String> param = getCommonPingbackParam(mContext);
        param.put("zdy","communitytm");
        // Integer division truncates, so a stayTime of 1999 is sent as "1".
        param.put("mtm",String.valueOf(stayTime/1000));
        param.put("rpage","albummk");
        mPingbackModule.sendSearchPingback(param);
    }
}
