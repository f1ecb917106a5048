/*
 * Connects card sharing to the share module reached through ModuleManager. Queries build a
 * ShareBean with an action code and read the answer with getDataFromModule. The two platform-list
 * methods both use code 108 and differ only in the flags set on the bean. share copies fields from
 * a ShareEntity into a fresh ShareBean and sends it one way, with no reply read.
 */
package org.velreren.android.card.v3.bizadapter;

import android.content.Context;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class ShareUtil implements IShareUtil {

    @Override
    public boolean isFacebookEnable(Context context) {
        ShareBean shareBean = new ShareBean(101);
        // The answer is the share module's reply to a bean with code 101, cast straight to
        // boolean; the context argument is not used.
        return (boolean) ModuleManager.getInstance().getShareModule().getDataFromModule(shareBean);
    }

    @Override
    public List<String> getUsefulSharePlatforms(boolean showPaopao, boolean checkWechat) {
        // A null default means a missing module or a non-List reply returns null rather than an
        // empty list.
        List list = null;
        ICommunication shareModule = ModuleManager.getInstance().getShareModule();
        if (shareModule != null) {
            ShareBean shareBean = new ShareBean(108);
            shareBean.setCheckWechat(checkWechat);
            shareBean.setShowPaopao(showPaopao);
            Object dataFromModule = shareModule.getDataFromModule(shareBean);
            if (dataFromModule instanceof List) {
                // This is a raw cast, so the elements are not checked to be Strings.
                list = (List) dataFromModule;
            }
        }
        return list;
    }

    @Override
    public List<String> getCustomizedOrderSharePlatforms(boolean checkWechat) {
        List list = null;
        ICommunication shareModule = ModuleManager.getInstance().getShareModule();
        if (shareModule != null) {
            // The code is the same as in getUsefulSharePlatforms, but here a fixed item list
            // replaces the showPaopao flag.
            ShareBean shareBean = new ShareBean(108);
            shareBean.setCheckWechat(checkWechat);
            // Seven platform ids are passed in this order; the module receives them as given.
            shareBean.setCustomizedSharedItems("wechat", "wechatpyq", "paopao", "qq", "xlwb", "qqsp", "zfb");
            Object dataFromModule = shareModule.getDataFromModule(shareBean);
            if (dataFromModule instanceof List) {
                list = (List) dataFromModule;
            }
        }
        return list;
    }

    @Override
    public void share(ShareEntity shareEntity) {
        // The no-argument constructor is used here, unlike the coded beans the queries build.
        ShareBean shareBean = new ShareBean();
        shareBean.setShowPaopao(shareEntity.isShowPaoPao());
        shareBean.setPlatform(shareEntity.getPlatform());
        // The entity id is written both as the tvid and, on the next line, as r.
        shareBean.setTvid(shareEntity.getId());
        shareBean.setR(shareEntity.getId());
        shareBean.setTitle(shareEntity.getName());
        shareBean.setBitmapUrl(shareEntity.getIcon());
        shareBean.setUrl(shareEntity.getShareUrl());
        shareBean.setDes(shareEntity.getDesc());
        // The bean is sent one way; nothing reports back whether the share happened.
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }
}
